/*
 * Groups two checked exception classes that carry only a detail message and are told apart by type
 * alone.
 */
package cn.trinea.android.download;

public class DownloadError {

    public static class NetTimeOut extends Exception {

        private static final long serialVersionUID = -6167870496227281633L;

        public NetTimeOut(String detailMessage) {
            super(detailMessage);
        }
    }

    public static class PrepareException extends Exception {

        private static final long serialVersionUID = 8228669551569558025L;

        public PrepareException(String detailMessage) {
            super(detailMessage);
        }

    }

}
