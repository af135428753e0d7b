/*
 * Shows the fare estimate for one special car product, with an optional voucher applied.
 * onViewCreated binds the views, then fills the title from the third attribute, the price and a
 * detail list parsed from the product's detail strings, adding the voucher as an extra row. The
 * title bar button and the back key both pop the screen with a no-animation flag. Tapping the rule
 * text sends an event chosen by scene and opens the price notice page for h5Page in a web view.
 */
package com.selnoren.taxi.passenger.fragment.specialcar;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.selnoren.taxi.passenger.R;
import com.selnoren.taxi.passenger.domain.KeyValuebean;
import com.selnoren.taxi.passenger.fragment.publishmain.BaseScreenFragment;
import com.selnoren.taxi.passenger.fragment.transactionlistener.PublishTransactionListener;
import com.selnoren.taxi.passenger.h5.H5URLCreator;
import com.selnoren.taxi.passenger.manager.gardevia.GardeviaUploader;
import com.selnoren.taxi.passenger.response.VoucherListResponse;
import com.selnoren.taxi.passenger.titlebar.TitleBar;
import com.selnoren.taxi.passenger.titlebar.TitlebarFactory;
import com.selnoren.taxi.passenger.utils.Utils;
import com.selnoren.taxi.passenger.utils.common.CommonFormater;
import com.selnoren.taxi.passenger.view.SpecialCarFarePredictDetailView;
import com.mivalio.bridge.http.specialcar.response.Product;

import java.util.ArrayList;
import java.util.List;

public class SpecialCarFarePredictFragment extends BaseScreenFragment implements View.OnClickListener{

    private Product product;
    /**
     * Optional; when set, its value is taken off the displayed price and shown as an extra detail
     * row.
     */
    private VoucherListResponse.Voucher voucher;
    private TextView titleView;
    private TextView priceView;
    private TextView ruleView;
    private SpecialCarFarePredictDetailView detailView;
    /**
     * Passed to H5URLCreator.getPriceNoticeUrl when the rule text is tapped.
     */
    private String h5Page;//H5本地代号
    /**
     * Picks the event sent on a rule tap: 1 and 2 each have their own event, and any other value
     * sends none.
     */
    private int scene;
    private PublishTransactionListener publishTransactionListener;

    public SpecialCarFarePredictFragment(FragmentManager fragmentManager, Product product, VoucherListResponse.Voucher voucher,
                                         PublishTransactionListener transactionListener, String h5Page, int scene){
        super(fragmentManager);
        this.product = product;
        this.voucher = voucher;
        // The listener is kept in publishListener, which closeWithoutAnim and onClick use.
        publishListener = transactionListener;
        this.h5Page = h5Page;
        this.scene = scene;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_fare_prefict;
    }

    @Override
    public TitleBar createTitleBar(){
       return TitlebarFactory.createTitleBar(getHostActivity(), getString(R.string.specialcar_fare_predict_title),
               new View.OnClickListener() {
                   @Override
                   public void onClick(View view) {
                       closeWithoutAnim();
                   }
               });
    }

    @Override
    public boolean onKeyBackPress() {
        // When the parent class does not handle the back key, the screen closes without animation;
        // returning true means the key is always consumed here.
        if(!super.onKeyBackPress()){
            closeWithoutAnim();
        }
        return true;
    }

    /**
     * Both the title bar button and the back key close the screen here, so every pop carries the
     * same bundle.
     */
    final void closeWithoutAnim(){
        Bundle b = new Bundle();
        // Sets the un_execute_anim flag passed to popFragmentWithBundle.
        b.putBoolean("un_execute_anim", true);
        publishListener.getPublishFragmentsManager().popFragmentWithBundle(b);
    }

    @Override
    public void onViewCreated() {
        // bindViews must run first, since fillPriceInfo writes into the views it looks up.
        bindViews();
        fillPriceInfo();
    }

    private void bindViews(){
        titleView = findView(R.id.tv_detail_title);
        priceView = findView(R.id.tv_price_huge);
        ruleView = findView(R.id.tv_rule);
        ruleView.setOnClickListener(this);
        detailView = findView(R.id.specialCarFarePredictDetailView);
    }

    private void fillPriceInfo(){
        List<String> attrs = product.getAttr();
        // The title is set only when there are at least three attributes; otherwise the layout's
        // own text stays.
        if(attrs != null && attrs.size() >=3){
            String title = attrs.get(2);
            titleView.setText(title);
        }
        if(voucher != null){
            // Price minus voucher value; a negative result is shown as 0, so a price of 30 with a
            // 50 voucher displays 0.
            double discountPrice = CommonFormater.subtract2(product.getPrice().doubleValue(), voucher.getValue());
            if(discountPrice <= 0){
                discountPrice = 0;
            }
            priceView.setText(String.valueOf(CommonFormater.formatDouble(discountPrice)));
        } else {
            // With no voucher the price is shown as String.valueOf gives it, with no rounding.
            priceView.setText(String.valueOf(product.getPrice()));
        }
        fillDetailInfo();
    }

    private void fillDetailInfo(){
        List<String> detailList = product.getDetail();
        List<KeyValuebean> list = new ArrayList<>();
        // With a null or empty detail list nothing below runs, so the voucher row, distance and
        // duration are not shown either.
        if(detailList != null && detailList.size() >0){
            for(String item : detailList){
                if(!TextUtils.isEmpty(item)){
                    // Each item must be "key#/#value" with exactly one separator. "Base#/#12元"
                    // becomes key "Base" and value "12", while a value of exactly "0元" drops the
                    // item.
                    String[] vs = item.split("#/#");
                    if(vs != null && vs.length ==2 && !"0元".equals(vs[1])){
                        if(vs[1].contains("元")){
                            int index = vs[1].indexOf("元");
                            vs[1] = vs[1].substring(0, index);
                        }
                        list.add(new KeyValuebean(vs[0], vs[1]));
                    }
                }
            }
            // Stays -1 when there is no voucher; otherwise it holds the index of the voucher row,
            // which is always the last one.
            int voucherIndex = -1;
            if(voucher != null){
                KeyValuebean bean = new KeyValuebean();
                String key = getString(R.string.specialcar_fare_predict_voucher_discount) + getString(R.string.fare_predict_estimate_voucher_notice);
                bean.setKey(key);
                bean.setValue(String.valueOf(voucher.getValue()));
                list.add(bean);
                voucherIndex = list.size() -1;
            }

            // Distance and duration are put into their format strings and passed to the detail
            // view with the rows and the voucher index.
            detailView.setDetailDatas(String.format(getString(R.string.specialcar_fare_predict_distance), String.valueOf(product.getEstDistance())),
                    String.format(getActivityContext().getString(R.string.specialcar_fare_predict_duration), product.getEstTimeSpan()), list, voucherIndex);
        }
    }

    @Override
    public void onClick(View view) {
        // Rapid repeat taps are ignored, so the event and the web view are not triggered twice.
        if(!Utils.isRapidRepeat()){
            if(view == ruleView){
                switch (scene){
                    case 1:
                        GardeviaUploader.sendEvent("BSf");
                        break;
                    case 2:
                        GardeviaUploader.sendEvent("BCg");
                        break;
                }

                //资费说明
                publishListener.getPublishFragmentsManager().showWebView(getString(R.string.html_loading), H5URLCreator.getPriceNoticeUrl(h5Page));
            }
        }

    }

}
