/*
 * Shows a dialog listing the banks whose cards are accepted, drawn as rows of up to three bank
 * logos. showBankList inflates the custom view, stores the list, then sizes and fills the view
 * before it builds and shows the alert dialog. refreshBankList later swaps in a new list while the
 * dialog is still up. The inner adapter splits the list into credit-card banks and other banks and
 * gives each group its own run of rows, with a heading on the first row of each run. It loads each
 * logo with Picasso. The dialog view, the list and the dialog itself are shared fields, so a
 * refresh needs a dialog that is still showing.
 */
package com.mivalio.ui.special.widgets;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selnoren.taxi.passenger.R;
import com.mivalio.bridge.util.ViewUtils;
import com.mivalio.bridge.http.specialcar.request.BankBean;
import com.mivalio.bridge.log.PLog;
import com.mivalio.ui.common.widgets.alertdialog.CustomAlertDialog;
import com.mivalio.ui.common.widgets.alertdialog.CustomAlertDialogDisplayTransListener;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class CustomSupportBanksDialog implements CustomAlertDialogDisplayTransListener {
    private Context context;
    private CustomAlertDialog alertDialog;
    /**
     * Inflated only when a non-empty list is shown or when a refresh finds it missing; null until
     * then.
     */
    private View dialogView;
    private List<BankBean> bankList = new ArrayList<>();

    public CustomSupportBanksDialog(Context context) {
        this.context = context;
    }

    public void showBankList(List<BankBean> bankList) {
        // The view is inflated and filled only for a non-empty list, but the builder below runs
        // either way with whatever dialogView currently holds.
        if (bankList != null && bankList.size() != 0) {
            createDialogView();
            this.bankList = bankList;
            updateBankList();
        }
        CustomAlertDialog.Builder builder = new CustomAlertDialog.Builder(context,
                this);
        builder.setCustomView(dialogView);
        // Only a negative button label is set, and both click callbacks below do nothing extra.
        builder.setNegativeButtonRes(R.string.i_know);
        builder.setCancelable(true);
        builder.setTitleRes(R.string.creditcard_dialog_support_title_bank_list);
        builder.setClickListener(new CustomAlertDialog.OnCustomAlertDialogClickListener() {
            @Override
            public void onPositiveClick(CustomAlertDialog dialog) {
            }

            @Override
            public void onNegativeClick(CustomAlertDialog dialog) {
            }
        });
        builder.setCancelable(true);
        alertDialog = builder.create();
        alertDialog.show();
    }

    public boolean isShowing() {
        if (alertDialog != null && alertDialog.isShowing()) {
            return true;
        }
        return false;
    }

    public void dismiss() {
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
    }

    /**
     * Inflates a fresh layout on each call and replaces any earlier dialogView, so the caller must
     * fill it again through updateBankList.
     */
    public void createDialogView() {
        dialogView = LayoutInflater.from(context).inflate(
                R.layout.dialog_creditcard_support_list, null);
    }

    private void updateBankList() {
        ListView container = (ListView)dialogView.findViewById(R.id.container);
        RelativeLayout containerParent = (RelativeLayout)dialogView.findViewById(R.id.root_view);
        // The height is fixed on the root layout, not on the list, which gives the list a bounded
        // frame.
        ViewGroup.LayoutParams containerParentLp = containerParent.getLayoutParams();
        int shouldSetHeight = 0;
        // count is the total number of banks divided by three, whatever their card type, so it
        // estimates rows before the adapter splits the list. For example, 3 banks give 1.0 and
        // 90dp, 5 banks give about 1.67 and 150dp, and 9 or more give 240dp.
        double count = bankList.size() / 3.0;
        // 两到三排
        if(count > 1 && count <3){
            shouldSetHeight = ViewUtils.dip2px(context, 60.0f * 2.5f);
        }else if (count <= 1){
            // 0 - 1行
            shouldSetHeight = ViewUtils.dip2px(context, 60.0f * 1.5f);
        }else{
            //3 + 行
            shouldSetHeight = ViewUtils.dip2px(context, 240.0f);
        }

        if(shouldSetHeight != 0){
            containerParentLp.height = shouldSetHeight;
            containerParent.setLayoutParams(containerParentLp);
        }

        // The cast requires the list passed in to be an ArrayList; any other List type throws
        // ClassCastException here.
        container.setAdapter(new SupportListAdapter(context, (ArrayList<BankBean>) bankList));
    }

    /**
     * Does nothing unless the dialog is currently showing. When it is, the new list replaces the
     * old one and a new adapter is built. If the dialog was opened with an empty list, the view is
     * inflated now and set as the dialog's content.
     */
    public void refreshBankList(List<BankBean> bankList) {
        if (alertDialog != null && alertDialog.isShowing()) {
            this.bankList = bankList;
            if (dialogView == null) {
                createDialogView();
                alertDialog.setContentView(dialogView);
            }
            updateBankList();
        }
    }

    /**
     * Each row holds up to three logos from one group. Credit-card rows come first, so positions 0
     * to creditRowCount-1 are credit cards and the later positions are other banks.
     */
    private class SupportListAdapter extends BaseAdapter {
        private Context context;
        private List<BankBean> bankList = new ArrayList<>();
        private List<BankBean> creditCards = new ArrayList<>();
        private List<BankBean> otherCards = new ArrayList<>();
        /**
         * Only card types 1 and 8 are listed; a bank of any other type ends up in neither group
         * and is not shown.
         */
        private final int creditCardType = 1; //信用卡类型
        private final int otherCardType = 8; //其他银行卡类型
        private int creditRowCount; //信用卡行数
        private int otherRowCount;
        private int itemCount;

        public SupportListAdapter(Context context, ArrayList<BankBean> bankList) {
            this.context = context;
            setData(bankList);
        }

        public void setData(ArrayList<BankBean> bankList) {
            this.bankList = bankList;
            for (BankBean bankBean : this.bankList) {
                if (bankBean.getCardType() == creditCardType) {
                    creditCards.add(bankBean);
                } else if (bankBean.getCardType() == otherCardType) {
                    otherCards.add(bankBean);
                }
            }

            // Row counts per group round up: 7 credit-card banks give ceil(7/3)=3 rows, 4 other
            // banks give 2 rows, and getCount returns 5.
            creditRowCount = (int) Math.ceil(creditCards.size() / 3.0);
            otherRowCount = (int) Math.ceil(otherCards.size() / 3.0);
            itemCount = creditRowCount + otherRowCount;
        }

        @Override
        public int getCount() {
            return itemCount;
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself rather than a bank, since one row stands for up to three
            // banks.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * A heading shows on row 0 and on the first other-bank row, both only when at least one
         * credit-card bank exists; with no credit-card banks, no row gets a heading. With 3
         * credit-card rows, rows 0 and 3 get headings.
         */
        public boolean isShowTitleEnable(int position) {
            boolean isEnable = false;
            if (creditCards.size() == 0) {
                //如果信用卡为0，标题不显示
            } else {
                if (position == 0) {
                    //第一行信用卡标题
                    isEnable = true;
                } else {
                    int creditRowCount = (int) Math.ceil(creditCards.size() / 3.0);
                    if (creditRowCount == position) {
                        //显示其他银行卡显示标题
                        isEnable = true;
                    } else {
                        isEnable = false;
                    }

                }

            }
            return isEnable;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Views are looked up once per inflated row and reused through the tag when ListView
            // hands back a recycled convertView.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.dialog_support_list_item, null);
                holder.imageView1 = (ImageView) convertView
                        .findViewById(R.id.imageview1);
                holder.imageView2 = (ImageView) convertView
                        .findViewById(R.id.imageview2);
                holder.imageView3 = (ImageView) convertView
                        .findViewById(R.id.imageview3);
                holder.message = (TextView) convertView
                        .findViewById(R.id.message);
                holder.headline = convertView.findViewById(R.id.headline);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Visibility is set on every call, one way or the other, because a recycled row may
            // still show the heading from an earlier position.
            if (isShowTitleEnable(position)) {
                holder.headline.setVisibility(View.VISIBLE);
                // Row 0 gets the credit-card heading text; the only other row with a heading is
                // the first other-bank row.
                if (position == 0) {
                    holder.message
                            .setText(R.string.creditcard_dialog_support_msg_creditcard);
                } else {
                    holder.message
                            .setText(R.string.creditcard_dialog_support_msg_creditcard_other);
                }

            } else {
                holder.headline.setVisibility(View.GONE);
            }
            bindRow(position, holder);
            return convertView;
        }

        private class ViewHolder {
            private ImageView imageView1;
            private ImageView imageView2;
            private ImageView imageView3;

            private TextView message;
            private View headline;

        }

        /**
         * 绑定图片到行数
         *
         * @param position
         * @param holder
         */
        private void bindRow(int position, ViewHolder holder) {

            List<BankBean> rows = new ArrayList<>();
            // position + 1 is the row's 1-based number. While it does not exceed creditRowCount,
            // the row comes from creditCards; after that it comes from otherCards, offset by
            // creditRowCount.
            if (position + 1 <= creditRowCount) { //信用卡行数
                // A last row that is not full takes only the remainder: with 7 credit cards, row 2
                // is subList(6, 7) and holds one bank.
                int creditLeftSize = creditCards.size() % 3;
                if (position + 1 == creditRowCount && creditLeftSize != 0) {
                    rows = creditCards.subList(position * 3, creditLeftSize + (position) * 3);
                } else {
                    rows = creditCards.subList(position * 3, (position + 1) * 3);
                }
            } else if (position + 1 <= itemCount) { //其他银行卡行数
                // Same rule for the other group, with indexes shifted back by creditRowCount. With
                // 3 credit rows and 4 other banks, row 4 is subList(3, 4).
                int otherLeftSize = otherCards.size() % 3;
                if (position + 1 == itemCount && otherLeftSize != 0) {
                    rows = otherCards.subList((position - creditRowCount) * 3, otherLeftSize + (position - creditRowCount) * 3);
                } else {
                    rows = otherCards.subList((position - creditRowCount) * 3, (position - creditRowCount + 1) * 3);
                }

            }
            bindCards(rows, holder);
        }

        /**
         * 绑定图片到imageview
         *
         * @param bankCardArrayList
         * @param holder
         */
        private void bindCards(List<BankBean> bankCardArrayList,
                               ViewHolder holder) {
            // An empty row returns before touching any image view.
            if (bankCardArrayList == null || bankCardArrayList.size() == 0) {
                return;
            }
            // Each size shows that many image views from the left and hides the rest; rows are cut
            // in threes, so a larger size cannot arrive here.
            switch (bankCardArrayList.size()) {
                case 3: {
                    holder.imageView1.setVisibility(View.VISIBLE);
                    holder.imageView2.setVisibility(View.VISIBLE);
                    holder.imageView3.setVisibility(View.VISIBLE);
                    loadImage(holder.imageView1, bankCardArrayList
                            .get(0).getImgBg());
                    loadImage(holder.imageView2, bankCardArrayList
                            .get(1).getImgBg());
                    loadImage(holder.imageView3, bankCardArrayList
                            .get(2).getImgBg());
                    break;
                }
                case 2: {
                    holder.imageView1.setVisibility(View.VISIBLE);
                    holder.imageView2.setVisibility(View.VISIBLE);
                    holder.imageView3.setVisibility(View.GONE);
                    loadImage(holder.imageView1, bankCardArrayList
                            .get(0).getImgBg());
                    loadImage(holder.imageView2, bankCardArrayList
                            .get(1).getImgBg());
                    break;
                }
                case 1: {
                    holder.imageView1.setVisibility(View.VISIBLE);
                    holder.imageView2.setVisibility(View.GONE);
                    holder.imageView3.setVisibility(View.GONE);
                    loadImage(holder.imageView1, bankCardArrayList
                            .get(0).getImgBg());

                    break;
                }
                default:
                    break;
            }
        }

        /**
         * 加载银行卡图片，无地址时显示默认图
         *
         * @param imageView
         * @param url
         */
        private void loadImage(ImageView imageView, String url) {
            // A null or empty url shows the default card image directly. Otherwise Picasso shows
            // that same image while loading and if the load fails.
            if (!TextUtils.isEmpty(url)) {
                Picasso.with(context)
                        .load(url)
                        .placeholder(R.drawable.businesscar_pic_card_none)
                        .error(R.drawable.businesscar_pic_card_none)
                        .into(imageView);
            } else {
                imageView.setImageResource(R.drawable.businesscar_pic_card_none);
            }
            PLog.logDebug("showImage", "showImage:url=" + url);
        }
    }

    /**
     * Required by the display listener interface; both show and dismiss callbacks do nothing here.
     */
    @Override
    public void onShow(CustomAlertDialog dialog) {

    }

    @Override
    public void onDismiss(CustomAlertDialog dialog) {

    }
}
