/*
 * Lets the signed-in user change the password. It checks the three entered fields locally, sends
 * the user id with the old and new password through AlterPasswordEntry, and on success stores the
 * new password and closes. The new password is kept in a field between the request and the reply
 * so the callback can store it. A progress dialog covers the wait and is dismissed when the reply
 * arrives.
 */
package com.cyrevel.wisdom.fragment;

import android.content.Context;
import android.os.Bundle;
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
import com.cyrevel.wisdom.entry.AlterPasswordEntry;
import com.cyrevel.wisdom.preferences.AccountLoginPreferences;
import com.cyrevel.wisdom.minxue.R;

public class AlterPasswordFragment extends BaseFragment implements View.OnClickListener, AlterPasswordEntry.AlterPasswordListener, View.OnTouchListener {


    @BindView(R.id.back_arrow)
    ImageView backArrow;

    @BindView(R.id.old_psd_edit_text)
    EditText oldPsdEditText;

    @BindView(R.id.new_psd_edit_text)
    EditText newPsdEditText;

    @BindView(R.id.new_password_ag_text)
    EditText newPasswordAgText;

    @BindView(R.id.confirm_button)
    TextView confirmButton;

    /**
     * Created on the first valid submit and reused for later ones.
     */
    private AlterPasswordEntry alterPasswordEntry;
    /**
     * Set just before the request and read only by onAlterPasswordFinish, which stores it on
     * success.
     */
    private String newPassword;

    public static AlterPasswordFragment newInstance() {

        AlterPasswordFragment f = new AlterPasswordFragment();

        Bundle b = new Bundle();
        f.setArguments(b);
        return f;

    }

    public AlterPasswordFragment() {
        super();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getArguments();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view;
        // The layout depends on whether the user type is "teacher". Both layouts must contain
        // every bound id, because the same bindings apply to either.
        if (getUserModule().getUserType().equals("teacher")) {
            view = inflater.inflate(R.layout.fragment_teacher_alter_password_layout, null, false);
        } else {
            view = inflater.inflate(R.layout.fragment_student_alter_password_layout, null, false);
        }

        // onTouch returns true, so touches on the empty parts of this screen are consumed and do
        // not reach views beneath it.
        view.setOnTouchListener(this);
        ButterKnife.bind(this, view);
        initViews();
        initClick();
        return view;
    }

    private void initViews() {

    }


    public void initClick() {
        backArrow.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    @Override
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.back_arrow:
                //关闭软键盘
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                // Uses the decor view's window token, so the keyboard closes whichever field has
                // focus.
                imm.hideSoftInputFromWindow(getActivity().getWindow().getDecorView().getWindowToken(), 0);
                getActivity().onBackPressed();
                break;
            case R.id.confirm_button:
                alterPassword();
                break;
        }

    }
    public void alterPassword() {

        // The trimmed values are both checked and sent, so spaces around a password are dropped.
        String oldPsd = oldPsdEditText.getText().toString().trim();
        String newPsd = newPsdEditText.getText().toString().trim();
        String newPsdAg = newPasswordAgText.getText().toString().trim();

        // Checks run in order and only the first failure is reported. For example, a new password
        // "abc12" with a matching confirmation fails the 6-to-20 length check (5 < 6) before the
        // match check is reached.
        if (TextUtils.isEmpty(oldPsd)) {
            CommonUtils.showShortToast(getActivity(), "旧密码不能为空");
        } else if (TextUtils.isEmpty(newPsd)) {
            CommonUtils.showShortToast(getActivity(), "新密码不能为空");
        } else if (TextUtils.isEmpty(newPsdAg)) {
            CommonUtils.showShortToast(getActivity(), "确认密码不能为空");
        } else if (TextUtils.isEmpty(newPsd) || (newPsd.length() > 20 || newPsd.length() < 6)) {
            CommonUtils.showShortToast(getActivity(), "密码长度必须在6-20之间");
        } else if (!newPsd.equals(newPsdAg)) {
            CommonUtils.showShortToast(getActivity(), "确认密码与新密码不一致");
        } else {
            alterPassword(oldPsd, newPsd);
        }
    }

    /**
     * Runs only after every check has passed.
     */
    private void alterPassword(String oldPsd, String newPsd) {
        if (alterPasswordEntry == null) {
            alterPasswordEntry = new AlterPasswordEntry(getActivity(), AlterPasswordFragment.this);
        }
        // The dialog stays until onAlterPasswordFinish dismisses it, on success and on failure
        // alike.
        showProgressDialog("正在重置密码，请稍后...");
        newPassword = newPsd;

        alterPasswordEntry.alterPassword(getUserModule().getUserId() + "", oldPsd, newPsd);

    }


    /**
     * Every click goes through BaseFragment.onClickViewAnimal; the per-id actions are in the
     * onViewClick override.
     */
    @Override
    public void onClick(View view) {
        view.getId();

        onClickViewAnimal(view);


    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    @Override
    public void onAlterPasswordFinish(String code, String message) {
        dismissProgressDialog();
        // Only code "0" means success. Otherwise the server message is shown and the screen stays
        // open for another try.
        if (code.equals("0")) {
            CommonUtils.showShortToast(getActivity(), "修改密码成功");
            // The silent re-login (UpdateUserInformationService) uses the stored password.
            AccountLoginPreferences.catchPassword(getActivity(), newPassword);
            getActivity().onBackPressed();
        } else {
            CommonUtils.showShortToast(getActivity(), message);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}
