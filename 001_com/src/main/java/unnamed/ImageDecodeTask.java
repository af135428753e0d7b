/*
 * Decodes a picked or captured image into a Bitmap on a background thread and passes it to a
 * CaptureSuccessHandler on the main thread. The Integer argument picks the source. With 2, the
 * task reads the file behind the result intent's Uri, which it finds through the content resolver.
 * With 1, it reads the file at the controller's image Uri. Both paths read the bounds first to
 * choose a sample size. They then decode, read the orientation through the controller, and rotate
 * when that angle is non-zero.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.AsyncTask;

import com.normelor.platform.PLog;
import com.selnoren.taxi.passenger.utils.BitmapUtils;
import com.selnoren.taxi.passenger.utils.CameraController;

public class ImageDecodeTask extends AsyncTask<Integer, Object, Object> {
    final CameraController cameraController;
    private final Intent intent;
    private final CameraController.CaptureSuccessHandler callback;

    public ImageDecodeTask(CameraController cameraController, Intent intent, CameraController.CaptureSuccessHandler callback) {
        this.cameraController = cameraController;
        this.intent = intent;
        this.callback = callback;
    }

    /**
     * Any code other than 1 or 2 leaves bitmap null, so the callback is never called.
     */
    protected Bitmap decodeImage(Integer... args) {
        Bitmap bitmap = null;
        float orientation = 0.0F;

        if(2 == args[0]) {
            Uri uri = intent.getData();
            String picPath = getImagePath(uri);
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(picPath, opts);
            // A ratio of 1 means the image is within the target size, and the file is then decoded
            // in full with default options.
            int ratio = computeSampleSize(opts);
            if(ratio != 1) {
                opts.inSampleSize = ratio;
                opts.inJustDecodeBounds = false;
                bitmap = BitmapFactory.decodeFile(picPath, opts);
            } else {
                bitmap = BitmapFactory.decodeFile(picPath);
            }

            orientation = (float) cameraController.readOrientation(CameraController.contextOf(cameraController), intent.getData());
        } else if(1 == args[0]) {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(CameraController.imageUriOf(cameraController).getPath(), opts);
            // This branch takes its sample size from BitmapUtils.computeSampleSize, not from this
            // class's own computeSampleSize.
            opts.inSampleSize = BitmapUtils.computeSampleSize(opts, -1, 512000);
            opts.inJustDecodeBounds = false;

            try {
                bitmap = BitmapFactory.decodeFile(CameraController.imageUriOf(cameraController).getPath(), opts);
                orientation = (float) cameraController.readOrientation(CameraController.contextOf(cameraController), CameraController.imageUriOf(cameraController));
            } catch (OutOfMemoryError e) {
                PLog.debug("com_selnoren_taxi", e.toString());
            }
        }

        if(null != bitmap && 0.0F != orientation) {
            Matrix m = new Matrix();
            m.preRotate(orientation);
            // If createBitmap returns a new object, the unrotated original is recycled to free its
            // memory. If it returns the same object, nothing is recycled.
            Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
            if(bitmap != null && bitmap != rotated && !bitmap.isRecycled()) {
                bitmap.recycle();
            }

            bitmap = rotated;
        }

        return bitmap;
    }

    private String getImagePath(Uri contentUri) {
        String[] projection = new String[]{"_data"};
        Uri uri = contentUri;
        String selection = null;
        String[] selectionArgs = null;
        String sortOrder = null;
        ContentResolver resolver = CameraController.contextOf(cameraController).getContentResolver();
        Cursor cursor = resolver.query(uri, projection, selection, selectionArgs, sortOrder);
        String picPath;
        if(cursor != null) {
            if(cursor.moveToFirst()) {
                // A provider without _data gives no path. The cursor is closed whether or not a
                // row was found.
                int pathIndex = cursor.getColumnIndex("_data");
                picPath = pathIndex >= 0 ? cursor.getString(pathIndex) : null;
            } else {
                picPath = null;
            }

            cursor.close();
        } else {
            picPath = null;
        }

        return picPath;
    }

    @Override
    protected Object doInBackground(Integer... params) {
        return decodeImage((Integer[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        Bitmap bitmap = (Bitmap) result;
        deliverResult(bitmap);
    }

    /**
     * Runs on the main thread. A null bitmap comes from a failed decode or an unknown code, and it
     * is dropped without telling the callback.
     */
    protected void deliverResult(Bitmap bitmap) {
        if(null != bitmap) {
            callback.onSuccess(bitmap);
        }
    }

    /**
     * Returns a power of two. Both sides are halved before the loop, and doubling stops as soon as
     * either halved side fits its target. Example: 3200x2000 halves to 1600x1000. Since 1600>800
     * and 1000>500, sampleSize becomes 2, and 800 is not above 800, so 2 is returned. For
     * 1000x400, the halved 500x200 already fits, so 1 is returned.
     */
    private int computeSampleSize(BitmapFactory.Options options) {
        int original_w = 0;
        int original_h = 0;
        int w = 1;
        int h = 1;
        original_w = options.outWidth;
        original_h = options.outHeight;
        int sampleSize = 1;
        int targetWidth = 800;
        int targetHeight = 500;
        if(original_w > targetWidth || original_h > targetHeight) {
            w = original_w / 2;
            h = original_h / 2;
            while((w / sampleSize) > targetWidth && (h / sampleSize) > targetHeight) {
                sampleSize *= 2;
            }
        }

        return sampleSize;
    }
}
