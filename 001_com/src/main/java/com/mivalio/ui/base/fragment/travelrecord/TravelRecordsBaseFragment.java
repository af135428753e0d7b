/*
 * Shared base for the travel record tabs: it builds the list screen, switches between the content,
 * empty and network-error panels, and plays record audio. onCreate reads the preference manager
 * and the logged-in user's pid and creates the voice helper. onCreateView binds the panels, sets
 * up the list with a footer, then calls bindAdapter and loadRecords(true), so subclasses must be
 * ready to bind and load at that point. Subclasses fetch pages and report the outcome through
 * showContent, showEmptyState or showNetworkError, and onLoadMore requests the next page through
 * loadRecords(false).
 */
package com.mivalio.ui.base.fragment.travelrecord;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnoren.taxi.passenger.R;
import com.mivalio.bridge.BridgeFactory;
import com.mivalio.bridge.cache.sharedpreference.KDPreferenceManager;
import com.mivalio.bridge.user.UserSession;
import com.mivalio.bridge.ut.KDUTManager;
import com.mivalio.bridge.util.ToastUtils;
import com.mivalio.ui.base.fragment.KDBasePublishFragment;
import com.mivalio.ui.taxi.fragments.RecordListFragment;
import com.mivalio.ui.taxi.widgets.adapter.RecordListAdapterNew;
import com.mivalio.ui.taxi.widgets.common.RecordListVoiceHelper;
import com.mivalio.ui.taxi.widgets.common.XListView;

/**
 * Desc : 旅行记录基础Fragment
 *
 */
