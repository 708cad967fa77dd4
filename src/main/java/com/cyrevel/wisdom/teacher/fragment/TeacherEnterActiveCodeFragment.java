/*
 * Lets a teacher join a class by typing an invitation code and ticking subjects from a fixed list
 * of fifteen. Next step checks that a code was typed, then joinClassByActiveCode turns the ticked
 * subjects into a JSON array through getDisciplineCode and sends it with the code via
 * JoinClassByActiveCodeEntry while a progress dialog shows. onJoinClassFinish dismisses the
 * dialog. On code "0" it posts UpdateClassManagementEventMessage(0), which makes
 * TeacherClassManagementFragment reload its list on its next resume, and
 * UpdateClassDynamicEventMessage(0), then navigates back. The root view consumes touches, and the
 * keyboard is hidden on pause.
 */
package com.cyrevel.wisdom.teacher.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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

import com.cyrevel.ui.FullyLinearLayoutManager;
import com.cyrevel.utils.CommonUtils;
import com.cyrevel.wisdom.adapter.TeacherCMDisciplineChooseRecyclerAdapter;
import com.cyrevel.wisdom.application.BaseFragment;
import com.cyrevel.wisdom.bean.DisciplineBean;
import com.cyrevel.wisdom.bean.UserModule;
import com.cyrevel.wisdom.entry.JoinClassByActiveCodeEntry;
import com.cyrevel.wisdom.event.UpdateClassDynamicEventMessage;
import com.cyrevel.wisdom.event.UpdateClassManagementEventMessage;
import com.cyrevel.wisdom.im.ClassManageControlListener;
import com.cyrevel.wisdom.minxue.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;

/**
 * 老师输入激活码
 */
