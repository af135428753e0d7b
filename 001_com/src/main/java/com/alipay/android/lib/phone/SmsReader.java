/*
 * Looks for a verification code in the five newest inbox SMS messages. readSmsMatch stores a start
 * time from the frame data, queries the SMS content provider newest first, and hands the cursor to
 * findMatchingGroup. That method walks rows until a message newer than the start time, from a
 * listed sender prefix, of type 1 and protocol 0, matches the pattern. The cancelled flag, set
 * through cancel or setCancelled, stops the walk at its next row; readSmsMatch never resets it.
 */
package com.alipay.android.lib.phone;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.alipay.android.app.data.ValidatedFrameData;
import com.alipay.android.app.monitor.MonitorThread;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SmsReader {
    private long             startTime;
    private boolean     cancelled    = false;

    /**
     * Starts at the cursor's current row, which must be valid, and returns the chosen group of the
     * first match, or null if no row matches.
     */
    private String findMatchingGroup(String[] senderList, int groupIndex, Cursor cursor, Pattern codePattern,
                                     int addressIndex, int bodyIndex, int dateIndex, int dateSentIndex,
                                     int typeIndex, int protocolIndex) {
        String code = null;
        // The loop ends on a non-empty code, on cancellation, or when the cursor runs out of rows.
        do {
            if (cancelled)
                break;
            String address = cursor.getString(addressIndex);
            String body = cursor.getString(bodyIndex);
            long date = cursor.getLong(dateIndex);
            int type = cursor.getInt(typeIndex);
            int protocol = cursor.getInt(protocolIndex);

            // Only messages dated strictly after startTime count; one with an equal timestamp is
            // skipped.
            if ((date - startTime) > 0) {
                boolean fromSender = false;
                for (String sender : senderList) {
                    // Prefix test, so an entry matches any address that begins with it; an empty
                    // address never matches.
                    if (!TextUtils.isEmpty(address) && address.startsWith(sender)) {
                        fromSender = true;
                        break;
                    }
                }

                // only received messages (type 1) with protocol 0
                if (fromSender && type == 1 && protocol == 0) {
                    Matcher codeMatcher = codePattern.matcher(body);
                    if (codeMatcher.find()) {
                        // A group that did not take part gives null, so the walk goes on; a
                        // groupIndex above the pattern's group count throws, and readSmsMatch
                        // catches it.
                        code = codeMatcher.group(groupIndex);
                    }
                }
            }

        } while (TextUtils.isEmpty(code) && cursor.moveToNext());

        return code;
    }

    /**
     * @param senderList
     *            短信发送方号码列表
     * @param codePatternStr
     *            用于提取验证码的pattern
     */
    public String readSmsMatch(Context context, String[] senderList, String codePatternStr, int groupIndex, ValidatedFrameData validatedFrameData) {
        String code = null;
        Cursor cursor = null;
        startTime = validatedFrameData.i();

        try {
            Pattern codePattern = Pattern.compile(codePatternStr);

            Uri sms = Uri.parse("content://sms/inbox");
            String[] projection = new String[]{"_id", "address", "person", "body", "date", "date_sent", "type", "protocol"};

            // The limit clause asks for only the five newest rows, so older messages are never
            // examined.
            String sortOrder = "date desc limit 5";

            cursor = context.getContentResolver().query(sms, projection, null, null, sortOrder);
            // An empty inbox leaves code null; a null cursor throws here and ends in the catch,
            // also giving null.
            if (cursor.moveToFirst()) {
                int indexAddress = cursor.getColumnIndex("address");
                int indexBody = cursor.getColumnIndex("body");
                int indexDate = cursor.getColumnIndex("date");
                int indexDateSent = cursor.getColumnIndex("date_sent");
                int indexType = cursor.getColumnIndex("type");
                int indexProtocol = cursor.getColumnIndex("protocol");

                code = findMatchingGroup(senderList, groupIndex, cursor, codePattern, indexAddress, indexBody, indexDate, indexDateSent, indexType, indexProtocol);
            }
        } catch (Throwable e) {
            // Any failure, such as a bad pattern or a missing SMS permission, is reported and the
            // method returns null.
            MonitorThread.a().a(e, "can not read sms");
        } finally {
            if (cursor != null && !cursor.isClosed())
                cursor.close();
        }

        return code;

    }

    /**
     * Takes effect only between rows of a walk in progress, and the flag stays set for later calls
     * until setCancelled(false).
     */
    public void cancel() {
        this.cancelled  = true;
    }

    public void setCancelled(boolean flag) {
        cancelled = flag;
    }

    public boolean isCancelled() {
        return cancelled;
    }
}
