/*
 * addRecord appends a "$$"-prefixed event record to a static queue, and buildPayload joins a
 * device header with all queued records. clear runs after a successful upload and removes that
 * payload's records. buildSessionJson separately returns one JSON object describing a play
 * session.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.json.JSONException;
import org.json.JSONStringer;

/**
 * Queue of pending event records; records leave it only through clear(payload), which runs after a
 * successful send and takes out the records that the send carried.
 */
public class StatsBuffer {
    private static ConcurrentLinkedQueue events = new ConcurrentLinkedQueue();

    private static long lastFlushTime = 0L;

    private static int protocolVersion = 51;

    private static String traceLogPath = new StringBuilder().append(AppHelper.getExternalDir()).append(AppConstants.traceLogDir).toString();

    /**
     * Every value is written as a string. A null gameId becomes "null", a missing stored uid
     * becomes "", and a JSONException yields "".
     */
    public static String buildSessionJson(int entryCode, String gameId, long onlineTime) {
        String sessionStr = "";
        try {
            JSONStringer jsonSt = new JSONStringer();
            jsonSt.object();
            jsonSt.key("platform").value("2");
            jsonSt.key("net").value(DeviceUtils.getNetworkType(GameSdkManager.getAppContext()));
            jsonSt.key("version").value(AppVersion.getVersionName(GameSdkManager.getAppContext()));
            jsonSt.key("onlineTime").value(new StringBuilder().append(onlineTime).toString());
            jsonSt.key("entry").value(new StringBuilder().append(entryCode).toString());
            // The channel is fixed to one constant, whatever entryCode is.
            jsonSt.key("channel").value(new StringBuilder().append(ChannelType.DIDI_CUSTOMER.getCode()).toString());
            jsonSt.key("gid").value(new StringBuilder().append(gameId).toString());
            jsonSt.key("uid").value(UserStore.getInstance(GameSdkManager.getAppContext()).getUserUid());
            jsonSt.endObject();
            sessionStr = jsonSt.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return sessionStr;
    }

    public static String buildPayload(Context ctx) {
        StringBuilder buffer = new StringBuilder();
        buffer.append(buildHeader(ctx));
        for (String item : (ConcurrentLinkedQueue<String>) events)
            buffer.append(item);
        return buffer.toString();
    }

    /**
     * Splitting "uuid=…&ver=…$$tm=…A$$tm=…B" gives the header piece, which matches no record, then
     * "$$tm=…A" and "$$tm=…B". Each piece removes one equal entry, so two identical records sent
     * together are both removed. A field holding "$$" would split its record into pieces that
     * match nothing, and that record would stay queued.
     */
    public static void clear(String payload) {
        lastFlushTime = 0L;
        // each record of the payload starts with "$$"; records added since it was built stay
        for (String item : payload.split("(?=\\$\\$)"))
            events.remove(item);
    }

    public static void addRecord(String action, String subAction, String extra, String geo) {
        // A null or empty action drops the event silently; other null fields are written as
        // "null".
        if (!isBlank(action)) {
            String record = buildRecord(action, subAction, extra, geo);
            events.add(record);
        }
    }

    private static boolean isBlank(String item) {
        return TextUtils.isEmpty(item);
    }

    @SuppressLint("SimpleDateFormat")
    private static String timestamp() {
        // A new formatter per call means no SimpleDateFormat, which is not thread-safe, is shared
        // between threads; the result is 14 digits of local time.
        return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
    }

    /**
     * uuid comes from the stored uid under the SDK's app context, while the other fields come from
     * ctx; hw is always empty.
     */
    private static String buildHeader(Context ctx) {
        return "uuid="
                + UserStore.getInstance(GameSdkManager.getAppContext()).getUserUid()
                + "&os="
                + DeviceUtils.getSdkVersion()
                + "&imei="
                + DeviceUtils.getImei(ctx)
                + "&mac="
                + DeviceUtils.getMacAddress(ctx)
                + "&hw=&ver="
                + AppVersion.getVersionCode(ctx);
    }

    private static String buildRecord(String action, String item, String extra, String geo) {
        StringBuilder builder = new StringBuilder();
        // For addRecord("open", "menu", "x", "y"), this gives "$$tm=" plus 14 time digits,
        // followed by "&tp=51&at=open&rs=menu&dt=x&pr=y".
        builder.append("$$")
                .append("tm=")
                .append(timestamp())
                .append("&tp=")
                .append(protocolVersion)
                .append("&at=")
                .append(action)
                .append("&rs=")
                .append(item)
                .append("&dt=")
                .append(extra)
                .append("&pr=")
                .append(geo);
        return builder.toString();
    }
}
