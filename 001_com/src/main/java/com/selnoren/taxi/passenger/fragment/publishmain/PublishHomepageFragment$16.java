package com.selnoren.taxi.passenger.fragment.publishmain;

import android.graphics.BitmapFactory;

import com.selnoren.taxi.passenger.App;
import com.selnoren.taxi.passenger.response.AdForVersionThreeInfo;
import com.selnoren.taxi.passenger.utils.ImageDownloader;

import java.io.File;

/**
 * Download listener for the menu ad image.
 */
class PublishHomepageFragment$16 implements ImageDownloader.OnImageDownloadListener {
    private final AdForVersionThreeInfo adInfo;
    final PublishHomepageFragment fragment;

    PublishHomepageFragment$16(final PublishHomepageFragment owner, final AdForVersionThreeInfo val) {
        this.fragment = owner;
        this.adInfo = val;
    }

    @Override
    public void onImageDownloadOk(final String s, final File file) {
        fragment.menuListener.getMenuFragment().setMenuAdBitmap(BitmapFactory.decodeFile(file.getAbsolutePath()));
        // The ad is cached only after a successful download. A failed download clears the cached
        // menu ad.
        App.getInstance().getAdCache().setMenuAd(this.adInfo);
    }

    @Override
    public void onImageDownloadErr(final String s) {
        App.getInstance().getAdCache().setMenuAd(null);
    }
}
