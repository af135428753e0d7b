/*
 * Maps URLs to files in a cache directory and writes streams or bitmaps there. The base directory
 * is on external storage when storage is mounted and a stored preference selects it; otherwise it
 * is under the app cache dir. getFromFileCache resolves a file for a URL. When the current
 * cacheDir does not match the requested subdirectory, it recomputes and replaces cacheDir, so
 * clearCache and trimCache act on whichever directory was resolved last. Write methods close the
 * streams they are given.
 */
package com.normelor.platform.image;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.normelor.platform.PLog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import unnamed.FileModifiedComparator;

/**
 * Cache file caching bitmaps in file system
 *
 */
public class FileCache {
    private static final String TAG = FileCache.class.getSimpleName();
    public static final String DEFAULT_DIR = "kuaidi/cache";
    private static final String PATH_SEPARATOR = "/";
    /**
     * Set by loadStorageLocation on each initDir, where 0 selects external storage.
     */
    private int storageLocation;
    private static final int STORAGE_POSITION_SD = 0;
    /**
     * trimCache deletes entries beyond this count.
     */
    private static final int MAX_CACHE_FILES = 150;

    // 文件存储的路径
    private File cacheDir;

    private Context context;

    private String subDir;

    /**
     * 设置缓存的路径
     *
     * @param context
     */
    public FileCache(Context context) {
        this.context = context;
        initDir(context, DEFAULT_DIR);
    }

    /**
     * @param context
     * @param dir     缓存目录
     */
    public FileCache(Context context, String dir) {
        this.context = context;
        this.subDir = dir;
        initDir(context, dir);
    }

    private void loadStorageLocation() {
        // A missing key defaults to STORAGE_POSITION_SD. Any other value makes initDir use the
        // app's internal cache directory.
        SharedPreferences memoryInfo = context.getSharedPreferences("FileCacheshared", Context.MODE_PRIVATE);
        storageLocation = memoryInfo.getInt("cahe_file_location", STORAGE_POSITION_SD);
        PLog.debug(TAG, "savePosition:" + storageLocation + ":0 表示SD卡，1 表示手机内存");
    }

