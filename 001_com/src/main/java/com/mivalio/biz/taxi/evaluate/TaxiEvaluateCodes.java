package com.mivalio.biz.taxi.evaluate;

/**
 * Rating codes of a taxi order comment. The un-aboard codes are those the older EvaluateManager
 * listed as not aboard, plus the cancel reasons sent by the cancel screen (22, 23).
 */
public final class TaxiEvaluateCodes {

    public static final class TaxiEvaluateCodeUnAboard {
        public static final int UNABOARD_COMPLAINT = 3;
        public static final int UNABOARD_GENERIC = 5;
        public static final int UNABOARD_DRIVER_CANCEL = 6;
        public static final int UNABOARD_PASSENGER_CANCEL = 7;
        public static final int UNABOARD_NO_SHOW = 8;
        public static final int UNABOARD_WAIT_TIMEOUT = 9;
        public static final int UNABOARD_OTHER = 16;
        public static final int UNABOARD_DRIVER_LATE = 20;
        public static final int UNABOARD_TRIP_CHANGED = 22;
        public static final int UNABOARD_TOO_FAR = 23;

        public static boolean isUnAboardCode(int code) {
            switch (code) {
                case UNABOARD_COMPLAINT:
                case UNABOARD_GENERIC:
                case UNABOARD_DRIVER_CANCEL:
                case UNABOARD_PASSENGER_CANCEL:
                case UNABOARD_NO_SHOW:
                case UNABOARD_WAIT_TIMEOUT:
                case UNABOARD_OTHER:
                case UNABOARD_DRIVER_LATE:
                case UNABOARD_TRIP_CHANGED:
                case UNABOARD_TOO_FAR:
                    return true;
                default:
                    return false;
            }
        }
    }

    public static final class TaxiEvaluateCodeAboard {
        public static final int STATE_WAIT_CONFIRM = 0;
        public static final int EVALUATE_GOOD = 1;
        public static final int EVALUATE_DONE = 2;
        public static final int EVALUATE_PENDING = 10;
        public static final int EVALUATE_RECORDED = 15;
        public static final int EVALUATE_RECEIVED = 17;
        public static final int EVALUATE_REPLIED = 18;
        public static final int EVALUATE_CLOSED = 19;
        public static final int EVALUATE_FINISHED = 21;
        public static final int EVALUATE_DEFAULT_GOOD = 10001;
    }
}
