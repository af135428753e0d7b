/*
 * Builds a collapsible message panel: a list of pushed messages, and below it an optional web
 * page, sitting above a drag handle image, with the view's own height animated to show more or
 * less of it. Every change of state goes through a FiniteStateMachine. Handle gestures,
 * MsgflowEvent notifications, onOffsetChanged and the setup setters dispatch StateMessage objects
 * to it. The listener callbacks implemented here then load the matching list (top two, top or full
 * push list) from MsgflowManager for the current pageKey, measure it and animate the height
 * through PropertyAnimHelp. Heights from drags and from the bottom and find states are capped at
 * maxHeight. pageKey should be set before any callback that queries MsgflowManager.
 */
package com.mivalio.ui.common.widgets.msgflow;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Interpolator;
import android.view.animation.OvershootInterpolator;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivalio.biz.common.MsgflowManager;
import com.mivalio.biz.utils.h5.H5URLCreator;
import com.mivalio.bridge.BridgeFactory;
import com.mivalio.bridge.cache.localstorage.LocalStorageManager;
import com.mivalio.bridge.eventbus.EventManager;
import com.mivalio.bridge.eventbus.common.MsgflowEvent;
import com.mivalio.bridge.http.taxi.response.MsgflowPushResponse;
import com.mivalio.bridge.ut.KDUTManager;
import com.mivalio.bridge.util.Utils;
import com.mivalio.bridge.util.ViewUtils;
import com.mivalio.capabilities.R;
import com.mivalio.ui.base.fragment.FragmentIntent;
import com.mivalio.ui.base.fragment.KDBasePublishFragment;
import com.mivalio.ui.common.widgets.CustomMeasureTextView;
import com.mivalio.ui.common.widgets.ScaleHeightImageView;
import com.mivalio.ui.drive.widgets.ClickDarkImageView;
import com.mivalio.ui.taxi.fragments.MeiTuanSimpleWebViewFragment;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

/**
 * No transition logic lives in this class. It only dispatches messages to stateMachine and reacts
 * in the callbacks, which change visibility, list contents and target height.
 */
public class MsgFlowView extends RelativeLayout implements FiniteStateMachine.OnStateChangeListener {

    protected static final String logTag = MsgFlowView.class.getName();
    private ListView listView;
    private ImageView moreImage;
    private WebView webView;
    /**
     * Key passed to every MsgflowManager lookup. It stays null until setPageKey is called.
     */
    private String pageKey;
    private KDBasePublishFragment publishFragment;
    /**
     * Measured height of the handle image. It serves as the collapsed height, where only the
     * handle shows.
     */
    private int bottomHeight;
    /**
     * Upper bound for drags and for the bottom and find heights: 60% of the screen height, e.g.
     * 1920 * 6 / 10 = 1152 px.
     */
    private int maxHeight;
    /**
     * Last measured content height of the list plus 20dp of padding. setTotalHeightofListView
     * recomputes it, and find state zeroes it when there are no messages.
     */
    private int listHeight = 0;
    /**
     * Static, so every instance shares it. onOffsetChanged writes it and onFindEntered reads it.
     */
    private static int sMessageOffset;
    private MsgAdapter adapter;
    private MsgFlowTransactionListener transactionListener;
    /**
     * Target height for find state. The half-screen value set in initSizes is overwritten in each
     * onFindEntered.
     */
    private int partialHeight;

    private FiniteStateMachine stateMachine;


    public void setMsgFlowTransactionListener(MsgFlowTransactionListener transactionListener) {
        this.transactionListener = transactionListener;
    }

    /**
     * Target height for bottom state: handle plus list, capped at maxHeight.
     */
    private int expandedHeight;


    public MsgFlowView(Context context) {
        super(context);
        initViews(context);
    }