    private File initDir(Context context, String dir) {
        PLog.debug(TAG, "Into initDir");
        loadStorageLocation();
        //如果保存的位置改变了，需要刷新dir
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            if (storageLocation == STORAGE_POSITION_SD) {
                // Find the dir to save cached images
                cacheDir = new File(Environment.getExternalStorageDirectory(), dir);
            } else {
                cacheDir = new File(context.getCacheDir().getAbsolutePath(), dir);
            }
        } else {
            cacheDir = new File(context.getCacheDir().getAbsolutePath(), dir);
        }
        // mkdirs also creates missing parents. Its result is not checked, and the final log shows
        // whether the directory exists.
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        PLog.debug(TAG, "out initDir dir is extists:" + cacheDir + ":" + cacheDir.exists());
        return cacheDir;
    }

    /**
     * 把流直接写入到指定目录的缓存文件中
     */
    public void writeStreamToFile(String url, InputStream in, String dir) {
        OutputStream os = null;
        try {
            // The target path comes from getFromFileCache, which may switch cacheDir to dir. Both
            // streams, including the caller's input, are closed in finally.
            File f = getFromFileCache(url, dir);
            try {
                os = new FileOutputStream(f);
                // Copy errors are logged inside copyStream and the partly written file is deleted.
                copyStream(in, os);
            } catch (FileNotFoundException e) {
                PLog.error(TAG, "File not found", e);
            } catch (RuntimeException e) {
                f.delete();
            }
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                }
            }
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
        }
    }

    // 把字节流中的内容放到默认缓存中
    public void addStreamToCache(String url, InputStream in) {
        PLog.debug(TAG, "Into addToFileCache use inputstream");
        writeStreamToFile(url, in, DEFAULT_DIR);
        PLog.debug(TAG, "Out addToFileCache");
    }

    /**
     * Writes the bitmap as PNG, which ignores the quality of 100, into the default-directory file
     * for url. Only FileNotFoundException is caught.
     */
    public void addBitmapToCache(String url, Bitmap bitmap) {
        PLog.debug(TAG, "Into addToFileCache use bitmap");
        OutputStream os = null;
        try {
            os = new FileOutputStream(getFile(url));
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        } catch (FileNotFoundException e) {
            PLog.error(TAG, "File not found", e);
        } finally {
            if (os != null)
                try {
                    os.close();
                } catch (IOException e) {
                }
        }
        PLog.debug(TAG, "Out addToFileCache");
    }

    // 从默认缓存中获取文件
    public File getFile(String url) {
        return getFromFileCache(url, DEFAULT_DIR);
    }

    /**
     * Get image from file cache
     * cacheDir的作用，可以在指定目录下，进行数据的存取
     */
    public File getFromFileCache(String url, String dir) {
        PLog.debug(TAG, "into getFromFileCache fileDir is " + dir);
        // Create a file object in the dir of file cache with specified url
        // file name
        String fileName = getFileName(url, PATH_SEPARATOR);
        File f;
        // cacheDir is reused when it exists and its absolute path contains dir as a substring.
        // Otherwise initDir rebuilds cacheDir and stores it, which affects later calls and the
        // other methods.
        if (cacheDir.exists() && cacheDir.getAbsolutePath().contains(dir)) {
            f = new File(cacheDir, fileName);
        } else {
            //cacheDir不是所需目录时，重新生成基路径
            f = new File(initDir(context, dir), fileName);
        }
        PLog.debug(TAG, " out -- [getFromFileCache] fileDir is " + f.getAbsolutePath());
        return f;
    }

    private void touchFile(File f) {
        f.setLastModified(System.currentTimeMillis());
    }

    public void clearCache() {
        // List all files in the dir of file cache
        File[] files = cacheDir.listFiles();
        if (files != null) {
            for (File f : files) {
                f.delete();
            }
        }
    }

    /**
     * 调整缓存文件的数量
     */
    public void trimCache() {
        try {
            // List all files in the dir of file cache
            File[] files = cacheDir.listFiles();
            // With fewer than MAX_CACHE_FILES entries nothing happens. With 160 entries, the 10
            // sorted to positions 150 to 159 are deleted.
            if (files == null || files.length < MAX_CACHE_FILES) {
                return;
            }
            // Arrays.asList is backed by files, so the sort reorders that array in place in the
            // order FileModifiedComparator gives.
            List<File> costFiles = Arrays.asList(files);
            // 排序
            Collections.sort(costFiles, new FileModifiedComparator(this));
            // 进行判断是否达到要求
            for (int i = 0; i < costFiles.size(); i++) {
                // 删除
                if (i >= MAX_CACHE_FILES) {
                    PLog.debug(TAG, "Remove file more than 100.");
                    costFiles.get(i).delete();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * With no separator, lastIndexOf returns -1 and the whole url is used. A trailing separator
     * gives an empty name.
     */
    public static String getFileName(String url, String separator) {
        // Returns the text after the last separator. For "h/abc.png" with "/", that is "abc.png".
        return url.substring(url.lastIndexOf(separator) + 1);
    }

    /**
     * Copy stream.
     *
     * @param is      the is
     * @param os      the os
     */
    private void copyStream(InputStream is, OutputStream os) {
        // Copies in 1024-byte chunks until read returns -1. The streams are left open for the
        // caller, and any exception is logged and rethrown as RuntimeException.
        final int buffer_size = 1024;
        try {
            byte[] bytes = new byte[buffer_size];
            while (true) {
                int count = is.read(bytes, 0, buffer_size);
                if (count == -1) {
                    break;
                }

                os.write(bytes, 0, count);
            }
        } catch (Exception ex) {
            PLog.error(TAG, "into copyStream", ex);
            throw new RuntimeException(ex);
        }
    }

    // 根据路径看看有没有图片
    public Bitmap getBitmap(String url) {
        // Decodes the default-directory file for url. BitmapFactory.decodeFile returns null when
        // the file is missing or cannot be decoded.
        return BitmapFactory.decodeFile(getFile(url).getAbsolutePath());
    }


}
