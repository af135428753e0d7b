package unnamed;

import org.apache.http.HttpEntity;

/**
 * 请求体及其类型
 */
public class RequestParams {
    private String contentType;
    private HttpEntity entity;

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public String getContentType() {
        return contentType;
    }

    public void setEntity(HttpEntity entity) {
        this.entity = entity;
    }

    public HttpEntity getEntity() {
        return entity;
    }
}
