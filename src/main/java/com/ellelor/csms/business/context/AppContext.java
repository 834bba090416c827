/*
 * Sets up process-wide state when the app starts: super.onCreate runs first, then the static
 * instance, the resources, the ACache disk cache and the image loader's default configuration are
 * set. The static toast and cache helpers use BaseApplication's mContext, and reinitWebApi turns
 * saved login values into request headers.
 */
package com.ellelor.csms.business.context;

import android.content.res.Resources;
import android.widget.Toast;

import com.ellelor.csms.business.storage.ACache;
import com.ellelor.csms.business.storage.SharedPreferencesManager;
import com.ellelor.csms.ui.base.BaseApplication;
import com.ellelor.http.okhttp.helper.HttpManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.HashMap;
import java.util.Map;

/**
 * The application: resources, toasts, the disk cache and the request headers of the logged-in user.
 */
public class AppContext extends BaseApplication {

    public static Resources mResource;

    private static AppContext instance;
    private static ACache mACache;

    public static AppContext getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // instance and mResource are set only here, so getInstance returns null until the
        // application's onCreate has run.
        instance = this;
        mResource = getResources();
        initCache();
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }

    public static void showToast(String content) {
        Toast.makeText(mContext, content, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(int resId) {
        Toast.makeText(mContext, resId, Toast.LENGTH_SHORT).show();
    }

    public void initCache() {
        mACache = ACache.get(this);
    }

    public static ACache getACache() {
        if (mACache == null) {
            // This covers a call made before initCache has run; ACache.get returns the same
            // instance while the cache folder stays the same.
            mACache = ACache.get(mContext);
        }
        return mACache;
    }

    /**
     * Installs the request headers of the saved login, so a start that skips the login screen still
     * identifies the user to the server.
     */
    public void reinitWebApi() {
        Map<String, String> head = new HashMap<>();
        // Each value is null when its key was never saved, since the one-argument getString has no
        // default; the version header is fixed text.
        head.put("application1", SharedPreferencesManager.getString("token"));
        head.put("application2", SharedPreferencesManager.getString("company_code"));
        head.put("application3", "android" + "-" + "v1.0");
        head.put("application4", SharedPreferencesManager.getString("phone"));
        head.put("application5", SharedPreferencesManager.getString("user_id"));
        HttpManager.getInstance().initHead(head);
    }
}
