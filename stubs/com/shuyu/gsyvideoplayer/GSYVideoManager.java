/*
 * Stand-in for GSYVideoPlayer's player manager (a video renderer, not served): the stand-in
 * players play nothing, so there is nothing to release.
 */
package com.shuyu.gsyvideoplayer;

public final class GSYVideoManager {
    private GSYVideoManager() {
    }

    public static void releaseAllVideos() {
    }
}
