/*
 * Stand-in for EasyPhotos' album screen (an album and camera UI, not served): asks the platform for
 * a picture, by ACTION_IMAGE_CAPTURE into a file of its own or by ACTION_PICK from the gallery
 * (picked pictures are copied to files), and answers RESULT_OK with at most "count" Photo entries
 * under "keyOfEasyPhotosResult", or RESULT_CANCELED when none was taken. Camera files go under the
 * app's files "Pictures" folder, shared through the FileProvider authority the app names.
 */
package com.huantansheng.easyphotos;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.huantansheng.easyphotos.models.album.entity.Photo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class PickerActivity extends Activity {
    static final String CAMERA = "camera";
    static final String AUTHORITY = "authority";
    static final String COUNT = "count";
    static final String RESULT_PHOTOS = "keyOfEasyPhotosResult";
    private static final String SHOT = "shot";

    private File shot;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            String path = savedInstanceState.getString(SHOT);
            shot = path == null ? null : new File(path);
            return;
        }
        Intent ask;
        if (getIntent().getBooleanExtra(CAMERA, false)) {
            shot = newFile();
            Uri target = FileProvider.getUriForFile(this, getIntent().getStringExtra(AUTHORITY), shot);
            ask = new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                    .putExtra(MediaStore.EXTRA_OUTPUT, target)
                    .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        } else {
            ask = new Intent(Intent.ACTION_PICK).setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        }
        if (getIntent().getIntExtra(COUNT, 1) > 1) ask.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        startActivityForResult(ask, 1);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (shot != null) outState.putString(SHOT, shot.getPath());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        ArrayList<Photo> photos = new ArrayList<>();
        if (resultCode == RESULT_OK && shot != null) {
            if (shot.length() > 0) photos.add(new Photo(shot.getPath()));
        } else if (resultCode == RESULT_OK && data != null) {
            List<Uri> picked = new ArrayList<>();
            ClipData clip = data.getClipData();
            if (clip != null) {
                for (int i = 0; i < clip.getItemCount(); i++) picked.add(clip.getItemAt(i).getUri());
            } else if (data.getData() != null) {
                picked.add(data.getData());
            }
            // The platform picker may let the user choose more than count pictures, so only the
            // first count are copied and returned; the library's album instead stops the user from
            // selecting past its count.
            int count = Math.max(1, getIntent().getIntExtra(COUNT, 1));
            for (Uri uri : picked.subList(0, Math.min(count, picked.size()))) {
                File file = toFile(uri);
                if (file != null) photos.add(new Photo(file.getPath()));
            }
        }
        if (photos.isEmpty()) {
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_OK, new Intent().putParcelableArrayListExtra(RESULT_PHOTOS, photos));
        }
        finish();
    }

    private File newFile() {
        File dir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) dir = new File(getFilesDir(), Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        return new File(dir, "IMG_" + System.nanoTime() + ".jpg");
    }

    private File toFile(Uri uri) {
        if ("file".equals(uri.getScheme())) return new File(uri.getPath());
        File file = newFile();
        try (InputStream in = getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            if (in == null) return null;
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
            return file;
        } catch (IOException e) {
            file.delete();
            return null;
        }
    }
}
