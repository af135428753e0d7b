package com.selnoren.taxi.passenger.utils;

/**
 * Plain pair of public String fields. Both stay null until assigned.
 */
public class CT {

    public String key;

    public String value;

}
