/*
 * Stand-in for EasyPhotos (an album and camera UI, not served): the image loader the app hands the
 * album. The stand-in album is the platform's picker, which loads its own images, so it asks this
 * for nothing.
 */
package com.huantansheng.easyphotos.engine;

public interface ImageEngine {
}
