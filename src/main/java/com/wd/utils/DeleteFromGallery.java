/*
 * Deletes media store rows whose file-path column equals the given path exactly, in the image
 * table or the video table as the caller chooses; the count of deleted rows is dropped.
 */
package com.wd.utils;

import android.content.Context;
import android.provider.MediaStore;

/**
 * Removes a file's rows from the phone's media store.
 */
public class DeleteFromGallery {
    private final Context mContext;
    private final String mPath;

    public DeleteFromGallery(Context context, String path) {
        mContext = context;
        mPath = path;
    }

    public void deletePicFromGallery() {
        mContext.getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                MediaStore.Images.Media.DATA + "=?", new String[]{mPath});
    }

    public void deleteVideoFromGallery() {
        mContext.getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                MediaStore.Video.Media.DATA + "=?", new String[]{mPath});
    }
}
