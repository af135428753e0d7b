/*
 * Fetches a recommended voucher for one user, downloads its promotion image and offers the voucher
 * in a custom dialog with a highlighted cost score. requestVoucher sends request 60052 through
 * VoucherRequestHandler, whose results reach handleRecommendVoucher or showErrorMessage via the
 * static access methods; a successful result starts an image download with a listener. The dialog
 * is a VoucherDistributionDialog stored through setDialogTask. showDistributeDialog runs it at
 * once if it exists, otherwise it records pendingShow so the flag can be read later. The activity
 * is held through a SoftReference.
 */
package com.normelor.platform.share.business.gift;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.selnoren.taxi.passenger.R;
import com.selnoren.taxi.passenger.activity.base.KDHttpHandler;
import com.selnoren.taxi.passenger.http.HttpRequest;
import com.selnoren.taxi.passenger.response.RecommendVoucherResponse;
import com.selnoren.taxi.passenger.utils.ImageDownloader;
import com.selnoren.taxi.passenger.utils.PopupWindowImageCropper;
import com.selnoren.taxi.passenger.utils.alertdialog.KDAlertDialogTransListener;

import java.io.File;
import java.lang.ref.SoftReference;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.VoucherRequestHandler;
import unnamed.VoucherImageDownloadListener;
import unnamed.VoucherImageLayoutListener;
import unnamed.VoucherExchangeDialogListener;

public class ExchangeVoucherManager {
    private String userId;
    private String voucherId;
    /**
     * With a soft reference this manager does not keep the activity reachable by itself; callers
     * must expect get() to return null.
     */
    private SoftReference<Activity> activityRef;
    private KDAlertDialogTransListener dialogListener;
    /**
     * Set when showDistributeDialog runs before a dialog task exists; nothing in this class clears
     * it.
     */
    private boolean pendingShow;
    private VoucherDistributionDialog dialogTask;

    private KDHttpHandler httpHandler = new VoucherRequestHandler(this);

    public static boolean isPendingShow(ExchangeVoucherManager manager) {
        return manager.pendingShow;
    }

    public static String getUserId(ExchangeVoucherManager manager) {
        return manager.userId;
    }

    public static void setDialogTask(ExchangeVoucherManager manager, VoucherDistributionDialog task) {
        manager.dialogTask = task;
    }

    public static VoucherDistributionDialog getDialogTask(ExchangeVoucherManager manager) {
        return manager.dialogTask;
    }

    public static SoftReference getActivityRef(ExchangeVoucherManager manager) {
        return manager.activityRef;
    }

    public ExchangeVoucherManager(String userId, String voucherId, Activity activity, KDAlertDialogTransListener dialogListener) {
        this.userId = userId;
        this.voucherId = voucherId;
        this.activityRef = new SoftReference<Activity>(activity);
        this.dialogListener = dialogListener;
    }

    public void requestVoucher() {
        // 60052 is passed as the request type along with the user and voucher ids; the reply goes
        // to httpHandler, not back to this method.
        HttpRequest.getInstance().requestOrderDetailByType(60052, userId, voucherId,
                httpHandler);
    }

    public void showDistributeDialog() {
        // run executes on the calling thread and inflates views, so this must be called where UI
        // work is allowed.
        if (dialogTask != null)
            dialogTask.run();
        else
            pendingShow = true;
    }

    public static void accessHandleRecommendVoucher(ExchangeVoucherManager manager, RecommendVoucherResponse response) {
        manager.handleRecommendVoucher(response);
    }

    private void handleRecommendVoucher(RecommendVoucherResponse response) {
        // Only a code of 0 with a non-null result proceeds; any other response is dropped without
        // a message.
        if (response != null && response.getCode() == 0) {
            RecommendVoucherResponse.RecommendVoucher voucher = response.getResult();
            if (voucher != null) {
                ImageDownloader.download(response.getResult().getProurl(), new VoucherImageDownloadListener(this, voucher));
            }
        }
    }

