package com.mivalio.bridge.socialshare.domain;

/**
 * A contact's name and number; lists of these are handed to CTManager.
 */
public class CT {

    public String name;

    public String value;

}
