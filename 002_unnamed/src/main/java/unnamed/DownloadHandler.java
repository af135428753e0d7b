package unnamed;

/**
 * 一次下载的控制：stop/cancel让下载线程结束，之后回调onCancelled
 */
public class DownloadHandler {
    private volatile boolean stopped = false;
    private Thread thread;

    void setThread(Thread thread) {
        this.thread = thread;
    }

    public void stop() {
        stopped = true;
    }

    public void cancel(boolean mayInterruptIfRunning) {
        stopped = true;
        if (mayInterruptIfRunning && thread != null) {
            thread.interrupt();
        }
    }

    public boolean isStopped() {
        return stopped;
    }
}
