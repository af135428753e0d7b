package unnamed;

/**
 * 下载操作的异常
 */
public class DownloadException extends RuntimeException {
    public DownloadException(String message) {
        super(message);
    }
}
