package unnamed;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 配置请求的结果。服务器返回 {"errno":0,"errmsg":"","data":{...}}，errno为0时成功，
 * data交给子类的parseJson解析
 */
public abstract class ConfigResult implements Serializable {
    private int resultCode = -1;
    private String message = "";

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public int getResultCode() {
        return resultCode;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    public boolean isSuccess() {
        return resultCode == 0;
    }

    /**
     * 解析服务器返回的内容；无法解析时结果码为-1，内容作为消息
     */
    public void setBody(String body) {
        try {
            JSONObject json = new JSONObject(body);
            resultCode = json.optInt("errno", -1);
            message = json.optString("errmsg", "");
            JSONObject data = json.optJSONObject("data");
            if (isSuccess() && data != null) {
                parseJson(data);
            }
        } catch (JSONException e) {
            resultCode = -1;
            message = body;
        }
    }

    /**
     * 解析data部分，由子类实现
     */
    protected void parseJson(JSONObject json) {
    }
}
