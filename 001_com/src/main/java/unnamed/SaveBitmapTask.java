/*
 * AsyncTask that writes one bitmap as a PNG file at the given path on a background thread,
 * optionally recycling the bitmap once writing ends.
 */
package unnamed;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class SaveBitmapTask extends AsyncTask<Void, Void, Void> {

    private final boolean recycleBitmap;
    private final Bitmap bitmap;
    private final String path;

    public SaveBitmapTask(String path, Bitmap bitmap, boolean recycleBitmap) {
        this.path = path;
        this.bitmap = bitmap;
        this.recycleBitmap = recycleBitmap;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        return saveBitmap(voids);
    }

    protected Void saveBitmap(Void... voids) {
        FileOutputStream fos = null;
        File dir = new File(this.path);
        // Registers the file for deletion when the VM exits normally, so it does not outlive such
        // an exit.
        dir.deleteOnExit();
        // A null bitmap returns before any file is created, and nothing is recycled.
        if(this.bitmap == null) {
            return null;
        } else {
            try {
                dir.createNewFile();
                fos = new FileOutputStream(dir);
                // PNG is lossless, so Android ignores the quality value 70.
                this.bitmap.compress(Bitmap.CompressFormat.PNG, 70, fos);
            } catch (Exception e) {
                return null;
            } finally {
                if(fos != null) {
                    try {
                        fos.flush();
                    } catch (IOException e) {
                    }

                    try {
                        fos.close();
                    } catch (IOException e) {
                    }
                }

                // Runs even when writing failed, so with recycleBitmap set the caller must not
                // reuse the bitmap afterwards.
                if(this.recycleBitmap) {
                    this.bitmap.recycle();
                }

            }

            return null;
        }
    }
}
