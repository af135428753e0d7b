/*
 * Fetches a gift configuration for the current position and announces it with a GiftDialogEvent on
 * the default EventManager once its image has downloaded into the cache directory. requestGift
 * reads the last AMap location, sends a TaxiGiftConfigurationRequest with the stored user, param
 * and style, and on a code-0 result passes the bean to downloadGiftImage. A missing location, HTTP
 * error, non-zero code, empty image URL or failed download ends quietly with no event.
 * GiftTransformation scales a bitmap to fixed fractions of the screen size.
 */
package com.mivalio.biz.managers;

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
import com.squareup.picasso.Transformation;

import java.io.File;

public class OrderGiftManager {

    /**
     * userId, param and styleType are set once in the constructor and copied into every request.
     */
    private String userId;
    private String param;
    private int styleType;

    public OrderGiftManager(String userId, String param, int styleType) {
        this.userId = userId;
        this.param = param;
        this.styleType = styleType;
    }

    public void requestGift() {
        // Without a cached location nothing is sent, and this method does not retry.
        AMapLocation location = ((KDLocationManager) BridgeFactory.get("com.selnoren.taxi.passenger.LOCATION")).getLastAMapLocation();
        if (location != null) {
            double lat = location.getLatitude();
            double lng = location.getLongitude();

            TaxiGiftConfigurationRequest request = new TaxiGiftConfigurationRequest();
            request.setUserId(userId);
            request.setLat(lat);
            request.setLng(lng);
            request.setParam(param);
            request.setStype(styleType);
            // spos is 5 for every request sent from this class.
            request.setSpos(5);
            KDHttpManager kdHttpManager = BridgeFactory.get("com.selnoren.taxi.passenger.HTTP");
            kdHttpManager.send("", request, new KDHttpManager.KDHttpListener<TaxiGiftConfigResponse>() {
                @Override
                public void onResult(TaxiGiftConfigResponse taxiGiftConfigResponse) {
                    // Only code 0 with a non-null result continues. onError ignores failures.
                    if (taxiGiftConfigResponse != null && taxiGiftConfigResponse.getCode() == 0) {
                        final TaxiGiftConfigResponse.ShareDisplayBean bean = taxiGiftConfigResponse.getResult();
                        if (bean != null) {
                            downloadGiftImage(bean);
                        }
                    }
                }

                @Override
                public void onError(int code) {

                }
            }, TaxiGiftConfigResponse.class);
        }
    }

    private void downloadGiftImage(final TaxiGiftConfigResponse.ShareDisplayBean bean) {
        String imgUrl = bean.getSurl();
        if (!TextUtils.isEmpty(imgUrl)) {
            // The local name comes from the URL through Utils.getFileName, so two URLs that yield
            // the same name share one cache path.
            final String path = Utils.CACHE_DIR + File.separator + Utils.getFileName(imgUrl);
            KDFileDownLoader fileDownLoader = BridgeFactory.get("com.selnoren.taxi.passenger.FILE_DOWNLOADER");
            fileDownLoader.download(imgUrl, path, new KDFileDownLoaderCallback() {
                @Override
                public void onProgress(long totalBytes, long downloadedBytes, int progress) {

                }

                @Override
                public void onComplete(String filename) {
                    // The event carries the bean, not the filename that onComplete receives.
                    GiftDialogEvent event = new GiftDialogEvent();
                    event.setSharingEntry(bean);
                    EventManager.getDefault().post(event);
                }

                @Override
                public void onFailed() {

                }
            });
        }
    }

    /**
     * Posted only from the download's onComplete.
     */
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
     * Width and height use separate factors, so the source's aspect ratio is not kept.
     */
    public static class GiftTransformation implements Transformation {

        private double widthRatio;
        private double heightRatio;
        private Context context;

        public GiftTransformation(Context context, double widthRatio, double heightRatio) {
            this.context = context;
            this.widthRatio = widthRatio;
            this.heightRatio = heightRatio;
        }

        @Override
        public Bitmap transform(Bitmap source) {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics outMetrics = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(outMetrics);

            // Example: on a 1080x1920 screen with ratios 0.8 and 0.5 the target is 864x960, so a
            // 432x480 source gets scaleX 2.0 and scaleY 2.0.
            long targetWidth = Math.round(outMetrics.widthPixels * widthRatio);
            long targetHeight = Math.round(outMetrics.heightPixels * heightRatio);

            float scaleX = (float) targetWidth / source.getWidth();
            float scaleY = (float) targetHeight / source.getHeight();

            Matrix matrix = new Matrix();
            matrix.postScale(scaleX, scaleY);// 长和宽放大缩小的比例

            // Scales the whole source with filtering. The source is recycled only when
            // createBitmap returned a new bitmap, because Picasso expects the input to be recycled
            // whenever a different bitmap is returned.
            Bitmap resizeBmp = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
            if (resizeBmp != source) {
                source.recycle();
            }
            return resizeBmp;
        }

        @Override
        public String key() {
            // The key does not include the ratios, so every GiftTransformation reports this same
            // key to Picasso.
            return "crop_gift_image()";
        }
    }
}
