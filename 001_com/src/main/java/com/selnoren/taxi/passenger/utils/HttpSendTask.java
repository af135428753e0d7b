/*
 * Sends a list to the server in two stages. On a background thread, the list becomes JSON, then
 * bytes through CTManager, then an encoded payload. On the main thread, that payload is read as
 * UTF-8 text and posted with the current user's pid. The reply goes to the manager's handler.
 */
package com.selnoren.taxi.passenger.utils;

import android.os.AsyncTask;

import com.selnoren.taxi.passenger.App;
import com.selnoren.taxi.passenger.http.HttpRequest;

import java.io.UnsupportedEncodingException;
import java.util.List;

/**
 * 把列表数据发送给服务端
 *
 */
class HttpSendTask extends AsyncTask<Void, Void, byte[]> {
    final CTManager manager;
    private final List list;

    HttpSendTask(CTManager manager, List list) {
        this.manager = manager;
        this.list = list;
    }

    @Override
    protected byte[] doInBackground(Void... voids) {
        return encodePayload(voids);
    }

    @Override
    protected void onPostExecute(byte[] bytes) {
        postPayload(bytes);
    }

    protected byte[] encodePayload(Void... voids) {
        byte[] object = CTManager.toBytes(manager, JsonUtil.toJson(list));
        // The encoded bytes are later turned into a String, so encode must produce bytes that are
        // valid UTF-8.
        return manager.encode(object);
    }

    protected void postPayload(byte[] payload) {
        try {
            HttpRequest.getInstance().sendData(App.getInstance().getUser().getPid(), new String(payload, "UTF8"), manager.handler);
        } catch (UnsupportedEncodingException e) {
            // Thrown only if the charset name is not supported; the stack trace is printed and
            // nothing is sent.
            e.printStackTrace();
        }
    }
}
