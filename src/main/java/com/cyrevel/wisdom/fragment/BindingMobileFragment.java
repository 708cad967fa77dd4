/*
 * Screen for binding or unbinding the user's mobile number with an SMS code. The user module's
 * mobile status picks the mode: 0 binds and 1 unbinds. The mode sets the title, which SMS request
 * is made and the flag passed to the bind call. Requesting a code clears the stored identifier. A
 * successful reply stores the new identifier and starts a 60-second countdown driven by Handler
 * messages with what 1. Confirming sends the number, the code and that identifier. Both network
 * entries report back through listener callbacks, and onDestroy cancels them along with pending
 * messages.
 */
package com.cyrevel.wisdom.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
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
import com.cyrevel.wisdom.entry.BindingMobileEntry;
import com.cyrevel.wisdom.entry.GetSmsCodeEntry;
import com.cyrevel.wisdom.minxue.R;

public class BindingMobileFragment extends BaseFragment implements BindingMobileEntry.BindingMobileListener, Handler.Callback, GetSmsCodeEntry.GetSMSCodeListener, View.OnClickListener, View.OnTouchListener {

    @BindView(R.id.back_arrow)
    ImageView backArrow;
    @BindView(R.id.mobile_edit_text)
    EditText mobileEditText;
    @BindView(R.id.identify_code_edit_text)
    EditText identifyCodeEditText;
    @BindView(R.id.confirm_button)
    TextView confirmButton;
    @BindView(R.id.send_identify_code)
    TextView sendIdentifyCode;
    @BindView(com.jph.takephoto.R.id.title)
    TextView title;
    /**
     * The fragment is its own Handler callback, so countdown ticks run in handleMessage on the
     * looper of the thread that created the fragment.
     */
    private Handler mHandler = new Handler(this);
    private BindingMobileEntry bindingMobileEntry;
    /**
     * False while a countdown runs; it blocks a new code request until the countdown finishes.
     */
    private boolean canGetSmsCode = true;
    private int seconds = 60;
    /**
     * Identifier returned with the last successful SMS code; it is empty until then and is sent
     * with the bind request.
     */
    private String identifier = "";
    private GetSmsCodeEntry getSmsCodeEntry;
    /**
     * Copied from the user module in initViews; 0 means bind and 1 means unbind.
     */
    private int mobileStatus = 0;

    public BindingMobileFragment() {

    }

    public static BindingMobileFragment newInstance() {
        BindingMobileFragment f = new BindingMobileFragment();
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_binding_mobile_layout, container, false);
        view.setOnTouchListener(this);
        ButterKnife.bind(this, view);
        initViews();
        initClick();
        return view;
    }

    private void initViews() {
        mobileStatus = getUserModule().getMobileStatus();
        if (mobileStatus == 0) {
            title.setText(getString(R.string.edit_user_bind_mobile));
        } else if (mobileStatus == 1) {
            title.setText(getString(R.string.edit_user_unbind_mobile));
            mobileEditText.setText(getUserModule().getMobile());
        }
    }

    public void initClick() {
        sendIdentifyCode.setOnClickListener(this);
        backArrow.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    @Override
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.back_arrow:
                // Hides the soft keyboard before leaving so it does not stay open over the
                // previous screen.
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getActivity().getWindow().getDecorView().getWindowToken(), 0);
                getActivity().onBackPressed();
                break;
            case R.id.confirm_button:
                bindMobile();
                break;
            case R.id.send_identify_code:
                // Only one request is allowed per countdown; while canGetSmsCode is false, a toast
                // is shown instead.
                if (canGetSmsCode) {
                    String phone = mobileEditText.getText().toString().trim();
                    if (TextUtils.isEmpty(phone)) {
                        CommonUtils.showShortToast(getActivity(), "手机号码不可为空");
                        return;
                    } else {
                        getSMSCode(phone);
                    }
                } else {
                    CommonUtils.showShortToast(getActivity(), "每分钟只能获取一次验证码");
                }

                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_arrow:
                break;
            case R.id.confirm_button:
                break;
            case R.id.send_identify_code:
                break;
        }
        onClickViewAnimal(view);
    }


    protected void bindMobile() {
        String moible = mobileEditText.getText().toString().trim();
        String smsCode = identifyCodeEditText.getText().toString().trim();
        if (TextUtils.isEmpty(moible)) {
            CommonUtils.showShortToast(getActivity(), "手机号码不可为空");
        } else if (TextUtils.isEmpty(smsCode)) {
            CommonUtils.showShortToast(getActivity(), "验证码不能为空");
        } else {
            bindMobile(moible, smsCode, identifier);
        }
    }

    private void bindMobile(String moible, String randCode, String identifier) {
        // The entry is created lazily and reused for later attempts until onDestroy cancels it.
        if (bindingMobileEntry == null) {
            bindingMobileEntry = new BindingMobileEntry(getActivity(), this);
        }
        int userId = getUserModule().getUserId();
        showProgressDialog("正在重置密码，请稍后...");
        // The boolean selects bind (true) or unbind (false) on the same request.
        if (mobileStatus == 0) {
            bindingMobileEntry.bindingMobile(userId + "", moible, randCode, identifier, true);
        } else if (mobileStatus == 1) {
            bindingMobileEntry.bindingMobile(userId + "", moible, randCode, identifier, false);
        }

    }

    @Override
    public void onBindMobileFinish(String code, String message, boolean isBind) {
        dismissProgressDialog();
        // Code "0" marks success; any other code shows the server's message and stays on this
        // screen.
        if (code.equals("0")) {
            CommonUtils.showShortToast(getActivity(), "操作成功");
            updateUserInformation();
            getActivity().onBackPressed();
        } else {
            CommonUtils.showShortToast(getActivity(), message);
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                // Each tick with what 1 decrements seconds and reposts itself after 1000 ms. For
                // example, the first tick shows 59. After the tick that shows 0, the next tick
                // restores the button and re-enables requests, about 60 seconds after the code was
                // sent.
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
        // Returning false lets the Handler also run its own handleMessage, which adds nothing
        // here.
        return false;
    }

    private void getSMSCode(String phone) {
        showProgressDialog("正在获取验证码...");
        if (getSmsCodeEntry == null) {
            getSmsCodeEntry = new GetSmsCodeEntry(getActivity(), this);
        }
        // Cleared first so that a bind attempt after a failed request does not reuse an older
        // identifier.
        identifier = "";
        if (getUserModule().getMobileStatus() == 0) {
            getSmsCodeEntry.getBindPhoneSmsCode(phone);

        } else if (getUserModule().getMobileStatus() == 1) {
            getSmsCodeEntry.getUnbindPhoneSmsCode(phone);

        }
    }

    @Override
    public void onGetCodeFinish(String code, String message, String identifier) {
        dismissProgressDialog();
        if (code.equals("0")) {
            // Resets the counter and sends the first tick at once, starting the countdown shown on
            // the button.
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
        // Drops pending ticks so handleMessage does not touch views after the fragment is gone,
        // then cancels any request still in flight.
        mHandler.removeCallbacksAndMessages(null);
        if (getSmsCodeEntry != null) {
            getSmsCodeEntry.cancelEntry();
            getSmsCodeEntry = null;
        }
        if (bindingMobileEntry != null) {
            bindingMobileEntry.cancelEntry();
            bindingMobileEntry = null;
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Consumes every touch on the root view so that it does not pass through to views beneath
        // this fragment.
        return true;
    }
}
