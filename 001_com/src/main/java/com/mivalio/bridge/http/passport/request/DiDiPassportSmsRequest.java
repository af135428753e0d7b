/*
 * Login request holding cell, role, a code and a ticket, bound by its annotation to method and
 * version /login/sms with the DOWN_STREAM setting. The fields are reached only through getters and
 * setters, and role stays 0 until set.
 */
package com.mivalio.bridge.http.passport.request;

import com.mivalio.bridge.http.annotations.DidiPassportHttpAnnotation;

/**
 * 登录
 */
@DidiPassportHttpAnnotation(method = "/login/sms", version = "/login/sms", stream = DidiPassportHttpAnnotation.Stream.DOWN_STREAM)
public class DiDiPassportSmsRequest {
    private String cell;
    private int role;
    private String code;
    private String ticket;

    public String getCell() {
        return cell;
    }

    public void setCell(String cell) {
        this.cell = cell;
    }

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getTicket() {
        return ticket;
    }

    public void setTicket(String ticket) {
        this.ticket = ticket;
    }
}
