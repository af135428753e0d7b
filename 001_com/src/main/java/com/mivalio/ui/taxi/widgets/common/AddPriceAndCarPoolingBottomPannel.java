/*
 * Hosts three bottom panels for the wait-for-order screen (add price, car pooling and remark) and
 * forwards calls to whichever one applies. showPannels reads switches from TaxiClientConfigManager
 * and shows a panel only when its flag is 1; otherwise the panel is hidden. Each shown panel gets
 * the same data plus its type code (1, 2 or 3). The container passes itself as the SetPannelClosed
 * callback so a panel can ask for the others to close. The panel views exist only after initViews
 * runs from the XML constructor.
 */
package com.mivalio.ui.taxi.widgets.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.selnoren.taxi.passenger.R;
import com.mivalio.biz.taxi.common.TaxiClientConfigManager;

import java.util.List;

public class AddPriceAndCarPoolingBottomPannel extends RelativeLayout implements View.OnClickListener, WaitForOrderBottomSupportPannel.SetPannelClosed {

    private WaitForOrderBottomSupportPannel addPricePannel;
    private WaitForOrderBottomSupportPannel carPoolingPannel;
    private WaitForOrderBottomSupportPannel remarkPannel;
    private LinearLayout rootView;
    private Context context;

    /**
     * The inflating constructor; every method below relies on the panels it binds.
     */
    public AddPriceAndCarPoolingBottomPannel(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public AddPriceAndCarPoolingBottomPannel(Context context) {
        super(context);
    }

    /**
     * 每次获取新的拼车信息，如果当前拼车信息面板是折叠状态，需要更新人数标识
     *
     * @param carPoolingNumber
     */
    public void updateCarPoolingStatus(int carPoolingNumber) {
        // Forwarded to the car-pooling panel without checking its visibility, so the count updates
        // even while the panel is hidden.
        carPoolingPannel.setFourthViewStatus(carPoolingNumber);
    }

    /**
     * 清除拼车信息
     */
    public void refreshCarPooling() {
        carPoolingPannel.resetFourthView();
    }


    private void initViews(Context context) {
        this.context = context;
        // The layout is inflated directly into this container, so the panel ids are looked up from
        // it.
        View view = LayoutInflater.from(context).inflate(R.layout.add_price_and_car_pooling_bottom_pannel, this);
        rootView = (LinearLayout) view.findViewById(R.id.root_view);
        addPricePannel = (WaitForOrderBottomSupportPannel) view.findViewById(R.id.add_price);
        carPoolingPannel = (WaitForOrderBottomSupportPannel) view.findViewById(R.id.car_pooling);
        remarkPannel = (WaitForOrderBottomSupportPannel) view.findViewById(R.id.remark);
    }

    public void showAllPannels(boolean needRefreshStatus, WaitForOrderBottomSupportPannel.BottomPannelClickCallBack bottomPannelClickCallBack) {
        // Zero price, zero riders and no remark are passed; per the parameter notes these values
        // only matter when needRefreshStatus is true.
        showPannels(needRefreshStatus, 0, 0, false, bottomPannelClickCallBack);
    }

    /**
     * 填写备注成功
     */
    public void setRemarkSuccess() {
        remarkPannel.setRemarkSuccess();
    }

    /**
     * 清除备注
     */
    public void clearRemark() {
        remarkPannel.showRemarkTitle();
    }

    public boolean isRemarkSuccess() {
        return remarkPannel.isRemarkSuccess();
    }

    /**
     * 设置加价成功
     */
    public void setAddPriceSuccess(int number) {
        addPricePannel.setAddPriceSuccess(number);
    }

    /**
     * 清除加价信息
     */
    public void clearAddPrice() {
        addPricePannel.resetAddPrice();
    }

    /**
     * 设置拼车人数
     */
    public void setCarPoolingSuccess(int number) {
        carPoolingPannel.setCarPoolingSuccess(number);
    }

    /**
     * 清除拼车信息
     */
    public void clearCarPooling() {
        carPoolingPannel.resetCarPooling();
    }

    public int getCarPoolingNumber() {
        return carPoolingPannel.getCarPoolingNumber();
    }

    /**
     * 更新各个面板
     *
     * @param needRefreshStatus             是否需要更新拼车/加价状态
     * @param priceValue                    加价的数值，仅当needRefreshStatus=true时生效
     * @param carPoolingNumber              拼车人数，仅当needRefreshStatus=true时生效
     * @param bottomPannelClickCallBack
     */
    public void showPannels(boolean needRefreshStatus, int priceValue, int carPoolingNumber, boolean isRemarkExist, WaitForOrderBottomSupportPannel.BottomPannelClickCallBack bottomPannelClickCallBack) {
        TaxiClientConfigManager taxiClientConfigManager = TaxiClientConfigManager.getInstance();
        // One price list from the config is shared with all three panels, not just the add-price
        // panel.
        List<Integer> priceList = taxiClientConfigManager.getPricesection();

        // 价格可选
        if (taxiClientConfigManager.getPenb() == 1) {
            addPricePannel.setVisibility(View.VISIBLE);
            // The type code tells the shared panel class which role to play: 1 for add price, 2
            // for car pooling, 3 for remark.
            addPricePannel.initData(1, needRefreshStatus, priceList, priceValue, carPoolingNumber, isRemarkExist, bottomPannelClickCallBack, this);
        } else {
            addPricePannel.setVisibility(View.GONE);
        }


        // 拼车可选
        if (taxiClientConfigManager.getCpenEnable() == 1) {
            carPoolingPannel.setVisibility(View.VISIBLE);
            carPoolingPannel.initData(2, needRefreshStatus, priceList, priceValue, carPoolingNumber, isRemarkExist, bottomPannelClickCallBack, this);
        } else {
            carPoolingPannel.setVisibility(View.GONE);
        }


        //备注可用
        if (taxiClientConfigManager.getRemarkEnable() == 1) {
            remarkPannel.setVisibility(View.VISIBLE);
            remarkPannel.initData(3, needRefreshStatus, priceList, priceValue, carPoolingNumber, isRemarkExist, bottomPannelClickCallBack, this);
        } else {
            remarkPannel.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
    }

    public boolean isAddPriceViewShow() {
        // These checks report the config-driven visibility set by the last showPannels call.
        return addPricePannel.getVisibility() == View.VISIBLE;
    }

    public boolean isRemarkViewShow() {
        return remarkPannel.getVisibility() == View.VISIBLE;
    }

    public boolean isCarPoolingViewShow() {
        return carPoolingPannel.getVisibility() == View.VISIBLE;
    }

    @Override
    public void setAddPricePannelClosed() {
        // A hidden panel is left untouched, so closing requests only reach panels the config
        // enabled.
        if (addPricePannel.getVisibility() == View.VISIBLE) {
            addPricePannel.setPannelClosed();
        }
    }

    @Override
    public void setCarPoolingPannelClosed() {
        if (carPoolingPannel.getVisibility() == View.VISIBLE) {
            carPoolingPannel.setPannelClosed();
        }
    }
}
