/*
 * Stand-in for the maker's ad and game-centre SDK, which cannot be had here. Its handler runs on
 * the main looper and logs each message it gets (tag "Platform"); the listener setters keep their
 * listener; the lifecycle calls do nothing; no full-screen ad is ever ready or showing.
 */
package com.doodlemobile.gamecenter;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.doodlemobile.gamecenter.fullscreen.Resources;

public class Platform {
    static final String TAG = "Platform";
    private static Handler handler;
    static Resources.GetServerTimeListener serverTimeListener;
    static Resources.FullScreenCloseListener fullScreenCloseListener;

    public static void onCreate(Activity activity, boolean enableAds) {
    }

    public static synchronized Handler getHandler(Activity activity) {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    Log.i(TAG, "message " + msg.what + " arg1=" + msg.arg1 + " arg2=" + msg.arg2
                            + " obj=" + msg.obj);
                }
            };
        }
        return handler;
    }

    public static void setGetServerTimeListener(Resources.GetServerTimeListener listener) {
        serverTimeListener = listener;
    }

    public static void setFullScreenCloseListener(Resources.FullScreenCloseListener listener) {
        fullScreenCloseListener = listener;
    }

    public static boolean isFullScreenSmallIsReady() {
        return false;
    }

    public static boolean isFullScreenSmallShowing() {
        return false;
    }

    public static void onPause() {
    }

    public static void onResume() {
    }

    public static void onStop() {
    }

    public static void onDestroy() {
    }
}
