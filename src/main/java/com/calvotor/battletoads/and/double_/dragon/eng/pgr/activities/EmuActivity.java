/*
 * Runs one game ROM bundled in the app's assets inside the emulator, with banner and interstitial
 * ads around it. onCreate copies the game asset to external storage, init prepares the Genesis
 * folders and the native emulator, and a zero result from loadRom installs the EmulatorView, a
 * banner and a menu button. A repeating Timer requests an interstitial from its own thread, and
 * saving a state schedules one more. Lifecycle callbacks pause and resume audio and the view and
 * auto-save through Preferences. onDestroy tears down the ads, audio, emulator, temporary files
 * and timer. The save slot chosen from the menu is held in _currentSaveState for later load and
 * save items.
 */
package com.calvotor.battletoads.and.double_.dragon.eng.pgr.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.elrorio.adsdk.ads.Interstitial;
import com.elrorio.adsdk.app.DebugService;
import com.elrorio.adsdk.model.AdParameters;
import com.elrorio.adsdk.widget.BannerView;
import com.elrorio.analytics.EventTracker;
import com.droidhits.genesisdroid.Emulator;
import com.calvotor.battletoads.and.double_.dragon.eng.pgr.R;
import com.calvotor.battletoads.and.double_.dragon.eng.pgr.analytics.AnalyticsHelper;
import com.calvotor.battletoads.and.double_.dragon.eng.pgr.emulator.EmulatorView;
import com.calvotor.battletoads.and.double_.dragon.eng.pgr.interfaces.IResourceManager;
import com.calvotor.battletoads.and.double_.dragon.eng.pgr.preferences.Preferences;
import com.calvotor.battletoads.and.double_.dragon.eng.pgr.utils.AudioPlayer;
import com.calvotor.battletoads.and.double_.dragon.eng.pgr.utils.JsonParserAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Timer;
import java.util.TimerTask;

public class EmuActivity extends Activity implements  Interstitial.InterstitialListener, IResourceManager {
	
    private static final int PANEL_ID= 49483848;
    /**
     * Fixed view ids let getLayout, addBanner and onDestroy find the ad container and its banner
     * again with findViewById.
     */
    private static final int LAYOUT_ID= 838572345;
    private static final int BANNER_ID = 485147594;
    public static final int ALIGN_TOP = 0;
    public static final int ALIGN_BOTTOM = 1;
    private static final String LOG_TAG= "EmulatorActivity";

	/**
	 * romFile is the path returned by copyGameToCard, or null if the copy failed; gameFile is
	 * assigned inside that method before copying.
	 */
	private String romFile, gameFile;

	private EmulatorView _view;
	/**
	 * Slot used by the load and save menu items; it starts at 0, and the slot items set it to a
	 * value from 0 to 9.
	 */
	private int _currentSaveState = 0;
	/**
	 * Set once folders and the native emulator are prepared, so a later call to init, such as
	 * Retry from the storage dialog, skips the setup; cleared in onDestroy.
	 */
	private boolean _init = false;

	private SharedPreferences settings;
	
	/**
	 * Delays in milliseconds: 5000 from a save state to its interstitial, and 180000 (3 * 60 *
	 * 1000) between repeating interstitials.
	 */
	private static final int TIMEOUT_SAVE = 5 * 1000;
	private static final int TIMEOUT_FULL = 3 * 60 * 1000;
	private static final String URL_RESOURCES_MARKET = "http://s.resources.example/sega.json";
	
	private Interstitial interstitial;
	private TimerTask timerFull;
	private Timer timer;
    
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	Log.d(LOG_TAG, "onCreate()");
        super.onCreate(savedInstanceState);
        // Private preferences file used here only for the first-run flag; the other settings are
        // read from the default shared preferences.
        settings = getSharedPreferences("PREFERENCE", MODE_PRIVATE);
        // The flag defaults to true and is written as false with a synchronous commit, so the
        // download event is sent only on the first run.
        if(settings.getBoolean("isFirstRun", true)){
        	SharedPreferences.Editor editor = settings.edit();
        	editor.putBoolean("isFirstRun", false);
        	editor.commit();
        	EventTracker.getInstance(this).sendEvent(EventTracker.Event.DOWNLOAD, AnalyticsHelper.constructParams(this));
        }
        
        // This task runs on the Timer's background thread, not on the UI thread.
        timerFull = new TimerTask() {
			
			@Override
			public void run() {
				showInterstitial();
			}
		};

