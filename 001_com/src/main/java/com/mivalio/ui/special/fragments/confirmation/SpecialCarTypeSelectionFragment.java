/*
 * Shows a chooser for a car product: a horizontal strip of product cells, with a fee estimate,
 * coupon status and description panel for the current product, and returns the chosen product and
 * voucher as the fragment result. onCreate reads the starting product, product list, voucher, city
 * and user from the arguments, and onCreateView binds the views in an order the later steps depend
 * on. Tapping a cell marks it, clears the other marks and calls selectProduct, which goes through
 * updateCoupon and then the two panel animations. The fields product and voucher hold the current
 * choice, and coupon picks from the dialog come back through an event bus handler. Every animation
 * turns the cells off while it plays and back on when it ends.
 */
package com.mivalio.ui.special.fragments.confirmation;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selnoren.taxi.passenger.R;
import com.mivalio.biz.utils.h5.H5URLCreator;
import com.mivalio.bridge.db.GreenUtil;
import com.mivalio.bridge.eventbus.specialcar.TaxiOrderTimeOutEventForOtherPages;
import com.mivalio.bridge.http.specialcar.response.Product;
import com.mivalio.bridge.http.taxi.response.TaxiVoucherListResponse;
import com.mivalio.bridge.http.taxi.response.TaxiVoucherListResponse.Voucher;
import com.mivalio.bridge.log.PLog;
import com.mivalio.bridge.util.CommonFormater;
import com.mivalio.bridge.util.ViewUtils;
import com.mivalio.ui.base.fragment.KDBasePublishFragment;
import com.mivalio.ui.common.widgets.alertdialog.CustomAlertDialog;
import com.mivalio.ui.special.fragments.cupon.SpecialCarOrderCuponSelectionForEstimateFragment;
import com.mivalio.ui.taxi.fragments.SimpleWebViewFragment;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the current product and voucher in fields that several paths rewrite: updateCoupon,
 * applyVoucher, the coupon event handler and confirmSelection all assign voucher, and updateCoupon
 * is the only place that assigns product after onCreate.
 */
public class SpecialCarTypeSelectionFragment extends KDBasePublishFragment {
    private LinearLayout carTypeLayout;
    /**
     * The product the panels describe; updateCoupon replaces it, and most methods read it without
     * a null check once it is set.
     */
    private Product product;
    /**
     * The voucher applied to the current product, or null; updateCoupon clears it when the product
     * reports coupons as unsupported.
     */
    private TaxiVoucherListResponse.Voucher voucher;

    private ImageView carTypeBigIcon;
    private TextView descriptionView;
    private TextView priceDescriptionView;
    private TextView distanceView;
    private TextView preferentialView;
    private LinearLayout attrsLayout;
    /**
     * The index of each product here matches the index of its cell in carTypeList, which lets
     * updateSelectedStatus and confirmSelection map a cell back to a product.
     */
    private List<Product> productList;

    private LinearLayout carTypeList;
    private LinearLayout feeEstimateLayout;

    private TextView failView;
    private TextView preferentialPriceView;
    private TextView feeUnitView;
    private TextView feeView;
    private TextView carTypeView;

    private TextView couponStatusView;
    private RelativeLayout couponItemLayout;

    private ImageView entranceArrowView;
    private Button confirmButton;

    private String cityName;
    private String userId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each key is checked separately, so a missing key leaves its field null and later code
        // must tolerate that, as the many product != null guards do.
        Bundle args = this.getArguments();
        if(args != null) {
            if (args.containsKey("user_id")) {
                userId = args.getString("user_id");
            }
            if(args.containsKey("voucher")){
                voucher = args.getParcelable("voucher");
            }
            if (args.containsKey("city_name")) {
                cityName = args.getString("city_name");
            }
            if (args.containsKey(
                    "product")) {
                product = args.getParcelable(
                        "product");
            }

            if (args.containsKey("product_list")) {
                productList = args.getParcelableArrayList(
                        "product_list");
            }

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The bind order matters: initTypeLayout binds carTypeBigIcon and attrsLayout before
        // initCarTypeList and animateProductDetails use them, and initCouponView runs updateCoupon
        // before initFeeViews, so the fee subtracts only a voucher that updateCoupon kept.
        View view = inflater.inflate(R.layout.special_car_type_selection_layout,
                container, false);

        bindTitleBar(view);

        initConfirmButton(view);

        initTypeLayout(view);
        initCouponView(view);

        initFeeViews(view);
        initCarTypeList(view);

        animateProductDetails(product);

        return view;
    }

