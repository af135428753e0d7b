/*
 * Fills a RoundCornerLayout with one tappable row per entry of strValues, each with an icon, a
 * label and a check mark, and keeps at most one of them checked. setRes must be called first: it
 * stores the three arrays, inflates the rows with dividers between them and starts with every row
 * unchecked. A tap passes the row's id, which equals its index, to check, which selects that row
 * and clears the rest; getCheckedIndex reads the result back.
 */
package com.selnoren.taxi.passenger.view.helper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnoren.taxi.passenger.App;
import com.selnoren.taxi.passenger.R;
import com.selnoren.taxi.passenger.utils.ViewUtils;
import com.selnoren.taxi.passenger.view.RoundCornerLayout;
import com.selnoren.taxi.passenger.view.RoundCornerRelativeRow;

import java.lang.reflect.Method;
import java.util.LinkedList;
import java.util.List;

public class DiscussViewhelper implements View.OnClickListener {


    private Context context = App.getInstance().getApplicationContext();
    private int[] resUnCheckIcons;
    private int[] resCheckIcons;
    private int[] strValues;
    private RoundCornerLayout root;
    private float textSize;
    private List<DiscussItem> discussItems;

    public DiscussViewhelper(RoundCornerLayout root, float textSize) {
        this.root = root;
        this.textSize = textSize;
    }

    /**
     * The three arrays are indexed by the same row position, so resUnCheckIcons and resCheckIcons
     * need at least strValues.length entries.
     */
    public void setRes(int[] resUnCheckIcons, int[] resCheckIcons, int[] strValues) {
        this.resUnCheckIcons = resUnCheckIcons;
        this.resCheckIcons = resCheckIcons;
        this.strValues = strValues;
        initItems(root);
    }

    public int getCheckedIndex() {
        for (DiscussItem item : discussItems) {
            if (item.isChecked) {
                return item.index;
            }
        }
        return -1;
    }

    public void setCheckedIndex(int checkedIndex) {
        // A negative index reaches check, matches no row and so leaves every row unchecked; an
        // index at or past resUnCheckIcons.length is ignored.
        if (checkedIndex < resUnCheckIcons.length)
            check(checkedIndex);
    }

    private void initItems(RoundCornerLayout root) {

        discussItems = new LinkedList<DiscussItem>();
        for (int i = 0; i < strValues.length; i++) {
            RoundCornerRelativeRow rowRoot = (RoundCornerRelativeRow) LayoutInflater.from(context).inflate(R.layout.discuss_item, null);
            root.addView(rowRoot);

            // The view id doubles as the row index, which onClick hands to check.
            rowRoot.setId(i);

            rowRoot.setOnClickListener(this);

            DiscussItem discussItem = new DiscussItem(i, rowRoot);
            discussItems.add(discussItem);

            // 选项之间加分隔线
            if (i != strValues.length - 1) {
                View line = new View(context);
                line.setBackgroundResource(R.drawable.evaluate_line2);
                LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewUtils.dip2px(context, 1.0F));
                root.addView(line, lineParams);
            }


        }

        // Calls the layout's own renderBackground method by reflection once all children are
        // added. getDeclaredMethod looks only at the runtime class itself, and any failure is
        // printed and ignored.
        reDrawRender(root);


        // Gives every row its unchecked icon, colours and shaped background, turning the INVISIBLE
        // check mark from init into GONE.
        unCheckAll();
    }

    private void reDrawRender(RoundCornerLayout root) {
        try {
            Method renderMethod = root.getClass().getDeclaredMethod("renderBackground");
            renderMethod.setAccessible(true);
            renderMethod.invoke(root);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void unCheckAll() {
        for (DiscussItem item : discussItems) {
            item.unChcek();
        }
    }

    private void check(int index) {
        for (DiscussItem item : discussItems) {
            if (index == item.index) {
                item.check();
            } else {
                item.unChcek();
            }
        }
    }

    @Override
    public void onClick(View v) {

        // Because row ids are their indexes, a tap checks that row and unchecks the others;
        // tapping the checked row keeps it checked.
        check(v.getId());


    }

    class DiscussItem {
        RoundCornerRelativeRow root;
        ImageView icon;
        TextView tv;
        ImageView check;
        int index;
        boolean isChecked;

        private DiscussItem(int index, RoundCornerRelativeRow root) {
            this.root = root;
            icon = (ImageView) root.findViewById(R.id.icon);
            tv = (TextView) root.findViewById(R.id.tv);
            check = (ImageView) root.findViewById(R.id.check);
            this.index = index;
            init();
        }

        private void init() {

            icon.setImageResource(resUnCheckIcons[index]);
            tv.setText(strValues[index]);
            // setTextSize with a single argument takes the value in scaled pixels.
            tv.setTextSize(textSize);
            check.setVisibility(View.INVISIBLE);
        }

        private void check() {
            root.setBackgroundColor(context.getResources().getColor(R.color.discuss_select));

            icon.setImageResource(resCheckIcons[index]);
            tv.setTextColor(context.getResources().getColor(R.color.white));
            tv.setShadowLayer(1.0f, 1.0f, 1.0f, context.getResources().getColor(R.color.black));

            check.setVisibility(View.VISIBLE);

            // The first, last and middle rows each get their own background so both ends keep
            // their shape. The last row is judged by strValues.length.
            if (index == 0) {
                root.setBackgroundResource(R.drawable.bg_press_top);
            } else if (index == strValues.length - 1) {
                root.setBackgroundResource(R.drawable.bg_press_footer);
            } else {
                root.setBackgroundResource(R.drawable.bg_press_mid);
            }

            // isChecked is the only state getCheckedIndex reads; the views' look is not consulted.
            isChecked = true;


        }

        private void unChcek() {
            icon.setImageResource(resUnCheckIcons[index]);
            tv.setTextColor(context.getResources().getColor(R.color.black));
            tv.setShadowLayer(0, 0, 0, 0);

            check.setVisibility(View.GONE);
            if (index == 0) {
                root.setBackgroundResource(R.drawable.green_corner_head_selector);
            } else if (index == strValues.length - 1) {
                root.setBackgroundResource(R.drawable.green_corner_bottom_selector);
            } else {
                root.setBackgroundResource(R.drawable.green_corner_center_selector);
            }
            isChecked = false;


        }


    }
}