public abstract class TravelRecordsBaseFragment extends KDBasePublishFragment
        implements RecordListAdapterNew.VoiceViewBinder, XListView.IXListViewListener {

    /**
     * Set in onCreate and cleared in onDestroy. It points to whichever instance was created last,
     * and it becomes null as soon as any instance is destroyed.
     */
    private static TravelRecordsBaseFragment instance;

    public KDPreferenceManager preferenceManager;
    /**
     * Stays null when no user is logged in.
     */
    public String userPid;
    public XListView listView;

    private TextView emptyMessage;
    private ImageView emptyIcon;
    private LinearLayout contentLayout;
    private LinearLayout emptyLayout;
    private LinearLayout refreshLayout;
    /**
     * Audio player for the rows. Resume registers its player listener, pause stops playback, and
     * stop ends any audio still playing.
     */
    public RecordListVoiceHelper voiceHelper;
    private View footerView;
    private TextView footerText;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        preferenceManager = (KDPreferenceManager) BridgeFactory.get("com.selnoren.taxi.passenger.SHARED_PREFERENCE");
        UserSession userSession = (UserSession) BridgeFactory.get("com.selnoren.taxi.passenger.USER_SESSION");
        if (userSession.getUser() != null) {
            userPid = userSession.getUser().getPid();
        }
        voiceHelper = new RecordListVoiceHelper(getAttachedActivity());


    }

    public static TravelRecordsBaseFragment getInstance(){
        return instance;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (voiceHelper != null) {
            voiceHelper.registerPlayerListener();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (voiceHelper != null) {
            voiceHelper.stopPlayback();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (voiceHelper != null) {
            voiceHelper.stopAudioIfPlaying();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        instance = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so no layout parameters from the container are applied to the
        // root.
        View v = inflater.inflate(R.layout.fm_tr_taxi, null);
        bindEmptyViews(v);
        initListView(v);

        // The first page loads as soon as the view exists, with the loading dialog shown.
        loadRecords(true);
        return v;
    }

    private void bindEmptyViews(View v) {
        contentLayout = (LinearLayout) v.findViewById(R.id.fm_tr_taxi_content_layout);
        emptyLayout = (LinearLayout) v.findViewById(R.id.fm_tr_taxi_empty_layout);
        emptyIcon = (ImageView) v.findViewById(R.id.fm_tr_taxi_empty_icon);
        refreshLayout = (LinearLayout) v.findViewById(R.id.fm_tr_taxi_refresh_layout);
        emptyMessage = (TextView) v.findViewById(R.id.fm_tr_taxi_empty_message);
        // The content panel is shown by default until a load reports an empty state or an error.
        showContent();
    }


    private void initListView(View v) {
        // The footer comes from its own layout. The item listener compares each click against it,
        // so tapping the footer never reaches onRecordItemClick.
        footerView = getAttachedActivity().getLayoutInflater().inflate(R.layout.special_car_recordlist_footerview, null);
        footerText = (TextView) footerView.findViewById(R.id.foot_view);

        listView = (XListView) v.findViewById(R.id.fm_tr_taxi_listview);
        listView.setDivider(null);
        listView.setDividerHeight(1);
        listView.addFooterView(footerView);
        // Load-more and pull-to-refresh both start disabled; subclasses enable load-more after a
        // successful page.
        listView.stopLoadMore(true);
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(this);
        listView.setPullRefreshEnable(false);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The analytics event is sent for every tap, including a tap on the footer.
                KDUTManager.sendEvent("MDc");
                if (view != footerView) {
                    onRecordItemClick(parent, view, position, id);
                }
            }
        });
        bindAdapter();
    }

    public void stopLoading() {
        listView.stopLoadMore(true);
    }

    public void setLoadEnable(boolean enable) {
        listView.setPullLoadEnable(enable);
    }

    public void setRefreshEnable(boolean enable){
        listView.setPullRefreshEnable(enable);
    }

    public void showContent() {
        contentLayout.setVisibility(View.VISIBLE);
        emptyLayout.setVisibility(View.GONE);
        refreshLayout.setVisibility(View.GONE);
    }

    /**
     * Type 1 shows the taxi message, types 2 and 3 the special-car message, and type 4 the driving
     * message with its icon. Any other value keeps the previous message text. A toast appears on
     * every call.
     */
    public void showEmptyState(int type) {
        contentLayout.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.VISIBLE);
        emptyIcon.setVisibility(View.GONE);
        refreshLayout.setVisibility(View.GONE);

        switch (type) {
            case 1:
                emptyMessage.setText(R.string.travelrecord_empty_message_taxi);
                break;
            case 2:
            case 3:
                emptyMessage.setText(R.string.travelrecord_empty_message_special);
                break;
            case 4:
                emptyIcon.setVisibility(View.VISIBLE);
                emptyIcon.setImageResource(R.drawable.itinerary_icon_daijia_none);
                emptyMessage.setText(R.string.travelrecord_empty_message_drive);
                break;
        }
        ToastUtils.showToast(getAttachedActivity(), R.string.get_new_order_records_empty);
    }

    /**
     * Shows the retry panel. Tapping it reloads the first page with the loading dialog; setting
     * the click listener again on each error replaces the earlier one.
     */
    public void showNetworkError() {
        contentLayout.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.GONE);
        refreshLayout.setVisibility(View.VISIBLE);
        ToastUtils.showToast(getAttachedActivity(), R.string.network_error);

        refreshLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadRecords(true);
            }
        });
    }

    @Override
    public void onLoadMore() {
        loadRecords(false);
    }

    /**
     * The adapter calls this to play a record's audio. A progress dialog covers the download of
     * the file, a toast reports a failed download, and the dialog closes either way.
     */
    @Override
    public void bindVoicePlayer(final int position, View indicateSoundView, ImageView voiceFlag, String url) {
        if (voiceHelper != null) {
            voiceHelper.playRecord(position, indicateSoundView, voiceFlag, url, new RecordListFragment.showDownLoadProgressDialog() {
                @Override
                public void onDownloadStart() {
                    showProgressDialog(getString(R.string.get_new_order_record_voice_file), false);
                }

                @Override
                public void onDownloadFinished(boolean isSUccess) {
                    if (!isSUccess) {
                        ToastUtils.showToast(getAttachedActivity(), R.string.get_new_order_record_voice_file_failed);
                    }
                    dismissProgressDialog();
                }
            });
        }
    }

    public abstract void onRecordItemClick(AdapterView<?> parent, View view, int position, long id);

    /**
     * Called with true for the first page and for a retry, which shows the loading dialog, and
     * with false for load-more.
     */
    public abstract void loadRecords(boolean showLoadingMsg);

    public abstract void bindAdapter();
}
