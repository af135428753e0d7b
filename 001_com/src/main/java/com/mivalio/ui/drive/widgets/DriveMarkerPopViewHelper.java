/*
 * Builds and fills the info bubble shown over a nearby driver's map marker. The constructor
 * inflates drive_home_markerpop once and caches its child views, and getView returns that single
 * view to the caller. refreshLayout rewrites the avatar, name, description and star rating from a
 * NearByDriveInfo, so one helper can be reused for successive drivers.
 */
package com.mivalio.ui.drive.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import com.selnoren.taxi.passenger.R;
import com.mivalio.biz.drive.DriveUtils;
import com.mivalio.bridge.App;
import com.mivalio.bridge.BridgeFactory;
import com.mivalio.bridge.downloader.file.KDFileDownLoader;
import com.mivalio.bridge.http.drive.response.NearByDriveInfo;
import com.mivalio.bridge.log.PLog;

/**
 * 功能：司机marker的气泡view
 */
public class DriveMarkerPopViewHelper {

    private static final String TAG = DriveMarkerPopViewHelper.class.getSimpleName();
    private View view;
    private Context context;

    private DriveRoundImageView iconView;
    private TextView nameView, descView;
    private RatingBar starBar;
    private KDFileDownLoader fileDownloader;

    public DriveMarkerPopViewHelper(Context context) {
        this.context = context;
        // Looked up from BridgeFactory under a fixed key and cast, so the registered object must
        // be a KDFileDownLoader or this line throws ClassCastException.
        fileDownloader = (KDFileDownLoader) BridgeFactory.get("com.selnoren.taxi.passenger.FILE_DOWNLOADER");
        if (this.view == null) {
            // Inflated without a parent, because the view is handed out through getView instead of
            // being attached here.
            this.view = LayoutInflater.from(context).inflate(R.layout.drive_home_markerpop, null);
        }
        initViews();
    }

    public View getView() {
        return view;
    }

    /**
     * Needs view to be inflated first; the constructor inflates it before calling this, so the
     * fields are ready before refreshLayout runs.
     */
    public void initViews() {
        iconView = (DriveRoundImageView) view.findViewById(R.id.drive_home_markerpop_icon);
        nameView = (TextView) view.findViewById(R.id.drive_home_markerpop_name);
        descView = (TextView) view.findViewById(R.id.drive_home_markerpop_desc);
        starBar = (RatingBar) view.findViewById(R.id.drive_home_markerpop_starlayout);
    }

    /**
     * A null driveInfo leaves the bubble unchanged. With refreshImg false, the current avatar is
     * kept and only the texts and stars are updated.
     */
    public void refreshLayout(boolean refreshImg, String imagePath, NearByDriveInfo driveInfo) {
        if (driveInfo != null) {
            PLog.logDebug(TAG, "refreshLayout info: " + driveInfo.toString());
            if (refreshImg) {// 刷新图片
                if (TextUtils.isEmpty(imagePath)) {//头像路径为空，使用默认的头像
                    iconView.setImageResource(R.drawable.icon);
                } else {//从本地文件解码头像
                    // Decodes the file at imagePath synchronously on the calling thread. An
                    // unreadable file gives null and falls back to the default icon, the same as
                    // an empty path.
                    Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
                    if (null != bitmap) {
                        iconView.setImageBitmap(bitmap);
                    } else {
                        iconView.setImageResource(R.drawable.icon);
                    }
                }
            }
            //司机姓名
            nameView.setText(driveInfo.getName());
            //司机服务的次数 和 司机驾龄
            // The service count is shown only when the app enables it; driving age always is.
            // Same words as the driver card (SimpleDriverInfoView).
            String descString;
            if (App.getApp().isDriveCountShow()) {//是否显示次数
                descString = context.getString(R.string.driver_info, driveInfo.getDrivingCount(), driveInfo.getDriveingAge());
            } else {
                descString = context.getString(R.string.driver_info_without_count, driveInfo.getDriveingAge());
            }
            descView.setText(descString);
            //分数
            float score = driveInfo.getStarLever();
            // A score of exactly 0 skips the update, so the star bar keeps the rating it showed
            // before.
            if (0 != score) {
                DriveUtils.setRatingBar(score, starBar);
            }
        }
    }

}
