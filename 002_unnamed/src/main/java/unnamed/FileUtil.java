/*
 * Converts byte counts to megabytes and creates directories on demand.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import java.io.File;
import java.math.BigDecimal;

@SuppressLint("DefaultLocale")
public class FileUtil {

    /**
     * byte(字节)的单位转为M(兆)
     */
    public static double toMegabytes(long bytes, int accuracy) {
        // accuracy是精确小数位
        float megabytes = bytes / 1.048576E06F;
        // Divides by 1,048,576. For 1,500,000 bytes with accuracy 2, the float is about 1.4305,
        // which rounds half-up to 1.43.
        BigDecimal decimal = new BigDecimal(megabytes);
        return decimal.setScale(accuracy, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    /**
     * 创建目录，若存在，不进行操作
     */
    public static boolean mkdirsIfAbsent(String path) {
        if (isEmptyString(path))
            return false;

        File dir = new File(path);
        // False for a null or empty path, or when mkdirs fails, including when a plain file
        // already sits at that path.
        return (dir.isDirectory() || dir.mkdirs());
    }

    private static boolean isEmptyString(String s) {
        return TextUtils.isEmpty(s);
    }
}