    /**
     * Receives the coupon dialog's pick; a non-null voucher is looked up again by vid in the
     * current product's vouchers, and a null pick passes a null vid, so voucher becomes whatever
     * getVoucherByVid returns for null.
     */
    public void onEventMainThread(SpecialCarOrderCuponSelectionForEstimateFragment.CuponForEstimateEvent event) {
        if(event.voucher != null) {
            this.voucher = event.voucher;
            applyVoucher(voucher.getVid());
        } else {
            applyVoucher(null);
        }
    }

    /**
     * An order timeout pushed elsewhere closes this screen without setting any result here.
     */
    public void onEventMainThread(TaxiOrderTimeOutEventForOtherPages taxiOrderTimeOutEventForOtherPages) {
        PLog.logDebug("morning", "收到TCP推送订单超时");
        navigateBack();
    }

    private void bindTitleBar(View rootView) {
        ImageView leftButton = (ImageView) rootView.findViewById(R.id.titlebarLeftButton);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports RESULT_CANCELED with no data before leaving, so no product or voucher is
                // returned.
                SpecialCarTypeSelectionFragment.this.setResult(Activity.RESULT_CANCELED, null);
                navigateBack();
            }
        });

        TextView titleView = (TextView) rootView.findViewById(R.id.titlebarTV);
        titleView.setText(R.string.special_car_type_selection_title);
    }

    /**
     * The confirm button is the only path that sets RESULT_OK.
     */
    private void initConfirmButton(View view) {
        confirmButton = (Button) view.findViewById(R.id.special_car_type_confirm);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmSelection();
            }
        });
    }

    /**
     * The coupon row opens the voucher dialog, and the row is enabled or disabled by updateCoupon
     * and showCouponValue.
     */
    private void initCouponView(View view) {
        entranceArrowView = (ImageView) view.findViewById(R.id.entrance_arrow_view);

        couponItemLayout = (RelativeLayout) view.findViewById(R.id.coupon_item_layout);
        couponItemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showVoucherDialog();
            }
        });

        couponStatusView = (TextView) view.findViewById(R.id.coupon_status);
        // Guarded because updateCoupon dereferences the product it is given.
        if (product != null) {
            updateCoupon(product, voucher, false);
        }
    }

    private void initFeeViews(View view) {
        feeEstimateLayout = (LinearLayout) view.findViewById(R.id.special_car_fee_estimate_layout);

        failView = (TextView) view.findViewById(R.id.product_fail);
        preferentialPriceView = (TextView) view.findViewById(R.id.product_preferential_view);
        feeUnitView = (TextView) view.findViewById(R.id.special_car_fee_unit);
        feeView = (TextView) view.findViewById(R.id.special_car_fee_view);

        // The fee is the price minus the voucher value, worked out by CommonFormater.subtract2;
        // with no voucher the value is 0.
        if (product != null) {
            double voucherValue = 0;
            if (voucher != null) {
                voucherValue = voucher.getValue();
            }
            Double priceObj = product.getPrice();
            // A null price leaves the fee views as the layout declares them; only a non-null price
            // switches between the fee and the failure text.
            if (priceObj != null) {
                double priceValue = priceObj;
                if (priceValue > 0.0) {
                    double expense = CommonFormater.subtract2(priceValue, voucherValue);
                    // Clamped so that a voucher worth more than the price shows 0 instead of a
                    // negative fee: price 35.5 with a voucher of 10 gives 25.5, and with a voucher
                    // of 40 gives 0.
                    expense = (expense <= 0.0) ? 0.0 : expense;

                    failView.setVisibility(View.GONE);
                    preferentialPriceView.setVisibility(View.VISIBLE);
                    feeUnitView.setVisibility(View.VISIBLE);
                    feeView.setVisibility(View.VISIBLE);

                    feeView.setText(CommonFormater.formatDouble(expense));
                } else {
                    failView.setVisibility(View.VISIBLE);
                    feeUnitView.setVisibility(View.GONE);
                    preferentialPriceView.setVisibility(View.GONE);
                    feeView.setVisibility(View.GONE);
                    feeView.setText("");
                }
            }
        }

        carTypeView = (TextView) view.findViewById(R.id.special_car_type_view);
        if (product != null) {
            String productName = product.getName();
            carTypeView.setText("(" + productName + ")");
        }

        distanceView = (TextView) view.findViewById(R.id.special_car_distance);
        if (product != null) {
            String distanceTimeFormat = getString(R.string.special_car_order_distance_time_format);

            int distanceTime = 0;
            // A null estimate is shown as 0 rather than being skipped.
            if (product.getEstTimeSpan() != null) distanceTime = product.getEstTimeSpan();
            double distance = 0;
            if (product.getEstDistance() != null) distance = product.getEstDistance();
            String distanceText = String.format(distanceTimeFormat, CommonFormater.formatDouble(distance), distanceTime);
            distanceView.setText(distanceText);
        }

        // This is the same view id as preferentialPriceView, so both fields point at one TextView:
        // the fee branches change its visibility, and the attribute code sets its text.
        preferentialView = (TextView) view.findViewById(R.id.product_preferential_view);
        if (product != null) {
            // animateFeeEstimate calls updateProductInfo when its fade ends, and that rewrites the
            // fee, name and distance texts set above.
            animateFeeEstimate(product);
        }
    }

    private void initCarTypeList(View rootView) {
        carTypeList = (LinearLayout) rootView.findViewById(R.id.special_car_type_list);

        // A null or empty list builds no cells, so confirmSelection later finds no marked cell and
        // keeps the voucher as it is.
        if (productList != null && !productList.isEmpty()) {
            LayoutInflater inflater = LayoutInflater.from(getAttachedActivity());

            DisplayMetrics dm = getResources().getDisplayMetrics();
            int screenWidth = dm.widthPixels;

            int size = productList.size();
            // At most four cells share the screen width. A 1080 px screen gives 270 px per cell
            // with six products, so the strip is 1620 px wide and scrolls; with two products each
            // cell gets 540 px.
            int screenCount = size >= 4 ? 4 : size;
            int itemWidth = dm.widthPixels / screenCount;
            // Returns null unless there are more than four products, so only a strip that
            // overflows the screen gets the intro scroll.
            final AnimatorSet scrollAnimator = createScrollAnimation(size,
                    itemWidth, rootView);

            int itemHeight = getResources().getDimensionPixelSize(R.dimen.special_car_type_selection_item_height);
            // The list stays disabled while its cells are added and is enabled again after the
            // loop.
            carTypeList.setEnabled(false);
            for (int i = 0; i < size; i++) {
                final View cellView = inflater.inflate(R.layout.special_car_type_cell_layout, null, false);

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(itemWidth, itemHeight);

                Product tmpProduct = productList.get(i);
                ImageView icon = (ImageView) cellView.findViewById(R.id.car_type_icon);
                Picasso.with(getAttachedActivity()).load(tmpProduct.getSmallPhoto()).placeholder(R.drawable.car_type_default_small).into(icon);

                // The starting mark is matched by product name, ignoring case, so two products
                // with the same name would both start marked.
                boolean equals = product != null && tmpProduct.getName().equalsIgnoreCase(product.getName());

                ImageView selectedStatus = (ImageView) cellView.findViewById(R.id.car_type_status);
                if (equals) {
                    selectedStatus.setVisibility(View.VISIBLE);

                    // The matching product's large photo fills the big icon, with a default
                    // drawable shown until it loads.
                    Picasso.with(getAttachedActivity()).load(tmpProduct.getBigPhoto()).placeholder(R.drawable.car_type_default).into(carTypeBigIcon);
                } else {
                    selectedStatus.setVisibility(View.INVISIBLE);
                }

                TextView textView = (TextView) cellView.findViewById(R.id.car_type_text);
                textView.setText(tmpProduct.getName());

                cellView.setLayoutParams(params);
                carTypeList.addView(cellView);

                cellView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ImageView selectedStatus = (ImageView) cellView.findViewById(R.id.car_type_status);
                        // Tapping a cell that is already marked does nothing.
                        if (selectedStatus.getVisibility() != View.VISIBLE) {
                            selectedStatus.setVisibility(View.VISIBLE);

                            // Hides every other mark and calls selectProduct with this cell's
                            // index.
                            updateSelectedStatus(selectedStatus);

                            // A tap stops the intro scroll; the cancel listeners then enable the
                            // cells again.
                            if (scrollAnimator != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                                scrollAnimator.cancel();
                            }
                        }
                    }
                });
            }
            carTypeList.setEnabled(true);

            // Started only after all cells are added, so the scroll distance fits the full strip.
            if (scrollAnimator != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                scrollAnimator.start();
            }
        }
    }

    private void initTypeLayout(View rootView) {
        carTypeLayout = (LinearLayout) rootView.findViewById(R.id.special_car_type_layout);
        carTypeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openWebPage();
            }
        });

        descriptionView = (TextView) rootView.findViewById(R.id.car_type_description_view);
        carTypeBigIcon = (ImageView) rootView.findViewById(R.id.car_type_big_icon);
        priceDescriptionView = (TextView) rootView.findViewById(R.id.car_type_price_description_view);
        // Checks getDetail but reads getAttr: the first attribute goes to the price description
        // and the second to the description, and a null attribute list leaves both texts
        // unchanged.
        if (product != null && product.getDetail() != null) {
            List<String> attrs = product.getAttr();
            if (attrs != null) {
                if (attrs.size() > 0) {
                    priceDescriptionView.setText(attrs.get(0).toString());
                } else {
                    priceDescriptionView.setText(null);
                }
                if (attrs.size() > 1) {
                    descriptionView.setText(attrs.get(1).toString());
                } else {
                    descriptionView.setText(null);
                }
            }
        }

        attrsLayout = (LinearLayout) rootView.findViewById(R.id.car_type_attrs_description_layout);
    }

    /**
     * An index out of range, a null list or a null entry is ignored. Passing a null voucher with
     * couponChanged true makes updateCoupon pick the new product's default voucher.
     */
    public void selectProduct(int position) {
        if (productList != null) {
            if (productList.size() > position) {
                Product newProduct = productList.get(position);
                if (newProduct != null) {
                    updateCoupon(newProduct, null, true);
                    animateFeeEstimate(newProduct);
                    animateProductDetails(newProduct);
                }
            }
        }
    }

    /**
     * Builds a two-leg scroll that shows the hidden cells and comes back: with six products of 270
     * px it moves scrollX to (6-4)*270 = 540, waits, then returns to 0. With four or fewer
     * products it returns null.
     */
    private AnimatorSet createScrollAnimation(int size, int itemWidth, View view) {
        AnimatorSet animatorSet = null;
        if (size > 4) {
            HorizontalScrollView scrollView = (HorizontalScrollView) view.findViewById(R.id.special_car_type_scrollview);
            // Both legs use the platform's medium animation time.
            int duriation = getResources().getInteger(android.R.integer.config_mediumAnimTime);
            ObjectAnimator right = ObjectAnimator.ofInt(scrollView, "scrollX", (size - 4) * itemWidth).setDuration(duriation);
            right.setInterpolator(new LinearInterpolator());

            ObjectAnimator left = ObjectAnimator.ofInt(scrollView, "scrollX", 0).setDuration(duriation);
            left.setInterpolator(new LinearInterpolator());
            // Holds the scroll at the right end for 1000 ms before the return leg starts.
            left.setStartDelay(1000);

            animatorSet = new AnimatorSet();
            animatorSet.playSequentially(right, left);
            // Each leg turns the cells off when it starts and on again when it ends or is
            // cancelled, so a tap cannot select a cell while the strip is moving.
            right.addListener(new com.nineoldandroids.animation.Animator.AnimatorListener() {

                @Override
                public void onAnimationStart(com.nineoldandroids.animation.Animator animator) {
                    setChildrenEnabled(false, carTypeList);
                }

                @Override
                public void onAnimationRepeat(com.nineoldandroids.animation.Animator animator) {

                }

                @Override
                public void onAnimationEnd(com.nineoldandroids.animation.Animator animator) {
                    setChildrenEnabled(true, carTypeList);
                }

                @Override
                public void onAnimationCancel(com.nineoldandroids.animation.Animator animator) {
                    setChildrenEnabled(true, carTypeList);
                }
            });

            left.addListener(new com.nineoldandroids.animation.Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(com.nineoldandroids.animation.Animator animator) {
                    setChildrenEnabled(false, carTypeList);
                }

                @Override
                public void onAnimationRepeat(com.nineoldandroids.animation.Animator animator) {

                }

                @Override
                public void onAnimationEnd(com.nineoldandroids.animation.Animator animator) {
                    setChildrenEnabled(true, carTypeList);
                }

                @Override
                public void onAnimationCancel(com.nineoldandroids.animation.Animator animator) {
                    setChildrenEnabled(true, carTypeList);
                }
            });
        }

        return animatorSet;
    }

    /**
     * Goes through every cell. Each cell whose mark is not the tapped one is hidden, and the
     * tapped one's index j goes to selectProduct, which depends on cell order matching
     * productList.
     */
    private void updateSelectedStatus(ImageView selectedStatus) {
        int count = carTypeList.getChildCount();
        for (int j = 0; j < count; j++) {
            View view_t = carTypeList.getChildAt(j);
            ImageView selectedStatus_t = (ImageView) view_t.findViewById(R.id.car_type_status);
            if (selectedStatus_t != selectedStatus) {
                selectedStatus_t.setVisibility(View.INVISIBLE);

            } else {
                selectProduct(j);
            }
        }
    }

    /**
     * Recurses depth-first, so the children of a nested group change state before the group itself
     * does. A null parent is ignored.
     */
    private void setChildrenEnabled(boolean enabled, ViewGroup parent) {
        if (parent != null) {
            int count = parent.getChildCount();
            for (int i = 0; i < count; i++) {
                View child = parent.getChildAt(i);
                if (child instanceof ViewGroup) {
                    setChildrenEnabled(enabled, (ViewGroup) child);
                }
                child.setEnabled(enabled);
            }
        }
    }

    /**
     * Scans for the first cell whose mark is visible. That product decides only whether the
     * voucher is kept.
     */
    private void confirmSelection() {
        Product confirmProduct = null;
        if (productList != null) {
            if (!productList.isEmpty()) {
                int count = carTypeList.getChildCount();
                for (int i = 0; i < count; i++) {
                    View cell = carTypeList.getChildAt(i);
                    ImageView selected = (ImageView) ViewUtils.findView(cell, R.id.car_type_status);
                    if (selected.getVisibility() == View.VISIBLE) {
                        confirmProduct = productList.get(i);
                        break;
                    }
                }
            }
        }

        // A coupon flag of 0 keeps the voucher, and any other value, null included, clears it.
        // With no marked cell the voucher is left unchanged.
        if (confirmProduct != null) {
            Integer supportCoupon = confirmProduct.getSurpportCupon();
            if (supportCoupon != null && supportCoupon == 0) {
                //Coupon Works
            } else {
                voucher = null;
            }
        }

        // The extras carry the product and voucher fields under back_product and back_voucher.
        Intent data = new Intent();
        data.putExtra("back_product", product);
        data.putExtra("back_voucher", voucher);
        setResult(Activity.RESULT_OK, data);
        navigateBack();
    }

    private void openWebPage() {
        // Opens the price notice page for cityName, which stays null if the arguments did not
        // supply it.
        String url = H5URLCreator.getPriceNoticeURL(cityName);
        startFragment(SimpleWebViewFragment.openUrl(url));
    }

    /**
     * A coupon flag of 1 means the product takes no coupons, so an alert is shown and the dialog
     * does not open.
     */
    private void showVoucherDialog() {
        if(product != null) {
            Integer supportCoupon = product.getSurpportCupon();
            if(supportCoupon != null && supportCoupon == 1) {
                CustomAlertDialog.Builder builder = new CustomAlertDialog.Builder(getAttachedActivity(), this);
                builder.setMessageRes(R.string.special_car_cupon_unsupported_alert);
                builder.setTitleRes(R.string.special_car_cupon_unsupported_alert_title);
                builder.setNegativeButtonRes(R.string.special_car_cupon_unsupported_alert_confirm);
                builder.show();

                return;
            }
        }

        // The dialog gets the current voucher's vid, or an empty string when there is none.
        String vid = "";
        if (voucher != null) {
            vid = voucher.getVid();
        }
        if (product != null) {
            double price = GreenUtil.unboxDouble(product.getPrice());
            Voucher[] vouchers = product.getVouchers();
            // The product's voucher array is copied into a list for the dialog; a null or empty
            // array gives an empty list.
            ArrayList<Voucher> list = new ArrayList<>();
            if (vouchers != null) {
                if (vouchers.length > 0) {
                    for(Voucher aVoucher : vouchers) {
                        list.add(aVoucher);
                    }
                }
            }
            // Shown in the child fragment manager. The pick comes back as a CuponForEstimateEvent,
            // handled in onEventMainThread above.
            SpecialCarOrderCuponSelectionForEstimateFragment.newInstance(userId, price, vid, list).show(getChildFragmentManager(), "VoucherDialogFragment");
        }
    }

    /**
     * Needs product to be non-null. couponChanged is false, so a vid the product does not know
     * leaves voucher null and the coupon row shows the idle text. The fee then refreshes at once,
     * without an animation.
     */
    private void applyVoucher(String requestCode) {
        voucher = product.getVoucherByVid(requestCode);
        updateCoupon(product, voucher, false);
        updateProductInfo(product);
    }

    /**
     * Picks the coupon row state. A null flag or a flag of 1 clears the voucher and shows the
     * unsupported text. Otherwise an explicit voucher wins. With no explicit voucher and a
     * non-empty voucher array, the default voucher is chosen only when couponChanged is true. With
     * no vouchers at all, the row is disabled.
     */
    private void updateCoupon(Product product, Voucher voucher, boolean couponChanged) {
        // Assigning here is how selectProduct and applyVoucher switch the current product.
        this.product = product;

        Integer supportCoupon = product.getSurpportCupon();
        if (supportCoupon != null) {
            // In the unsupported branch the arrow is hidden but the row's enabled state is left as
            // it was; showVoucherDialog then catches the tap with its own flag check.
            if (supportCoupon == 1) {
                this.voucher = null;
                couponStatusView.setText(R.string.special_car_coupon_unsupported);

                entranceArrowView.setVisibility(View.INVISIBLE);
            } else {
                if (voucher != null) {
                    this.voucher = voucher;
                    showCouponValue();
                } else {
                    Voucher[] vouchers = product.getVouchers();
                    if (vouchers != null && vouchers.length > 0) {
                        if(couponChanged) {
                            // Used on a product switch: the product's default vid picks the
                            // voucher, and a vid that matches nothing leaves it null.
                            this.voucher = product.getVoucherByVid(product.getDefaultVID());
                        } else {
                            // The voucher parameter is null on this path, so the field is cleared
                            // and the row shows the idle text below.
                            this.voucher = voucher;
                        }
                        if (this.voucher != null) {
                            showCouponValue();
                        } else {
                            couponStatusView.setText(R.string.special_car_cupon_idle);
                        }

                        entranceArrowView.setVisibility(View.VISIBLE);
                        couponItemLayout.setEnabled(true);
                    } else {
                        this.voucher = null;
                        couponStatusView.setText(R.string.special_car_cupon_selection_empty);

                        entranceArrowView.setVisibility(View.INVISIBLE);
                        couponItemLayout.setEnabled(false);
                    }
                }
            }

        } else {
            this.voucher = null;
            entranceArrowView.setVisibility(View.INVISIBLE);
            couponStatusView.setText(R.string.special_car_coupon_unsupported);
        }
    }

    /**
     * Needs voucher to be non-null. The integer value is shown followed by a suffix string, so a
     * value of 10 shows as 10 plus that suffix.
     */
    private void showCouponValue() {
        int value = voucher.getValue();
        String valueDescription = getString(R.string.special_car_coupon_value);
        couponStatusView.setText(value + valueDescription);

        entranceArrowView.setVisibility(View.VISIBLE);
        couponItemLayout.setEnabled(true);
    }

    /**
     * Unlike initFeeViews, a null price counts as 0 here, so it shows the failure text instead of
     * leaving the views as they were.
     */
    private void updateProductInfo(Product product) {
        double priceValue = 0;
        if (product.getPrice() != null) priceValue = product.getPrice();

        //更新价格显示
        if (priceValue <= 0.0) {
            failView.setVisibility(View.VISIBLE);

            preferentialPriceView.setVisibility(View.GONE);
            feeUnitView.setVisibility(View.GONE);
            feeView.setVisibility(View.GONE);
        } else {
            double voucherValue = 0;
            if (voucher != null) voucherValue = voucher.getValue();
            // Worked the same way as in initFeeViews: price 35.5 with a voucher of 10 shows 25.5,
            // and any result at or below 0 shows 0.
            double expense = CommonFormater.subtract2(priceValue, voucherValue);
            expense = (expense <= 0.0) ? 0.0 : expense;

            failView.setVisibility(View.GONE);

            preferentialPriceView.setVisibility(View.VISIBLE);
            feeUnitView.setVisibility(View.VISIBLE);
            feeView.setVisibility(View.VISIBLE);

            feeView.setText(CommonFormater.formatDouble(expense));
        }

        //更新产品名称显示
        carTypeView.setText("(" + product.getName() + ")");

        //更新距离和时长显示
        double distance = GreenUtil.unboxDouble(this.product.getEstDistance());
        // Distance and duration are read from the product field, which updateCoupon has already
        // replaced whenever this runs from selectProduct or applyVoucher.
        int duration = GreenUtil.unboxInt(this.product.getEstTimeSpan());
        String format = getString(R.string.special_car_estimate_distance_duration_format);
        // Both values are turned into strings before formatting, so the format string gets text
        // arguments, not numbers.
        String distanceDurationText = String.format(format, String.valueOf(distance), String.valueOf(duration));
        distanceView.setText(distanceDurationText);

        List<String> attrs = product.getAttr();
        // With fewer than three attributes the previous preferential text stays;
        // animateProductDetails clears it instead.
        if (attrs != null && attrs.size() > 2) {
            preferentialView.setText(attrs.get(2));
        }
    }

    /**
     * Fades the fee panel out and writes the new product's figures at the end of the fade, then
     * slides the panel back in. The cells stay off from the start of the fade to the end of the
     * slide.
     */
    private void animateFeeEstimate(final Product product) {
        final Activity activity = getAttachedActivity();

        Animation fadeAnimation = AnimationUtils.loadAnimation(activity, R.anim.special_car_fee_estimate_fade_anim);
        fadeAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                setChildrenEnabled(false, carTypeList);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The texts change while the panel is faded out.
                updateProductInfo(product);

                Animation slidingDown = AnimationUtils.loadAnimation(activity, R.anim.special_car_fee_estimate_slidingdown_anim);
                slidingDown.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        setChildrenEnabled(true, carTypeList);
                    }
                });
                feeEstimateLayout.startAnimation(slidingDown);
            }
        });
        // The fade runs on feeEstimateLayout, the same panel that slides back in afterwards.
        feeEstimateLayout.startAnimation(fadeAnimation);
    }

    /**
     * Does the same fade, update and slide on the description panel; a null product does nothing.
     */
    private void animateProductDetails(final Product product) {
        if (product != null) {
            final Activity activity = getAttachedActivity();

            Animation fadeAnimation = AnimationUtils.loadAnimation(activity, R.anim.special_car_fee_estimate_fade_anim);
            fadeAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    setChildrenEnabled(false, carTypeList);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // This repeat check sits inside the outer product null check, so it always
                    // passes here.
                    if (product != null) {
                        List<String> attrs = product.getAttr();
                        if (attrs != null) {
                            if (attrs.size() > 0) {
                                priceDescriptionView.setText(attrs.get(0).toString());
                            } else {
                                priceDescriptionView.setText(null);
                            }
                            if (attrs.size() > 1) {
                                descriptionView.setText(attrs.get(1).toString());
                            } else {
                                descriptionView.setText(null);
                            }
                            // A third attribute fills the preferential text, and fewer than three
                            // clears it.
                            if (attrs.size() > 2) {
                                preferentialView.setText(attrs.get(2));
                            }else{
                                preferentialView.setText(null);
                            }
                        }

                        // The big photo is reloaded for the new product, with the default drawable
                        // as placeholder.
                        Picasso.with(activity).load(product.getBigPhoto()).placeholder(R.drawable.car_type_default).into(carTypeBigIcon);
                    }

                    // Uses the same sliding-down animation resource as the fee panel.
                    Animation slidingUp = AnimationUtils.loadAnimation(activity, R.anim.special_car_fee_estimate_slidingdown_anim);
                    slidingUp.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // The cells are turned back on when this panel's slide ends.
                            setChildrenEnabled(true, carTypeList);
                        }
                    });
                    attrsLayout.startAnimation(slidingUp);
                }
            });
            attrsLayout.startAnimation(fadeAnimation);
        }
    }
}
