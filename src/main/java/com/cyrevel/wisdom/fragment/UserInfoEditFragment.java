/*
 * Edits one field of the signed-in user's profile, chosen by an integer state passed through
 * newInstance: 0 userEngName, 1 signature, 2 xjh, 3 idno, 4 userName. onCreate reads the state.
 * onCreateView inflates a teacher or student layout, binds the views and fills the text box from
 * the shared UserModule. Confirming checks the text and sends it through ModifyUserInfoEntry. Its
 * onModifyFinish callback writes the same value back into UserModule, caches it, notifies the
 * listener and leaves the screen, with the infoState and value fields carrying the choice and the
 * sent text across that round trip.
 */
package com.cyrevel.wisdom.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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
import com.cyrevel.wisdom.application.UserAccountManage;
import com.cyrevel.wisdom.bean.UserModule;
import com.cyrevel.wisdom.entry.ModifyUserInfoEntry;
import com.cyrevel.wisdom.event.UpdateUserInfoEventMessage;
import com.cyrevel.wisdom.minxue.R;

import org.greenrobot.eventbus.EventBus;

public class UserInfoEditFragment extends BaseFragment implements ModifyUserInfoEntry.ModifyUserInfoListener,
        View.OnClickListener ,View.OnTouchListener{
    private static final String PARAM_InfoState = "InfoState";
    @BindView(R.id.back_arrow)
    ImageView backArrow;
    @BindView(R.id.confirm_button)
    TextView confirmButton;
    @BindView(R.id.title_name)
    TextView titleName;
    @BindView(R.id.modify_info_edit_text)
    EditText modifyInfoEditText;
    /**
     * Field selector, -1 when no argument was given; -1 matches no case, so the title and text
     * stay unset and commitUserInfo would send an empty key.
     */
    private int infoState = -1;
    /**
     * Text last sent by commitUserInfo, kept so onModifyFinish stores exactly what was sent rather
     * than the current box contents.
     */
    private String value = "";
    /**
     * Optional; onModifyFinish calls it only when it is non-null.
     */
    private UserInfoEditListener listener;

    public static UserInfoEditFragment newInstance(int infoState) {
        UserInfoEditFragment fragment = new UserInfoEditFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(PARAM_InfoState, infoState);
        fragment.setArguments(bundle);
        return fragment;
    }

    private ModifyUserInfoEntry modifyUserInfoEntry;

    public UserInfoEditFragment() {
        // Required empty public constructor
    }

    public void setListener(UserInfoEditListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null && bundle.containsKey(PARAM_InfoState)) {
            infoState = bundle.getInt(PARAM_InfoState);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = null;
        // The layout depends on the user type; ButterKnife binds the same four ids either way, so
        // both layouts must contain them.
        if (getUserModule().getUserType().equals("teacher")) {
            view = inflater.inflate(R.layout.fragment_teacher_user_info_edit_layout, container, false);
        } else {
            view = inflater.inflate(R.layout.fragment_student_user_info_edit_layout, container, false);
        }
        // onTouch returns true, so touches on the root are consumed and do not fall through to
        // views underneath this fragment.
        view.setOnTouchListener(this);
        // Binding must come before initView and bindClicks, which both use the bound views.
        ButterKnife.bind(this, view);
        initView();
        bindClicks();
        return view;
    }


    private void initView() {
        UserModule userModule = getUserModule();
        switch (infoState) {
            case 0:
                titleName.setText("修改昵称");
                modifyInfoEditText.setText(CommonUtils.nullToString(userModule.getUserEngName()));
                break;
            case 1:
                titleName.setText("修改签名");
                modifyInfoEditText.setText(CommonUtils.nullToString(userModule.getSignature()));
                break;
            case 2:
                titleName.setText("修改学籍号");
                modifyInfoEditText.setText(CommonUtils.nullToString(userModule.getXjh()));
                break;
            case 3:
                titleName.setText("修改身份证号");
                modifyInfoEditText.setText(CommonUtils.nullToString(userModule.getIdno()));
                break;
            case 4:
                titleName.setText("修改姓名");
                modifyInfoEditText.setText(CommonUtils.nullToString(userModule.getUserName()));
                break;
            default:
                break;
        }
        // Puts the cursor after the prefilled text.
        modifyInfoEditText.setSelection(modifyInfoEditText.getText().toString().length());
        modifyInfoEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                // Caps the length per field: 18 for idno, 19 for xjh, 20 for the rest. Pasting 25
                // characters into the nickname keeps the first 20, moves the cursor to 20 and
                // shows a toast. The setText call re-enters this watcher, but the new length is
                // within the cap, so it stops there.
                if(infoState==3){
                    if(charSequence.length()>18){
                        modifyInfoEditText.setText(charSequence.toString().substring(0,18));
                        modifyInfoEditText.setSelection(18);
                        CommonUtils.showShortToast(getActivity(),"身份证号最多输入18个字符");
                    }
                }else if(infoState==2){
                    if(charSequence.length()>19){
                        modifyInfoEditText.setText(charSequence.toString().substring(0,19));
                        modifyInfoEditText.setSelection(19);
                        CommonUtils.showShortToast(getActivity(),"学籍号最多输入19个字符");
                    }
                }else{
                    if(charSequence.length()>20){
                        modifyInfoEditText.setText(charSequence.toString().substring(0,20));
                        modifyInfoEditText.setSelection(20);
                        CommonUtils.showShortToast(getActivity(),"最多输入20个字符");
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    private void bindClicks() {
        backArrow.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    private void commitUserInfo() {
        // The trimmed text is stored in the field so onModifyFinish can apply it after the server
        // replies.
        value = modifyInfoEditText.getText().toString().trim();
        if (TextUtils.isEmpty(value)) {
            CommonUtils.showShortToast(getActivity(), "请先输入您要修改的信息");
            return;
        }
        // For idno, inner spaces are removed and what remains must be exactly 18 characters; a
        // 17-character entry gets a toast and nothing is sent. xjh below follows the same rule
        // with 19.
        if (infoState == 3) {
            value=value.replaceAll(" ","");
            if (value.length() != 18) {
                CommonUtils.showShortToast(getActivity(), "身份证号必须是18位");
                return;
            }
        }
        if (infoState == 2) {
            value=value.replaceAll(" ","");
            if (value.length() != 19) {
                CommonUtils.showShortToast(getActivity(), "必须是19位");
                return;
            }
        }
        // Created on the first submit and reused afterwards, with this fragment as its result
        // listener.
        if (modifyUserInfoEntry == null) {
            modifyUserInfoEntry = new ModifyUserInfoEntry(getActivity(), this);
        }
        UserModule userModule = getUserModule();
        String userId = "" + userModule.getUserId();
        String key = "";
        // Maps the state to the server field name; an unknown state leaves the key empty.
        switch (infoState) {
            case 0:
                key = "userEngName";
                break;
            case 1:
                key = "signature";
                break;
            case 2:
                key = "xjh";
                break;
            case 3:
                key = "idno";
                break;
            case 4:
                key = "userName";
                break;
        }
        showProgressDialog("正在提交用户信息,请稍后...");
        // The call is asynchronous; the result arrives in onModifyFinish, which dismisses this
        // dialog.
        modifyUserInfoEntry.modifyUserInfo(userId, key, value);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onModifyFinish(String code, String message) {
        dismissProgressDialog();
        // Code "0" means success; any other code shows the server message and leaves the screen
        // open for another try.
        if (code.equals("0")) {
            CommonUtils.showShortToast(getActivity(), "修改成功");
            UserModule mUserModule = getUserModule();
            switch (infoState) {
                case 0:
                    mUserModule.setUserEngName(value);
                    break;
                case 1:
                    mUserModule.setSignature(value);
                    break;
                case 2:
                    mUserModule.setXjh(value);
                    break;
                case 3:
                    mUserModule.setIdno(value);
                    break;
                case 4:
                    mUserModule.setUserName(value);
                    break;
            }
            // Persists the updated module so the change outlives this screen.
            UserAccountManage.catchUserJsonStr(getActivity(), mUserModule);
            // Only a name change is broadcast on EventBus.
            if (infoState == 4) {
                UpdateUserInfoEventMessage eventMessage = new UpdateUserInfoEventMessage(0);
                EventBus.getDefault().post(eventMessage);
            }
            if (listener != null) {
                listener.onEditInfoSuccess();
            }
            // Leaves the screen only after the cache, event and listener have run.
            getActivity().onBackPressed();
        } else {
            CommonUtils.showShortToast(getActivity(), message);
        }
    }

    @Override
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.back_arrow:
                // Hides the keyboard before going back so it does not stay up over the previous
                // screen.
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getActivity().getWindow().getDecorView().getWindowToken(), 0);
                getActivity().onBackPressed();
                break;
            case R.id.confirm_button:
                commitUserInfo();
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            default:
                break;
        }
        // Each click is handed to the base class's onClickViewAnimal.
        onClickViewAnimal(view);
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        return true;
    }

    public interface UserInfoEditListener {
        void onEditInfoSuccess();
    }
}
