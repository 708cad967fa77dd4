/*
 * Signs a user in with account and password and sends them to a home screen chosen by user type.
 * onCreate binds the views, starts a looping float animation and routes clicks; register and
 * forget-password open fragments over the login container. login checks both fields, shows a
 * progress dialog and calls LoginEntry, whose onSuccess or onFault callback dismisses that dialog.
 * onDestroy cancels the entry and stops the animation.
 */
package com.cyrevel.wisdom.minxue;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cyrevel.utils.CommonUtils;
import com.cyrevel.wisdom.anim.HomeRecycleFloatAnim;
import com.cyrevel.wisdom.application.BaseActivity;
import com.cyrevel.wisdom.bean.UserModule;
import com.cyrevel.wisdom.entry.LoginEntry;
import com.cyrevel.wisdom.login.ForgetPasswordFragment;
import com.cyrevel.wisdom.login.RegisterFragment;

public class LoginActivity extends BaseActivity implements View.OnClickListener, LoginEntry.UserLoginListener {

    @BindView(R.id.login_account)
    EditText loginAccount;

    @BindView(R.id.login_password)
    EditText loginPassword;

    @BindView(R.id.login_register)
    TextView registerButton;

    @BindView(R.id.login_login)
    TextView loginButton;

    @BindView(R.id.login_qq_button)
    ImageView loginQQButton;

    @BindView(R.id.forget_password)
    TextView forgetPasswordButton;

    @BindView(R.id.floating_person)
    ImageView floatingPerson;

    private HomeRecycleFloatAnim floatAnim;

    private LoginEntry loginEntry;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        ButterKnife.bind(this);

        initViews();
        initClick();
    }

    private void initViews() {
        // Starts a repeating animation on the floating image, which keeps running until onDestroy
        // stops it.
        floatAnim=new HomeRecycleFloatAnim(floatingPerson,0);
        floatAnim.setDuration(6000,10000);
        floatAnim.startRecycleAnim();
    }

    /**
     * Every listed view reports to onClick, but onViewClick acts only on register, login and
     * forget-password.
     */
    public void initClick() {
        loginAccount.setOnClickListener(this);
        loginPassword.setOnClickListener(this);
        registerButton.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        loginQQButton.setOnClickListener(this);
        forgetPasswordButton.setOnClickListener(this);
    }


    public void qqLogin() {
    }

    @Override
    public void onViewClick(View view) {
        switch (view.getId()) {

            case R.id.login_register:
                hideSoftKeyBoard();
                showRegisterFragment();
                break;
            case R.id.login_login:
                hideSoftKeyBoard();
                login();
                break;
            case R.id.forget_password:
                hideSoftKeyBoard();
                showForgetPasswordFragment();
                break;
        }
    }

    /**
     * Uses the decor view's window token, so the keyboard is hidden whichever field has focus.
     */
    public void hideSoftKeyBoard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
    }

    /**
     * The account is checked before the password, so with both empty only the account toast
     * appears. The LoginEntry is created once and reused on later attempts. The progress dialog
     * stays up until onSuccess or onFault dismisses it.
     */
    private void login() {
        String account = loginAccount.getText().toString();
        String passWord = loginPassword.getText().toString();

        if (TextUtils.isEmpty(account)) {
            CommonUtils.showShortToast(this, "账号不能为空");
        } else {
            if (TextUtils.isEmpty(passWord)) {
                CommonUtils.showShortToast(this, "密码不能为空");
            } else {
                if (loginEntry == null) {
                    loginEntry = new LoginEntry(this, this);
                }
                showProgressDialog(this, "正在验证用户信息,请稍后...");
                loginEntry.login(account, passWord);
            }
        }
    }

    /**
     * Adds the register fragment over the login container rather than replacing it, and puts it on
     * the back stack so Back returns to the login form. commitAllowingStateLoss lets the commit go
     * through even after the activity state is saved.
     */
    private void showRegisterFragment() {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        RegisterFragment registerFragment = RegisterFragment.newInstance();
        ft.setCustomAnimations(R.anim.push_right_in, R.anim.push_right_out);
        ft.add(R.id.login_fragment_container, registerFragment);
        ft.addToBackStack(null);
        ft.commitAllowingStateLoss();
    }

    /**
     * Works like showRegisterFragment, but for the forget-password fragment.
     */
    private void showForgetPasswordFragment() {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ForgetPasswordFragment forgetPasswordFragment = ForgetPasswordFragment.newInstance();
        ft.setCustomAnimations(R.anim.push_right_in, R.anim.push_right_out);
        ft.add(R.id.login_fragment_container, forgetPasswordFragment);
        ft.addToBackStack(null);
        ft.commitAllowingStateLoss();
    }

    /**
     * A view with id activity_login closes the screen; every other click goes to
     * onClickViewAnimal.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.activity_login:
                finish();
                break;
            default:
                onClickViewAnimal(view);
                break;
        }
    }

    @Override
    public void onSuccess(String code, String message, UserModule userModule) {
        dismissProgressDialog();
        String userType = userModule.getUserType();
        if (!TextUtils.isEmpty(userType)) {
            CommonUtils.showShortToast(this, "登录成功");
            if (userType.equals("teacher")) {
                openActivity(TeacherHomeActivity.class);
            } else if (userType.equals("student")) {
                openActivity(StudentHomeActivity.class);
            }
            finish();
        } else {
            CommonUtils.showShortToast(this, "没有用户类型");
        }
    }

    /**
     * Dismisses the progress dialog and shows the message passed in by LoginEntry as a toast.
     */
    @Override
    public void onFault(String code, String message) {
        dismissProgressDialog();
        CommonUtils.showShortToast(this, message);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.v("test", "调用LoginActivity的onPause");
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.v("test", "调用LoginActivity的onResume");
    }

    /**
     * Cancels any pending login entry and stops the animation, clearing both references.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (loginEntry != null) {
            loginEntry.cancelEntry();
            loginEntry = null;
        }
        if (floatAnim!=null){
            floatAnim.stopRecycleAnim();
            floatAnim=null;
        }
    }
}
