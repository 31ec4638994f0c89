/*
 * Stand-in for EasyPhotos (an album and camera UI, not served): start(requestCode) opens
 * PickerActivity for result, which asks the platform for a picture (camera, or the album picker)
 * and answers RESULT_OK with the chosen pictures as Photo entries under "keyOfEasyPhotosResult".
 */
package com.huantansheng.easyphotos;

import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.huantansheng.easyphotos.engine.ImageEngine;

public final class EasyPhotos {
    private EasyPhotos() {
    }

    public static AlbumBuilder createCamera(FragmentActivity activity) {
        return new AlbumBuilder(activity, true);
    }

    public static AlbumBuilder createAlbum(FragmentActivity activity, boolean isShowCamera, ImageEngine imageEngine) {
        return new AlbumBuilder(activity, false);
    }

    public static final class AlbumBuilder {
        private final FragmentActivity activity;
        private final Intent intent;

        AlbumBuilder(FragmentActivity activity, boolean camera) {
            this.activity = activity;
            intent = new Intent(activity, PickerActivity.class).putExtra(PickerActivity.CAMERA, camera);
        }

        public AlbumBuilder setFileProviderAuthority(String authority) {
            intent.putExtra(PickerActivity.AUTHORITY, authority);
            return this;
        }

        /** The app asks for pictures only (false), which is all the stand-in picker offers. */
        public AlbumBuilder setVideo(boolean video) {
            return this;
        }

        /** The platform picker has no original-size switch, so this is accepted only. */
        public AlbumBuilder setOriginalMenu(boolean isChecked, boolean usable, String unusableHint) {
            return this;
        }

        public AlbumBuilder setCount(int count) {
            intent.putExtra(PickerActivity.COUNT, count);
            return this;
        }

        public void start(int requestCode) {
            activity.startActivityForResult(intent, requestCode);
        }
    }
}
