/*
 * Shows the detail page for the driver of the current active order. On each resume it fills the
 * views from the order's cached driver, shows a progress dialog and requests fresh details. The
 * reply arrives as a DriverDetailInfoEvent, which closes the dialog and binds again. Binding sets
 * the dial button action, the name, the trips or age line, the rating and the tag grid, and starts
 * three image downloads. The needScrollToTop flag decides whether a bind also scrolls the page
 * back to the top.
 */
package com.mivalio.ui.drive.fragments.info;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.selnoren.taxi.passenger.R;
import com.mivalio.biz.drive.DriveUtils;
import com.mivalio.biz.drive.DriverDownloadImageManager;
import com.mivalio.biz.drive.order.Driver;
import com.mivalio.biz.drive.order.Order;
import com.mivalio.biz.drive.order.OrderInfoManager;
import com.mivalio.bridge.App;
import com.mivalio.bridge.eventbus.drive.DriverDetailInfoEvent;
import com.mivalio.bridge.http.drive.response.DriverTag;
import com.mivalio.bridge.ut.KDUTManager;
import com.mivalio.bridge.util.ToastUtils;
import com.mivalio.ui.base.fragment.KDBasePublishFragment;
import com.mivalio.ui.drive.widgets.DriveRoundImageView;
import com.mivalio.ui.drive.widgets.TagGridView;

import java.util.ArrayList;

/**
 * 功能：司机详细信息
 */
public class DriverDetailInfoFragment extends KDBasePublishFragment {

    private final static String TAG = DriverDetailInfoFragment.class.getSimpleName();

    private DriveRoundImageView headerIcon;

    private Button phoneButton;

    private TextView nameText;

    private TextView countAgeText;

    private RatingBar ratingBar;

    private TagGridView tagGridView;

    private TagAdapter tagAdapter;

    /**
     * Shared with TagAdapter, which reads it by position. bindDriver clears and refills this same
     * instance, so the adapter only needs a notify to show new tags.
     */
    private ArrayList<DriverTag> tags = new ArrayList<DriverTag>();

    private ScrollView scrollView;

    private ImageView identityImage;

    private ImageView driverLicenseImage;

