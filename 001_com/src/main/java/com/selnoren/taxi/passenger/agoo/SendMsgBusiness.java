/*
 * Sends a test notification back to this device: sendTestMessage reads the device's own
 * registration id and fills an MtopProxyRequest with target and message parameters. It adds a JSON
 * notification whose title and ticker carry the send time as HHmmss. The request goes out
 * asynchronously, and a LoggingProxyResponseHandler receives the response.
 */
package com.selnoren.taxi.passenger.agoo;

import android.content.Context;

import com.taobao.agoo.TaobaoRegister;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

import org.android.agoo.client.MtopProxyRequest;
import org.json.JSONObject;

import unnamed.LoggingProxyResponseHandler;

public class SendMsgBusiness
{
    public static final String     APP_ID                   = "YOUR_APP_ID";
    public static final String     APP_KEY                  = "YOUR_APP_KEY";
    
    private final static String LOG_TAG = "morning";
    
    static String cachedValue = null;

    /**
     * Integer division drops the milliseconds, so multiplying by 1000 later gives a whole second:
     * 1234567 ms becomes 1234 s, then 1234000 ms.
     */
    private static long currentTimeSeconds() {
    	   return System.currentTimeMillis()/1000;
    }

    /**
     * 发送一条对device token的推送
     * @param ctx
     */
    public static void sendTestMessage(Context ctx) {
        // The same id is used as the target and as tb_app_device_token, so the message is
        // addressed to the device that sends it.
        String targetDeviceToken = TaobaoRegister.getRegistrationId(ctx);
        
        MtopProxyRequest request = new MtopProxyRequest();
        request.setApi("mtop.push.msg.sendMessage");
        request.setV("4.0");
        //接受方为设备
        request.putParams("target", targetDeviceToken);
        request.putParams("target_app_key", "YOUR_TARGET_APP_KEY");
        //device token
        request.putParams("tb_app_device_token", targetDeviceToken);
        // 消息的类型
        request.putParams("message_type_name", "wap_wmc");
        request.putParams("sync", "true");
        request.putParams("enable_push", "true");

        Map<String, String> map = new HashMap<String, String>();
        // Title and ticker each read the clock separately, so if a second boundary passes between
        // them their times can differ by one second.
        map.put("title", "sendTime"+ formatTimeString((currentTimeSeconds() * 1000)));
        map.put("ticker", "sendTime"+ formatTimeString((currentTimeSeconds() * 1000)));
        map.put("text", "进入消息队列");
        map.put("sound", "1");
        map.put("notify", "1");
        //wap 消息，请配置好url
        map.put("url", "http://m.taobao.com/i138018430834");
        //将消息体转化为标准json格式
        JSONObject jsonObject = new JSONObject(map);
        request.putParams("notification", jsonObject.toString());
        TaobaoRegister.sendAsynMtop(ctx, request, new LoggingProxyResponseHandler());
    }

    private static String formatTimeString(long time) {
        // The three single-field formatters are joined to give HHmmss in the default time zone, so
        // 14:05:09 becomes 140509; the result is also printed to standard output.
        SimpleDateFormat sdf1 = new SimpleDateFormat("HH");
        SimpleDateFormat sdf2 = new SimpleDateFormat("mm");
        SimpleDateFormat sdf3 = new SimpleDateFormat("ss");
        Date date = new Date(time);
        String s= sdf1.format(date) + sdf2.format(date) +sdf3.format(date) ;
        System.out.println("定点时间是："+s + "dfd"+time);
        return s;
    }

}
