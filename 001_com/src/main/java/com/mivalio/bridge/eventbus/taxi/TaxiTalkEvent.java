/*
 * Pairs a response of any type T with an Event value that names which of four send or receive
 * cases it belongs to.
 */
package com.mivalio.bridge.eventbus.taxi;

/**
 * 对讲回传事件 包括文字语音
 */
public class TaxiTalkEvent<T> {
    //消息类型(发送语音、发送文字、接收文件、接收文字)
    public enum Event{SEND_VOICE_RESPONSE, SEND_TEXT_RESPONSE, RECEIVE_FILE, RECEIVE_TEXT};

    /**
     * 返回实体
     */
    private T response;

    /**
     * 消息类型
     */
    private Event event;

    /**
     * Takes the response first and then the event. Since T is erased at runtime, the event value
     * is the only runtime hint here of which response type was stored.
     */
    public TaxiTalkEvent(T response, Event event) {
        this.event = event;
        this.response = response;
    }

    public T getResponse() {
        return response;
    }

    public void setResponse(T response) {
        this.response = response;
    }

    public Event getEvent() {
        return event;
    }

    public void setEvent(Event event) {
        this.event = event;
    }
}
