/*
 * Shows a list of passenger notices, each with its message text and a formatted creation time.
 * When a message's displayed text carries URLSpans, setLinkedText swaps each one for a UrlSpan. On
 * tap, that span hands the address to the ViewBinder supplied at construction, not to the default
 * link handler. The list starts empty and is replaced as a whole through setNotices.
 */
package com.selnoren.taxi.passenger.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.normelor.platform.PLog;
import com.selnoren.taxi.passenger.R;
import com.selnoren.taxi.passenger.domain.PassengerImportantNotice;
import com.selnoren.taxi.passenger.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;

public class ImportantNoticeAdapter extends BaseAdapter {

    private List<PassengerImportantNotice> notices;
    private Context context;
    private ViewBinder viewBinder;

    public ImportantNoticeAdapter(Context context, ViewBinder viewBinder) {
        super();
        this.notices = new ArrayList<PassengerImportantNotice>();
        this.context = context;
        this.viewBinder = viewBinder;
    }

    @Override
    public int getCount() {
        return notices.size();
    }

    @Override
    public Object getItem(int i) {
        // Items aren't exposed through the adapter: getItem returns null and every id is 0.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        NoticeViewHolder holder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.important_notice_item, null);
            holder = new NoticeViewHolder();
            holder.msgText = (TextView) view.findViewById(R.id.notice_msg);
            holder.ctimeText = (TextView) view.findViewById(R.id.notice_ctime);
            view.setTag(holder);
        } else {
            holder = (NoticeViewHolder) view.getTag();
        }
        // Binding is split out so that fresh and recycled rows go through the same code.
        bindView(i, holder);
        return view;
    }

    private void bindView(int position, NoticeViewHolder holder) {
        PassengerImportantNotice notice = notices.get(position);
        setLinkedText(holder.msgText, notice.getMsg());
        holder.ctimeText.setText(TimeUtils.formatChatTime(notice.getCtime()));
    }

    class NoticeViewHolder {
        TextView msgText;
        TextView ctimeText;
    }

    public void setNotices(List<PassengerImportantNotice> notices){
        // The logged size is that of the list being replaced, since it is read before the
        // assignment.
        PLog.debug("com_selnoren_taxi","get data from adapter ======" + this.notices.size());
        // Stores the caller's list by reference and doesn't notify; the caller has to call
        // notifyDataSetChanged for the rows to update.
        this.notices = notices;
    }

    /**
     * setText is called first so that the TextView can turn the message into styled text. Only if
     * the result is a Spannable holding at least one URLSpan is it rebuilt; otherwise the plain
     * text stays as set.
     */
    public void setLinkedText(TextView tv, String message) {
        tv.setText(message);
        CharSequence s = tv.getText();
        if(s instanceof Spannable) {
            Spannable urlSpan = (Spannable)s;
            URLSpan[] spans = urlSpan.getSpans(0, urlSpan.length(), URLSpan.class);
            if(null == spans || spans.length < 1) return;
            SpannableStringBuilder result = new SpannableStringBuilder(s);
            // Dropping every copied span removes the original URLSpans, so their default
            // open-in-browser click no longer fires. The ranges are still read from the untouched
            // original, urlSpan.
            result.clearSpans();
            for(int i=0; i<spans.length; i++) {
                String url = spans[i].getURL();
                // Each replacement span covers exactly the range of the URLSpan it replaces and
                // carries that span's address.
                result.setSpan(new UrlSpan(url), urlSpan.getSpanStart(spans[i]), urlSpan.getSpanEnd(spans[i]), 18);
            }
            tv.setText(result);
        }
    }

    final class UrlSpan extends ClickableSpan {

        private String url;

        public UrlSpan(String url) {
            this.url = url;
            if(!this.url.startsWith("http://") && !this.url.startsWith("https://")) {
                this.url = "http://" + this.url;
            }
        }

        @Override
        public void onClick(View view) {
            // With no binder set, tapping a link does nothing.
            if(null != viewBinder)
                viewBinder.onClickWebUrl(this.url);
        }

    }

    public interface ViewBinder {
        public void onClickWebUrl(String url);
    }
}
