package com.mivalio.bridge.http.specialcar.response;

/**
 * DOC
 */
public class EntranceLabelBean {
}
