package com.selnoren.taxi.passenger.utils;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.io.File;

/**
 * Puts the downloaded picture into the image dialog's view; showing the dialog is left to the
 * builder's caller. A failed download leaves the view as the layout has it. The builders hand over
 * the image's cache time, the activity and the dialog too; nothing here reads them.
 */
class AdImageDownloadListener implements ImageDownloader.OnImageDownloadListener {
    private final ImageView image;

    AdImageDownloadListener(long imageCacheUseTime, ImageView image, Activity activity, Dialog dialog) {
        this.image = image;
    }

    @Override
    public void onImageDownloadOk(String imgUrl, File destImgFile) {
        image.setImageBitmap(BitmapFactory.decodeFile(destImgFile.getAbsolutePath()));
    }

    @Override
    public void onImageDownloadErr(String imgUrl) {
    }
}
