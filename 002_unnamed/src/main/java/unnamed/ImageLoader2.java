package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.support.v4.util.LruCache;
import android.widget.ImageView;

/**
 * 在子线程下载图片并显示到ImageView，已下载的图片保存在内存缓存中
 */
public class ImageLoader2 {
    private static LruCache cache = new LruCache(20);

    private Handler mainHandler;

    public ImageLoader2(Context context) {
        this.mainHandler = new Handler(context.getMainLooper());
    }

    public void displayImage(final ImageView imageView, final String url) {
        Bitmap cached = (Bitmap) cache.get(url);
        if (cached != null) {
            imageView.setTag(url);
            imageView.setImageBitmap(cached);
            return;
        }
        // the view remembers the last url asked for, so a reused view shows only its own image
        imageView.setTag(url);
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = ImageLoader.loadBitmap(url);
                if (bitmap == null) {
                    return;
                }
                cache.put(url, bitmap);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (url.equals(imageView.getTag())) {
                            imageView.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        }).start();
    }
}
