package com.mivalio.ui.setting.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnoren.taxi.passenger.R;
import com.mivalio.bridge.db.greengen.TaxiTalk;
import com.mivalio.bridge.log.PLog;
import com.mivalio.bridge.util.TimeUtils;

import java.util.ArrayList;
import java.util.List;

public class ImportantNoticeAdapter extends BaseAdapter{
    private List<TaxiTalk> talks = new ArrayList<TaxiTalk>();
    private Context context;


    public ImportantNoticeAdapter(Context context,  ViewBinder viewBinder){
        this.context=context;

        this.viewBinder = viewBinder;
    }


    @Override
    public int getCount() {
        return talks.size();
    }

    @Override
    public Object getItem(int position) {
        // Always returns null, and every id is 0. Rows are read only by position, in bindHolder.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }


    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;

        // A new row is inflated once and its child views are cached in its tag. A recycled row
        // reuses that cached holder.
        if (view == null) {

            view = LayoutInflater.from(context).inflate(R.layout.important_notice_item, null);

            viewHolder = new ViewHolder();
            viewHolder.messageView = (TextView) view.findViewById(R.id.notice_msg);
            viewHolder.timeView = (TextView) view.findViewById(R.id.notice_ctime);
            viewHolder.noticeLayout = (LinearLayout) view.findViewById(R.id.notice_layout);
            viewHolder.titleView = (TextView) view.findViewById(R.id.notice_title);

            view.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        bindHolder(i, viewHolder);

        return view;
    }

    private void bindHolder(int position, ViewHolder holder) {
        TaxiTalk taxiTalk = talks.get(position);
        setTextWithLinks(holder.messageView, taxiTalk.getContent());

        // Visibility is set in both branches so that a recycled row does not keep the title state
        // of the notice it showed before.
        if (!TextUtils.isEmpty(taxiTalk.getTitle())) {
            holder.titleView.setText(taxiTalk.getTitle());
            holder.titleView.setVisibility(View.VISIBLE);
        } else {
            holder.titleView.setVisibility(View.GONE);
        }

        // A null update time clears the text rather than leaving the previous row's time in place.
        if (taxiTalk.getLastUpdateTime() != null) {
            holder.timeView.setText(TimeUtils.formatDotDateTime(taxiTalk.getLastUpdateTime()));
        } else {
            holder.timeView.setText("");
        }


    }

    public void setData(List<TaxiTalk> taxiTalks) {
        // The log prints the size of the old list, because the assignment comes after it. The new
        // list is kept by reference and must not be null, or getCount will throw.
        PLog.logDebug("com_selnoren_taxi_passenger", "get data from adapter ======" + talks.size());
        this.talks = taxiTalks;
    }

    private ImportantNoticeAdapter.ViewBinder viewBinder;

    /**
     * Reads the text back from the view. Spans are replaced only when the view has turned the text
     * into a Spannable that contains URLSpans. clearSpans removes every span, including ones that
     * are not URLs, and then one OnlineServiceSpan is added over each original URL range. For
     * example, a single URLSpan covering characters 4 to 15 becomes a single OnlineServiceSpan
     * covering 4 to 15.
     */
    public void setTextWithLinks(TextView textView, String text) {
        textView.setText(text);
        // Replace the URL spans with clickable spans that report to the binder.
        CharSequence oldText = textView.getText();
        if (oldText instanceof Spannable) {
            Spannable spannable = (Spannable) oldText;
            URLSpan[] urlSpans = spannable.getSpans(0, spannable.length(), URLSpan.class);
            if (urlSpans != null && urlSpans.length >= 1) {
                SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(oldText);
                spannableStringBuilder.clearSpans();
                for (int i = 0; i < urlSpans.length; i++) {
                    String urlString = urlSpans[i].getURL();
                    spannableStringBuilder.setSpan(new OnlineServiceSpan(urlString),
                            spannable.getSpanStart(urlSpans[i]),
                            spannable.getSpanEnd(urlSpans[i]),
                            Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                }
                textView.setText(spannableStringBuilder);
            }
        }


    }

    // 点击超链接后,执行的操作
    final class OnlineServiceSpan extends ClickableSpan {
        private String url;

        public OnlineServiceSpan(String url) {
            this.url = url;
            if (!this.url.startsWith("http://") && !this.url.startsWith("https://")) {
                this.url = "http://" + this.url;
            }
        }

        @Override
        public void onClick(View widget) {
            // With no binder, a click does nothing.
            if (viewBinder != null) {
                viewBinder.onUrlClick(url);
            }
        }

    }


    class ViewHolder{
        LinearLayout noticeLayout;
        TextView messageView;
        TextView titleView;
        TextView timeView;

    }

    public interface ViewBinder{
        void onUrlClick (String url);
    }
}