    public MsgFlowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public MsgFlowView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Only this constructor skips building children inside the layout editor. The other two
        // always call initViews.
        if(!isInEditMode()) {
            initViews(context);
        }
    }

    /**
     * When false, the middle, bottom and find callbacks still swap contents and visibility but
     * skip their height animations. onTopEntered and onPageFinished animate regardless.
     */
    private boolean autoExpandable = true;

    public void setAutoExpandable(boolean autoExpandable) {
        this.autoExpandable = autoExpandable;
        // Turning auto-expansion off dispatches INIT. Turning it back on dispatches nothing.
        if(!autoExpandable) {
            stateMachine.dispatch(new FiniteStateMachine.StateMessage(FiniteStateMachine.StateMessage.MessageType.INIT));
        }
    }

    /**
     * Hides the web page and empties the list without dispatching anything. Content for the new
     * key appears only when a later callback refills the adapter.
     */
    public void setPageKey(String pageKey) {
        this.pageKey = pageKey;
        webView.setVisibility(GONE);
        adapter.setItems(null);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Paired with the unregister in onDetachedFromWindow, so the view is registered with
        // EventManager only while attached.
        EventManager.register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        EventManager.unregister(this);
        super.onDetachedFromWindow();
    }

    /**
     * The fragment is what KDCommonJavaScriptInterface uses to open links. Setting it also
     * dispatches INIT.
     */
    public void setPublishFragment(KDBasePublishFragment publishFragment) {
        this.publishFragment = publishFragment;
        stateMachine.dispatch(new FiniteStateMachine.StateMessage(FiniteStateMachine.StateMessage.MessageType.INIT));
    }

    public void onOffsetChanged(int verticalOffset) {
        // Multiplying before dividing keeps precision in integer math, since 720/1500 alone would
        // be 0. Example: 300 * 720 = 216000, / 1500 = 144 dp, then converted to px. RECEIVE_MSG is
        // dispatched afterwards.
        sMessageOffset = ViewUtils.dp2px(getContext(), verticalOffset*720/1500);
        stateMachine.dispatch(new FiniteStateMachine.StateMessage(FiniteStateMachine.StateMessage.MessageType.RECEIVE_MSG));
    }

    /**
     * Must run after moreImage is created, because bottomHeight comes from measuring it.
     */
    private void initSizes() {
        WindowManager wm = (WindowManager) getContext()
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);

        int screenHeight = outMetrics.heightPixels;
        maxHeight = screenHeight * 6 / 10;
        expandedHeight = maxHeight;
        // Starting value only. onMiddleEntered replaces it with the handle height plus the
        // measured list height.
        middleHeight = ViewUtils.dp2px(getContext(), 200);
        partialHeight = screenHeight / 2;

        bottomHeight = measureBottomHeight();
    }

    private int measureBottomHeight() {
        // Passing 0 for both specs means UNSPECIFIED with size 0. The image therefore reports its
        // natural size from drawable and background before any layout pass has happened.
        moreImage.measure(0, 0);
        return moreImage.getMeasuredHeight();
    }

    private void initViews(Context context) {
        // Container for the list and the web view. It is anchored to the top and to just above the
        // handle, so its height follows this view's height minus the handle.
        RelativeLayout cloudLayout = new RelativeLayout(getContext());
        LayoutParams cloudLp = new LayoutParams(LayoutParams.MATCH_PARENT, 0);
        cloudLp.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        cloudLp.addRule(RelativeLayout.ABOVE, R.id.msgflow_button);
        cloudLayout.setBackgroundColor(0xf2f7f7f7);
        cloudLayout.setLayoutParams(cloudLp);

        addView(cloudLayout);

        listView = new ListView(context);
        listView.setSelector(com.selnoren.taxi.passenger.R.drawable.empty);
        listView.setDividerHeight(0);
        // The list starts at height 0. It only gets a height once setTotalHeightofListView assigns
        // a fixed value from its measured rows.
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, 0);
        params.addRule(ALIGN_PARENT_TOP, TRUE);
        listView.setLayoutParams(params);
        listView.setId(R.id.msgflow_listview);
        adapter = new MsgAdapter();
        listView.setAdapter(adapter);
        cloudLayout.addView(listView);

        // Placed below the list, so in find state the page follows any top-list rows.
        params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        webView = new WebView(context);
        params.addRule(RelativeLayout.BELOW, R.id.msgflow_listview);
        webView.setLayoutParams(params);
        webView.setId(R.id.msgflow_webview);
        webView.setVisibility(GONE);
        configureWebView();
        cloudLayout.addView(webView);

        params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.addRule(ALIGN_PARENT_BOTTOM, TRUE);
        moreImage = new ImageView(context);
        moreImage.setId(R.id.msgflow_button);
        moreImage.setLayoutParams(params);
        moreImage.setBackgroundResource(com.selnoren.taxi.passenger.R.drawable.msgflow_btn);
        moreImage.setImageResource(com.selnoren.taxi.passenger.R.drawable.msgflow_more);
        // The handle's touch listener drives both clicks and drags. It resizes the whole view
        // directly while the finger moves.
        moreImage.setOnTouchListener(new ImgBtnTouchListener());
        addView(moreImage);

        // Created after the children and before sizing. The panel then stays INVISIBLE until a
        // callback or a LOCAL_SERVER event shows it.
        stateMachine = new FiniteStateMachine(this);
        initSizes();
        setVisibility(View.INVISIBLE);
    }

    private void configureWebView() {
        WebSettings webSettings = webView.getSettings();
        webSettings.setSupportZoom(true);
        // JavaScript must be on for page scripts to reach the KDCommon bridge added below. Wide
        // viewport plus overview mode fit the page to the view's width.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setDefaultTextEncodingName("UTF-8");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Always returns true, so the WebView never navigates by itself. A URL is loaded
                // here only when its host matches, ignoring case, the host of this page's
                // configured H5 URL. Nothing loads when no H5 URL is configured or the URL has no
                // host.
                String h5Url = MsgflowManager.getInstance().getH5Url(pageKey);
                String host = Uri.parse(url).getHost();
                if (h5Url != null && host != null && host.equalsIgnoreCase(Uri.parse(h5Url).getHost())) {
                    view.loadUrl(url);
                }
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The refresh flag is consumed once: it is cleared, then the panel animates to
                // 230dp with an overshoot. Later page loads without the flag leave the height
                // alone.
                if (MsgflowManager.getInstance().isRefreshCommercial(pageKey)) {
                    MsgflowManager.getInstance().setRefreshCommercial(pageKey, false);
                    int height = ViewUtils.dp2px(getContext(), 230);
                    animateHeight(height, null, new OvershootInterpolator());
                }
            }
        });
        // Page scripts can call KDCommon.openLink(url). Only methods marked @JavascriptInterface
        // are reachable from the page.
        webView.addJavascriptInterface(new KDCommonJavaScriptInterface(), "KDCommon");
    }

    /**
     * Builds a fresh row for each position with getView(i, null, ...), measures it with
     * UNSPECIFIED specs and sums the heights. It then adds 20dp and fixes the list's height to
     * that total. Example at density 2: rows of 90 and 120 px give 210 + 40 = 250 px. An empty
     * adapter yields just the 20dp padding.
     */
    public void setTotalHeightofListView() {
        int height = 0;

        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }

        for (int i = 0; i < listAdapter.getCount(); i++) {
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            height += listItem.getMeasuredHeight();
        }

        listHeight = height;
        listHeight += ViewUtils.dp2px(getContext(), 20);

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // The divider term multiplies by count - 1. With divider height set to 0 in initViews it
        // adds nothing, even for an empty list where count - 1 is -1.
        params.height = (listHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1)));
        listView.setLayoutParams(params);
        listView.requestLayout();
    }

    /**
     * Gesture phase of the handle: -1 before any touch, then TOUCH_DOWN, CLICK or DRAGGING. The
     * value persists after release until the next ACTION_DOWN resets it.
     */
    private int touchState = -1;

    private static final int STATE_TOUCH_DOWN = 1;
    private static final int STATE_CLICK = 2;
    private static final int STATE_DRAGGING = 4;


    /**
     * Turns handle gestures into CLICK, DRAG_DOWN or DRAG_UP messages. downY is the raw Y at
     * press, lastY the last applied move, currentY the latest move, and deltaY the last step.
     */
    private class ImgBtnTouchListener implements OnTouchListener {

        float downY;
        float lastY;
        float currentY;
        float deltaY;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    handleDown(event);
                    break;
                case MotionEvent.ACTION_MOVE:
                    handleMove(event);
                    break;
                case MotionEvent.ACTION_UP:
                    handleUp(event);
                    break;
            }

            // Consuming every event, including ACTION_DOWN, keeps the rest of the gesture coming
            // to this listener.
            return true;
        }

        private void handleUp(MotionEvent event) {

            // A click requires release within the touch slop of the press point and no drag having
            // started. Raw screen Y is used so the view's own resizing does not shift the
            // coordinates.
            if (Math.abs(event.getRawY() - downY) < ViewConfiguration.get(getContext()).getScaledTouchSlop() && touchState == STATE_TOUCH_DOWN) {
                touchState = STATE_CLICK;
                stateMachine.dispatch(new FiniteStateMachine.StateMessage(FiniteStateMachine.StateMessage.MessageType.CLICK));
            } else {
                // Direction comes from the last move step. Only when that step is 0 does it fall
                // back to the net displacement. Positive means the finger moved down. Example:
                // press at 500, moves to 560 then 555, so deltaY is -5 and DRAG_UP is sent.
                if (deltaY==0) {
                    deltaY = currentY-downY;
                }
                if (deltaY > 0) {
                    // An event is sent through KDUTManager before the drag message is dispatched.
                    KDUTManager.sendEvent("dhc");
                    stateMachine.dispatch(new FiniteStateMachine.StateMessage(FiniteStateMachine.StateMessage.MessageType.DRAG_DOWN));
                } else if (deltaY < 0) {
                    KDUTManager.sendEvent("dhd");
                    stateMachine.dispatch(new FiniteStateMachine.StateMessage(FiniteStateMachine.StateMessage.MessageType.DRAG_UP));
                }
            }
        }

        private void handleMove(MotionEvent event) {
            currentY = event.getRawY();
            // Moves inside the slop are ignored until dragging starts. Once touchState is
            // DRAGGING, even small moves resize the view.
            if (Math.abs(currentY - downY) < ViewConfiguration.get(getContext()).getScaledTouchSlop() && touchState != STATE_DRAGGING) {
                return;
            }
            touchState = STATE_DRAGGING;
            LayoutParams layoutParams = (LayoutParams) getLayoutParams();
            // The step is measured from lastY, which is still the press point for the first
            // accepted move. Example: with a slop of 24 and a first accepted move at downY + 30,
            // the height grows by 30 at once.
            deltaY = currentY - lastY;

            // The float step is added through a compound assignment to the int height, which
            // truncates the fraction.
            layoutParams.height += deltaY;
            // Keeps the height between the handle's laid-out height and maxHeight, so the handle
            // itself never shrinks out of view.
            if (layoutParams.height < moreImage.getHeight()) {
                layoutParams.height = moreImage.getHeight();
            }
            if (layoutParams.height > maxHeight) {
                layoutParams.height = maxHeight;
            }
            setLayoutParams(layoutParams);
            requestLayout();

            lastY = currentY;
        }

        private void handleDown(MotionEvent event) {
            downY = event.getRawY();
            lastY = downY;

            touchState = STATE_TOUCH_DOWN;
        }
    }

    /**
     * Holds its own copy of the messages. Each row shows one of five layouts chosen by the
     * response type.
     */
    private class MsgAdapter extends BaseAdapter {

        private List<MsgflowPushResponse> items;

        public MsgAdapter() {
            items = new ArrayList<MsgflowPushResponse>();
        }

        @Override
        public int getCount() {
            return items.size();
        }

        public MsgflowPushResponse getItemAt(int position) {
            // Returns null for positions past the end instead of throwing.
            return position > (items.size() - 1) ? null : items.get(position);
        }

        @Override
        public Object getItem(int position) {
            return getItemAt(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            ViewHolder holder;
            if (view == null) {
                view = LayoutInflater.from(getContext()).inflate(com.selnoren.taxi.passenger.R.layout.msgflow_item, null);
                holder = new ViewHolder();
                holder.timeText = (TextView) ViewUtils.findView(view, com.selnoren.taxi.passenger.R.id.time_textview);

                holder.textH5Layout = (LinearLayout) ViewUtils.findView(view, com.selnoren.taxi.passenger.R.id.layout_text_h5);
                holder.textH5 = (CustomMeasureTextView) ViewUtils.findView(view, com.selnoren.taxi.passenger.R.id.text_h5_textview);

                holder.textButtonLayout = (LinearLayout) ViewUtils.findView(view, com.selnoren.taxi.passenger.R.id.layout_text_button);
                holder.textButtonText = (TextView) ViewUtils.findView(view, com.selnoren.taxi.passenger.R.id.text_button_textview);
                holder.textButton = (Button) ViewUtils.findView(view, com.selnoren.taxi.passenger.R.id.text_button_button);

                holder.imageH5Layout = (LinearLayout) ViewUtils.findView(view, com.selnoren.taxi.passenger.R.id.layout_image_h5);
                holder.imageH5 = (ScaleHeightImageView) ViewUtils.findView(view, com.selnoren.taxi.passenger.R.id.image_h5_imageview);

                holder.driveImageLayout = (LinearLayout) ViewUtils.findView(view, com.selnoren.taxi.passenger.R.id.layout_drive_image_h5);
                holder.driveImage = (ClickDarkImageView) ViewUtils.findView(view, com.selnoren.taxi.passenger.R.id.image_drive_h5_imageview);

                holder.iconTextH5Layout = (LinearLayout) ViewUtils.findView(view, com.selnoren.taxi.passenger.R.id.layout_icon_text_h5);
                holder.iconTextH5 = (CustomMeasureTextView) ViewUtils.findView(view, com.selnoren.taxi.passenger.R.id.icon_text_h5_textview);

                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            MsgflowPushResponse response = getItemAt(position);
            final int msgType = response.getType();
            updateVisibility(msgType, holder);
            CharSequence timeText = formatTime(response.getCreateTime());
            holder.timeText.setText(timeText);

            // 0: image, 1: text, 2: text with button, 4: icon with text, 5: drive image
            switch (msgType) {
                case 1:
                    bindTextMessage(response, holder);
                    break;
                case 2:
                    bindButtonMessage(response, holder);
                    break;
                case 0:
                    bindImageMessage(response, holder);
                    break;
                case 5:
                    bindDriveImageMessage(response, holder);
                    break;
                case 4:
                    bindIconTextMessage(response, holder);
                    break;
            }
            return view;
        }

        /**
         * The listener is cleared when there is no link because rows are recycled. Otherwise a
         * reused row would keep the previous item's click handler.
         */
        private void bindTextMessage(MsgflowPushResponse response, ViewHolder holder) {
            holder.textH5.setText((response.getText()));
            final String link = response.getLink();
            if (!TextUtils.isEmpty(link)) {
                holder.textH5Layout.setOnClickListener(
                        new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (transactionListener != null) {
                                    transactionListener.onLinkClick(link);
                                }
                            }
                        }
                );
            } else {
                holder.textH5Layout.setOnClickListener(null);
            }
        }

        /**
         * Reads the image synchronously from local storage, at the operation root path plus a file
         * name derived from the URL. BitmapFactory.decodeFile returns null for a missing or
         * undecodable file, which leaves the image empty.
         */
        private void bindImageMessage(MsgflowPushResponse response, ViewHolder holder) {
            if (!TextUtils.isEmpty(response.getImgurl())) {
                String imageName = Utils.urlToFileName(response.getImgurl());
                LocalStorageManager localStorage = (LocalStorageManager) BridgeFactory.get("com.selnoren.taxi.passenger.LOCAL_STORAGE");
                Bitmap image = BitmapFactory.decodeFile(localStorage.getOperationRootPath() + localStorage.getFileSeparator() + imageName);
                holder.imageH5.setImageBitmap(image);
                final String link = response.getLink();
                if (!TextUtils.isEmpty(link)) {
                    holder.imageH5Layout.setOnClickListener(
                            new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (transactionListener != null) {
                                        transactionListener.onLinkClick(link);
                                    }
                                }
                            }
                    );
                } else {
                    holder.imageH5Layout.setOnClickListener(null);
                }
            } else {
                holder.imageH5.setImageBitmap(null);
                holder.imageH5Layout.setOnClickListener(null);
            }
        }

        /**
         * Same loading as bindImageMessage, but the click goes on the image view itself rather
         * than its layout.
         */
        private void bindDriveImageMessage(MsgflowPushResponse response, ViewHolder holder) {
            if (!TextUtils.isEmpty(response.getImgurl())) {
                String imageName = Utils.urlToFileName(response.getImgurl());
                LocalStorageManager localStorage = (LocalStorageManager) BridgeFactory.get("com.selnoren.taxi.passenger.LOCAL_STORAGE");
                Bitmap image = BitmapFactory.decodeFile(localStorage.getOperationRootPath() + localStorage.getFileSeparator() + imageName);
                holder.driveImage.setImageBitmap(image);
                final String link = response.getLink();
                if (!TextUtils.isEmpty(link)) {
                    holder.driveImage.setOnClickListener(
                            new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (transactionListener != null) {
                                        transactionListener.onLinkClick(link);
                                    }
                                }
                            }
                    );
                } else {
                    holder.driveImage.setOnClickListener(null);
                }
            } else {
                holder.driveImage.setImageBitmap(null);
                holder.driveImage.setOnClickListener(null);
            }
        }

        /**
         * The button has no link. It always forwards onButtonClick, and a new listener is set on
         * every bind, so nothing needs clearing.
         */
        private void bindButtonMessage(MsgflowPushResponse response, ViewHolder holder) {
            holder.textButtonText.setText(response.getText());
            holder.textButton.setText(response.getBtntxt());
            holder.textButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (transactionListener != null) {
                        transactionListener.onButtonClick();
                    }
                }
            });
        }

        /**
         * Same link pattern as bindTextMessage, including clearing the listener for reused rows
         * without a link.
         */
        private void bindIconTextMessage(MsgflowPushResponse response, ViewHolder holder) {
            holder.iconTextH5.setText(response.getText());
            final String link = response.getLink();
            if (!TextUtils.isEmpty(link)) {
                holder.iconTextH5Layout.setOnClickListener(
                        new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (transactionListener != null) {
                                    transactionListener.onLinkClick(link);
                                }
                            }
                        }
                );
            } else {
                holder.iconTextH5Layout.setOnClickListener(null);
            }

        }

        /**
         * Exactly one layout is made visible for types 0, 1, 2, 4 and 5. Any other type, e.g. 3,
         * hides all five.
         */
        private void updateVisibility(int msgType, ViewHolder holder) {
            switch (msgType) {
                case 0:
                    holder.textH5Layout.setVisibility(View.GONE);
                    holder.textButtonLayout.setVisibility(View.GONE);
                    holder.imageH5Layout.setVisibility(View.VISIBLE);
                    holder.iconTextH5Layout.setVisibility(View.GONE);
                    holder.driveImageLayout.setVisibility(View.GONE);
                    break;
                case 1:
                    holder.textH5Layout.setVisibility(View.VISIBLE);
                    holder.textButtonLayout.setVisibility(View.GONE);
                    holder.imageH5Layout.setVisibility(View.GONE);
                    holder.iconTextH5Layout.setVisibility(View.GONE);
                    holder.driveImageLayout.setVisibility(View.GONE);
                    break;
                case 2:
                    holder.textH5Layout.setVisibility(View.GONE);
                    holder.textButtonLayout.setVisibility(View.VISIBLE);
                    holder.imageH5Layout.setVisibility(View.GONE);
                    holder.iconTextH5Layout.setVisibility(View.GONE);
                    holder.driveImageLayout.setVisibility(View.GONE);
                    break;
                case 4:
                    holder.textH5Layout.setVisibility(View.GONE);
                    holder.textButtonLayout.setVisibility(View.GONE);
                    holder.imageH5Layout.setVisibility(View.GONE);
                    holder.iconTextH5Layout.setVisibility(View.VISIBLE);
                    holder.driveImageLayout.setVisibility(View.GONE);
                    break;
                case 5:
                    holder.textH5Layout.setVisibility(View.GONE);
                    holder.textButtonLayout.setVisibility(View.GONE);
                    holder.imageH5Layout.setVisibility(View.GONE);
                    holder.iconTextH5Layout.setVisibility(View.GONE);
                    holder.driveImageLayout.setVisibility(View.VISIBLE);
                    break;
                default:
                    holder.textH5Layout.setVisibility(View.GONE);
                    holder.textButtonLayout.setVisibility(View.GONE);
                    holder.imageH5Layout.setVisibility(View.GONE);
                    holder.driveImageLayout.setVisibility(View.GONE);
                    holder.iconTextH5Layout.setVisibility(View.GONE);
                    break;
            }
        }

        /**
         * Copies the given list into the adapter's own list, so later changes to the caller's list
         * don't affect it. Null just empties the rows.
         */
        public void setItems(List<MsgflowPushResponse> items) {
            this.items.clear();
            if (items != null) {
                this.items.addAll(items);
            }
            notifyDataSetChanged();
        }

        /**
         * Always formats in the fixed GMT+08:00 zone, whatever the device zone is, as a
         * zero-padded 24-hour "HH:mm". Example: 1:05 gives "01:05" and 14:30 gives "14:30".
         */
        private CharSequence formatTime(long time) {
            Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+08:00"));
            calendar.setTimeInMillis(time);
            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            int minute = calendar.get(Calendar.MINUTE);
            return ((hour < 10) ? "0" + hour : hour) + ":" + ((minute < 10 ? "0" + minute : minute));
        }
    }

    /**
     * Child views found once per inflated row and reused through the view tag.
     */
    private static class ViewHolder {
        TextView timeText;
        CustomMeasureTextView textH5;
        CustomMeasureTextView iconTextH5;
        LinearLayout textH5Layout;
        LinearLayout textButtonLayout;
        LinearLayout iconTextH5Layout;
        Button textButton;
        TextView textButtonText;
        LinearLayout imageH5Layout;
        ScaleHeightImageView imageH5;
        LinearLayout driveImageLayout;
        ClickDarkImageView driveImage;
    }

    /**
     * onLinkClick receives the item's link and onButtonClick comes from the type 2 button. Both
     * are called only when a listener has been set.
     */
    public interface MsgFlowTransactionListener {
        public void onLinkClick(String link);

        public void onButtonClick();
    }

    /**
     * Sets the collapsed handle height directly, with no animation.
     */
    @Override
    public void onInitExited() {
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        layoutParams.height = bottomHeight;
        setLayoutParams(layoutParams);
        requestLayout();
    }

    private int middleHeight;

    /**
     * Shows the panel and handle only if an H5 URL is configured or messages exist, and otherwise
     * leaves visibility alone. It always animates down to the handle height.
     */
    @Override
    public void onTopEntered() {
        if (shouldSearch()||hasMessages()) {
            setVisibility(View.VISIBLE);
            moreImage.setVisibility(View.VISIBLE);
        }
        animateHeightTo(bottomHeight);
    }

    @Override
    public void onMiddleEntered() {
        // Loads the top-two list and sets middleHeight to handle plus list height. Unlike bottom
        // and find, this height is not capped at maxHeight.
        adapter.setItems(MsgflowManager.getInstance().getTopTwoList(pageKey));
        setTotalHeightofListView();
        middleHeight = bottomHeight + listHeight;
        if (autoExpandable) {
            animateHeightTo(middleHeight);
        }
        setVisibility(View.VISIBLE);
        listView.setVisibility(VISIBLE);
        moreImage.setVisibility(View.VISIBLE);
        webView.setVisibility(GONE);
        adapter.notifyDataSetChanged();
    }

    /**
     * Loads the full push list and caps the height at maxHeight. Example: handle 120 + list 1400 =
     * 1520, capped to 1152 on a 1920 px screen.
     */
    @Override
    public void onBottomEntered() {
        setVisibility(View.VISIBLE);
        webView.setVisibility(GONE);
        listView.setVisibility(VISIBLE);
        moreImage.setVisibility(View.VISIBLE);
        adapter.setItems(MsgflowManager.getInstance().getPushList(pageKey));
        setTotalHeightofListView();
        expandedHeight = bottomHeight + listHeight;
        expandedHeight = expandedHeight > maxHeight ? maxHeight : expandedHeight;
        if (autoExpandable) {
            animateHeightWithListener(expandedHeight, null);
        }
    }

    private void animateHeightTo(int height) {
        animateHeight(height, null, null);
    }

    private void animateHeightWithListener(int height, Animator.AnimatorListener listener) {
        animateHeight(height, listener, null);
    }

    /**
     * Each call makes a new PropertyAnimHelp. Given a single target value, ObjectAnimator reads
     * the start value from getHeight and animates the layout-params height over 300 ms.
     */
    private void animateHeight(int height, Animator.AnimatorListener listener, Interpolator interpolator) {
        PropertyAnimHelp helper = new PropertyAnimHelp(this);
        ObjectAnimator valueAnim = ObjectAnimator.ofInt(helper, "height", height);
        if (listener != null)
            valueAnim.addListener(listener);
        if (interpolator != null) {
            valueAnim.setInterpolator(interpolator);
        }
        valueAnim.setDuration(300).start();
    }


    /**
     * Only hides the page and empties the list. The height is not changed here; the CLEAR_PAGE
     * handler hides the view before dispatching.
     */
    @Override
    public void onClear() {
        webView.setVisibility(GONE);
        adapter.setItems(null);
    }

    /**
     * Shows the web view, and shows the top list only when messages exist; otherwise listHeight is
     * 0. partialHeight = offset + handle's laid-out height + list, capped at maxHeight. Example:
     * 288 + 120 + 300 = 708. With the refresh flag set, the H5 page loads at full size instead,
     * and the height animation comes from onPageFinished.
     */
    @Override
    public void onFindEntered() {
        setVisibility(View.VISIBLE);
        webView.setVisibility(VISIBLE);
        moreImage.setVisibility(View.VISIBLE);
        if (!hasMessages()) {
            listView.setVisibility(GONE);
            listHeight = 0;
        } else {
            listView.setVisibility(VISIBLE);
            adapter.setItems(MsgflowManager.getInstance().getTopList(pageKey));
            setTotalHeightofListView();
        }
        partialHeight = sMessageOffset + moreImage.getHeight() + listHeight;
        partialHeight = partialHeight > maxHeight ? maxHeight : partialHeight;
        if (MsgflowManager.getInstance().isRefreshCommercial(pageKey)) {
            String url = H5URLCreator.appendEntParameter(MsgflowManager.getInstance().getH5Url(pageKey), 1);
            webView.loadUrl(url);

            LayoutParams lp=(LayoutParams)webView.getLayoutParams();
            lp.height =LayoutParams.MATCH_PARENT;
            lp.width =LayoutParams.MATCH_PARENT;
            webView.setLayoutParams(lp);
        } else if (autoExpandable) {
            animateHeightWithListener(partialHeight, null);
        }
    }

    /**
     * True when the full push list for pageKey is non-empty. It expects getPushList to return a
     * list.
     */
    public boolean hasMessages() {
        return MsgflowManager.getInstance().getPushList(pageKey).size() > 0;
    }

    /**
     * True when an H5 URL is configured for pageKey.
     */
    @Override
    public boolean shouldSearch() {
        return MsgflowManager.getInstance().getH5Url(pageKey) != null;
    }

    /**
     * Refreshes the rows for middle, bottom or find state and ignores other states. The list's
     * fixed height is not remeasured here.
     */
    @Override
    public void onMessageReceived() {
        FiniteStateMachine.FiniteState state = stateMachine.getCurrentState();
        if (state instanceof FiniteStateMachine.MiddleState) {
            adapter.setItems(MsgflowManager.getInstance().getTopTwoList(pageKey));
        } else if (state instanceof FiniteStateMachine.BottomState) {
            adapter.setItems(MsgflowManager.getInstance().getPushList(pageKey));
        } else if (state instanceof FiniteStateMachine.FindState) {
            adapter.setItems(MsgflowManager.getInstance().getTopList(pageKey));
        }
    }

    /**
     * The "height" property target for ObjectAnimator, which finds getHeight and setHeight by
     * reflection. Each write goes straight into the layout params and requests a layout.
     */
    public class PropertyAnimHelp {
        private View view;

        public PropertyAnimHelp(View view) {
            this.view = view;
        }

        public int getHeight() {
            return view.getLayoutParams().height;
        }

        public void setHeight(int height) {
            view.getLayoutParams().height = height;
            view.requestLayout();
        }
    }

    public class KDCommonJavaScriptInterface {

        @JavascriptInterface
        public void openLink(final String url) {
            // JavaScript bridge calls arrive off the main thread, so the work is posted to the UI
            // thread. The link gets the ent parameter appended and is prefixed with
            // MsgflowManager.baseUrl. It opens only if publishFragment is set and is dropped
            // otherwise.
            webView.post(new Runnable() {
                @Override
                public void run() {
                    String link = H5URLCreator.appendEntParameter(url, 1);
                    FragmentIntent intent = MeiTuanSimpleWebViewFragment.createIntent(MsgflowManager.baseUrl + link);
                    if (publishFragment != null) {
                        publishFragment.startFragment(intent);
                    }
                }
            });
        }
    }


    /**
     * A LOCAL_SERVER event shows the panel and dispatches RECEIVE_MSG. CLEAR_PAGE hides it and
     * dispatches CLEAR. Other message types are ignored.
     */
    public void onEventMainThread(MsgflowEvent event) {
        if (event.getMsgType() == MsgflowEvent.MsgType.LOCAL_SERVER) {
            // refresh
            setVisibility(VISIBLE);
            stateMachine.dispatch(new FiniteStateMachine.StateMessage(FiniteStateMachine.StateMessage.MessageType.RECEIVE_MSG));
        } else if (event.getMsgType() == MsgflowEvent.MsgType.CLEAR_PAGE) {
            setVisibility(INVISIBLE);
            stateMachine.dispatch(new FiniteStateMachine.StateMessage(FiniteStateMachine.StateMessage.MessageType.CLEAR));
        }
    }
}
