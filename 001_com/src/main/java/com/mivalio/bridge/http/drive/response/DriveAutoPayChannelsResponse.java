/*
 * Holds an array of payChannel entries, each pairing an int channel type with three boolean flags
 * that default to false.
 */
package com.mivalio.bridge.http.drive.response;

public class DriveAutoPayChannelsResponse {

    public payChannel[] passengerFastPayStatuses;

    public static class payChannel{
        public int channelType;
        public boolean bindFastPay;
        public boolean firstFastPay;
        public boolean allowOpen;
    }
}
