/*
 * Holds one invoice record: amount, postal details (address, receiver, phone, post code), title,
 * content, a time string, an id and a state. Only postCode carries a Jackson mapping, to
 * post_code; the other fields bind by their own names. Every field is a string or a boxed number,
 * so each is null until set or when its key is absent.
 */
package com.mivalio.bridge.http.specialcar.response;

import org.codehaus.jackson.annotate.JsonProperty;

public class KdInvoice {
    /**
     * Double, so unboxing amount without a null check throws when the key was missing.
     */
    private Double amount;
    private String address;
    private String receiver;
    private String phone;
    private String title;
    private String content;
    @JsonProperty("post_code")
    private String postCode;
    private String time;
    private Long id;
    /**
     * Integer whose values are not interpreted anywhere in this class; null when absent.
     */
    private Integer state;

    public Double getAmount() {
        return amount;
    }

    public void setAmount(Double amount) {
        this.amount = amount;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getReceiver() {
        return receiver;
    }

    public void setReceiver(String receiver) {
        this.receiver = receiver;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getPostCode() {
        return postCode;
    }

    public void setPostCode(String postCode) {
        this.postCode = postCode;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getState() {
        return state;
    }

    public void setState(Integer state) {
        this.state = state;
    }
}
