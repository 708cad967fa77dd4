/*
 * Lets a student join a class by typing an invite code. The next-step button checks that the field
 * is not empty. It then calls joinClassByActiveCode, which shows a progress dialog and sends the
 * user id and code through a lazily created JoinClassByActiveCodeEntry. The answer comes back in
 * onJoinClassFinish, which closes the dialog and then either refreshes the user's information and
 * goes back, or shows the server's message. The entry is cancelled in onDestroy, and the soft
 * keyboard is hidden whenever the fragment pauses.
 */
package com.cyrevel.wisdom.teacher.fragment;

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
import com.cyrevel.wisdom.bean.UserModule;
import com.cyrevel.wisdom.entry.JoinClassByActiveCodeEntry;
import com.cyrevel.wisdom.im.ClassManageControlListener;
import com.cyrevel.wisdom.minxue.R;

public class StudentEnterActiveCodeFragment extends BaseFragment implements View.OnClickListener, JoinClassByActiveCodeEntry.JoinClassListener, View.OnTouchListener {

    @BindView(R.id.back_arrow)
    ImageView backArrow;
    @BindView(R.id.enter_active_code)
    EditText enterActiveCode;
    @BindView(R.id.next_step)
    TextView nextStep;

    private JoinClassByActiveCodeEntry joinClassByActiveCodeEntry;

    private ClassManageControlListener listener;

    /**
     * The arguments bundle is empty; the screen needs no input to start.
     */
    public static StudentEnterActiveCodeFragment newInstance() {
        StudentEnterActiveCodeFragment fragment = new StudentEnterActiveCodeFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    public StudentEnterActiveCodeFragment() {
    }

    public void setClassManageControlListener(ClassManageControlListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_student_enter_active_code_layout, container, false);
        // The touch listener is registered on the root, so touches that reach the root stop here
        // (see onTouch).
        view.setOnTouchListener(this);
        ButterKnife.bind(this, view);
        bindClicks();
        return view;
    }

    private void bindClicks() {
        backArrow.setOnClickListener(this);
        nextStep.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_arrow:
                getActivity().onBackPressed();
                break;
            case R.id.next_step:
                // The code is sent exactly as typed; only a zero-length field is rejected, so
                // spaces alone still go to the server.
                String activeCode = enterActiveCode.getText().toString();
                if (TextUtils.isEmpty(activeCode)) {
                    CommonUtils.showShortToast(getActivity(), "请先输入邀请码");
                    return;
                }
                joinClassByActiveCode(activeCode);
                break;
            default:
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The decor view's window token closes the keyboard no matter which view in the window
        // opened it.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getActivity().getWindow().getDecorView().getWindowToken(), 0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The entry only exists once a join has been attempted, so nothing needs cancelling
        // otherwise.
        if (joinClassByActiveCodeEntry != null) {
            joinClassByActiveCodeEntry.cancelEntry();
        }
    }

    public void joinClassByActiveCode(String activeCode) {
        // Created on first use and reused for each later attempt, with this fragment as the
        // callback.
        if (joinClassByActiveCodeEntry == null) {
            joinClassByActiveCodeEntry = new JoinClassByActiveCodeEntry(getActivity(), this);
        }
        UserModule userModule = getUserModule();
        String userId = "" + userModule.getUserId();
        String disciplineCode = "";
        // The dialog opens before the request is sent and stays until onJoinClassFinish dismisses
        // it, whatever the outcome.
        showProgressDialog("正在申请加入班级，请稍后");
        joinClassByActiveCodeEntry.joinClass(userId, activeCode, disciplineCode);
    }

    @Override
    public void onJoinClassFinish(String code, String message) {
        dismissProgressDialog();
        // "0" marks success; code must not be null, since equals is called on it.
        if (code.equals("0")) {
            CommonUtils.showShortToast(getActivity(), "操作成功");
            // On success the user's stored information is refreshed before the screen closes
            // through the activity's back handling.
            updateUserInformation();
            getActivity().onBackPressed();
        } else {
            CommonUtils.showShortToast(getActivity(), message);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning true consumes every touch on the root view, so it is not dispatched to
        // whatever lies behind this fragment's layout.
        return true;
    }
}
