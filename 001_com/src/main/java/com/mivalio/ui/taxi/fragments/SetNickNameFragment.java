/*
 * Lets a user pick a nickname, submit it to the account service, and continue to the home page
 * once the server accepts it. A text watcher keeps the input valid as the user types. It is also
 * the only place that attaches the confirm button's click listener, which stays on while the field
 * holds non-blank text. Submission validates the name again, shows a progress dialog and calls the
 * profile manager. The reply comes back separately as a SetProfileEvent, whose handler reads the
 * nickName field stored at submit time to update the session.
 */
package com.mivalio.ui.taxi.fragments;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnoren.taxi.passenger.R;
import com.mivalio.biz.taxi.account.AccountLoginManager;
import com.mivalio.biz.utils.GeneralUtils;
import com.mivalio.bridge.BridgeFactory;
import com.mivalio.bridge.eventbus.account.SetProfileEvent;
import com.mivalio.bridge.http.base.ResponseBean;
import com.mivalio.bridge.log.PLog;
import com.mivalio.bridge.gardevia.GardeviaUploader;
import com.mivalio.bridge.user.UserInfo;
import com.mivalio.bridge.user.UserSession;
import com.mivalio.bridge.util.ToastUtils;
import com.mivalio.bridge.util.Utils;
import com.mivalio.ui.base.fragment.FragmentIntent;
import com.mivalio.ui.base.fragment.KDBasePublishFragment;

@SuppressLint("ValidFragment")
public class SetNickNameFragment extends KDBasePublishFragment implements View.OnClickListener {

    /**
     * Trimmed name captured by submitNickName and read again when the profile reply arrives, so it
     * must hold the value that was actually sent.
     */
    private String nickName;
    /**
     * Taken from the "enter_type" argument and forwarded unchanged to the home page after a
     * successful save; it stays 0 when no arguments were passed.
     */
    private int enterType;