    /**
     * True from onCreate until the first successful detail event. Both the cached bind and that
     * event's bind still scroll to the top. Binds after that, such as on a later resume, leave the
     * scroll position alone.
     */
    private boolean needScrollToTop;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set only here, so a newly created fragment starts out scrolling to the top again.
        needScrollToTop = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_driver_detail, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initTitleBar();
        this.initViews();
    }

    private void initTitleBar() {
        ImageView backBtn = (ImageView) findViewInRoot(R.id.titlebarLeftButton);
        TextView backTV = (TextView) findViewInRoot(R.id.titlebarTV);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigateBack();
                KDUTManager.trackEvent("dpa");
            }
        });
        backTV.setText(getResources().getString(R.string.drive_detail_title));
    }

    /**
     * Must run before any bindDriver call, because bindDriver uses these fields without null
     * checks. The phone button gets a listener on every bind, but the code here keeps it hidden.
     */
    private void initViews() {
        scrollView = (ScrollView) findViewInRoot(R.id.scroll_view);
        headerIcon = (DriveRoundImageView) findViewInRoot(R.id.fm_driver_detail_icon_header);
        phoneButton = (Button) findViewInRoot(R.id.fm_driver_detail_btn_phone);
        phoneButton.setVisibility(View.GONE);
        nameText = (TextView) findViewInRoot(R.id.fm_driver_detail_tv_name);
        countAgeText = (TextView) findViewInRoot(R.id.fm_driver_detail_tv_countandage);
        ratingBar = (RatingBar) findViewInRoot(R.id.fm_driver_detail_ratingview);
        identityImage = (ImageView) findViewInRoot(R.id.fm_driver_detail_image_identity);
        driverLicenseImage = (ImageView) findViewInRoot(R.id.fm_driver_detail_image_driverLicense);
        tagGridView = (TagGridView) findViewInRoot(R.id.fm_driver_detail_gridlayout);
        tagGridView.setFocusableInTouchMode(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // With no active order the views keep their layout defaults and no request is sent.
        Order activeOrder = OrderInfoManager.getInstance().getActiveOrder();
        if (activeOrder != null) {
            // Shows what the order already holds right away, before the network reply; bindDriver
            // ignores a null driver.
            bindDriver(activeOrder.getDriverSync());
            showProgressDialog(getString(R.string.drive_loading_currenttip));
            OrderInfoManager.getInstance().fetchDriverDetail(OrderInfoManager.getInstance().getActiveOrder().orderId);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Delivered on the main thread by the event bus with the response to fetchDriverDetail.
     * A null event or driver counts as a network error.
     */
    public void onEventMainThread(DriverDetailInfoEvent event) {
        // Runs before the null check so the dialog also closes on the error path.
        dismissProgressDialog();
        if (event == null || event.driver == null) {
            ToastUtils.showToast(getActivity(), R.string.network_error);
            scrollToTop();
            return;
        }
        bindDriver(event.driver);
        // Cleared after the bind, so the bind just above still scrolled to the top.
        needScrollToTop = false;
    }

    private void bindDriver(final Driver driver) {
        if (driver != null) {
            phoneButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // ACTION_DIAL opens the dialer with the number filled in. The listener
                    // captures the driver from the latest bind.
                    Intent phoneIntent = new Intent("android.intent.action.DIAL", Uri.parse("tel:" + driver.mobile));
                    getAttachedActivity().startActivity(phoneIntent);
                }
            });
            // The placeholder is set only when nothing is shown yet, so a thumbnail downloaded
            // earlier survives a rebind.
            if (headerIcon.getDrawable() == null) {
                headerIcon.setImageResource(R.drawable.driver_icon);
            }

            nameText.setText(driver.name + "");
            String drvingAge;
            // An app-wide switch picks the format: either table_1 + trip count + table_2 + age +
            // table_3, or driveage + age + driveage_end.
            if (App.getApp().isDriveCountShow()) {
                drvingAge = getString(R.string.drive_detail_nameandage_table_1)
                        + driver.drivingCount
                        + getString(R.string.drive_detail_nameandage_table_2)
                        + driver.drivingAge
                        + getString(R.string.drive_detail_nameandage_table_3);
            } else {
                drvingAge =
                        getString(R.string.drive_pop_driveage) + driver.drivingAge
                                + getString(R.string.drive_pop_driveage_end);
            }
            countAgeText.setText(drvingAge);
            DriveUtils.setRatingBar(driver.starLevel, ratingBar);
            tags.clear();
            tags.addAll(driver.tags);
            // The three downloads are independent. Each success decodes the file at the given
            // path, and a failure or a bitmap that won't decode leaves the current image
            // unchanged.
            DriverDownloadImageManager.getInstance().downloadImage(driver.thumbUrl, new DriverDownloadImageManager.ImageDownLoaderListener() {

                @Override
                public void onSuccess(String filutpath) {
                    if (headerIcon != null) {
                        Bitmap bitmap = BitmapFactory.decodeFile(filutpath);
                        if (bitmap != null) {
                            headerIcon.setImageBitmap(bitmap);
                        }
                    }
                }

                @Override
                public void onFailure() {
                }
            });

            DriverDownloadImageManager.getInstance().downloadImage(driver.identityUrl, new DriverDownloadImageManager.ImageDownLoaderListener() {

                @Override
                public void onSuccess(String filutpath) {
                    if (identityImage != null) {
                        Bitmap bitmap = BitmapFactory.decodeFile(filutpath);
                        if (bitmap != null) {
                            identityImage.setImageBitmap(bitmap);
                            // Keeps a 334:334-free aspect of 334 wide to 214 high. For example, a
                            // width of 668 px gives 214*668/334 = 428 px. Multiplying before
                            // dividing avoids integer truncation, and a view not yet measured has
                            // width 0, which gives height 0.
                            int identityHeight = 214 * identityImage.getWidth() / 334;
                            // The cast needs the image's parent to be a LinearLayout.
                            LinearLayout.LayoutParams para = (LinearLayout.LayoutParams) identityImage.getLayoutParams();
                            para.height = identityHeight;
                            identityImage.setLayoutParams(para);
                            // The view is made visible only after a bitmap decodes, so with no
                            // image it keeps its layout visibility.
                            identityImage.setVisibility(View.VISIBLE);
                        }
                    }
                }

                @Override
                public void onFailure() {
                }
            });

            // The car image goes into driverLicenseImage with the same 214:334 height rule.
            DriverDownloadImageManager.getInstance().downloadImage(driver.carUrl, new DriverDownloadImageManager.ImageDownLoaderListener() {

                @Override
                public void onSuccess(String filutpath) {
                    if (driverLicenseImage != null) {
                        Bitmap bitmap = BitmapFactory.decodeFile(filutpath);
                        if (bitmap != null) {
                            driverLicenseImage.setImageBitmap(bitmap);
                            int driverLicenseImageHeight = 214 * driverLicenseImage.getWidth() / 334;
                            LinearLayout.LayoutParams para = (LinearLayout.LayoutParams) driverLicenseImage.getLayoutParams();
                            para.height = driverLicenseImageHeight;
                            driverLicenseImage.setLayoutParams(para);
                            driverLicenseImage.setVisibility(View.VISIBLE);
                        }
                    }
                }

                @Override
                public void onFailure() {
                }
            });

            // The adapter is created and attached once, on the first bind. Later binds only
            // refresh it.
            if (tagAdapter == null) {
                tagAdapter = new TagAdapter();
                tagGridView.setAdapter(tagAdapter);
            }
            tagAdapter.notifyDataSetChanged();

            // Scrolls after all views are set, so the scroll sees the new content.
            scrollToTop();
        }
    }

    private void scrollToTop() {
        // Posting defers the scroll until after the pending layout pass, so fullScroll works with
        // the content height from this bind.
        if (needScrollToTop && scrollView != null) {
            scrollView.post(new Runnable() {

                @Override
                public void run() {
                    scrollView.fullScroll(ScrollView.FOCUS_UP);
                }
            });
        }
    }

    /**
     * Renders the outer tags list into tagGridView, one title and count per cell.
     */
    private class TagAdapter extends BaseAdapter {

        public TagAdapter() {
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled cell is reused and only a null convertView is inflated. Every field is
            // reset below, so no stale text stays.
            if (convertView == null) {
                convertView = LayoutInflater.from(getAttachedActivity()).inflate(R.layout.driver_detail_tag, null);

            }
            TextView driver_detail_tag_name = (TextView) convertView.findViewById(R.id.driver_detail_tag_name);
            TextView driver_detail_tag_number = (TextView) convertView.findViewById(R.id.driver_detail_tag_number);
            driver_detail_tag_name.setText(tags.get(position).tagTitle);
            String count = tags.get(position).count;
            // Goes by the string's length, not its numeric value. "1200" shows as "(999+)" and
            // "87" shows as "(87)".
            driver_detail_tag_number.setText("(" + (count.length() >= 4 ? "999+" : count) + ")");
            // Caps the title at 270/750 of the grid's current width. For example, a 750 px grid
            // allows 270 px.
            driver_detail_tag_name.setMaxWidth(parent.getWidth() * 270 / 750);
            return convertView;
        }

        @Override
        public int getCount() {
            return tags == null ? 0 : tags.size();
        }

        @Override
        public Object getItem(int position) {
            return tags.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the ID because the list has no stable keys.
            return position;
        }
    }
}
