/*
 * Builds a collapsible fee-breakdown panel: the FrameLayout inflates its own layout in the
 * constructor, hooks a sliding-down header item to itself, and fills a slide-expandable list with
 * top-level fee rows. Rows reach the list through a WrapperListAdapterImpl that forwards each
 * getView call to OrderFeeDetailsAdapter. A row that has children hosts a nested ListView, fed by
 * a fresh ChildOrderFeeItemAdapter and given a fixed height for those children. Expand and
 * collapse callbacks swap the row's arrow icon, and header clicks send an event and flip the
 * switcher arrow. Callers set data through setOrderFeeDetailItems, which is safe once construction
 * has finished.
 */
package com.selnoren.taxi.passenger.view.specialcar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selnoren.taxi.passenger.R;
import com.selnoren.taxi.passenger.manager.gardevia.GardeviaUploader;
import com.selnoren.taxi.passenger.view.SlidingDownOptionItem;
import com.selnoren.taxi.passenger.view.slidinglistview.AbstractSlideExpandableListAdapter;
import com.selnoren.taxi.passenger.view.slidinglistview.SlideExpandableListView;
import com.selnoren.taxi.passenger.view.slidinglistview.WrapperListAdapterImpl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SpecialCarOrderFeeDetailsSlidingView extends FrameLayout implements SlidingDownOptionItem.OnSlidingDownOptionListener
{
    /**
     * Created in initSpecialCarOrderFeeDetails and never replaced; the list view reaches it only
     * through the wrapper adapter.
     */
    private OrderFeeDetailsAdapter mDetailsAdapter;
    private SlidingDownOptionItem mSlidingDownItem;
    private ImageView mSwitcherView;
    private SlideExpandableListView mOrderFeeDetailsListView;

    static class OrderFeeDetailsAdapter extends BaseAdapter
    {
        static class ViewHolder
        {
            TextView contentView;
            TextView feeView;

            LinearLayout bottomlayout;
            ListView bottomListView;

            LinearLayout topLayout;

            View expanableDividerView;
            View feeItemDivider;

            ImageButton slidingDownView;
        }

        /**
         * Holds the caller's list or array view by reference, not a copy, so later edits by the
         * caller show up on the next redraw; a null list makes the adapter report zero rows.
         */
        private List<FeeItem> mFeeItems = new ArrayList<FeeItem>();
        private LayoutInflater mInflater;
        /**
         * Pixel height of one child row, read once from a dimension resource; it is the unit used
         * to size each nested child list.
         */
        private final float ITEM_HEIGHT;

        public OrderFeeDetailsAdapter(Context context)
        {
            mInflater = LayoutInflater.from(context);
            ITEM_HEIGHT = context.getResources().getDimension(R.dimen.specialcar_fee_child_item_height);
        }

        public void setFeeItems(List<FeeItem> feeItems)
        {
            this.mFeeItems = feeItems;
            notifyDataSetChanged();
        }
        public void setFeeItems(FeeItem[] feeItem)
        {
            // Arrays.asList gives a fixed-size list backed by the array, so writes into the array
            // are seen here.
            mFeeItems = Arrays.asList(feeItem);
            notifyDataSetChanged();
        }

        public List<FeeItem> getFeeItems()
        {
            return mFeeItems;
        }

        @Override
        public int getCount()
        {
            return null != mFeeItems ? mFeeItems.size() : 0;
        }

        @Override
        public Object getItem(int position)
        {
            // Positions outside the list size are not checked and throw from List.get.
            return null != mFeeItems ? mFeeItems.get(position) : null;
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            // Uses the view-holder pattern: views are looked up once per inflated row and kept in
            // the tag, so recycled rows skip findViewById.
            ViewHolder viewHolder = null;
            if (null == convertView)
            {
                viewHolder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.specialcar_order_fee_item_layout, null, false);
                viewHolder.contentView = (TextView) convertView.findViewById(R.id.specialcar_order_fee_content);
                viewHolder.feeView = (TextView) convertView.findViewById(R.id.specialcar_order_fee_amount);
                viewHolder.bottomlayout = (LinearLayout) convertView.findViewById(R.id.expandable);
                viewHolder.bottomListView = (ListView) convertView.findViewById(R.id.child_listview);
                viewHolder.topLayout = (LinearLayout) convertView.findViewById(R.id.expandable_toggle_button);
                viewHolder.slidingDownView = (ImageButton) convertView.findViewById(R.id.specialcar_sliding_view);
                viewHolder.expanableDividerView = convertView.findViewById(R.id.expandable_divider);
                viewHolder.feeItemDivider = convertView.findViewById(R.id.fee_item_divider);
                convertView.setTag(viewHolder);
            } else
            {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // A recycled row may still show an earlier item's state, so each branch below sets
            // every view it touches explicitly.
            FeeItem item = (FeeItem) getItem(position);
            if (null != item)
            {
                viewHolder.contentView.setText(item.content);
                viewHolder.feeView.setText(item.fee);
                viewHolder.topLayout.setBackgroundColor(item.feeItemBGColor);
                // When hasChild is true, childItems must be non-null, since its size is read
                // below.
                if (item.hasChild)
                {
                    viewHolder.expanableDividerView.setVisibility(View.VISIBLE);
                    viewHolder.bottomlayout.setVisibility(View.VISIBLE);
                    // A new child adapter is built on every bind, so a recycled row never keeps
                    // the children of the item it showed before.
                    ChildOrderFeeItemAdapter adapter = new ChildOrderFeeItemAdapter(viewHolder.bottomlayout.getContext());
                    adapter.setChildOrderFeeItems(item.childItems);
                    viewHolder.bottomListView.setAdapter(adapter);
                    viewHolder.slidingDownView.setVisibility(View.VISIBLE);
                    // the nested list gets a fixed height so that all child rows are shown
                    FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            (int) (item.childItems.size() * ITEM_HEIGHT));
                    viewHolder.bottomListView.setLayoutParams(param);
                } else
                {
                    viewHolder.expanableDividerView.setVisibility(View.GONE);
                    viewHolder.bottomlayout.setVisibility(View.GONE);
                    // INVISIBLE keeps the arrow's space in the row, while the divider and child
                    // area use GONE and take no space.
                    viewHolder.slidingDownView.setVisibility(View.INVISIBLE);
                }
            }

            // The divider runs outside the null check, so it is always set; with 4 rows, positions
            // 0 to 2 show it and position 3 hides it.
            if (position < (getCount() - 1))
            {
                viewHolder.feeItemDivider.setVisibility(View.VISIBLE);
            } else
            {
                viewHolder.feeItemDivider.setVisibility(View.GONE);
            }

            return convertView;
        }
    }

    /**
     * Only one level of nesting is drawn: the childItems of each child are not read here.
     */
    static class ChildOrderFeeItemAdapter extends BaseAdapter
    {
        static class ViewHolder
        {
            RelativeLayout itemBGLayout;
            TextView descriptionView;
            TextView amountView;
            View dividerView;
        }

        private LayoutInflater mInflater;
        private List<FeeItem> mChildFeeItems;

        public ChildOrderFeeItemAdapter(Context context)
        {
            mInflater = LayoutInflater.from(context);
            mChildFeeItems = new ArrayList<FeeItem>();
        }

        /**
         * Copies the given items into its own list, so later changes to the argument don't reach
         * this adapter; a null argument throws from addAll. No notify is sent, since it is called
         * before setAdapter.
         */
        public void setChildOrderFeeItems(List<FeeItem> feeItems)
        {
            mChildFeeItems.clear();
            mChildFeeItems.addAll(feeItems);
        }

        @Override
        public int getCount()
        {
            return mChildFeeItems.size();
        }

        @Override
        public Object getItem(int position)
        {
            return mChildFeeItems.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            ViewHolder viewHolder = null;
            if (null == convertView)
            {
                viewHolder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.specialcar_fee_child_item_layout, null, false);
                viewHolder.descriptionView = (TextView) convertView.findViewById(R.id.specialcar_order_child_fee_content);
                viewHolder.amountView = (TextView) convertView.findViewById(R.id.specialcar_order_child_fee_amount);
                viewHolder.itemBGLayout = (RelativeLayout) convertView.findViewById(R.id.specialcar_child_fee_item);
                viewHolder.dividerView = convertView.findViewById(R.id.specialcar_child_item_divider);
                convertView.setTag(viewHolder);
            } else
            {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            FeeItem item = (FeeItem) getItem(position);

            if (null != item)
            {
                viewHolder.itemBGLayout.setBackgroundColor(item.feeItemBGColor);
                viewHolder.descriptionView.setText(item.content);
                viewHolder.amountView.setText(item.fee);
                // The last child hides its divider with INVISIBLE, so every child row keeps the
                // same height as the others, which matches the fixed-height sizing.
                if (position == getCount() - 1)
                {
                    viewHolder.dividerView.setVisibility(View.INVISIBLE);
                } else
                {
                    viewHolder.dividerView.setVisibility(View.VISIBLE);
                }
            }
            return convertView;
        }
    }

    public SpecialCarOrderFeeDetailsSlidingView(Context context)
    {
        this(context, null);
    }

    public SpecialCarOrderFeeDetailsSlidingView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    /**
     * Every constructor ends here, so the layout and both adapters exist as soon as any
     * constructor returns.
     */
    public SpecialCarOrderFeeDetailsSlidingView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        initSpecialCarOrderFeeDetails(context);
    }

    private void initSpecialCarOrderFeeDetails(Context context)
    {
        // Passing this with attach true adds the inflated children into this FrameLayout, and the
        // returned view is this same layout.
        View parent = LayoutInflater.from(context).inflate(R.layout.specialcar_order_fee_details_sliding, this, true);
        mSlidingDownItem = (SlidingDownOptionItem) parent.findViewById(R.id.specialcar_sliding_down_option);
        mSlidingDownItem.setOnSlidingDownOptionListener(this);
        mDetailsAdapter = new OrderFeeDetailsAdapter(context);
        mSwitcherView = (ImageView) parent.findViewById(R.id.details_switcher_icon);
        mOrderFeeDetailsListView = (SlideExpandableListView) parent.findViewById(R.id.specialcar_order_fee_listview);

        // Overrides getView only to pass straight through to the wrapped adapter; counts and items
        // come from WrapperListAdapterImpl.
        WrapperListAdapterImpl wrapperAdapter = new WrapperListAdapterImpl(mDetailsAdapter)
        {

            @Override
            public View getView(int position, View view, ViewGroup viewgroup)
            {
                return wrapped.getView(position, view, viewgroup);
            }
        };

        mOrderFeeDetailsListView.setAdapter(wrapperAdapter);

        mOrderFeeDetailsListView.setItemExpandCollapseListener(new AbstractSlideExpandableListAdapter.OnItemExpandCollapseListener()
        {
            @Override
            public void onExpand(View itemView, View extraView, int position)
            {
                // The id check limits the icon change to fee rows whose root has the expected id;
                // any other item view is left as it is.
                if (itemView.getId() == R.id.specialcar_fee_item_root)
                {
                    ImageButton slideView = (ImageButton) itemView.findViewById(R.id.specialcar_sliding_view);
                    // The up arrow marks an opened row; onCollapse sets it back to the down arrow.
                    slideView.setImageResource(R.drawable.bill_icon_arrow_up);
                }
            }

            @Override
            public void onCollapse(View itemView, View extraView, int position)
            {
                if (itemView.getId() == R.id.specialcar_fee_item_root)
                {
                    ImageButton slideView = (ImageButton) itemView.findViewById(R.id.specialcar_sliding_view);
                    slideView.setImageResource(R.drawable.bill_icon_arrow_down);
                }
            }
        });

    }

    @Override
    public void onSlidingDownOptionItemClicked(boolean isClosed, View v)
    {
        // The event is sent on every header click, whether the panel opens or closes, before the
        // arrow is changed.
        GardeviaUploader.sendEvent("BPe");
        // A true isClosed shows the up arrow and false shows the down arrow; the flag comes from
        // SlidingDownOptionItem.
        if (isClosed)
        {
            mSwitcherView.setImageResource(R.drawable.arrow_up);
        } else
        {
            mSwitcherView.setImageResource(R.drawable.arrow_down);
        }

    }

    /**
     * Takes a View visibility constant; the null check skips the call if the icon was not found.
     */
    public void setSwitcherArrowViewVisibility(int visibility) {
        if (null != mSwitcherView) {
            mSwitcherView.setVisibility(visibility);
        }
    }

    public void setSpecialCarOrderFeeViewClickable(boolean clickable) {
        // Passes the flag to the sliding-down header, which decides whether clicks on it are
        // handled.
        mSlidingDownItem.setSlidingDownOptionItemClickable(clickable);
    }

    public void slidingDownFeeDetailsView() {
        if (null != mSlidingDownItem)
        {
            // Opens the header item from code, so no click is needed.
            mSlidingDownItem.openSlidingDownOptionsItem();
        }
    }

    public List<FeeItem> getFeeItems()
    {
        // Returns the adapter's list itself, not a copy, or null before the adapter exists.
        return null != mDetailsAdapter ? mDetailsAdapter.getFeeItems() : null;
    }

    public void setOrderFeeDetailItems(FeeItem[] feeItem)
    {
        // Replaces all rows and triggers a redraw through notifyDataSetChanged.
        mDetailsAdapter.setFeeItems(feeItem);
    }

    public void setOrderFeeDetailItems(List<FeeItem> items)
    {
        mDetailsAdapter.setFeeItems(items);
    }

    /**
     * Plain data for one fee row: content and fee are shown as text, feeItemBGColor is the row
     * background, and childItems holds the nested rows drawn when hasChild is true.
     */
    public static class FeeItem
    {
        public List<FeeItem> childItems;
        public boolean hasChild;
        public String content;
        public String fee;
        public int feeItemBGColor;
        public int feeTextColor;
    }

    public interface OnSpecialCarOrderFeeDetailsViewListener
    {
        void onFeeDetailsPageOpened();

        void onFeeDetailsPageClosed();
    }

}
