package com.calvotor.battletoads.and.double_.dragon.eng.pgr;

public final class R {
    public static final class attr {
        public static final int maxValue = 0x7f010001;
        public static final int minValue = 0x7f010000;
    }
    public static final class array {
        public static final int frameSkipValues = 0x7f040002;
        public static final int hardwareFilterArray = 0x7f040003;
        public static final int hardwareFilterValues = 0x7f040004;
        public static final int listArray = 0x7f040000;
        public static final int listValues = 0x7f040001;
    }
    public static final class color {
        public static final int article_title = 0x7f05000a;
        public static final int articlecolor = 0x7f050009;
        public static final int black = 0x7f050004;
        public static final int blue = 0x7f050006;
        public static final int blueback = 0x7f050008;
        public static final int cachecolor = 0x7f05000b;
        public static final int date_color = 0x7f050003;
        public static final int gold = 0x7f050007;
        public static final int gray_color = 0x7f050005;
        public static final int orange = 0x7f050000;
        public static final int transparent = 0x7f050002;
        public static final int white_color = 0x7f050001;
    }
    public static final class drawable {
        public static final int anim_bird1 = 0x7f020000;
        public static final int anim_bird2 = 0x7f020001;
        public static final int anim_bird3 = 0x7f020002;
        public static final int anim_bird4 = 0x7f020003;
        public static final int anim_bird5 = 0x7f020004;
        public static final int anim_bird6 = 0x7f020005;
        public static final int anim_bird7 = 0x7f020006;
        public static final int anim_bird8 = 0x7f020007;
        public static final int anim_birda1 = 0x7f020008;
        public static final int anim_birda2 = 0x7f020009;
        public static final int anim_birda3 = 0x7f02000a;
        public static final int anim_birda4 = 0x7f02000b;
        public static final int anim_birda5 = 0x7f02000c;
        public static final int anim_birda6 = 0x7f02000d;
        public static final int anim_birda7 = 0x7f02000e;
        public static final int anim_birda8 = 0x7f02000f;
        public static final int anim_birdb1 = 0x7f020010;
        public static final int anim_birdb2 = 0x7f020011;
        public static final int anim_birdb3 = 0x7f020012;
        public static final int anim_birdb4 = 0x7f020013;
        public static final int anim_birdb5 = 0x7f020014;
        public static final int anim_birdb6 = 0x7f020015;
        public static final int anim_birdb7 = 0x7f020016;
        public static final int anim_birdb8 = 0x7f020017;
        public static final int bg_1 = 0x7f020018;
        public static final int bg_2 = 0x7f020019;
        public static final int bg_cloud1 = 0x7f02001a;
        public static final int bg_cloud2 = 0x7f02001b;
        public static final int bg_cloud3 = 0x7f02001c;
        public static final int bg_fon1 = 0x7f02001d;
        public static final int bg_fon2 = 0x7f02001e;
        public static final int bg_fon3 = 0x7f02001f;
        public static final int bg_parashut1 = 0x7f020020;
        public static final int bg_parashut2 = 0x7f020021;
        public static final int bg_parashut3 = 0x7f020022;
        public static final int bg_target_prill1 = 0x7f020023;
        public static final int bg_target_prill2 = 0x7f020024;
        public static final int bg_target_prill3 = 0x7f020025;
        public static final int btn_download1 = 0x7f020026;
        public static final int btn_download2 = 0x7f020027;
        public static final int btn_download3 = 0x7f020028;
        public static final int btn_download_push1 = 0x7f020029;
        public static final int btn_download_push2 = 0x7f02002a;
        public static final int btn_download_push3 = 0x7f02002b;
        public static final int ic_close = 0x7f02002c;
        public static final int ic_launcher = 0x7f02002d;
        public static final int icon_menu = 0x7f02002e;
    }
    public static final class id {
        public static final int TextView01 = 0x7f090007;
        public static final int TextView02 = 0x7f090008;
        public static final int current_value = 0x7f090001;
        public static final int download_emulator = 0x7f090019;
        public static final int fileChooserSubmit = 0x7f090005;
        public static final int fileChooserView = 0x7f090006;
        public static final int max_value = 0x7f090004;
        public static final int menuExit = 0x7f09001a;
        public static final int menuLoadState = 0x7f090009;
        public static final int menuResetGame = 0x7f090018;
        public static final int menuSaveState = 0x7f090017;
        public static final int menuSelectState = 0x7f09000b;
        public static final int menuSettings = 0x7f09000a;
        public static final int menuState0 = 0x7f09000c;
        public static final int menuState1 = 0x7f09000d;
        public static final int menuState10 = 0x7f090016;
        public static final int menuState2 = 0x7f09000e;
        public static final int menuState3 = 0x7f09000f;
        public static final int menuState4 = 0x7f090010;
        public static final int menuState5 = 0x7f090011;
        public static final int menuState6 = 0x7f090012;
        public static final int menuState7 = 0x7f090013;
        public static final int menuState8 = 0x7f090014;
        public static final int menuState9 = 0x7f090015;
        public static final int min_value = 0x7f090003;
        public static final int seek_bar = 0x7f090002;
        public static final int txtExample = 0x7f090000;
    }
    public static final class integer {
        public static final int google_play_services_version = 0x7f060000;
    }
    public static final class layout {
        public static final int custom_key_view = 0x7f030000;
        public static final int dialog_slider = 0x7f030001;
        public static final int file_choose = 0x7f030002;
        public static final int file_view = 0x7f030003;
        public static final int settings = 0x7f030004;
    }
    public static final class menu {
        public static final int emulator = 0x7f080000;
        public static final int keyboard_config_menu = 0x7f080001;
        public static final int main = 0x7f080002;
    }
    public static final class string {
        public static final int Copyright = 0x7f070007;
        public static final int StartButtonLabel = 0x7f070002;
        public static final int action_settings = 0x7f070008;
        public static final int ad_type = 0x7f070011;
        public static final int aff_id = 0x7f07000c;
        public static final int app_id = 0x7f07000a;
        public static final int app_key = 0x7f070010;
        public static final int app_name = 0x7f070001;
        public static final int aboutButtonLabel = 0x7f070004;
        public static final int package_name = 0x7f070000;
        public static final int resumeButtonLabel = 0x7f070003;
        public static final int hello_world = 0x7f070009;
        public static final int exitButtonLabel = 0x7f070005;
        public static final int settingButtonLabel = 0x7f070006;
        public static final int user_id = 0x7f07000b;
        public static final int market = 0x7f07000d;
        public static final int placement_i = 0x7f07000e;
        public static final int created_date = 0x7f070012;
        public static final int placement = 0x7f07000f;
        public static final int internet_connection_message = 0x7f070014;
        public static final int placement_f = 0x7f070013;
        public static final int reset_game_message = 0x7f070015;
    }
    public static final class styleable {
        public static final int[] com_droidhits_genesisdroid_SeekBarPreference = {
            0x7f010000, 0x7f010001
        };
        public static final int com_droidhits_genesisdroid_SeekBarPreference_maxValue = 1;
        public static final int com_droidhits_genesisdroid_SeekBarPreference_minValue = 0;
    };
}
