/*
 * Loads the banks the current user can bind a credit card to and lists them; tapping one stores it
 * in SpecialCarCreditCardBindManager and returns it to the caller as the "bank_bean" extra with
 * RESULT_OK. A successful response is cached in that manager. The load-error layout acts both as
 * the list's empty view and as a retry button. A retry reuses the cached banks when there are any
 * and requests again otherwise. Network errors set an empty adapter so the error layout shows.
 */
package com.mivalio.ui.setting.fragments.creditcard;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selnoren.taxi.passenger.R;
import com.mivalio.biz.special.common.SpecialCarCreditCardBindManager;
import com.mivalio.bridge.BridgeFactory;
import com.mivalio.bridge.http.KDHttpManager;
import com.mivalio.bridge.http.specialcar.request.BankBean;
import com.mivalio.bridge.http.specialcar.request.CreditCardBanksRequest;
import com.mivalio.bridge.http.specialcar.response.ClientCreditCardBindableBankResponse;
import com.mivalio.bridge.http.specialcar.response.CreditCardBindableBankResponse;
import com.mivalio.bridge.user.UserSession;
import com.mivalio.ui.base.fragment.KDBasePublishFragment;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * 绑定信用卡时选择银行
 */
public class CreditCardBankChoiceFragment extends KDBasePublishFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Used as the tag for the bank-list HTTP requests.
     */
    private final static String TAG = CreditCardBankChoiceFragment.class.getSimpleName();

    /**
     * 加载失败布局，网络不通的时候显示
     */
    private RelativeLayout loadErrorLayout;
    /**
     * 银行列表
     */
    private ListView bankList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.choice_creditcard_layout, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initTitleBar();

        // The error layout becomes the list's empty view, so AdapterView shows it whenever the
        // adapter has no items.
        RelativeLayout loadErrorLayout = (RelativeLayout) findViewById(R.id.load_bank_error);

        bankList = (ListView) findViewById(R.id.bank_list);
        bankList.setEmptyView(loadErrorLayout);
        bankList.setOnItemClickListener(this);
        // Both views stay hidden until the first response or error arrives, so neither a blank
        // list nor the error appears early.
        bankList.setVisibility(View.INVISIBLE);
        loadErrorLayout.setVisibility(View.INVISIBLE);

        // The same view is kept in a field; onClick compares against it by reference to detect a
        // retry tap.
        this.loadErrorLayout = (RelativeLayout) findViewById(R.id.load_bank_error);
        this.loadErrorLayout.setOnClickListener(this);


        // The request only needs the current user's id.
        final CreditCardBanksRequest request = new CreditCardBanksRequest();
        UserSession userSession = (UserSession) BridgeFactory.get("com.selnoren.taxi.passenger.USER_SESSION");
        request.setUid(userSession.getUser().getPid());


        KDHttpManager httpManager = (KDHttpManager) BridgeFactory.get("com.selnoren.taxi.passenger.HTTP");
        httpManager.send(TAG, request, new KDHttpManager.KDHttpListener<ClientCreditCardBindableBankResponse>() {
            @Override
            public void onResult(ClientCreditCardBindableBankResponse response) {
                showBanks(response, getAttachedActivity());

            }

            @Override
            public void onError(int errorCode) {
                // Passing null gives an empty adapter, which brings up the error layout as a retry
                // target.
                showBankList(null);
            }
        }, ClientCreditCardBindableBankResponse.class);
    }

    /**
     * 初始化标题
     */
    private void initTitleBar() {
        TextView titleTV = (TextView) findViewById(R.id.titlebarTV);
        titleTV.setText(R.string.choice_creditcard);
        ImageView backBtn = (ImageView) findViewById(R.id.titlebarLeftButton);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigateBack();
            }
        });
    }

    @Override
    public boolean shouldBlockClick() {
        return super.shouldBlockClick();
    }

    @Override
    public void onClick(View v) {
        // Only taps on the error layout are handled here; it works as the retry button.
        if (loadErrorLayout == v) {
            final List<BankBean> banks = SpecialCarCreditCardBindManager.getInstance().getBanks();
            // The cache is filled by an earlier successful load; if it holds banks they are shown
            // with no network call.
            if (banks == null || banks.isEmpty()) {
                final CreditCardBanksRequest request = new CreditCardBanksRequest();
                UserSession userSession = (UserSession) BridgeFactory.get("com.selnoren.taxi.passenger.USER_SESSION");
                request.setUid(userSession.getUser().getPid());

                KDHttpManager httpManager = (KDHttpManager) BridgeFactory.get("com.selnoren.taxi.passenger.HTTP");
                httpManager.send(TAG, request, new KDHttpManager.KDHttpListener<ClientCreditCardBindableBankResponse>() {
                    @Override
                    public void onResult(ClientCreditCardBindableBankResponse response) {

                        showBanks(response, getAttachedActivity());
                    }

                    @Override
                    public void onError(int errorCode) {
                        // On failure the null or empty cached list gives an empty adapter again,
                        // so the error layout stays visible.
                        showBankList(banks);
                    }
                }, ClientCreditCardBindableBankResponse.class);
            } else {
                showBankList(banks);
            }
        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // getItemAtPosition goes through the adapter's getItem, which returns the BankBean at that
        // position.
        BankBean selectedBank = (BankBean) parent.getItemAtPosition(position);
        // The bank is kept in the shared manager and also returned as a result extra before
        // leaving the screen.
        SpecialCarCreditCardBindManager.getInstance().setSelectedBank(selectedBank);
        Intent intent = new Intent();
        intent.putExtra("bank_bean", selectedBank);
        setResult(Activity.RESULT_OK, intent);
        navigateBack();
    }


    /**
     * 缓存并显示接口返回的银行列表
     */
    private void showBanks(ClientCreditCardBindableBankResponse bankResponse, Context context) {

        // The response's result may be null; then no adapter is set and the list keeps whatever
        // adapter it had.
        CreditCardBindableBankResponse response = bankResponse.getResult();

        // The callback can arrive after the fragment is detached; isAdded keeps it from touching
        // views then.
        if (isAdded()) {
            if (response != null) {
                // The manager caches the response's own list, while the adapter gets a separate
                // copy.
                SpecialCarCreditCardBindManager.getInstance().setBanks(response.getBanks());
                List<BankBean> banks = new ArrayList<>();
                banks.addAll(response.getBanks());
                BankListAdapter adapter = new BankListAdapter(context, banks);
                bankList.setAdapter(adapter);
            }
            // The list is made visible even when the result is null.
            bankList.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 显示银行列表
     *
     * @param banks 需要加载的银行列表
     */
    public void showBankList(List<BankBean> banks) {
        // Unlike showBanks, this uses getActivity() for the adapter context.
        BankListAdapter adapter = new BankListAdapter(getActivity(), banks);
        bankList.setAdapter(adapter);
        bankList.setVisibility(View.VISIBLE);
    }


    /**
     * Shows each bank's name and logo, with a divider between rows.
     */
    class BankListAdapter extends BaseAdapter {
        private Context context;
        private List<BankBean> banks;
        private ViewHolder viewHolder;

        @Override
        public Object getItem(int position) {
            return getBank(position);
        }

        class ViewHolder {
            ImageView bankIcon;
            TextView bankName;
            View divider;
        }

        /**
         * The list is copied, and a null or empty input gives an empty list, so getCount returns 0
         * and never throws.
         */
        public BankListAdapter(Context context, List<BankBean> banks) {
            this.context = context;
            this.banks = new ArrayList<>();
            if (banks != null && !banks.isEmpty()) {
                this.banks.addAll(banks);
            }
        }

        @Override
        public int getCount() {
            return banks.size();
        }

        public BankBean getBank(int position) {
            return banks.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row has id 0, so clicks are resolved by position, not by id.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The holder field is reset on every call and then set from a new inflate or from the
            // recycled row's tag.
            viewHolder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.choice_bank_item, null);
                viewHolder = new ViewHolder();
                viewHolder.bankIcon = (ImageView) convertView.findViewById(R.id.bank_icon);
                viewHolder.bankName = (TextView) convertView.findViewById(R.id.bank_name);
                viewHolder.divider = convertView.findViewById(R.id.line);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // Only the last row hides its divider; with 3 banks, position 2 has none and positions
            // 0 and 1 show one.
            if (position == getCount() - 1) {
                viewHolder.divider.setVisibility(View.GONE);
            } else {
                viewHolder.divider.setVisibility(View.VISIBLE);
            }

            BankBean bankBean = this.getBank(position);
            viewHolder.bankName.setText(bankBean.getName());
            // An empty logo makes the icon invisible but keeps its space. Both branches set
            // visibility, so a recycled row never keeps the previous bank's state.
            if (TextUtils.isEmpty(bankBean.getLogo())) {
                viewHolder.bankIcon.setVisibility(View.INVISIBLE);
            } else {
                viewHolder.bankIcon.setVisibility(View.VISIBLE);
                // Picasso loads the logo URL into the row icon, using the attached activity as its
                // context.
                Picasso.with(getAttachedActivity())
                        .load(bankBean.getLogo())
                        .into(viewHolder.bankIcon);
            }

            return convertView;
        }

    }

}
