/*
 * Shows a bottom-anchored dialog with a paged grid of share and page-action buttons. show() splits
 * the buttons into pages of six, adds one dot per page, and wires a ViewPager whose
 * ToolPagerAdapter builds a three-column GridView per page. The listener classes read toolView and
 * the adapter's fields: cancel, a tap on the sheet or a grid click each run dismissWithAnimation,
 * which slides toolView out and closes the dialog when the animation ends. Page selection moves
 * the highlighted dot through updateIndicator.
 */
package com.didi.sdk.game.ui.webview;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.didi.gc.sdk.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.ImageLoader2;
import unnamed.ShareButton;
import unnamed.WebPageListener;

public class WebViewToolDialog {

    /**
     * Set by each show() call and read at click time by the listeners, so it refers to the most
     * recently shown sheet.
     */
    View toolView;

    /**
     * Appends count gray dots, each 5dp square with an 8dp left margin; at density 2 that is 10px
     * with a 16px margin. A count of zero adds nothing.
     */
    private void addIndicatorDots(int count, Context ctx, LinearLayout layout) {

        ImageView img;
        for (int i = 0; i < count; i++) {
            img = new ImageView(ctx);
            float density = ctx.getResources().getDisplayMetrics().density;
            LayoutParams lp = new LayoutParams((int) (5 * density), (int) (5 * density));
            lp.leftMargin = (int) (8 * density);
            img.setLayoutParams(lp);
            img.setImageResource(R.drawable.didi_gcsdk_shape_circle_linkgray);

            layout.addView(img);
        }
    }

    /**
     * Turns the dot at currentIndex black and all others gray; every child of layout must be an
     * ImageView, and an index outside the children leaves every dot gray.
     */
    final void updateIndicator(int currentIndex, LinearLayout layout) {

        ImageView img;
        for (int i = 0; i < layout.getChildCount(); i++) {
            img = (ImageView) layout.getChildAt(i);
            if (i == currentIndex) {
                img.setImageResource(R.drawable.didi_gcsdk_shape_circle_black);
            } else {
                img.setImageResource(R.drawable.didi_gcsdk_shape_circle_linkgray);
            }
        }
    }

    /**
     * The dialog stays open during the slide-out; DismissAnimationListener closes it when the
     * animation ends. toolView must be non-null.
     */
    static void dismissWithAnimation(AlertDialog dialog, View toolView) {
        Animation exitAnim = AnimationUtils.loadAnimation(dialog.getContext(),
                R.anim.didi_gcsdk_webview_tool_footer_slide_out);
        exitAnim.setAnimationListener(new DismissAnimationListener(dialog));
        toolView.startAnimation(exitAnim);
    }

