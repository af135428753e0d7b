/*
 * Loads a gift share configuration for the user's last known location. It downloads the image it
 * names and then posts a GiftDialogEvent with that configuration. requestGiftConfig sends the
 * request; a successful reply leads to downloadGiftImage, and the event is posted only after the
 * file download completes. GiftTransformation is a Picasso transformation that stretches a bitmap
 * to a share of the screen size.
 */
package com.mivalio.biz.taxi.managers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.amap.api.location.AMapLocation;
import com.mivalio.bridge.BridgeFactory;
import com.mivalio.bridge.downloader.file.KDFileDownLoader;
import com.mivalio.bridge.downloader.file.KDFileDownLoaderCallback;
import com.mivalio.bridge.eventbus.EventManager;
import com.mivalio.bridge.gaode.location.KDLocationManager;
import com.mivalio.bridge.http.KDHttpManager;
import com.mivalio.bridge.http.taxi.request.TaxiGiftConfigurationRequest;
import com.mivalio.bridge.http.taxi.response.TaxiGiftConfigResponse;
import com.mivalio.bridge.util.Utils;
import com.mivalio.ui.base.KDBaseFragment;
import com.squareup.picasso.Transformation;

import java.io.File;

public class TaxiGiftManager {

    /**
     * Both values are copied into every gift configuration request this instance sends.
     */
    private String userId;

    private String param;

    public TaxiGiftManager(String userId, String param) {
        this.userId = userId;
        this.param = param;
    }

    /**
     * Does nothing when the location manager has no last fix, and ignores network errors, so no
     * event follows either case.
     */
    public void requestGiftConfig(final Context context, final KDBaseFragment fragment) {
        KDLocationManager locationManager = (KDLocationManager) BridgeFactory.get("com.selnoren.taxi.passenger.LOCATION");
        AMapLocation location = locationManager.getLastAMapLocation();
        if (location != null) {
            double lat = location.getLatitude();
            double lng = location.getLongitude();
            TaxiGiftConfigurationRequest giftConfigReq = new TaxiGiftConfigurationRequest();
            giftConfigReq.setUserId(userId);
            giftConfigReq.setLat(lat);
            giftConfigReq.setLng(lng);
            giftConfigReq.setParam(param);
            // Fixed stype and spos values are sent with every request.
            giftConfigReq.setStype(1);
            giftConfigReq.setSpos(5);
            KDHttpManager httpManager = (KDHttpManager) BridgeFactory.get("com.selnoren.taxi.passenger.HTTP");
            httpManager.send("", giftConfigReq, new KDHttpManager.KDHttpListener<TaxiGiftConfigResponse>() {
                @Override
                public void onResult(TaxiGiftConfigResponse taxiGiftConfigResponse) {
                    if (taxiGiftConfigResponse != null) {
                        if (taxiGiftConfigResponse.getCode() == 0) {
                            TaxiGiftConfigResponse.ShareDisplayBean bean = taxiGiftConfigResponse.getResult();
                            if (bean != null) {
                                downloadGiftImage(bean, context, fragment);
                            }
                        }
                    }
                }

                @Override
                public void onError(int code) {

                }
            }, TaxiGiftConfigResponse.class);
        }
    }

    /**
     * Skips the download when the share bean has no image URL, so no event is posted.
     */
    private void downloadGiftImage(final TaxiGiftConfigResponse.ShareDisplayBean shareBean,
                                   final Context context, final KDBaseFragment fragment) {
        String surl = shareBean.getSurl();
        if (!TextUtils.isEmpty(surl)) {
            // The local file is named after the URL's file name inside the shared download
            // directory.
            final String localPath = Utils.DOWNLOAD_DIR + File.separator + Utils.getFileNameFromUrl(surl);
            KDFileDownLoader downLoader = (KDFileDownLoader) BridgeFactory.get("com.selnoren.taxi.passenger.FILE_DOWNLOADER");
            downLoader.download(surl, localPath, new KDFileDownLoaderCallback() {
                @Override
                public void onProgress(long totalBytes, long downloadedBytes, int progress) {

                }

                @Override
                public void onComplete(String filePath) {
                    // The event carries only the share bean, not the downloaded file's path.
                    GiftDialogEvent event = new GiftDialogEvent();
                    event.setSharingEntry(shareBean);
                    EventManager.getDefault().post(event);
                }

                @Override
                public void onFailed() {

                }
            });
        }
    }

    public static class GiftDialogEvent {
        private TaxiGiftConfigResponse.ShareDisplayBean sharingEntry;

        public TaxiGiftConfigResponse.ShareDisplayBean getSharingEntry() {
            return sharingEntry;
        }

        public void setSharingEntry(TaxiGiftConfigResponse.ShareDisplayBean sharingEntry) {
            this.sharingEntry = sharingEntry;
        }
    }

    /**
     * Target size is fixed when constructed, from the current display metrics.
     */
    public static class GiftTransformation implements Transformation {

        private float scaleX;

        private float scaleY;

        /**
         * Example: a 1080x1920 display with ratios 0.8 and 0.5 gives a target of 864x960 pixels.
         */
        public GiftTransformation(Context context, float widthRatio, float heightRatio) {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

            DisplayMetrics metrics = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(metrics);
            scaleX = metrics.widthPixels * widthRatio;
            scaleY = metrics.heightPixels * heightRatio;
        }

        /**
         * Scales each axis on its own to hit the target exactly, so the aspect ratio changes if
         * the ratios differ. Example: a 432x480 source with target 864x960 gives scale factors 2.0
         * and 2.0.
         */
        @Override
        public Bitmap transform(Bitmap source) {
            int width = source.getWidth();
            int height = source.getHeight();

            float oldScaleX = scaleX / width;
            float oldScaleY = scaleY / height;

            Matrix matrix = new Matrix();
            matrix.postScale(oldScaleX, oldScaleY);
            Bitmap scaledBitmap = Bitmap.createBitmap(source, 0, 0, width, height, matrix, false);
            // Picasso expects the source to be recycled when a different bitmap is returned.
            if (!source.isRecycled()) {
                source.recycle();
            }
            return scaledBitmap;
        }

        /**
         * Picasso uses this string in its cache key; it is the same for every instance, whatever
         * ratios were given.
         */
        @Override
        public String key() {
            return "crop_gift_image()";
        }
    }
}