    public static void accessShowErrorMessage(ExchangeVoucherManager manager, String error) {
        manager.showErrorMessage(error);
    }

    private void showErrorMessage(String error) {
        // Nothing is shown when the activity was collected or is finishing.
        Activity activity = activityRef.get();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        String message;
        try {
            // The error body must be JSON with a msg string; malformed JSON or a missing key
            // throws JSONException and nothing is shown.
            message = new JSONObject(error).getString("msg");
            Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
        } catch (JSONException e) {
        }
    }

    public static KDHttpHandler getHttpHandler(ExchangeVoucherManager manager) {
        return manager.httpHandler;
    }

    public class VoucherDistributionDialog implements Runnable {
        Activity activity;
        File imageFile;
        public RecommendVoucherResponse.RecommendVoucher voucher;

        public static ExchangeVoucherManager getManager(VoucherDistributionDialog dialog) {
            return dialog.getOuter();
        }

        public VoucherDistributionDialog(Activity activity, File imageFile, RecommendVoucherResponse.RecommendVoucher voucher) {
            this.activity = activity;
            this.imageFile = imageFile;
            this.voucher = voucher;
        }

        private Bitmap loadCroppedImage() {
            Bitmap srcBitmap = null;
            if (imageFile != null && imageFile.exists()) {
                // Crops with the activity and the two fixed ratio arguments 1/0.6 (about 1.667)
                // and 1.5; a null or missing file skips cropping and returns null.
                PopupWindowImageCropper cropper = new PopupWindowImageCropper(1 / 0.6d, 1.5d, activity);
                srcBitmap = cropper.cropFile(imageFile);
            }
            return srcBitmap;
        }

        @Override
        public void run() {
            // The cast drops any fractional part, so a score of 12.9 shows as 12.
            int costScore = (int) voucher.getCostscore();
            SpannableStringBuilder spannableString = buildSubtitle(String.valueOf(costScore));
            View exchangeView = LayoutInflater.from(activity).inflate(R.layout.taxi_voucher_distribute_layout, null, false);
            TextView subtitle = (TextView) exchangeView.findViewById(R.id.taxi_voucher_distribution_text);
            subtitle.setText(spannableString);
            final ImageView imageView = (ImageView) exchangeView.findViewById(R.id.taxi_voucher_distribution_image);
            Bitmap bitmap = loadCroppedImage();
            // The image and its layout listener are attached only when cropping produced a usable
            // bitmap; otherwise the dialog shows without an image.
            if (bitmap != null && !bitmap.isRecycled()) {
                imageView.setImageBitmap(bitmap);
                imageView.getViewTreeObserver().addOnGlobalLayoutListener(new VoucherImageLayoutListener(this, imageView));
            }
            String title = activity.getString(R.string.taxi_voucher_distribution_dialog_positive);
            String other = activity.getString(R.string.taxi_voucher_distribution_dialog_negative);
            // The positive and negative button texts come from resources, and the button listener
            // receives this task.
            dialogListener.getNewAlertDialogUtils().showCustomDialog(activity, exchangeView, title, other, new VoucherExchangeDialogListener(this), false, false, null);
        }

        private SpannableStringBuilder buildSubtitle(String text) {
            String format = String.format(activity.getString(R.string.taxi_voucher_distribution_dialog_subtitle), text);
            SpannableStringBuilder spannableString = new SpannableStringBuilder(format);
            // lastIndexOf colors the last occurrence of the number; for a template "%s points" and
            // "30" the span covers characters 0 to 2. The formatted string must contain the text,
            // otherwise start is -1 and setSpan rejects it.
            int start = format.lastIndexOf(text);
            ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#ffba00"));
            spannableString.setSpan(span, start, start + text.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            return spannableString;
        }

        private ExchangeVoucherManager getOuter() {
            return ExchangeVoucherManager.this;
        }
    }
}
