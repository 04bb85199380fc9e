/*
 * Builds request URLs for each ad kind from AdParameters plus device parameters, fetches them
 * through ServerGateway, and wraps the outcome in a Result tagged with a type and a map keyed by
 * the EXTRA_ constants. Option requests go through loadAdOptions, fetchJson and AdOptions.parse.
 * Network and interstitial requests append the network name and numbered keys to the networks path
 * and keep the raw response unparsed. App wall requests parse campaigns into an AppWall. A
 * SharedPreferences cache keyed by URL, with expiry timestamps, sits behind fetchJson. Overridable
 * hooks supply the gateway, host, cache config and clock.
 */
package com.elrorio.adsdk.mediation;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import com.elrorio.adsdk.ads.util.Logger;
import com.elrorio.adsdk.ads.util.ServerHost;
import com.elrorio.adsdk.model.Ad;
import com.elrorio.adsdk.model.AdOptions;
import com.elrorio.adsdk.model.AdParameters;
import com.elrorio.adsdk.model.AppCampaign;
import com.elrorio.adsdk.model.AppWall;
import com.elrorio.adsdk.model.InterstitialAd;
import com.elrorio.adsdk.net.ServerException;
import com.elrorio.adsdk.net.ServerGateway;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdsProviderImpl extends AdsProvider {

    /**
     * The ad paths differ only in their request_type value, and each already carries a query
     * string.
     */
    private static final String VIDEO_AD_PATH = "/ad/1.0/ad.json?request_type=video";
    private static final String NETWORKS_PATH = "/adnetworks/index.jsp";

    /**
     * Holds the cache lifetime in milliseconds that writeCache adds to the current time. duration
     * is a public mutable field, so changing DEFAULT affects every provider that keeps the default
     * getCacheConfig.
     */
    public static class CacheConfig {

        public static final CacheConfig DEFAULT = new CacheConfig();

        static {
            // 300000 ms is five minutes: an entry written at time t is served until the clock
            // passes t + 300000.
            DEFAULT.duration = 300000L;
        }

        public long duration;

        public long getDuration() {
            return duration;
        }
    }
    /**
     * Full app wall endpoint. It is the base for the request and is also stored as
     * EXTRA_AD_BASE_URL in the app wall result.
     */
    private static final String APPWALL_URL = "http://appwall.adserver.example:1628/appwall?type=app";
    private final Context context;
    private final ServerHost serverHost;
    private static final String MMA_AD_PATH = "/ad/1.0/ad.json?request_type=mma";
    private static final String INTERSTITIAL_AD_PATH = "/ad/1.0/ad.json?request_type=interstitial";

    public AdsProviderImpl(Context cx) {
        this.context = cx;
        // Built once per provider from the context. loadAd, loadVideo and both network loads read
        // its host on every request.
        this.serverHost = new ServerHost(cx);
    }

    /**
     * Overridable hook returning the shared DEFAULT config, so fetchJson writes entries with a
     * five-minute lifetime.
     */
    protected CacheConfig getCacheConfig() {
        return CacheConfig.DEFAULT;
    }

    /**
     * Overridable hook returning the gateway singleton. Every request in this class goes through
     * it, so a subclass can swap the transport in one place.
     */
    protected ServerGateway getServerGateway() {
        return ServerGateway.getInstance();
    }

    protected ServerHost getServerHost() {
        return serverHost;
    }

    /**
     * Requests the options list with request_type=mma from the current host and parses its entries
     * as plain Ad.
     */
    @Override
    public Result loadAd(AdParameters adParameters) throws ServerException {
        final String url = "http://" + getServerHost().getHost() + MMA_AD_PATH;
        return loadAdOptions(adParameters, url, Ad.class);
    }

    /**
     * Unlike loadAd and loadVideo, this uses a fixed host rather than getServerHost, and it parses
     * entries as InterstitialAd.
     */
    @Override
    public Result loadInterstitial(AdParameters adParameters) throws ServerException {
        final String url = "http://ads01.adserver.example" + INTERSTITIAL_AD_PATH;
        return loadAdOptions(adParameters, url,InterstitialAd.class);
    }

    /**
     * Video options are parsed as InterstitialAd, the same class used for interstitials; only
     * request_type differs.
     */
    @Override
    public Result loadVideo(AdParameters adParameters) throws ServerException {
        final String url = "http://" + getServerHost().getHost() + VIDEO_AD_PATH;
        return loadAdOptions(adParameters, url,InterstitialAd.class);
    }

    /**
     * Requests one network's ad from the networks endpoint. The URL gets the standard parameters,
     * then the network name, numbered keys and request_type=mma. The response string is returned
     * unparsed.
     */
    @Override
    public Result loadNetworkAd(Ad completeAd, AdParameters adParameters) throws ServerException {
        final Map<String, Object> json = new HashMap<String, Object>();

        final String url = "http://" + getServerHost().getHost() + NETWORKS_PATH;
        final String nurl = buildUrl(url, adParameters);

        final Uri uri = Uri.parse(nurl);
        final Uri.Builder builder = uri.buildUpon();

        builder.appendQueryParameter("network", completeAd.getName());

        // Keys are numbered from 1 in iteration order, so keys [x, y] become reg1=x and reg2=y.
        int i = 1;
        for (final String key : completeAd.getKeys()) {
            builder.appendQueryParameter("reg" + i, key);
            i++;
        }
        
        builder.appendQueryParameter("request_type","mma");

        final String network_url = builder.build().toString();
                
        Logger.debug("AdsProviderImpl", "Loading mma -> " + network_url);

        // Nothing here catches a ServerException from the gateway, so it propagates to the caller.
        String response = getServerGateway().requestString(network_url);

        Logger.debug("AdsProviderImpl", "Response mma -> " + response);

        // The raw response goes under both EXTRA_AD_DATA and EXTRA_AD_BASE_URL, with the Ad itself
        // under EXTRA_AD.
        json.put(EXTRA_AD_DATA, response);
        json.put(EXTRA_AD_BASE_URL, response);
        json.put(EXTRA_AD, completeAd);

        return new Result(Result.Type.AD, json, true);
    }

    @Override
    public Result loadInterstitialOrVideo(InterstitialAd completeAd, AdParameters adParameters, String videoInterstitialString) throws ServerException { // Interstitial o videos
        final Map<String, Object> json = new HashMap<String, Object>();

        final String url = "http://" + getServerHost().getHost() + NETWORKS_PATH;
        final String nurl = buildUrl(url, adParameters);

        final Uri uri = Uri.parse(nurl);
        final Uri.Builder builder = uri.buildUpon();

        builder.appendQueryParameter("network", completeAd.getName());

        int i = 1;
        for (final String key : completeAd.getKeys()) {
        	builder.appendQueryParameter("reg" + i, key);
            i++;
        }
        
        // Only nullness matters here: any non-null videoInterstitialString selects video, and its
        // content is never read.
        if(videoInterstitialString == null)
        	builder.appendQueryParameter("request_type","interstitial");
        else
        	builder.appendQueryParameter("request_type","video");

        final String network_url = builder.build().toString();

        Logger.debug("AdsProviderImpl", "Loading interstitial -> " + network_url);

        String response = getServerGateway().requestString(network_url);

        Logger.debug("AdsProviderImpl", "Response interstitial -> " + response);

        json.put(EXTRA_AD, completeAd);
        json.put(EXTRA_AD_DATA, response);
        json.put(EXTRA_AD_BASE_URL, response);
        
        // Both interstitial and video requests produce a Result typed INTERSTITIAL.
        return new Result(Result.Type.INTERSTITIAL, json, true);
    }

    /*
     * App wall campaigns; the incentivized flag is sent as the "incent" parameter.
     */
    @Override
    public Result loadAppWall(AdParameters parameters, boolean incentivized) throws ServerException {
        // The app wall uses its own fixed endpoint rather than the ad host, and incent is appended
        // after the standard parameters.
        final Map<String, Object> json = new HashMap<String, Object>();

        final String nurl = buildUrl(APPWALL_URL, parameters);

        final Uri uri = Uri.parse(nurl);
        final Uri.Builder builder = uri.buildUpon();

        builder.appendQueryParameter("incent", incentivized ? "true" : "false");

        final String network_url = builder.build().toString();

        // The second argument is passed as null. Any JSONException while reading campaigns or
        // global_opt becomes a ServerException, so one malformed campaign fails the whole wall
        // instead of being skipped.
        JSONObject object = getServerGateway().requestJson(network_url, null);

        AppWall appWall;
        try {
            ArrayList<AppCampaign> array = new ArrayList<AppCampaign>();
            
            JSONArray campaigns = object.getJSONArray("campaings");
            for (int i = 0; i < campaigns.length(); i++) {
                JSONObject jCamp = campaigns.getJSONObject(i);
                // Every campaign field read here is required: if payout, description, title,
                // packagename, type, icon or link is missing, parsing throws.
                AppCampaign camp = new AppCampaign(jCamp.getDouble("payout"),jCamp.getString("description"),jCamp.getString("title"),jCamp.getString("packagename"),new String[0],jCamp.getString("type"),jCamp.getString("icon"),jCamp.getString("link"));
                array.add(camp);
            }
            JSONObject jObj = object.getJSONObject("global_opt");
            // The wall's incent flag comes from global_opt in the response, not from the
            // incentivized argument.
            appWall = new AppWall(jObj.getBoolean("incent"), jObj.getString("title") , array);
            	
        } catch (JSONException ex) {
            throw new ServerException(4, ex);
        }

        json.put(EXTRA_AD, appWall);
        json.put(EXTRA_AD_BASE_URL, APPWALL_URL);

        return new Result(Result.Type.APP_WALL, json, true);
    }

    /* Cache Stuff */

    protected long getCurrentTime() {
        // Clock hook used both when writing expiry and when checking it, so overriding it shifts
        // every expiry decision.
        return System.currentTimeMillis();
    }

    /**
     * Each entry is two preference keys, expire_<key> and json_<key>. Both are removed together
     * and committed synchronously.
     */
    protected synchronized void clearCache(String key) {
        final SharedPreferences prefs = context.getSharedPreferences(
                "com.elrorio.adsdk.mediation.AdsProviderImplModern.CACHE", Context.MODE_PRIVATE);

        final String expire_key = "expire_" + key;
        final String json_key = "json_" + key;

        SharedPreferences.Editor editor = prefs.edit();
        editor.remove(expire_key);
        editor.remove(json_key);
        editor.commit();
    }

    /**
     * Returns null when the entry is expired, absent or holds bad JSON. A missing expiry reads as
     * 0, so an absent entry counts as expired and gets cleared. For example, an entry written at
     * 1,000,000 with the default duration is still served at exactly 1,300,000, because the test
     * is strictly greater, and is cleared after that.
     */
    protected synchronized JSONObject readCache(String key) {
        JSONObject json = null;
        final String expire_key = "expire_" + key;
        final String json_key = "json_" + key;

        final SharedPreferences prefs = context.getSharedPreferences(
                "com.elrorio.adsdk.mediation.AdsProviderImplModern.CACHE", Context.MODE_PRIVATE);

        final long expire = prefs.getLong(expire_key, 0);
        if (getCurrentTime() > expire) {
            clearCache(key);
        } else {
            final String jsonString = prefs.getString(json_key, null);
            if (jsonString != null) {
                try {
                    json = new JSONObject(jsonString);
                } catch (JSONException ex) {
                    // Unparseable text is dropped so that later reads miss and fall through to the
                    // network.
                    clearCache(key);
                }
            }
        }

        return json;
    }

    /**
     * Stores the JSON text with an absolute expiry of now plus duration. With a zero duration, the
     * entry stops being served as soon as the clock advances.
     */
    protected synchronized void writeCache(String key, JSONObject json, long duration) {
        final String expire_key = "expire_" + key;
        final String json_key = "json_" + key;

        final SharedPreferences prefs = context.getSharedPreferences(
                "com.elrorio.adsdk.mediation.AdsProviderImplModern.CACHE", Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(json_key, json.toString());
        editor.putLong(expire_key, getCurrentTime() + duration);
        editor.commit();
    }

    /**
     * Cache-aside lookup keyed by the full URL including its query, so any parameter change is a
     * miss. With cache true, a hit skips the network and a miss fetches then stores with
     * getCacheConfig's duration. With cache false, it always fetches and never writes.
     */
    protected JSONObject fetchJson(String url, boolean cache) throws ServerException {
        JSONObject json = null;

        if (cache) {
            json = readCache(url);
        } 

        if (json == null) {
            json = getServerGateway().requestJson(url, null);

            if (cache) {
                writeCache(url, json, getCacheConfig().getDuration());
            }
        }

        return json;
    }

    /**
     * Merges parameters in order: adParameters first, then device parameters overwrite any
     * same-named keys, and event=r is set last. The two-argument buildUrl then combines them with
     * the URL.
     */
    protected String buildUrl(String url, AdParameters adParameters) {
        Map<String, String> params = adParameters.buildParams();

        params.putAll(getDeviceParams(context));

        params.put("event", "r");

        return buildUrl(url, params);
    }

    /**
     * Shared path for option loads: it builds the URL, fetches without the cache and parses with
     * the given class. Parse errors become ServerException, and a success is typed OPTIONS with
     * the options under EXTRA_AD_OPTIONS.
     */
    protected Result loadAdOptions(AdParameters adParameters, String url, Class<? extends Ad> clazz) throws ServerException {
        final String nurl = buildUrl(url, adParameters);


        Logger.debug("AdsProviderImpl", "Loading ad json -> " + nurl);

        JSONObject jsonObject = fetchJson(nurl, false);
        Logger.debug("AdsProviderImpl", "Ad json response  -> " + jsonObject);

        try {
            AdOptions options = AdOptions.parse(jsonObject, clazz);

            final Map<String, Object> json = new HashMap<String, Object>();
            json.put(EXTRA_AD_OPTIONS, options);

            return new Result(Result.Type.OPTIONS, json, true);
        } catch (JSONException ex) {
            throw new ServerException(4, ex);
        }
    }
}
