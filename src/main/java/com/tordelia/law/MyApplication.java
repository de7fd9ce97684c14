/*
 * Sets up process-wide services once at start: the HTTP helper, the saved login state, the image
 * loader with its default configuration, and a single Volley request queue that other code reads
 * through the static getter.
 */
package com.tordelia.law;

import android.app.Application;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.tordelia.law.http.HttpUrlConnection;
import com.tordelia.law.utils.Login;

/**
 * 应用入口：初始化网络请求、登录状态、图片加载和Volley请求队列
 */
public class MyApplication extends Application {

    /**
     * Shared by every caller of getRequestQueue, and stays null until onCreate has run.
     */
    private static RequestQueue requestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        HttpUrlConnection.init(getApplicationContext());
        Login.initLogin(this);
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        requestQueue = Volley.newRequestQueue(this);
    }

    public static RequestQueue getRequestQueue() {
        return requestQueue;
    }
}
