/*
 * Builds a search bar with a result list by inflating the quick_search layout into itself: a
 * keyword field, back, done and clear buttons, and a ListView whose empty view holds three
 * alternative panels. Typing trims the text, toggles the done and clear buttons and passes
 * non-empty keywords to the subclass through setEmptyWords. The change*Mode methods record the
 * mode, show one empty panel and add or remove the history header on the list. Button, panel and
 * empty-view clicks go to an OnQuickSearchListener held through a weak reference. Subclasses
 * supply the header, the handling of typed keywords and the address behind each list position.
 */
package com.selnoren.taxi.passenger.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selnoren.taxi.passenger.R;
import com.selnoren.taxi.passenger.domain.AccountFavoriateAddress;
import com.selnoren.taxi.passenger.fragment.routeinfo.KDPoiType;

import java.lang.ref.WeakReference;

public abstract class QuickSearchView extends LinearLayout implements TextWatcher, View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * The three mode values are stored in mMode by the matching change*Mode methods; this class
     * only writes mMode and never reads it back.
     */
    public static final int MODE_SEARCH = 1;

    public static final int MODE_HISTROY = 2;

    public static final int MODE_PLAIN = 3;

    /**
     * Of these callbacks, onClick delivers back, done, current-location and empty-search clicks;
     * item clicks from the list reach the subclass through onItemClick.
     */
    public interface OnQuickSearchListener {
        void onKeywordsChanged(String s);

        void onBackButtonClicked();

        void onDoneButtonClicked();

        void onLocationSelected(int position, KDPoiType poiType, Object objectType);

        void onSearchEmptyViewClicked();
    }

    public EditText mSearchKeywords;

    /**
     * Weak, so the view does not keep the listener alive: the caller must hold its own reference,
     * or clicks stop being delivered once the listener is collected. Null until
     * setOnQuickSearchListener runs.
     */
    public WeakReference<OnQuickSearchListener> mQuickSearchListener;

    private ImageButton mBackButton;

    protected Button mDoneButton;

    protected ImageButton mClearButton;

    protected ImageButton mLeftProminent;

    protected ViewGroup mHistroyHeaderPanel;

    protected ViewGroup mCurrentLocationPanel;

    protected ListView mSearchMatchesView;

    protected RelativeLayout mEmptyMatchesView;

    protected RelativeLayout mSearchEmptyView;

    protected TextView mEmptyTextView;

    protected LinearLayout mHistroyEmptyView;
    protected TextView mHistroyTextView;

    protected TextView mPlainEmptyView;

    protected int mMode;

    public QuickSearchView(Context context) {
        super(context);
        initQuickSearchView(context);
    }

    public QuickSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initQuickSearchView(context);
    }

    private void initQuickSearchView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflates with this view as the root, so the layout's children sit directly under this
        // LinearLayout and the lookups below search that subtree.
        View parent = inflater.inflate(R.layout.quick_search, this);

        mBackButton = (ImageButton) parent.findViewById(R.id.bacK_button);
        mBackButton.setOnClickListener(this);

        mDoneButton = (Button) parent.findViewById(R.id.confirm_button);
        mDoneButton.setOnClickListener(this);

        mClearButton = (ImageButton) parent.findViewById(R.id.clear_keywords);
        mClearButton.setOnClickListener(this);

        mSearchKeywords = (EditText) parent.findViewById(R.id.search_keywords);
        mSearchKeywords.addTextChangedListener(this);
        // Done starts disabled only if the field starts empty; text preset by the layout leaves it
        // enabled. Later changes are handled by afterTextChanged.
        if (TextUtils.isEmpty(mSearchKeywords.getText().toString())) {
            mDoneButton.setEnabled(false);
        }

        mSearchMatchesView = (ListView) parent.findViewById(android.R.id.list);
        mSearchMatchesView.setOnItemClickListener(this);
        // Must follow the list lookup, because initEmptyViewForListView attaches the empty view to
        // mSearchMatchesView.
        initEmptyViewForListView();

        mLeftProminent = (ImageButton) parent.findViewById(R.id.left_prominent);
        // Called from the constructor, so a subclass override runs before the subclass's own field
        // initializers and constructor body and can rely only on the views set up above.
        initHeaderViewForListView();
    }

    public void initEmptyViewForListView() {
        mEmptyMatchesView = (RelativeLayout) findViewById(android.R.id.empty);
        // All three empty panels live inside one container. The list shows that container whenever
        // its adapter is empty, and the mode methods choose which panel inside it is visible.
        mSearchEmptyView = (RelativeLayout) mEmptyMatchesView.findViewById(R.id.search_empty);
        mSearchEmptyView.setClickable(true);
        mSearchEmptyView.setOnClickListener(this);

        mHistroyEmptyView = (LinearLayout) mEmptyMatchesView.findViewById(R.id.histroy_empty);

        mEmptyTextView = (TextView) mEmptyMatchesView.findViewById(R.id.empty_result_text);

        mPlainEmptyView = (TextView) mEmptyMatchesView.findViewById(R.id.distinct_city_empty);

        mSearchMatchesView.setEmptyView(mEmptyMatchesView);
    }

    protected abstract void initHeaderViewForListView();

    public void setOnQuickSearchListener(OnQuickSearchListener quickSearchListener) {
        // Replaces any earlier listener. Passing null stores a reference whose get() returns null,
        // so every click except clear is dropped.
        mQuickSearchListener = new WeakReference<OnQuickSearchListener>(quickSearchListener);
    }

    public String getInputedLocation() {
        return mSearchKeywords.getText().toString().trim();
    }

    /**
     * Null or empty input is ignored, so this cannot clear the field. Non-empty text goes through
     * afterTextChanged just like typing.
     */
    public void setInputedLocaton(String inputedLocation) {
        if (!TextUtils.isEmpty(inputedLocation)) {
            mSearchKeywords.setText(inputedLocation);
        }
    }

    /**
     * Places the cursor after the new text. Empty input leaves the field unchanged.
     */
    public void setKeyword(CharSequence keyword) {
        if (!TextUtils.isEmpty(keyword)) {
            mSearchKeywords.setText(keyword);
            mSearchKeywords.setSelection(keyword.length());
        }
    }

    public CharSequence getKeyword() {
        // Returns the field's live Editable, untrimmed, unlike getInputedLocation.
        return mSearchKeywords.getText();
    }

    /**
     * Empty hints are ignored here, but the resource overload below sets whatever id it is given.
     */
    public void setKeywordHint(CharSequence hint) {
        if (!TextUtils.isEmpty(hint)) {
            mSearchKeywords.setHint(hint);
        }
    }

    public void setKeywordHint(int resId) {
        mSearchKeywords.setHint(resId);
    }

    public CharSequence getKeywordHint() {
        return mSearchKeywords.getHint();
    }

    public void setDoneButtonText(CharSequence doneText) {
        mDoneButton.setText(doneText);
    }

    public void setDoneButtonText(int resId) {
        mDoneButton.setText(resId);
    }

    public CharSequence getDoneButtonText() {
        return mDoneButton.getText();
    }

    /**
     * empty view, look like searching view
     */
    public void changeToSearchMode() {
        mMode = MODE_SEARCH;
        mSearchEmptyView.setVisibility(View.VISIBLE);
        mHistroyEmptyView.setVisibility(View.GONE);
        mPlainEmptyView.setVisibility(View.GONE);

        // The history header is the only header these mode methods add, so any header count is
        // taken to mean it is attached.
        if (mSearchMatchesView.getHeaderViewsCount() >= 1) {
            mSearchMatchesView.removeHeaderView(mHistroyHeaderPanel);
        }
    }

    /**
     * empty view, look like histroy locations
     */
    public void changeToHistroyMode() {
        mMode = MODE_HISTROY;
        mHistroyEmptyView.setVisibility(View.VISIBLE);
        mSearchEmptyView.setVisibility(View.GONE);
        mPlainEmptyView.setVisibility(View.GONE);

        // On older platform versions ListView refuses addHeaderView once an adapter is set, so the
        // adapter is removed, the header added and the same adapter set again. With the header
        // attached, item positions the list reports count it as position 0.
        if (mSearchMatchesView.getHeaderViewsCount() == 0) {
            ListAdapter listAdapter = mSearchMatchesView.getAdapter();
            mSearchMatchesView.setAdapter(null);
            mSearchMatchesView.addHeaderView(mHistroyHeaderPanel);
            mSearchMatchesView.setAdapter(listAdapter);
        }
    }

    /**
     * empty view,display no data
     */
    public void changeToPlainMode() {
        mMode = MODE_PLAIN;
        mHistroyEmptyView.setVisibility(View.GONE);
        mSearchEmptyView.setVisibility(View.GONE);
        mPlainEmptyView.setVisibility(View.VISIBLE);

        if (mSearchMatchesView.getHeaderViewsCount() >= 1) {
            mSearchMatchesView.removeHeaderView(mHistroyHeaderPanel);
        }
    }


    @Override
    public void afterTextChanged(Editable s) {
        // Trimmed, so whitespace-only input counts as empty: "  " disables Done and hides the
        // clear button without calling setEmptyWords.
        String keyword = s.toString().trim();
        if (!TextUtils.isEmpty(keyword)) {
            mDoneButton.setEnabled(true);
            mClearButton.setVisibility(View.VISIBLE);
            setEmptyWords(keyword);
        } else {
            mDoneButton.setEnabled(false);
            mClearButton.setVisibility(View.GONE);
        }
    }

    /**
     * will be called when text changed
     */
    public abstract void setEmptyWords(CharSequence keyword);

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void onClick(View v) {
        if (v == mClearButton) {
            // Clearing fires afterTextChanged with empty text, which disables Done and hides this
            // button. It works even when no listener is set.
            mSearchKeywords.setText(null);
        } else {
            if (mQuickSearchListener != null) {
                OnQuickSearchListener quickSearchListener = mQuickSearchListener.get();
                if (quickSearchListener != null) {
                    if (mBackButton == v) {
                        quickSearchListener.onBackButtonClicked();
                    } else if (mDoneButton == v) {
                        quickSearchListener.onDoneButtonClicked();
                    } else if (mCurrentLocationPanel == v) {
                        // -1 marks that no list row was chosen, and the object is null because the
                        // choice is the positioning location rather than a list entry.
                        quickSearchListener.onLocationSelected(-1, KDPoiType.POSITIONING_LOCATION, null);
                    } else if (mSearchEmptyView == v) {
                        quickSearchListener.onSearchEmptyViewClicked();
                    }
                }
            }
        }
    }

    /**
     * Return the location the passenger is just selected
     */
    public abstract AccountFavoriateAddress getLocationItem(int position);
}