    /**
     * A null list shows nothing; each element must be a ShareButton, since the loop casts the list
     * to one.
     */
    public void show(final Activity ctx, final List buttons, final WebPageListener listener) {
        if (buttons == null) {
            return;
        }
        // The dialog is shown first, and its window content is replaced with toolView further
        // down.
        final AlertDialog dialog = new AlertDialog.Builder(ctx).show();
        Window window = dialog.getWindow();
        toolView = LayoutInflater.from(ctx).inflate(R.layout.didi_gcsdk_layout_webview_tool, null);

        Animation enterAnim = AnimationUtils.loadAnimation(ctx,
                R.anim.didi_gcsdk_webview_tool_footer_slide_in);
        toolView.startAnimation(enterAnim);

        LinearLayout pagePoints = (LinearLayout) toolView.findViewById(R.id.linearLayoutPoints);

        toolView.setOnClickListener(new FooterCloseListener(this, dialog));

        // 将List<ShareButton>分成多个子数组List<List<ShareButton>>
        List<List<ShareButton>> pages = new ArrayList<List<ShareButton>>();
        List<ShareButton> page = new ArrayList<ShareButton>();

        // A page is closed only when a seventh button arrives, so full pages hold six. For 14
        // buttons the pages hold 6, 6 and 2, giving three dots; an empty list yields no pages.
        for (ShareButton object : (List<ShareButton>) buttons) {
            if (page.size() == 6) {
                pages.add(page);
                page = new ArrayList<ShareButton>();
            }
            page.add(object);
        }
        if (page.size() > 0) {
            pages.add(page);
        }

        // 显示页码指示器
        addIndicatorDots(pages.size(), ctx, pagePoints);
        // The first page starts highlighted, matching the ViewPager's initial position.
        updateIndicator(0, pagePoints);
        // 设置viewpager
        ViewPager viewPage = (ViewPager) toolView.findViewById(R.id.viewPager);
        // Three or fewer buttons fill at most one row of the three-column grid, so the pager
        // height is set to 109dp.
        if (buttons.size() <= 3) {
            viewPage.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, (int) (109 * toolView
                    .getResources().getDisplayMetrics().density)));
        }
        viewPage.setAdapter(new ToolPagerAdapter(ctx, pages, listener, dialog));
        // Dots appear only when there is more than one page to swipe between.
        if (pages.size() > 1) {
            pagePoints.setVisibility(View.VISIBLE);
        } else {
            pagePoints.setVisibility(View.GONE);
        }

        viewPage.setOnPageChangeListener(new PageChangeListener(this, pagePoints));

        // 设置透明背景
        toolView.setBackgroundColor(ctx.getResources().getColor(R.color.didi_gcsdk_transparent));

        window.setContentView(toolView);
        window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // Full width, content height and bottom gravity place the sheet along the bottom edge.
        window.getAttributes().gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;

        toolView.findViewById(R.id.btnWebViewToolCancel).setOnClickListener(new CancelClickListener(this, dialog));

    }

    /**
     * Builds each page on demand as a GridView over one slice of at most six buttons; its pages,
     * dialog, context and listener fields are read directly by ToolItemClickListener.
     */
    class ToolPagerAdapter extends PagerAdapter {
        final WebViewToolDialog owner = WebViewToolDialog.this;
        List<List<ShareButton>> pages = new ArrayList<List<ShareButton>>();
        AlertDialog dialog;
        Context context;
        WebPageListener listener;

        public ToolPagerAdapter(Context context, List<List<ShareButton>> pages, WebPageListener listener,
                AlertDialog dialog) {
            this.context = context;
            this.listener = listener;
            this.pages = pages;
            this.dialog = dialog;
        }

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            GridView gridView = new GridView(context);
            // Three columns with 24dp vertical spacing give at most two rows for a six-button
            // page.
            gridView.setNumColumns(3);
            gridView.setSelector(R.drawable.didi_gcsdk_empty);
            gridView.setVerticalScrollBarEnabled(false);
            float dens = context.getResources().getDisplayMetrics().density;
            gridView.setVerticalSpacing((int) (24 * dens));
            gridView.setAdapter(new ToolGridAdapter(pages.get(position), context));

            // The page position is captured so the click handler can index into
            // pages.get(position).
            gridView.setOnItemClickListener(new ToolItemClickListener(this, position));
            container.addView(gridView);
            return gridView;
        }

        // 移除页面对应的视图
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    /**
     * Binds one page's buttons to grid cells, reusing recycled cells through a ViewHolder stored
     * as the view tag.
     */
    private static class ToolGridAdapter extends BaseAdapter {
        private static class ViewHolder {
            public ImageView icon;
            public TextView name;
        }

        private List items;

        private Context context;

        public ToolGridAdapter(List items, Context context) {
            this.items = items;
            this.context = context;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.didi_gcsdk_item_layout_webview_tool_gridview, null);
                holder = new ViewHolder();
                holder.icon = (ImageView) convertView.findViewById(R.id.imgIcon);
                holder.name = (TextView) convertView.findViewById(R.id.txtName);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            ShareButton button = (ShareButton) items.get(position);
            ImageView img = holder.icon;

            // A resource id of -1 means none, so the URL icon is loaded when iconUrl is non-empty;
            // a new ImageLoader2 is created for each such cell.
            if (button.iconResId != -1) {
                img.setImageResource(button.iconResId);
            } else if (!TextUtils.isEmpty(button.iconUrl)) {

                ImageLoader2 mImageLoader = new ImageLoader2(context);
                mImageLoader.displayImage(img, button.iconUrl);
            }
            holder.name.setText(button.name);
            return convertView;
        }

    }
}
