/*
 * Lists the special car products held in SpecialCarCache and lets the passenger pick one. In
 * onViewCreated the cached list is copied into the products field, which MyAdapter reads to draw
 * each row: photo, name, up to three attribute lines and a price. Tapping a row stores the product
 * back in the cache, writes its id and name into the shared SendOrderRequest and opens the order
 * confirmation with operationMode. The tap handler reads the cache again rather than the field, so
 * positions match the drawn rows only while the cache holds the same list. The title bar back
 * button sends an event and pops this screen.
 */
package com.selnoren.taxi.passenger.fragment.specialcar;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.FragmentManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.normelor.platform.PLog;
import com.normelor.platform.image.DefaultImageProcess;
import com.normelor.platform.image.ImageDownloaderFactory;
import com.selnoren.taxi.passenger.App;
import com.selnoren.taxi.passenger.R;
import com.mivalio.ui.taxi.fragments.common.TimePickerDialogFragment;
import com.selnoren.taxi.passenger.fragment.publishmain.BaseMapCoverFragment;
import com.selnoren.taxi.passenger.fragment.publishmain.title.SpecialCarTypeSelectionTitleBarFragment;
import com.selnoren.taxi.passenger.fragment.transactionlistener.PublishTransactionListener;
import com.selnoren.taxi.passenger.manager.gardevia.GardeviaUploader;
import com.selnoren.taxi.passenger.manager.specialcar.cache.SpecialCarCache;
import com.selnoren.taxi.passenger.utils.Utils;
import com.mivalio.bridge.http.specialcar.response.Product;
import com.lordedor.dfcar.web.bean.request.kd.SendOrderRequest;

import java.util.List;

/**
 * 车型列表页面
 */
@SuppressLint("ValidFragment")
public class CarTypeSelectionFragment extends BaseMapCoverFragment implements View.OnClickListener, TimePickerDialogFragment.OnTimePickListener{
    /**
     * Set in onViewCreated before the adapter is attached; getCount and getView read it, so it
     * must not be null when the list first draws.
     */
    private List<Product> products;
    /**
     * Placeholder handed to the image loader for every row, decoded once in onViewCreated rather
     * than once per row.
     */
    private Bitmap defaultBitmap;
    PublishTransactionListener publishTransactionListener;
    /**
     * Passed on unchanged to showSpecialCarOrderConfirmation when a row is tapped.
     */
    private int operationMode;
    /**
     * Stores the listener in publishListener, which bindTitleBarAction and the row tap handler
     * use; it must be set before onViewCreated runs, because bindTitleBarAction calls it there.
     */
    public void setPublishTransactionListener(PublishTransactionListener publishListener) {
        this.publishListener = publishListener;
    }
    public CarTypeSelectionFragment(FragmentManager fragmentManager, int operationMode) {
        super(fragmentManager);
        this.operationMode = operationMode;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.special_car_typeselection_list_layout;
    }