    private EditText nickNameEdit;
    private ImageView clearButton;
    private Button confirmButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            enterType = bundle.getInt("enter_type");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated without a parent, so no container supplies layout params for the root.
        return inflater.inflate(R.layout.fragment_setnickname, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initTitleBar();
        clearButton = (ImageView) findViewById(R.id.clear_name);
        nickNameEdit = (EditText) findViewById(R.id.nickname_edittext);
        confirmButton = (Button) findViewById(R.id.setnickname_confirm);
        clearButton.setOnClickListener(this);
        // The confirm button gets no listener here; it stays inert until the watcher sees
        // non-blank text.
        nickNameEdit.addTextChangedListener(nickNameWatcher);
        // Message 1 is handled by softKeyHandler, which opens the keyboard on the name field half
        // a second after the view is built.
        softKeyHandler.sendEmptyMessageDelayed(1, 500);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.clear_name:
            nickNameEdit.setText("");
            break;

        case R.id.setnickname_confirm:
            // Submission runs only when canHandleView accepts this click with the 2000 argument.
            if (canHandleView(v, 2000)) {
                submitNickName();
            }
            break;
        }
    }

    private void submitNickName() {
        // Leading and trailing spaces are dropped before any check, so "  Ann " is validated and
        // sent as "Ann".
        nickName = nickNameEdit.getText().toString().trim();
        if (TextUtils.isEmpty(nickName)) {
            ToastUtils.showToast(getAttachedActivity(), R.string.oneclickloginactivity_nickname_not_input);
            return;
        } else if (nickName.length() > 16) {
            ToastUtils.showToast(getAttachedActivity(), R.string.account_input_more_16);
            return;
        } else if (!GeneralUtils.isValidName(nickName)) {
            ToastUtils.showToast(getAttachedActivity(), R.string.account_input_format);
            return;
        }
        // The dialog stays up until onEventMainThread receives a reply carrying a bean.
        showProgressDialog(getAttachedActivity().getString(R.string.assistactivity_commiting_wait));
        UserSession session = (UserSession) BridgeFactory.get("com.selnoren.taxi.passenger.USER_SESSION");
        String uid = session.getUser().getPid();
        // Sends the account's pid with the new name and an empty third argument; the result is
        // delivered asynchronously as a SetProfileEvent.
        AccountLoginManager.getInstance().setProfile(uid, nickName, "");
    }

    /**
     * Only message code 1 does anything; any other code is ignored.
     */
    @SuppressLint("HandlerLeak")
    private Handler softKeyHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case 1:
                showSoftInput(nickNameEdit);
                break;
            default:
                break;
            }
        }
    };

    private TextWatcher nickNameWatcher = new TextWatcher() {

        // Cursor bounds used while trimming text in afterTextChanged; changeStart and changeCount
        // record where the latest edit inserted characters and how many.
        private int selectionStart;
        private int selectionEnd;
        private int changeStart;
        private int changeCount;

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Saved so afterTextChanged can remove exactly the span just inserted, since that
            // callback only receives the whole text.
            changeStart = start;
            changeCount = count;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // An empty field hides the clear icon and detaches the confirm listener, so taps on
            // confirm do nothing.
            if (TextUtils.isEmpty(s)) {
                clearButton.setVisibility(View.INVISIBLE);
                confirmButton.setBackgroundResource(R.drawable.btn_book_confirm_cannot);
                confirmButton.setOnClickListener(null);
                confirmButton.setTextColor(getAttachedActivity().getResources().getColor(R.color.text_black));

            } else {
                clearButton.setVisibility(View.VISIBLE);
                // Text made only of spaces, such as "   ", still shows the clear icon but keeps
                // confirm disabled.
                if (s.toString().trim().length() >= 1) {
                    confirmButton.setTextColor(getAttachedActivity().getResources().getColor(R.color.white));
                    confirmButton.setBackgroundResource(R.drawable.btn_book_confirm_can);
                    confirmButton.setOnClickListener(SetNickNameFragment.this);
                } else {
                    confirmButton.setTextColor(getAttachedActivity().getResources().getColor(R.color.text_black));
                    confirmButton.setBackgroundResource(R.drawable.btn_book_confirm_cannot);
                    confirmButton.setOnClickListener(null);
                }
            }

            // Rejects only the last edit rather than the whole text: typing one invalid character
            // at index 3 records start 3 and count 1, so the span 3 to 4 is deleted and the cursor
            // returns to 3.
            if (!TextUtils.isEmpty(s.toString()) && !GeneralUtils.isValidName(s.toString())) {
                showToast(getString(R.string.nick_name_invalid));
                // Detached while rewriting the text so setText does not call this watcher again
                // and re-run the checks on its own edit.
                nickNameEdit.removeTextChangedListener(this);
                selectionStart = changeStart;
                selectionEnd = changeStart + changeCount;
                s.delete(selectionStart, selectionEnd);
                selectionEnd = selectionStart;
                nickNameEdit.setText(s);
                nickNameEdit.setSelection(selectionStart);
                nickNameEdit.addTextChangedListener(this);
            }

            // Over 16 characters, the characters just before the cursor are removed one at a time
            // until 16 remain. Pasting 3 characters at the end of a 15-character name gives 18
            // with the cursor at 18, so indices 17 and 16 go and the cursor ends at 16.
            if (s.toString().length() > 16) {
                selectionStart = nickNameEdit.getSelectionStart();
                selectionEnd = nickNameEdit.getSelectionEnd();
                nickNameEdit.removeTextChangedListener(this);
                showToast(getString(R.string.nick_name_too_long));
                while (s.toString().length() > 16) {
                    // When a range is selected, the first pass removes the selection plus the
                    // character before it, and later passes remove single characters.
                    s.delete(selectionStart - 1, selectionEnd);
                    selectionStart--;
                    selectionEnd--;
                }
                nickNameEdit.setText(s);
                nickNameEdit.setSelection(selectionStart);
                nickNameEdit.addTextChangedListener(this);
            }

        }
    };

    /**
     * Always reports the block-click hook as handled, so the base class's default never runs;
     * leaving is done through the title bar's right-hand text instead.
     */
    @Override
    public boolean shouldBlockClick() {
        return true;
    }

    protected void initTitleBar() {
        TextView centerTextView = (TextView) findViewById(R.id.titlebarTV);
        centerTextView.setText(R.string.set_nick_title);
        // The left button is hidden, leaving the right text as the only exit in the bar; it hides
        // the keyboard and navigates back.
        findViewById(R.id.titlebarLeftButton).setVisibility(View.GONE);
        TextView rightTV = (TextView) findViewById(R.id.titlebarRightTV);
        rightTV.setText(R.string.lottery_web_ingore);
        rightTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftInput();
                navigateBack();
            }
        });
    }

    /**
     * Receives the outcome of setProfile on the main thread; an event without a bean only logs its
     * error code.
     */
    public void onEventMainThread(SetProfileEvent event) {
        if (event.getBean() != null) {
            dismissProgressDialog();
            ResponseBean bean = event.getBean();
            if (bean != null) {
                // Code 0 means success. The cached user's passenger name is updated in the
                // session, a registration event with the pid is recorded, and the home page's
                // set-nickname action is started with the original enter type.
                if (bean.getCode() == 0) {
                    UserSession session = (UserSession) BridgeFactory.get("com.selnoren.taxi.passenger.USER_SESSION");
                    UserInfo userInfo = session.getUser();
                    userInfo.getPassengerInfo().setName(nickName);
                    session.setUser(userInfo);

                    hideSoftInput();
                    GardeviaUploader.onEventWithValue("Registration", userInfo.getPid());
                    FragmentIntent intent = new FragmentIntent("com.mivalio.ui.taxi.fragments.HomePageFragment.ACTION_SET_NICK_NAME");
                    intent.addFlag(16777216);
                    Bundle bundle = new Bundle();
                    bundle.putInt("enter_type", enterType);
                    intent.setExtra(bundle);
                    startFragment(intent);
                } else if (bean.getCode() == 3025 || bean.getCode() == 2003) {
                    ToastUtils.showToast(getAttachedActivity(), R.string.oneclickloginactivity_nickname_deny);
                } else if (bean.getCode() == 7068 || bean.getCode() == 7069) {
                    ToastUtils.showToast(getAttachedActivity(), R.string.oneclickloginactivity_recommend_code_invalid);
                } else {
                    Utils.showErrorDialog(getAttachedActivity(), bean.getMsg(),
                            R.string.oneclickloginactivity_nickname_error);
                }
            } else {
                ToastUtils.showToast(getAttachedActivity(), R.string.oneclickloginactivity_nickname_error);
            }
        } else {
            PLog.logDebug(this.getClass().getName(), "error code is " + event.getErrorCode());
        }
    }

}
