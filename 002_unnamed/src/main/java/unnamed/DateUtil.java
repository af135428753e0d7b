package unnamed;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {
    /**
     * 毫秒时间转为 yyyy-MM-dd HH:mm:ss.SSS
     */
    public static String format(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.CHINA).format(new Date(millis));
    }
}
