package unnamed;

import java.nio.charset.Charset;

/**
 * The one charset LineReader accepts: a disk cache journal is plain ASCII text.
 */
public final class IoUtils {

    public static final Charset CHARSET = Charset.forName("US-ASCII");

    private IoUtils() {
    }
}
