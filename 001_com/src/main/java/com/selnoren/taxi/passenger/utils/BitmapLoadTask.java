/*
 * Loads a photo taken with the camera or picked from the gallery on a background thread, shrinks
 * it while decoding and turns it upright before handing it to a success handler. The task is
 * started with an Integer code, which doInBackground passes to decodeBitmap. For the gallery,
 * decodeBitmap gets the file path from the media store for the intent's Uri; for the camera, it
 * reads the file behind the controller's capture Uri. Each branch decodes only the bounds first to
 * pick a sample size, then decodes the pixels, reads the orientation through the controller and
 * rotates.
 */
package com.selnoren.taxi.passenger.utils;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.AsyncTask;

import com.normelor.platform.PLog;

class BitmapLoadTask extends AsyncTask {

    final CameraController controller;
    private final Intent intent;
    private final CameraController.CaptureSuccessHandler handler;


    BitmapLoadTask(CameraController controller, Intent intent, CameraController.CaptureSuccessHandler handler) {
        this.controller = controller;
        this.intent = intent;
        this.handler = handler;
    }

    @Override
    protected Bitmap doInBackground(Object... params) {
        // The first execute argument must be an Integer; any value other than 1 or 2 leaves the
        // bitmap null, so nothing is delivered.
        return decodeBitmap((Integer) params[0]);
    }

    @Override
    protected void onPostExecute(Object bmp) {
        // Runs on the main thread, so the success handler is called there.
        deliverResult((Bitmap) bmp);
    }

    /**
     * 根据Uri查找出对应图片的路径
     */
    private String queryImagePath(Uri uri) {
        // Reads the path from the media store's _data column. Returns null when there is no cursor,
        // no row or no such column.
        Cursor cursor = CameraController.contextOf(controller).getContentResolver().query(uri, new String[]{"_data"}, null, null, null);
        String imagePath = null;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndex("_data");
                if (columnIndex >= 0) {
                    imagePath = cursor.getString(columnIndex);
                }
            }
            cursor.close();
        }
        return imagePath;
    }

    /**
     * 计算合适的inSampleSize值
     *
     * @param options 需要压缩的图片参数
     * @return inSampleSize
     */
    private int computeSampleSize(BitmapFactory.Options options) {
        int inSampleSize = 1;
        // Target bounds of 800 by 500; the loop below only doubles the factor while both halved
        // sides, divided by it, still exceed these bounds.
        final int reqWidth = 800;
        final int reqHeight = 500;
        int width = options.outWidth;
        int height = options.outHeight;
        if (width > reqWidth || height > reqHeight) {
            int widthRadio = width / 2;
            int heightRadio = height / 2;
            // Example: for 3200x2000 the halves are 1600x1000; 1600/2 is not above 800, so the
            // factor stops at 2 and decodes to 1600x1000. For 1024x768 the halves 512x384 fail at
            // once, giving 1.
            while (widthRadio / inSampleSize > reqWidth
                    && heightRadio / inSampleSize > reqHeight) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    /**
     * 根据intent加载Bitmap，对图片进行适当压缩，并根据方向进行旋转
     *
     * @param resultCode   要执行的操作类型 1代表相机，2代表图片
     * @return Bitmap
     * @throws OutOfMemoryError
     */
    protected Bitmap decodeBitmap(Integer... resultCode) {
        int angle = 0;
        Bitmap b = null;
        if (2 == resultCode[0]) {
            String imgPath = queryImagePath(intent.getData());
            // 根据实际的图像路径获取Bitmap实例并进行适当压缩避免OOM
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(imgPath, options);
            options.inSampleSize = computeSampleSize(options);
            // A factor of 1 is decoded with a plain call because options still has
            // inJustDecodeBounds set, and decoding with it would return bounds only and no bitmap.
            if (options.inSampleSize != 1) {
                options.inJustDecodeBounds = false;
                b = BitmapFactory.decodeFile(imgPath, options);
            } else {
                b = BitmapFactory.decodeFile(imgPath);
            }
            // Orientation is read from the content Uri in the intent, not from the resolved file
            // path.
            angle = controller.readOrientation(CameraController.contextOf(controller), intent.getData());
        } else if (1 == resultCode[0]) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(CameraController.imageUriOf(controller).getPath(), options);
            // The bounds pass above fills outWidth and outHeight, which BitmapUtils uses here with
            // the arguments -1 and 512000.
            options.inSampleSize = BitmapUtils.computeSampleSize(options, -1, 512000);
            options.inJustDecodeBounds = false;
            try {
                b = BitmapFactory.decodeFile(CameraController.imageUriOf(controller).getPath(), options);
                angle = controller.readOrientation(CameraController.contextOf(controller), CameraController.imageUriOf(controller));
            } catch (OutOfMemoryError oom) {
                PLog.log("com_selnoren_taxi", oom.toString());
            }

        }
        // Rotation runs only for a decoded bitmap with a nonzero angle; createBitmap with
        // filtering builds the rotated copy.
        if (b != null && angle != 0) {// 进行旋转
            Matrix matrix = new Matrix();
            matrix.preRotate(angle);
            Bitmap bmp = Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), matrix, true);
            // createBitmap can return the same instance, so the source is recycled only when a new
            // bitmap was made; in both branches b ends up as the rotated result.
            if (b != null && b != bmp && !b.isRecycled()) {
                b.recycle();
                b = bmp;
            } else {
                b = bmp;
            }
        }
        return b;
    }

    protected void deliverResult(Bitmap bmp) {
        // A null bitmap from a failed lookup or decode is dropped, and no handler method is
        // called.
        if (bmp != null)
            handler.onSuccess(bmp);
    }
}
