package cn.trinea.android.download;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 下载线程池，同时最多执行 3 个下载任务。
 */
public class DownloadThreadPool {

    private static final int POOL_SIZE = 3;

    private static DownloadThreadPool instance;

    private final ExecutorService executor = Executors.newFixedThreadPool(POOL_SIZE);

    private DownloadThreadPool() {
    }

    public static synchronized DownloadThreadPool getInstance() {
        if (instance == null) {
            instance = new DownloadThreadPool();
        }
        return instance;
    }

    public void submit(Runnable task) {
        executor.submit(task);
    }
}
