package unnamed;

public class ExtendedConfigRequest extends  ResponseHandler {

    private ConfigResult response;
    private GameLifecycleListener listener;

    @Override
    public void onFailure(DownloadError error, String rspStr) {
        LogUtil.debug("----->http request onFailure rsp:" + rspStr);
        response.setResultCode(-1);
        response.setMessage(rspStr);
        if (listener != null) {
            listener.onError(response);
            listener.onFinish(response);
        }
    }

    @Override
    public void onSuccess(DownloadStatus status) {
        String rspStr = (String) status.data;
        LogUtil.debug("----->http request onSuccess rsp:" + rspStr);
        response.setBody(rspStr);
        if (listener != null) {
            if (!response.isSuccess()) {
                listener.onFailure(response);
                listener.onFinish(response);
            } else {
                listener.onSuccess(response);
                listener.onFinish(response);
            }
        }
    }

    public void request(String url, GameLifecycleListener listener, ConfigResult response) {
        this.listener = listener;
        this.response = response;
        RequestConfig requestConfig = null;
        try {
            requestConfig = RequestConfig.getDefault();
        } catch (Exception e) {
        }
        HttpClient client = new HttpClient();
        client.setConfig(requestConfig);
        client.request(HttpRequest.Method.GET, url, this);
    }

}
