/*
 * Byte payload with a tag, stamped at creation with the current time in whole seconds since the
 * epoch.
 */
package unnamed;

public class TimestampedBytes {
    String tag;
    byte[] data;
	public int timestamp;


    public TimestampedBytes(String tag, byte[] data) {
        this.tag = tag;
        this.data = data;
        this.timestamp = (int) (System.currentTimeMillis() / 1000);
    }
}
