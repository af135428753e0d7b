package unnamed;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date texts for the cashier monitor's log folders (LogUploadTask names each day's folder this way).
 */
public final class DateUtils {

    private DateUtils() {
    }

    /** The current local time in the given SimpleDateFormat pattern, e.g. "yyyy-MM-dd". */
    public static String formatCurrentTime(String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date());
    }
}
