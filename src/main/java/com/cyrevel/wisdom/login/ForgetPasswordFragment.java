/*
 * Runs the reset-password screen, where the user enters a phone number, requests an SMS code, then
 * submits that code with a new password. A tap on the send button asks GetSmsCodeEntry for a code.
 * Its success callback stores the returned identifier and starts a once-per-second countdown on
 * mHandler that blocks further requests until it runs out. The confirm button validates the three
 * inputs and passes them, with the stored identifier, to ResetPasswordEntry, whose callback either
 * leaves the screen or shows the returned message. onDestroy stops the countdown and cancels both
 * entries.
 */
package com.cyrevel.wisdom.login;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cyrevel.utils.CommonUtils;
import com.cyrevel.wisdom.application.BaseFragment;
import com.cyrevel.wisdom.entry.GetSmsCodeEntry;
import com.cyrevel.wisdom.entry.ResetPasswordEntry;
import com.cyrevel.wisdom.minxue.R;

public class ForgetPasswordFragment extends BaseFragment implements Handler.Callback,
        GetSmsCodeEntry.GetSMSCodeListener,View.OnClickListener, ResetPasswordEntry.ResetPasswordListener {
    @BindView(R.id.back_arrow)
    ImageView backArrow;
    @BindView(R.id.account_edit_text)
    EditText accountEditText;
    @BindView(R.id.identify_code_edit_text)
    EditText identifyCodeEditText;
    @BindView(R.id.new_password_text)
    EditText passwordEditText;
    @BindView(R.id.confirm_button)
    TextView confirmButton;
    @BindView(R.id.send_identify_code)
    TextView sendIdentifyCode;


    /**
     * Both entries are created on first use and then reused; onDestroy cancels and clears them.
     */
    private GetSmsCodeEntry getSmsCodeEntry;
    private ResetPasswordEntry resetPasswordEntry;
    /**
     * Handler with this fragment as its callback, so message 1, including its delayed copies,
     * comes back to handleMessage on the looper of the thread that created the fragment.
     */
    private Handler mHandler = new Handler(this);
    /**
     * False while a countdown runs; it is checked before each code request.
     */
    private boolean canGetSmsCode = true;
    /**
     * Seconds left in the countdown; reset to 60 both when the countdown starts and when it ends.
     */
    private int seconds = 60;
    /**
     * Identifier from the last successful code request. It is cleared before each new request and
     * sent with the reset, so it stays empty if no code was sent.
     */
    private String identifier = "";

    public ForgetPasswordFragment() {
        super();
    }

    public static ForgetPasswordFragment newInstance() {

        ForgetPasswordFragment f = new ForgetPasswordFragment();
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_forget_password_layout, container, false);
        ButterKnife.bind(this, view);
        initViews();
        initClick();
        return view;
    }

    private void initViews() {

    }

    public void initClick() {
        sendIdentifyCode.setOnClickListener(this);
        backArrow.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    @Override
    public void onViewClick(View mView) {
        switch (mView.getId()) {
            case R.id.back_arrow:
                // Hides the soft keyboard from the window before going back, so it does not stay
                // open over the previous screen.
                InputMethodManager imm = (InputMethodManager) getActivity()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getActivity().getWindow().getDecorView()
                        .getWindowToken(), 0);
                getActivity().onBackPressed();
                break;
            case R.id.confirm_button:
                resetPassword();
                break;

            case R.id.send_identify_code:
                // While the countdown runs, only a toast is shown. An empty trimmed phone number
                // returns before any request is made.
                if (canGetSmsCode) {
                    String mobile = accountEditText.getText().toString().trim();
                    if (TextUtils.isEmpty(mobile)) {
                        CommonUtils.showShortToast(getActivity(), "手机号码不可为空");
                        return;
                    }
                    getSMSCode(mobile);
                } else {
                    CommonUtils.showShortToast(getActivity(), "每分钟只能获取一次验证码");
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onClick(View mView) {
        switch (mView.getId()){

        }
        onClickViewAnimal(mView);
    }


    protected void resetPassword() {
        String userName = accountEditText.getText().toString().trim();
        String password = passwordEditText.getText().toString().trim();
        String randCode = identifyCodeEditText.getText().toString().trim();
        if (TextUtils.isEmpty(userName)) {
            CommonUtils.showShortToast(getActivity(), "手机号码不可为空");
            return;
        }
        if (TextUtils.isEmpty(randCode)) {
            CommonUtils.showShortToast(getActivity(), "验证码不能为空");
            return;
        }
        // The trimmed password must be 6 to 20 characters inclusive: 5 characters fail, 6 and 20
        // pass, 21 fail.
        if (TextUtils.isEmpty(password) || password.length() > 20 || password.length() < 6) {
            CommonUtils.showShortToast(getActivity(), "密码长度必须在6-20之间");
            return;
        }
        resetPassword(userName, password, randCode, identifier);
    }

    private void resetPassword(String mobile, String password, String randCode, String identifier) {
        if (resetPasswordEntry == null) {
            resetPasswordEntry = new ResetPasswordEntry(getActivity(), this);
        }
        showProgressDialog("正在重置密码，请稍后...");
        resetPasswordEntry.resetPassword(mobile, password, randCode, identifier);
    }

    @Override
    public void onResetPasswordFinish(String code, String message) {
        dismissProgressDialog();
        // Code "0" counts as success and leaves the screen; any other code shows the returned
        // message and keeps the inputs.
        if (code.equals("0")) {
            CommonUtils.showShortToast(getActivity(), "重置密码成功");
            getActivity().onBackPressed();
        } else {
            CommonUtils.showShortToast(getActivity(), message);
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                // Countdown trace: the success callback sends message 1 with seconds at 60, so the
                // first tick shows 59 and reposts itself after 1000 ms. The tick that finds 1
                // shows 0. The next tick finds 0, re-enables requests, restores the button and
                // removes pending messages, about 60 seconds after the start.
                if (seconds == 0) {
                    seconds = 60;
                    canGetSmsCode = true;
                    sendIdentifyCode.setBackgroundResource(R.drawable.login_get_identify_code_bg);
                    sendIdentifyCode.setText(R.string.login_get_identifying_code);
                    mHandler.removeMessages(1);
                } else {
                    seconds--;
                    sendIdentifyCode.setBackgroundResource(R.drawable.login_get_identify_code_checked_bg);
                    sendIdentifyCode.setText(seconds + "秒后重试");
                    canGetSmsCode = false;
                    mHandler.sendEmptyMessageDelayed(1, 1000);
                }
                break;
        }
        return false;
    }

    private void getSMSCode(String mobile) {
        showProgressDialog("正在获取验证码...");
        if (getSmsCodeEntry == null) {
            getSmsCodeEntry = new GetSmsCodeEntry(getActivity(), this);
        }
        // Cleared so that a reset submitted before this request succeeds does not reuse an old
        // identifier.
        identifier = "";
        getSmsCodeEntry.getResetSmsCode(mobile);
    }

    @Override
    public void onGetCodeFinish(String code, String message, String identifier) {
        dismissProgressDialog();
        if (code.equals("0")) {
            seconds = 60;
            canGetSmsCode = false;
            mHandler.sendEmptyMessage(1);
            this.identifier = identifier;
            CommonUtils.showShortToast(getActivity(), "短信发送成功，请注意查收");
        } else {
            CommonUtils.showShortToast(getActivity(), message);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing message 1 stops the countdown from touching the button after the fragment is
        // destroyed.
        mHandler.removeMessages(1);
        if (getSmsCodeEntry != null) {
            getSmsCodeEntry.cancelEntry();
            getSmsCodeEntry = null;
        }
        if (resetPasswordEntry != null) {
            resetPasswordEntry.cancelEntry();
            resetPasswordEntry = null;
        }
    }
}