		timer = new Timer(); 
		// A delay of 0 requests the first interstitial at once, then one every 180000 ms until
		// onDestroy cancels the timer.
		timer.schedule(timerFull, 0, TIMEOUT_FULL);
		
		// A null result skips ROM loading entirely and leaves _view null, which onResume and
		// onPause check for.
		romFile = copyGameToCard();
		System.gc();
		
		init();
		if(romFile != null){
			// Prefs
			Preferences.loadPrefs(this, this);
			
			int res = Emulator.loadRom(romFile);
			// Only a result of 0 from loadRom sets up the view, banner and menu button; any other
			// result leaves the activity without a content view.
			if(res == 0){
				Preferences.DoAutoLoad(this.getApplicationContext());
				Preferences.loadInputs(this, this.getApplicationContext());
				_view = new EmulatorView(this, this.getApplication());
				// The view must be the content view before addBanner and addButtonMenu, which lay
				// their overlays on top of it with addContentView.
				setContentView(_view);

		        // Banner parameters come from string resources; the fixed 320x50 size gives
		        // addBanner the height it converts to pixels.
		        AdParameters params = new AdParameters.Builder().
		        		setAppKey(getString(R.string.app_key)).
		                setPlacementKey(getString(R.string.placement)).
		                setPublisherId(getString(R.string.user_id)).
		                setAffId(getString(R.string.aff_id)).
		                setMarket(getString(R.string.market)).
		                setCreatedDate(getString(R.string.created_date)).
		                setSize(AdParameters.AdSize.BANNER_320x50).
		                build();
		        addBanner(params, this);
		        addButtonMenu();
			}
		}
    }
    
    /**
     * Overlays a menu icon in the top-left corner; tapping it opens the same options menu that
     * onCreateOptionsMenu inflates.
     */
    private void addButtonMenu() {
    	LinearLayout layout = new LinearLayout(this);
		ImageView imageView = new ImageView(this);
		imageView.setImageDrawable(getResources().getDrawable(R.drawable.icon_menu));
		imageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				openOptionsMenu();
			}
		});
		imageView.setPadding(10, 10, 0, 0);
		layout.addView(imageView);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				 LinearLayout.LayoutParams.WRAP_CONTENT,
				 LinearLayout.LayoutParams.WRAP_CONTENT);

		params.gravity = Gravity.TOP | Gravity.LEFT;
		addContentView(layout, params);
	}
    
    /**
     * Same fields as the banner parameters, but with the placement_i placement and no size.
     */
    private AdParameters getAdParametersInterstitial() {
        AdParameters params = new AdParameters.Builder().
        		setAppKey(getString(R.string.app_key)).
                setPlacementKey(getString(R.string.placement_i)).
                setPublisherId(getString(R.string.user_id)).
                setAffId(getString(R.string.aff_id)).
                setMarket(getString(R.string.market)).
                setCreatedDate(getString(R.string.created_date)).
                build();
        
        return params;
    }
    
    /**
     * Called from Timer threads; each call builds a new Interstitial with this activity as
     * listener and replaces the field that onDestroy destroys.
     */
    private void showInterstitial() {
    	interstitial = new Interstitial(this, getAdParametersInterstitial());
    	interstitial.setListener(this);
    	interstitial.showAd();
	}

	/**
	 * Returns the container already attached with LAYOUT_ID, or a new, unattached LinearLayout
	 * given that id.
	 */
	private static synchronized LinearLayout getLayout(Activity a){
        LinearLayout layout = a.findViewById(LAYOUT_ID);
        if (layout == null){
            layout = new LinearLayout(a);
            layout.setId(LAYOUT_ID);
        }
        return layout;
    }
    
    /**
     * Posts its work to the UI thread because it creates and attaches views; static, so the target
     * Activity is passed in.
     */
    public static void addBanner(final AdParameters params, final Activity activity) {
    	
    	activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
            	LinearLayout layout = getLayout(activity);
                BannerView b = layout.findViewById(BANNER_ID);
                // An earlier banner is destroyed before the container is cleared, so only one
                // banner with BANNER_ID is in the layout.
                if (b != null){
                    b.destroy();
                }
                layout.removeAllViews();
                b = new BannerView(activity);
                b.setId(BANNER_ID);
                b.loadAd(params);
                
                Resources r = activity.getResources();
                // Converts the ad height from dp to pixels; for example, a height of 50 on a
                // screen with density 2.0 gives 100 px.
                float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, params.getSize().getHeight(), r.getDisplayMetrics());
                
                LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, (int) px);
                lparams.gravity = Gravity.TOP;
                
                layout.addView(b, lparams);
                LinearLayout.LayoutParams lFrameParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
    			lFrameParams.gravity = Gravity.TOP;
    			// The container fills the screen on top of the existing content, with the banner
    			// at its top.
    			activity.addContentView(layout, lFrameParams);
            }
        });
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu myMenu){
    	MenuInflater inflater = getMenuInflater();
    	inflater.inflate(R.menu.emulator, myMenu);
    	
    	return true;
    }
    
    @Override
    public void onResume(){
    	super.onResume();
    	Log.d(LOG_TAG, "onResume()");
    	// Audio defaults to on when the key has never been written.
    	boolean audio = PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext()).getBoolean("audio", true);
    	if(audio){
			AudioPlayer.resume();				
		}else{
			AudioPlayer.pause();				
		}
    	// _view is null if the ROM did not load.
    	if (_view != null) {
    		_view.onResume();
    	}
    }
    
    @Override 
    public void onPause() {
	    Log.d(LOG_TAG, "onPause()");
		super.onPause();
		AudioPlayer.pause();
		if (_view != null) {
			_view.onPause();
		}
	    // Auto-save runs on every pause, after audio and the view are paused.
	    Preferences.DoAutoSave(this.getApplicationContext());
    }
    
    @Override
    public void onStart() {
    	super.onStart();
    	// DebugService is stopped while the activity is visible and started again in onStop.
    	DebugService.stop(this);
    	EventTracker.getInstance(this).activityStart(this);
    }

    @Override
    public void onStop() {
    	Log.d(LOG_TAG, "onStop()");

    	// Built on every stop with the placement_f placement and banner size, then passed to
    	// DebugService.start before super.onStop.
    	AdParameters params = new AdParameters.Builder().
        		setAppKey(getString(R.string.app_key)).
                setPlacementKey(getString(R.string.placement_f)).
                setPublisherId(getString(R.string.user_id)).
                setAffId(getString(R.string.aff_id)).
                setMarket(getString(R.string.market)).
                setCreatedDate(getString(R.string.created_date)).
                setSize(AdParameters.AdSize.BANNER_320x50).
                build();
    	DebugService.start(this, params);
    	EventTracker.getInstance(this).activityStop(this);
    	super.onStop();
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	// Every listed id returns true, including menuSelectState, which does nothing here;
    	// unknown ids go to the framework.
    	boolean result = true;
	    switch (item.getItemId()) {
		    case R.id.menuResetGame:
		    	Emulator.resetGame();
				break;
		    case R.id.menuLoadState:
		    	Emulator.loadState(_currentSaveState);
				break;
		    case R.id.menuSaveState:
		    	Emulator.saveState(_currentSaveState);
		    	// Schedules one interstitial 5000 ms after the save; each save creates its own
		    	// Timer, which is not kept in a field.
		    	TimerTask timerTask = new TimerTask() {
					
					@Override
					public void run() {
						showInterstitial();
					}
				};

				Timer t = new Timer(); 
				t.schedule(timerTask, TIMEOUT_SAVE);
		    	break;
		    case R.id.menuSettings:
		    	spawnSettings();
		    	break;
		    // Choosing a slot only changes _currentSaveState; nothing is loaded or saved until the
		    // load or save item is chosen.
		    case R.id.menuState0:
		    	_currentSaveState = 0;
		    	break;
		    case R.id.menuState1:
		    	_currentSaveState = 1;
		    	break;
		    case R.id.menuState2:
		    	_currentSaveState = 2;
		    	break;
		    case R.id.menuState3:
		    	_currentSaveState = 3;
		    	break;
		    case R.id.menuState4:
		    	_currentSaveState = 4;
		    	break;
		    case R.id.menuState5:
		    	_currentSaveState = 5;
		    	break;
		    case R.id.menuState6:
		    	_currentSaveState = 6;
		    	break;
		    case R.id.menuState7:
		    	_currentSaveState = 7;
		    	break;
		    case R.id.menuState8:
		    	_currentSaveState = 8;
		    	break;
		    case R.id.menuState9:
		    	_currentSaveState = 9;
		    	break;
		    case R.id.menuSelectState:
		    	break;
		    case R.id.download_emulator:
		    	// Fetches the resource JSON from URL_RESOURCES_MARKET in the background, passing
		    	// this activity to the task.
		    	JsonParserAsyncTask parser = new JsonParserAsyncTask(this);
		    	parser.execute(URL_RESOURCES_MARKET);
		    	break;
	    	default:
	    		result = super.onOptionsItemSelected(item);
	    }
	    
	    return result;
	}
    
    /**
     * Starts SettingsActivity with request code 2 and finishes this activity at once;
     * onActivityResult checks for that code.
     */
    protected void spawnSettings() {
		Intent myIntent = new Intent(this, SettingsActivity.class);
		startActivityForResult(myIntent, 2);
	    finish();
	}
    
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
    	// Only request code 2 is handled; the reload of preferences and inputs is queued through
    	// _view.queueEvent rather than run here, so _view must be set.
    	if(requestCode == 2){
    		// spawn this task after we come back from the settings
			_view.queueEvent(new Runnable() {
				public void run() {
					Preferences.loadPrefs(EmuActivity.this, getApplicationContext());
					Preferences.loadInputs(EmuActivity.this, getApplicationContext());
				}
			});
    	}
    }
    
    /* Check if external storage is writable; if it isn't, show an error message to user*/
    private boolean verifyExternalStorage() {
	    boolean mExternalStorageAvailable = false;
	    boolean mExternalStorageWriteable = false;
	    String state = Environment.getExternalStorageState();
	
	    if (Environment.MEDIA_MOUNTED.equals(state)) {
	        // We can read and write the media
	        mExternalStorageAvailable = mExternalStorageWriteable = true;
	    } else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
	        // We can only read the media
	        mExternalStorageAvailable = true;
	        mExternalStorageWriteable = false;
	    } else {
	        // Something else is wrong. 
	        mExternalStorageAvailable = mExternalStorageWriteable = false;
	    }
		  
	    // Only the mounted read-write state passes; read-only or any other state shows a dialog
	    // and returns false at once, with Retry calling init again and Exit finishing the
	    // activity.
	    if (mExternalStorageAvailable && mExternalStorageWriteable){
	    	return true;
	    }else{
	    	AlertDialog.Builder dialog = new AlertDialog.Builder(this)
				.setTitle(getString(R.string.app_name)+" Error")
				.setMessage("External Storage not mounted, are you in disk mode?")
				.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						init();
					}
				})
				.setNeutralButton("Exit", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						finish();
					}
				});
			dialog.show();
	    	return false;
	    }
	}
    
    /* Initialise necessary stuff for emulator */
    private void init(){
    	if(verifyExternalStorage()){
    		if(_init == false){
    			// Creates the Genesis folder before its roms, states, sram and temp subfolders,
    			// because mkdir creates only one level.
    			String strDir = Environment.getExternalStorageDirectory().toString();
	            File myNewFolder = new File(strDir+"/Genesis");
				if(!myNewFolder.exists()){
				   myNewFolder.mkdir();
				}
	            myNewFolder = new File(strDir+"/Genesis/roms");
				if(!myNewFolder.exists()){
				   myNewFolder.mkdir();
				}
				myNewFolder = new File(strDir+"/Genesis/states");
				if(!myNewFolder.exists()){
				   myNewFolder.mkdir();
				}
				myNewFolder = new File(strDir+"/Genesis/sram");
				if(!myNewFolder.exists()){
				   myNewFolder.mkdir();
				}
				myNewFolder = new File(strDir+"/Genesis/temp");
				if(!myNewFolder.exists()){
				   myNewFolder.mkdir();
				}
				SharedPreferences Pref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
			    // One-time flag: the first init after install writes false for it and turns on
			    // useDefaultInput.
			    boolean firstRun = Pref.getBoolean("genplus_1_7", true);
			    if (firstRun)
			    {			    	
			        // Initialise genp+ 1.7 specific preferences first time on install
		            SharedPreferences.Editor edit = Pref.edit();
		            edit.putBoolean("genplus_1_7", false);
		            edit.putBoolean("useDefaultInput", true);
		            edit.commit();
			    }
			    String _apkPath = null;
			    ApplicationInfo applicationInfo;
			    PackageManager packMgmr = getPackageManager();
			    try {
			        // The native emulator is initialised with the APK path of the package named by
			        // the package_name string; if the lookup fails, a RuntimeException ends
			        // startup.
			        applicationInfo = packMgmr.getApplicationInfo(getString(R.string.package_name), 0);
			        _apkPath = applicationInfo.sourceDir;
			    } catch (PackageManager.NameNotFoundException e) {
			        e.printStackTrace();
	        		throw new RuntimeException("Unable to locate assets, aborting...");
			    }
				
				Emulator.init(_apkPath);
				// Paths are passed in order: base, roms, states, sram, cheats.
				Emulator.setPaths(strDir+"/Genesis" ,
	        			strDir+"/Genesis/roms" ,
	        			strDir+"/Genesis/states" ,
	        			strDir+"/Genesis/sram" ,
	        			strDir+"/Genesis/cheats");
				super.setTitle(getString(R.string.app_name));
				// Only reached when storage was writable, so a failed check leaves _init false and
				// Retry can run the whole setup.
				_init = true;
				Log.d(LOG_TAG, "Done onCreate()");
    		}
    	}
    }
    
    @Override 
    public void onDestroy() {
	    Log.d(LOG_TAG, "onDestroy()");
		super.onDestroy();
        // Mirrors addBanner: the banner is destroyed before the container is emptied.
        LinearLayout layout = findViewById(LAYOUT_ID);
        if (layout != null){
            BannerView b = layout.findViewById(BANNER_ID);
            if (b != null){
                b.destroy();
            }
            layout.removeAllViews();
        }
		// Teardown runs in this order: audio, native emulator, then auto-save.
		AudioPlayer.destroy();
		Emulator.destroy();
	    Preferences.DoAutoSave(this.getApplicationContext());
	    // Deletes each entry directly inside the temp folder.
	    File dir = new File(Environment.getExternalStorageDirectory().toString() + "/Genesis/temp/");
	    if(dir.exists()){
		    String[] children = dir.list();
		    for (int i = 0; i < children.length; i++)
		    {
	 	       File file = new File(dir.getAbsoluteFile(), children[i]);
		       if(file.exists()){
		    	   file.delete();
		       }
		    }
	    }
		_init = false;
        // Only the most recent interstitial, held in the field, is destroyed here.
        if (interstitial != null) {
            interstitial.destroy();
        }
	    // Cancelling the task stops further interstitials; cancelling the Timer ends its thread.
	    if (timerFull != null) {
	    	timerFull.cancel();
	    	timer.cancel();
	    }
	    System.gc();
	} 
    
    /**
     * Copy the bundled game to the sdcard
     * @return path of the game on the sdcard, or null on failure.
     */
    private String copyGameToCard(){
    	// Destination folder is SegaEmulator followed by the package name under external storage.
    	String gameDir = Environment.getExternalStorageDirectory() + "/SegaEmulator/" + getPackageName();
    	
    	Resources res = getResources();
    	AssetManager assets = res.getAssets();
    	try{
	    	// Only the first entry listed under the game asset folder is used; an empty folder
	    	// throws on gameFiles[0], which the catch below turns into null.
	    	String[] gameFiles = assets.list("game");
			gameFile = gameDir + "/" +gameFiles[0];        	
	    	File file = new File(gameFile);
	    	// An existing file at that path is reused without copying, so the asset is copied only
	    	// when the file is missing.
	    	if(!file.exists()){
	    		File directory = new File(gameDir);
				if(!directory.exists()){
					directory.mkdirs();
				}
				
				// Both streams are closed also when the copy fails.
				try (InputStream in = getAssets().open("game/"+ gameFiles[0]);
						OutputStream out = new FileOutputStream(file)) {
			  	byte[] buf = new byte[1024];
			  	int len;
			  	// Copies in 1024-byte chunks until read returns -1 at end of stream.
			  	while ((len = in.read(buf)) != -1){
			  		out.write(buf, 0, len);
			  	}
				}
	    	}
    	}catch(Exception e){
    		Log.e("Exception " , Log.getStackTraceString(e));
    		return null;
    	}
    	
    	return gameFile;
    }

	/**
	 * Load results need no handling; showInterstitial already called showAd.
	 */
	@Override
	public void onAdLoaded(Interstitial interstitial) {}

	@Override
	public void onAdLoadFailed(Interstitial interstitial) {}

	/**
	 * Opens the given URL with ACTION_VIEW; null or empty strings are ignored.
	 */
	@Override
	public void rateUsCall(String url) {
        if  (!TextUtils.isEmpty(url)) {
            final Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            startActivity(intent);
        }
    }
}