    /**
     * Requires the SpecialCarTypeSelectionTitleBarFragment to be registered with the fragments
     * manager already, since the lookup result is used without a null check.
     */
    private void bindTitleBarAction() {
        publishListener.getPublishFragmentsManager().findTitlebarFragment(SpecialCarTypeSelectionTitleBarFragment.class).getBackButton()
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        GardeviaUploader.sendEvent("BFa");
                        publishListener.getPublishFragmentsManager().popFragment();

                    }
                });
    }

    /**
     * Empty: row taps go through the item listener set in onViewCreated, not through this method.
     */
    @Override
    public void onClick(View v) {
    }

    protected void onListItemClick(ListView l, View v, int position, long id) {

    }

    /**
     * Empty: a picked time has no effect on this screen.
     */
    @Override
    public void onTimePicked(long timeInMillis) {

    }

    @Override
    public void onPickFinished() {

    }

    @Override
    public void onViewCreated() {
        ListView listView = findView(R.id.cartypelist);
        products = getProducts();
        // The cast requires this drawable resource to be a BitmapDrawable; any other drawable type
        // throws ClassCastException here.
        defaultBitmap = ((BitmapDrawable)App.getInstance().getApplicationContext().getResources().getDrawable(R.drawable.business_icon_car_small_1)).getBitmap();
        MyAdapter adapter = new MyAdapter(getActivityContext());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps that Utils.isRapidRepeat reports as rapid repeats are dropped, so a double
                // tap cannot store the product, open the confirmation or send the event twice.
                if (!Utils.isRapidRepeat()) {
                    // Rows are matched by position, since getItemId returns 0 for every row.
                    Product product = getProducts().get(position);
                    if (null != product) {
                        // The product is stored in the cache and its id and name are copied into
                        // the shared SendOrderRequest before the confirmation opens. The request therefore
                        // already carries the chosen car type when that page is shown.
                        SpecialCarCache.getInstance().setProduct(product);
                        //设置SendOrderRequest字段
                        SendOrderRequest request = SpecialCarCache.getInstance().getSendOrderRequest();
                        PLog.debug("morning", "pid is ===" + product.getId() + "===" + product.getName());

                        request.setProductId(product.getId());
                        request.setProductName(product.getName());
                        publishListener.getPublishFragmentsManager().showSpecialCarOrderConfirmation(operationMode);
                        GardeviaUploader.sendEvent("BFc");
                    }
                }
            }
        });
        bindTitleBarAction();
    }

    /**
     * Returns the cache's current list on each call and keeps no copy of its own.
     */
    final List<Product> getProducts() {
        return SpecialCarCache.getInstance().getProducts();
    }

    /**
     * Keeps the six child views of a row so a recycled row can be refilled without calling
     * findViewById again.
     */
    public final class ViewHolder {
        public ImageView image;
        public TextView carType;
        public TextView info1, info2;
        public TextView price;
        public TextView priceEstimateTitle;
    }

    public class MyAdapter extends BaseAdapter {
        private LayoutInflater inflater;

        public MyAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return products.size();
        }

        @Override
        public Object getItem(int position) {
            return products.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Returns 0 for every row, so the id passed to item click listeners does not identify
            // a product.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.special_car_typeselection_list_item_view, null);
                holder.image = (ImageView) convertView.findViewById(R.id.cartypeimg);
                holder.carType = (TextView) convertView.findViewById(R.id.carType);
                holder.info1 = (TextView) convertView.findViewById(R.id.info1);
                holder.info2 = (TextView) convertView.findViewById(R.id.info2);
                holder.price = (TextView) convertView.findViewById(R.id.car_price);
                holder.priceEstimateTitle = (TextView) convertView.findViewById(R.id.car_price_estimate_title);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            Product product = products.get(position);
            // Loads the product photo into the row at 180 by 180, with defaultBitmap as the
            // fallback image.
            ImageDownloaderFactory.create(getActivityContext()).loadImage(product.getPhoto(), holder.image, new DefaultImageProcess(), defaultBitmap, 180, 180);

            if (product.getPrice() != null) {
                // intValue drops the fraction, so a price of 35.8 is shown as 35 followed by the
                // unit text.
                String t = product.getPrice().intValue() + getString(R.string.car_info_price_unit);
                SpannableString sp = new SpannableString(t);
                // Makes only the last character of the text 24 pixels in size, which is the last
                // character of the unit string.
                sp.setSpan(new AbsoluteSizeSpan(24), t.length() - 1, t.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.price.setText(sp);
            } else {
                // Clears the price so that a recycled row does not keep the previous product's
                // price.
                holder.price.setText("");
            }
            holder.carType.setText(product.getName());
            // Attributes 0 and 1 fill the two info lines, and any missing one is set to empty text
            // so no stale value is left behind; getAttr() must not return null.
            if (product.getAttr().size() > 0) {
                holder.info1.setText(product.getAttr().get(0));
            } else {
                holder.info1.setText("");
            }
            if (product.getAttr().size() > 1) {
                holder.info2.setText(product.getAttr().get(1));
            } else {
                holder.info2.setText("");
            }
            // A third attribute becomes the price estimate title; with two or fewer attributes the
            // title is hidden, not just emptied.
            if (product.getAttr().size() > 2) {
                holder.priceEstimateTitle.setText(product.getAttr().get(2));
                holder.priceEstimateTitle.setVisibility(View.VISIBLE);
            } else {
                holder.priceEstimateTitle.setVisibility(View.GONE);
            }

            return convertView;
        }


    }
}
