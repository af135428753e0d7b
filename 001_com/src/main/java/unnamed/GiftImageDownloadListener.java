/*
 * Turns a downloaded gift image into the manager's welfare dialog task. When the manager's
 * dialog-event listener allows a dialog, the file is cropped, wrapped in a drawable with the
 * activity's resources, and used to build a WelfareDialogTask, but only if the manager has none
 * yet. Download failures are only logged.
 */
package unnamed;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.normelor.platform.PLog;
import com.normelor.platform.share.business.gift.GiftManager;
import com.selnoren.taxi.passenger.response.ShareDisplayBean;
import com.selnoren.taxi.passenger.utils.ImageDownloader;
import com.selnoren.taxi.passenger.utils.PopupWindowImageCropper;

import java.io.File;

public class GiftImageDownloadListener implements ImageDownloader.OnImageDownloadListener {

    final GiftManager.GiftResponseHandler giftTask;
    private final ShareDisplayBean shareBean;

    public GiftImageDownloadListener(GiftManager.GiftResponseHandler giftTask, ShareDisplayBean shareBean) {
        this.giftTask = giftTask;
        this.shareBean = shareBean;
    }

    @Override
    public void onImageDownloadOk(String url, File file) {
        // The manager's dialog-event listener must be set; a null listener would throw here.
        if(GiftManager.getDialogEventListener(GiftManager.GiftResponseHandler.getManager(this.giftTask)).canShowDialog()) {
            PopupWindowImageCropper cropper = new PopupWindowImageCropper(2.0D, 0.7222222222222222D, GiftManager.getActivity(GiftManager.GiftResponseHandler.getManager(this.giftTask)));
            Bitmap bitmap = cropper.cropFile(file);
            // A null or already recycled crop result ends the handler without creating a task.
            if(bitmap != null && !bitmap.isRecycled()) {
                Resources resources = GiftManager.getActivity(GiftManager.GiftResponseHandler.getManager(this.giftTask)).getResources();
                BitmapDrawable drawable = new BitmapDrawable(resources, bitmap);
                // The first successful download sets the task; later downloads are dropped while
                // one exists, so a new image replaces nothing.
                if(GiftManager.getWelfareTask(GiftManager.GiftResponseHandler.getManager(this.giftTask)) == null && drawable != null) {
                    GiftManager.setWelfareTask(GiftManager.GiftResponseHandler.getManager(this.giftTask), GiftManager.GiftResponseHandler.getManager(this.giftTask).new WelfareDialogTask(this.shareBean, GiftManager.getActivity(GiftManager.GiftResponseHandler.getManager(this.giftTask)), drawable));
                }
            }

        }
    }

    @Override
    public void onImageDownloadErr(String url) {
        PLog.verbose(GiftManager.getTag(), "onImageDownloadErr() method called!");
    }
}
