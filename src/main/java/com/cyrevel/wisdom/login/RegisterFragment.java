/*
 * Runs the sign-up screen, where the user enters a nickname, phone number, password and SMS code
 * and picks student or teacher. A code request goes through GetSmsCodeEntry, whose success
 * callback stores the returned identifier and starts a countdown on mHandler that blocks new
 * requests for about a minute. Confirm validates the fields in order and hands them, the chosen
 * type and the identifier to UserRegisterEntry. On success, a student sign-up is recorded through
 * StudentRegisterPreferences under the entered nickname before the screen goes back. onDestroy
 * clears all handler messages and cancels both entries.
 */
package com.cyrevel.wisdom.login;

import android.content.Context;
import android.graphics.Color;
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
import com.cyrevel.wisdom.entry.UserRegisterEntry;
import com.cyrevel.wisdom.minxue.R;
import com.cyrevel.wisdom.preferences.StudentRegisterPreferences;

public class RegisterFragment extends BaseFragment implements Handler.Callback,
        GetSmsCodeEntry.GetSMSCodeListener,View.OnClickListener, UserRegisterEntry.UserRegisterListener {
    @BindView(R.id.back_arrow)
    ImageView backArrow;
    @BindView(R.id.nickname_edit_text)
    EditText nicknameEditText;
    @BindView(R.id.account_edit_text)
    EditText accountEditText;
    @BindView(R.id.password_text)
    EditText passwordEditText;
    @BindView(R.id.identify_code_edit_text)
    EditText identifyCodeEditText;
    @BindView(R.id.confirm_button)
    TextView confirmButton;
    @BindView(R.id.choose_student)
    TextView chooseStudent;
    @BindView(R.id.choose_teacher)
    TextView chooseTeacher;
    @BindView(R.id.send_identify_code)
    TextView sendIdentifyCode;

    private GetSmsCodeEntry getSmsCodeEntry;
    private UserRegisterEntry userRegisterEntry;
    /**
     * Posts countdown message 1 back to handleMessage, with this fragment as its callback.
     */
    private Handler mHandler = new Handler(this);

    /**
     * False while the countdown runs; a tap on the send button is then refused with a toast.
     */
    private boolean canGetSmsCode = true;
    private int seconds = 60;
    /**
     * Cleared before each code request and set from a successful reply. It is passed unchanged to
     * register, so it stays empty if no code request succeeded.
     */
    private String identifier = "";
    /**
     * Starts as "student" and only changes to "student" or "teacher" when one of the two tabs is
     * tapped.
     */
    private String userTypeSelected = "student";
    /**
     * Kept as a field, not a local, because onRegisterFinish needs the nickname that registUser
     * read.
     */
    private String userName = "";

    public static int ResultCode = 19;

    public RegisterFragment() {
        super();
    }

    public static RegisterFragment newInstance() {

        RegisterFragment f = new RegisterFragment();
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_register_layout, container, false);
        ButterKnife.bind(this, view);
        initClick();
        return view;
    }

    public void initClick() {
        sendIdentifyCode.setOnClickListener(this);
        backArrow.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        chooseStudent.setOnClickListener(this);
        chooseTeacher.setOnClickListener(this);
    }

    @Override
    public void onViewClick(View mView) {
        switch (mView.getId()) {
            case R.id.back_arrow:
                InputMethodManager imm = (InputMethodManager) getActivity()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getActivity().getWindow().getDecorView()
                        .getWindowToken(), 0);
                getActivity().onBackPressed();
                break;
            case R.id.confirm_button:
                registUser();
                break;

            case R.id.send_identify_code:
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

            // Each tab tap stores its type and then restyles both tabs to match.
            case R.id.choose_student:
                userTypeSelected = "student";
                setUserTypeTab();
                break;
            case R.id.choose_teacher:
                userTypeSelected = "teacher";
                setUserTypeTab();
                break;
        }
    }

    private void setUserTypeTab(){
        // The chosen tab gets the blue selected drawable and white text, and the other gets a
        // transparent background and blue text, so exactly one tab looks selected.
        if(userTypeSelected.equals("student")){
            chooseStudent.setBackgroundResource(R.drawable.user_type_selected_blue_bg);
            chooseStudent.setTextColor(Color.parseColor("#ffffff"));
            chooseTeacher.setBackgroundColor(Color.parseColor("#00000000"));
            chooseTeacher.setTextColor(Color.parseColor("#169df9"));
        }else if(userTypeSelected.equals("teacher")){
            chooseTeacher.setBackgroundResource(R.drawable.user_type_selected_blue_bg);
            chooseTeacher.setTextColor(Color.parseColor("#ffffff"));
            chooseStudent.setBackgroundColor(Color.parseColor("#00000000"));
            chooseStudent.setTextColor(Color.parseColor("#169df9"));
        }
    }

    @Override
    public void onClick(View mView) {
        switch (mView.getId()){

        }
        onClickViewAnimal(mView);
    }


    protected void registUser() {
        String mobile = accountEditText.getText().toString().trim();
        String password = passwordEditText.getText().toString().trim();
        // Written to the field before validation, so even a rejected attempt replaces the stored
        // nickname.
        userName = nicknameEditText.getText().toString().trim();
        String randCode = identifyCodeEditText.getText().toString().trim();
        // Checks run in this order, and the first failure shows its toast and stops: nickname,
        // phone, code, then a trimmed password of 6 to 20 characters. A 5-character password fails
        // and a 20-character one passes.
        if (TextUtils.isEmpty(userName)) {
            CommonUtils.showShortToast(getActivity(), "用户名不可为空");
            return;
        }
        if (TextUtils.isEmpty(mobile)) {
            CommonUtils.showShortToast(getActivity(), "电话号码不可为空");
            return;
        }
        if (TextUtils.isEmpty(randCode)) {
            CommonUtils.showShortToast(getActivity(), "验证码不能为空");
            return;
        }
        if (TextUtils.isEmpty(password) || password.length() > 20 || password.length() < 6) {
            CommonUtils.showShortToast(getActivity(), "密码长度必须在6-20之间");
            return;
        }
        if (TextUtils.isEmpty(userTypeSelected)) {
            CommonUtils.showShortToast(getActivity(), "请选择身份");
            return;
        }
        registUser(userName, mobile, password, userTypeSelected, randCode, identifier);
    }

    private void registUser(String userName, String mobile, String pwd, String userType,
                            String randCode, String identifier) {
        if (userRegisterEntry == null) {
            userRegisterEntry = new UserRegisterEntry(getActivity(), this);
        }
        // The entry is created once and reused for later attempts; this progress dialog is closed
        // in onRegisterFinish.
        showProgressDialog("正在注册用户，请稍后...");
        userRegisterEntry.register(userName, mobile, pwd, userType, randCode, identifier);
    }

    @Override
    public void onRegisterFinish(String code, String message) {
        dismissProgressDialog();
        if (code.equals("0")) {
            CommonUtils.showShortToast(getActivity(), "注册成功");
            // Only a student sign-up is recorded; a teacher sign-up just goes back after the
            // toast.
            if(userTypeSelected.equals("student")){
                StudentRegisterPreferences.catchNewStudentRegister(getActivity(),userName,true);
            }
            getActivity().onBackPressed();
        } else {
            CommonUtils.showShortToast(getActivity(), message);
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                // With seconds starting at 60, the ticks show 59 down to 0 one second apart. The
                // tick that then finds 0 resets seconds to 60, re-enables requests and restores
                // the button's drawable and text.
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
        identifier = "";
        // Requests a sign-up code, where the reset screen calls getResetSmsCode on the same kind
        // of entry.
        getSmsCodeEntry.getRegistSmsCode(mobile);
    }

    @Override
    public void onGetCodeFinish(String code, String message, String identifier) {
        dismissProgressDialog();
        if (code.equals("0")) {
            seconds = 60;
            canGetSmsCode = false;
            // Sends the first tick at once; handleMessage then reposts it every 1000 ms until
            // seconds reaches 0.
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
        // A null token removes every pending message and callback, so no tick touches the views
        // after destroy.
        mHandler.removeCallbacksAndMessages(null);
        if (getSmsCodeEntry != null) {
            getSmsCodeEntry.cancelEntry();
            getSmsCodeEntry = null;
        }
        if (userRegisterEntry != null) {
            userRegisterEntry.cancelEntry();
            userRegisterEntry = null;
        }
    }
}
