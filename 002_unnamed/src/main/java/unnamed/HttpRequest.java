package unnamed;

/**
 * HTTP请求的方法
 */
public class HttpRequest {
    public enum Method {
        GET, POST
    }
}
