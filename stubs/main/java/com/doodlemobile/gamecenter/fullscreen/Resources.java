/*
 * Stand-in for the listener types of the maker's ad SDK, which cannot be had here.
 */
package com.doodlemobile.gamecenter.fullscreen;

public class Resources {
    public interface GetServerTimeListener {
        void onServerTimeRecived(long servertime);
    }

    public interface FullScreenCloseListener {
        void onFullSCreenClosed();
    }
}