public class TeacherEnterActiveCodeFragment extends BaseFragment implements View.OnClickListener,
        JoinClassByActiveCodeEntry.JoinClassListener, View.OnTouchListener {
    @BindView(R.id.back_arrow)
    ImageView backArrow;

    @BindView(R.id.enter_active_code)
    EditText enterActiveCode;

    @BindView(R.id.next_step)
    TextView nextStep;

    @BindView(R.id.teacher_choose_discipline_recycler_view)
    RecyclerView recyclerView;

    private TeacherCMDisciplineChooseRecyclerAdapter disciplineAdapter;
    /**
     * Filled by initDisciplineList; getDisciplineCode reads each bean's isChecked flag from this
     * list.
     */
    private List<DisciplineBean> disciplineBeanList = new ArrayList<>();

    private ClassManageControlListener listener;

    public static TeacherEnterActiveCodeFragment newInstance() {
        TeacherEnterActiveCodeFragment fragment = new TeacherEnterActiveCodeFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    public void setClassManageControlListener(ClassManageControlListener listener) {
        this.listener = listener;
    }

    /**
     * Created lazily on the first join and cancelled and cleared in onDestroy.
     */
    private JoinClassByActiveCodeEntry joinClassByActiveCodeEntry;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with attachToRoot false, since the fragment manager attaches the returned view
        // itself.
        View view = inflater.inflate(R.layout.fragment_teacher_enter_active_code_layout, container, false);
        // Pairs with onTouch returning true, so touches on the page background are consumed here.
        view.setOnTouchListener(this);
        ButterKnife.bind(this, view);
        initViews();
        bindClicks();
        return view;
    }

    private void initViews() {
        disciplineAdapter = new TeacherCMDisciplineChooseRecyclerAdapter(getActivity());
        FullyLinearLayoutManager linearLayoutManager = new FullyLinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(disciplineAdapter);

        initDisciplineList();
    }

    private void initDisciplineList() {
        // The order of the adds below sets the order of the rows in the list.
        DisciplineBean chinese = new DisciplineBean("Chinese", "语文");
        DisciplineBean maths = new DisciplineBean("Math", "数学");
        DisciplineBean english = new DisciplineBean("English", "英语");
        DisciplineBean art = new DisciplineBean("Art", "美术");
        DisciplineBean pe = new DisciplineBean("PE", "体育");
        DisciplineBean music = new DisciplineBean("Music", "音乐");
        DisciplineBean nature = new DisciplineBean("Nature", "自然");
        DisciplineBean laborTechnology = new DisciplineBean("LaborTechnology", "劳技");
        DisciplineBean physics = new DisciplineBean("Physics", "物理");
        DisciplineBean chemistry = new DisciplineBean("Chemistry", "化学");
        DisciplineBean biology = new DisciplineBean("Biology", "生物");
        DisciplineBean geography = new DisciplineBean("Geography", "地理");
        DisciplineBean history = new DisciplineBean("History", "历史");
        DisciplineBean political = new DisciplineBean("Political", "政治");
        DisciplineBean other = new DisciplineBean("disOther", "其他");
        // The list is a field that outlives the view, so clearing it keeps a recreated view from
        // showing each subject twice.
        disciplineBeanList.clear();
        disciplineBeanList.add(chinese);
        disciplineBeanList.add(maths);
        disciplineBeanList.add(english);
        disciplineBeanList.add(art);
        disciplineBeanList.add(pe);
        disciplineBeanList.add(music);
        disciplineBeanList.add(nature);
        disciplineBeanList.add(laborTechnology);
        disciplineBeanList.add(physics);
        disciplineBeanList.add(chemistry);
        disciplineBeanList.add(biology);
        disciplineBeanList.add(geography);
        disciplineBeanList.add(history);
        disciplineBeanList.add(political);
        disciplineBeanList.add(other);
        disciplineAdapter.setData(disciplineBeanList);
    }

    private void bindClicks() {
        backArrow.setOnClickListener(this);
        nextStep.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 返回
            case R.id.back_arrow:
                getActivity().onBackPressed();
                break;
            // 点击执行加入班级
            case R.id.next_step:
                String activeCode = enterActiveCode.getText().toString();
                // An empty code stops here, before the subject check, so when both are missing
                // only the code message appears.
                if (TextUtils.isEmpty(activeCode)) {
                    CommonUtils.showShortToast(getActivity(), "请先输入邀请码");
                    break;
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
        // 收回键盘
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // The decor view's window token is used, so the keyboard closes whichever view has focus.
        imm.hideSoftInputFromWindow(getActivity().getWindow().getDecorView().getWindowToken(), 0);
    }


    /**
     * 执行加入班级接口，带学科信息
     *
     * @param activeCode 班级邀请码
     */
    public void joinClassByActiveCode(String activeCode) {
        if (joinClassByActiveCodeEntry == null) {
            joinClassByActiveCodeEntry = new JoinClassByActiveCodeEntry(getActivity(), this);
        }
        UserModule userModule = getUserModule();
        String userId = userModule.getUserId() + "";
        String disciplineCode = getDisciplineCode();
        // An empty string from getDisciplineCode means no subject is ticked, and no request is
        // sent.
        if (TextUtils.isEmpty(disciplineCode)) {
            CommonUtils.showShortToast(getActivity(), "请先选择学科");
        } else {
            // The dialog stays up until onJoinClassFinish dismisses it.
            showProgressDialog("正在申请加入班级，请稍后");
            joinClassByActiveCodeEntry.joinClass(userId, activeCode, disciplineCode);
        }
    }

    /**
     * 从RecyclerView中获取选中的学科信息,以json数组的形式，没有选中时返回空字符串
     */
    public String getDisciplineCode() {
        // Collects the getDiscipline() value of each ticked bean in list order; for example,
        // ticking the Math and English rows gives ["Math","English"], and ticking nothing returns
        // "".
        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < disciplineBeanList.size(); i++) {
            DisciplineBean disciplineBean = disciplineBeanList.get(i);
            if (disciplineBean.isChecked()) {
                jsonArray.put(disciplineBean.getDiscipline());
            }
        }
        return jsonArray.length() == 0 ? "" : jsonArray.toString();
    }

    /**
     * 加入班级，反馈信息
     */
    @Override
    public void onJoinClassFinish(String code, String message) {
        // Dismissed first, so the dialog closes on success and failure alike.
        dismissProgressDialog();
        if (code.equals("0")) {
            CommonUtils.showShortToast(getActivity(), "操作成功");
            updateUserInformation();
            // TeacherClassManagementFragment only sets needRefresh on this message; its list
            // reloads when it resumes after the back navigation below.
            EventBus.getDefault().post(new UpdateClassManagementEventMessage(0));
            EventBus.getDefault().post(new UpdateClassDynamicEventMessage(0));
            getActivity().onBackPressed();
        } else {
            // On failure the server's message is shown and the page stays open for another try.
            CommonUtils.showShortToast(getActivity(), message);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning true consumes every touch reaching the root view, so it is not passed to views
        // behind this fragment.
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 清除所有entry，设置为null
        if (joinClassByActiveCodeEntry != null) {
            joinClassByActiveCodeEntry.cancelEntry();
            joinClassByActiveCodeEntry = null;
        }
    }
}
