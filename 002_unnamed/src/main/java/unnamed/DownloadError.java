package unnamed;

/**
 * 请求失败的原因：HTTP状态码，网络异常时为0
 */
public class DownloadError {
    private int code;

    public DownloadError(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
