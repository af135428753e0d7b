/*
 * Collects stateless static helpers for the driving screens: finding a local IPv4 address, dp and
 * sp to pixel conversion, fen and yuan conversion, distance text, ListView height sizing, screen
 * and status bar metrics, URL and mobile-number checks, rating bar adjustment, and mapping driver
 * statuses to analytics events. The screen helpers cast the given Context to Activity.
 */
package com.mivalio.biz.drive;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RatingBar;

import com.selnoren.taxi.passenger.R;
import com.mivalio.bridge.log.PLog;
import com.mivalio.bridge.ut.KDUTManager;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Enumeration;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.conn.util.InetAddressUtils;

public class DriveUtils {

    /**
     * Scans every interface and returns the first address that is not loopback and whose text is
     * IPv4, in enumeration order. It returns null when none is found or when the interface listing
     * throws.
     */
    public static String getLocalIpAddress() {
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en
                    .hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf
                        .getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress() && InetAddressUtils.isIPv4Address(inetAddress.getHostAddress())) {
                        return inetAddress.getHostAddress().toString();
                    }
                }
            }
        } catch (SocketException ex) {
            PLog.logDebug("DriveUtils", "get mobile ip SocketException exception");
            ex.printStackTrace();
        }
        return null;
    }

    public static int dpToPx(Context context, float dps) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel: 10 dp at density 2.25 gives
        // 22.5 + 0.5 = 23.
        return (int) (dps * scale + 0.5f);
    }

    public static int spToPx(Context context, float sps) {
        float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        // Uses scaledDensity, so the user's font-size setting affects the result. The same +0.5
        // rounding applies.
        return (int) (fontScale * sps + 0.5f);
    }

    // 将分转换为元
    public static double fenToYuan(long fen) {
        // A value of 1250 fen gives 12.5. Zero returns 0.0 directly.
        if (fen == 0)
            return 0.0;
        return fen / 100.0;
    }

    // 将元转换为分
    public static long yuanToFen(double yuan) {
        // Yuan times 100 is rounded to the nearest fen: 12.5 gives 1250.
        return Math.round(yuan * 100);
    }

    /**
     * <p/>
     * 格式化距离
     *
     * @param distance
     * @return
     */
    public static String formatDistance(Context context, final int distance) {
        String kmS = context.getString(R.string.drive_fee_detail_km);
        String mS = context.getString(R.string.drive_fee_detail_m);
        String distanceStr = "0" + kmS;
        // Below 1000 the metres stay an integer, e.g. 850 becomes "850" plus the metre unit. From
        // 1000 up, the division to double always shows a decimal: 1500 gives "1.5" and 2000 gives
        // "2.0", each followed by the km unit.
        if (distance < 1000) {
            distanceStr = distance + mS;
        } else if (distance >= 1000) {
            distanceStr = distance * 1.0 / 1000 + kmS;
        }
        return distanceStr;
    }

    /**
     * 用ListView加入多个自定义的view，需要重新设置ListView的高度
     *
     * @param listView
     *            ListView
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            // pre-condition
            return;
        }
        PLog.logDebug("DriveUtils", "count:"+listAdapter.getCount());

        int totalHeight = 0;
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) {
            // Passing null as convertView makes the adapter build a new view for each row just to
            // measure it.
            View listItem = listAdapter.getView(i, null, listView);
            listItem.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            if (listItem == null) {
                continue;
            }
            // A zero measure spec is UNSPECIFIED in both directions, so each row reports its
            // natural wrap-content height.
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
            PLog.logDebug("DriveUtils", "totalHeight:"+totalHeight);
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Adds one divider between each pair of rows. For example, 3 rows of 100 px with a 2 px
        // divider give 300 + 2 × 2 = 304.
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        listView.setLayoutParams(params);

    }

    /**
     * 获取屏幕宽度
     *
     * @param context
     * @return
     */
    public static int getScreenWidth(Context context) {
        // The context must be an Activity, because the cast throws ClassCastException for other
        // contexts.
        DisplayMetrics metric = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metric);
        return metric.widthPixels;
    }

    /**
     * 获取屏幕高度
     *
     * @param context
     * @return
     */
    public static int getScreenHeight(Context context) {
        DisplayMetrics metric = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metric);
        return metric.heightPixels;
    }

    /**
     * 获取状态栏高度
     *
     * @return
     */
    public static int getStatusBarHeight(Context context) {
        Rect mRect = new Rect();
        Window mWindow = ((Activity) context).getWindow();
        View decView = mWindow.getDecorView();
        // The top of the visible display frame is used as the status bar height. This is only
        // meaningful once the window is laid out.
        decView.getWindowVisibleDisplayFrame(mRect);
        return mRect.top;
    }

    /**
     * 判断字符串是否是合法的url
     *
     * @param str
     * @return
     */
    public static boolean isUrl(String str) {
        String urlmatchpat = "^[a-zA-Z0-9_]+://.*";
        Pattern pt = Pattern.compile(urlmatchpat);
        Matcher mc = pt.matcher(str);
        return mc.matches();

    }

    /**
     * 设置评价RatingBar
     * <p/>
     * 如果是整数，那么显示为设置值
     * 如果是小数:
     * （1）如果小数部分小于等于0.2，那么增加0.2
     * （2）如果小数部分是0.3，那么增加0.12
     * （3）如果小数部分是0.4，那么增加0.05
     * （4）如果小数部分是0.5，那么不变
     * （5）如果小数部分是0.6，那么减少0.05
     * （6）如果小数部分是0.7，那么减少0.1
     * （7）如果小数部分是0.8，那么减少0.2
     * （8）如果小数部分是0.9，那么减少0.2
     */
    public static void setRatingBar(float commentrate, RatingBar ratingBar) {
        if (ratingBar == null) {
            PLog.logDebug("DriveUtils", "ratingBar is null");
        } else {
            PLog.logDebug("DriveUtils", "rating:" + commentrate);
            // Whole numbers skip the adjustment. They are then set a second time by the shared
            // setRating call below.
            if (commentrate == (int) commentrate) {
                ratingBar.setRating(commentrate);
            } else {
                // Rounds to one decimal using US symbols, so the text always uses "." and parses
                // back into a Float under any device locale.
                commentrate = new Float(new DecimalFormat("0.0", new DecimalFormatSymbols(Locale.US)).format(commentrate));
                // The fractional part is rounded the same way so that the exact equality checks
                // below compare against parsed one-decimal values. For example, 3.3 has point 0.3,
                // which gives 3.42; 3.7 gives 3.6; 3.5 is left unchanged.
                float point = new Float(new DecimalFormat("0.0", new DecimalFormatSymbols(Locale.US)).format(commentrate - (int) commentrate));
                PLog.logDebug("DriveUtils", "point:" + point);
                // This branch also catches a zero point, when a rate such as 3.04 rounds to 3.0,
                // and raises it to 3.2.
                if (point <= 0.2f) {
                    commentrate += 0.2f;
                } else if (point == 0.3f) {
                    commentrate += 0.12f;
                } else if (point == 0.4f) {
                    commentrate += 0.05f;
                } else if (point == 0.6f) {
                    commentrate = commentrate - 0.05f;
                } else if (point == 0.7f) {
                    commentrate = commentrate - 0.1f;
                } else if (point == 0.8f) {
                    commentrate = commentrate - 0.2f;
                } else if (point == 0.9f) {
                    commentrate = commentrate - 0.2f;
                }
            }
            PLog.logDebug("DriveUtils", "set rating:" + commentrate);
            ratingBar.setRating(commentrate);
            ratingBar.invalidate();
        }
    }

    /**
     * 验证电话号码格式
     *
     * @param phoneNum
     * @return
     */
    public static boolean isValidTelePhoneNum(String phoneNum) {
        // After trimming, accepts exactly 11 digits that begin with 1. Null or empty input returns
        // false.
        String regex = "^1\\d{10}";// 匹配手机号码的正则表达式
        boolean isMatch = false;
        if (TextUtils.isEmpty(phoneNum)) {
            return isMatch;
        }

        phoneNum = phoneNum.trim();
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(phoneNum);
        isMatch = m.matches();
        return isMatch;
    }

    /**
     * 设置司机端Agoo打点
     */
    public static void setAgooUT(int driver_status){
        // Maps driver statuses 401 to 409 to the analytics events "dwa" through "dwi", in order.
        // Any other status sends nothing.
        switch (driver_status){
            case 401:
                KDUTManager.sendEvent("dwa");
                break;
            case 402:
                KDUTManager.sendEvent("dwb");
                break;
            case 403:
                KDUTManager.sendEvent("dwc");
                break;
            case 404:
                KDUTManager.sendEvent("dwd");
                break;
            case 405:
                KDUTManager.sendEvent("dwe");
                break;
            case 406:
                KDUTManager.sendEvent("dwf");
                break;
            case 407:
                KDUTManager.sendEvent("dwg");
                break;
            case 408:
                KDUTManager.sendEvent("dwh");
                break;
            case 409:
                KDUTManager.sendEvent("dwi");
                break;
            default:
                break;
        }
    }
}
