package unnamed;

/**
 * 请求的超时设置(毫秒)
 */
public class RequestConfig {
    public int connectTimeout;
    public int readTimeout;

    public RequestConfig(int connectTimeout, int readTimeout) {
        this.connectTimeout = connectTimeout;
        this.readTimeout = readTimeout;
    }

    public static RequestConfig getDefault() {
        return new RequestConfig(15000, 15000);
    }
}
