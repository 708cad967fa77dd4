/*
 * Lets a teacher tick subjects for classes across twelve fixed grades, then sends the ticked set
 * to create an activation code. Three linked lists drive each other: tapping a grade loads its
 * classes, and tapping a class loads its subjects. The grade, class and subject objects all hang
 * off gradeList, and createClassInfo reads the checked flags back from those same objects. Codes
 * passed in as arguments are matched onto them to pre-tick subjects before the first grade is
 * shown. On confirm, the ticked classes become a JSON array sent through
 * TeacherCreateActiveCodeEntry, whose callback closes the activity on success.
 */
package com.cyrevel.wisdom.teacher.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cyrevel.utils.CommonUtils;
import com.cyrevel.wisdom.adapter.CMClassChooseRecyclerAdapter;
import com.cyrevel.wisdom.adapter.CMDisciplineChooseRecyclerAdapter;
import com.cyrevel.wisdom.adapter.CMGradeChooseRecyclerAdapter;
import com.cyrevel.wisdom.application.BaseFragment;
import com.cyrevel.wisdom.bean.ClassActiveCodeBean;
import com.cyrevel.wisdom.bean.ClassBean;
import com.cyrevel.wisdom.bean.DisciplineBean;
import com.cyrevel.wisdom.bean.GradeBean;
import com.cyrevel.wisdom.bean.SchoolBean;
import com.cyrevel.wisdom.bean.UserModule;
import com.cyrevel.wisdom.entry.TeacherCreateActiveCodeEntry;
import com.cyrevel.wisdom.event.UpdateClassManagementEventMessage;
import com.cyrevel.wisdom.im.ClassManageControlListener;
import com.cyrevel.wisdom.minxue.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the listener for all three adapters and for the code-creation request, so every
 * selection change and the server result come back to this one object.
 */
public class GradeClassDisciplineChooseFragment extends BaseFragment implements CMClassChooseRecyclerAdapter
        .ChooseClassListener, CMGradeChooseRecyclerAdapter
        .ChooseGradeListener, CMDisciplineChooseRecyclerAdapter.ChooseDisciplineListener,
        TeacherCreateActiveCodeEntry.CreateActiveCodeListener, View.OnClickListener {

    @BindView(R.id.back_arrow)
    ImageView backArrow;
    @BindView(R.id.grade_recycler_view)
    RecyclerView gradeRecyclerView;
    @BindView(R.id.class_recycler_view)
    RecyclerView classRecyclerView;
    @BindView(R.id.discipline_recycler_view)
    RecyclerView disciplineRecyclerView;
    @BindView(R.id.confirm_button)
    TextView confirmButton;

    private LinearLayoutManager gradelinearLayoutManager;
    private LinearLayoutManager classlinearLayoutManager;
    private LinearLayoutManager disciplinelinearLayoutManager;
    /**
     * Filled with twelve grades in initViews; the adapters are given these objects, and
     * createClassInfo later reads the checked flags from them.
     */
    private List<GradeBean> gradeList = new ArrayList<>();
    private CMGradeChooseRecyclerAdapter gradeAdapter;
    private CMClassChooseRecyclerAdapter classAdapter;
    private CMDisciplineChooseRecyclerAdapter disciplineAdapter;
    private SchoolBean schoolBean;
    private TeacherCreateActiveCodeEntry teacherCreateActiveCodeEntry;
    /**
     * Codes passed in as arguments; in this class they are read only to pre-tick subjects when the
     * views are first built.
     */
    private ArrayList<ClassActiveCodeBean> classActiveInfoBeanList = new ArrayList<>();
    /**
     * Set by the onClickGradeItem call at the end of initViews, so it is already non-null when a
     * discipline tap reaches onClickDisciplineItem.
     */
    private GradeBean currentGradeBean;
    private ClassBean currentClassBean;
    private ClassManageControlListener listener;

    /**
     * The keys put into the Bundle here must match the ones onCreate reads back.
     */
    public static GradeClassDisciplineChooseFragment newInstance(SchoolBean schoolBean, ArrayList<ClassActiveCodeBean>
            classActiveInfoBeanList) {
        GradeClassDisciplineChooseFragment fragment = new GradeClassDisciplineChooseFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("SchoolBean", schoolBean);
        bundle.putParcelableArrayList("ClassActiveInfoBeanList", classActiveInfoBeanList);
        fragment.setArguments(bundle);
        return fragment;
    }

    public void setClassManageControlListener(ClassManageControlListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each argument is optional; a missing key leaves schoolBean null and the code list at its
        // empty default.
        Bundle bundle = getArguments();
        if (bundle != null && bundle.containsKey("SchoolBean")) {
            schoolBean = bundle.getParcelable("SchoolBean");
        }

        if (bundle != null && bundle.containsKey("ClassActiveInfoBeanList")) {
            classActiveInfoBeanList = bundle.getParcelableArrayList("ClassActiveInfoBeanList");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_grade_class_discipline_choose_layout, container, false);
        ButterKnife.bind(this, rootView);
        initViews(rootView);
        bindClicks();
        return rootView;
    }

    private void bindClicks() {
        backArrow.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    /**
     * Each list gets its own adapter and layout manager, with this fragment as the click listener.
     */
    private void initViews(View rootView) {
        gradeAdapter = new CMGradeChooseRecyclerAdapter(getActivity(), this);
        gradelinearLayoutManager = new LinearLayoutManager(getActivity());
        gradelinearLayoutManager.setOrientation(OrientationHelper.VERTICAL);
        gradeRecyclerView.setLayoutManager(gradelinearLayoutManager);
        gradeRecyclerView.setItemAnimator(new DefaultItemAnimator());
        gradeRecyclerView.setAdapter(gradeAdapter);

        classAdapter = new CMClassChooseRecyclerAdapter(getActivity(), this);
        classlinearLayoutManager = new LinearLayoutManager(getActivity());
        classlinearLayoutManager.setOrientation(OrientationHelper.VERTICAL);
        classRecyclerView.setLayoutManager(classlinearLayoutManager);
        classRecyclerView.setItemAnimator(new DefaultItemAnimator());
        classRecyclerView.setAdapter(classAdapter);

        disciplineAdapter = new CMDisciplineChooseRecyclerAdapter(getActivity(), this);
        disciplinelinearLayoutManager = new LinearLayoutManager(getActivity());
        disciplinelinearLayoutManager.setOrientation(OrientationHelper.VERTICAL);
        disciplineRecyclerView.setLayoutManager(disciplinelinearLayoutManager);
        disciplineRecyclerView.setItemAnimator(new DefaultItemAnimator());
        disciplineRecyclerView.setAdapter(disciplineAdapter);

        // Grades must exist before ticks can be restored, and ticks must be restored before a
        // grade is selected, so the first lists drawn already show them.
        initGradeList();
        gradeAdapter.setData(gradeList);
        if (classActiveInfoBeanList != null && classActiveInfoBeanList.size() != 0) {
            setGradeClassDisciplineState();
        }
        // initGradeList has just added twelve grades, so index 0 exists.
        onClickGradeItem(gradeList.get(0));
    }

    /**
     * Matches each passed code to a grade by number and then to a class by number. It then ticks
     * every subject of that class whose name equals one in the code's discipline list. For
     * example, a code for grade 7, class 3 listing one subject name ticks that subject in class 3
     * of the seventh grade. Flags are only set to true, never cleared, and codes with no matching
     * grade or class change nothing.
     */
    private void setGradeClassDisciplineState() {
        for (ClassActiveCodeBean classActiveInfoBean : classActiveInfoBeanList) {
            for (GradeBean gradeBean : gradeList) {
                if (gradeBean.getGrade() == classActiveInfoBean.getGrade()) {
                    for (ClassBean classBean : gradeBean.getClassBeanList()) {
                        if (classBean.getClassNum() == classActiveInfoBean.getClassNum()) {
                            for (DisciplineBean disciplineBean : classBean.getDisciplineBeanList()) {
                                for (int i = 0; i < classActiveInfoBean.getDisciplineList().size(); i++) {
                                    String disciplineName = classActiveInfoBean.getDisciplineList().get(i).getDiscipline();
                                    if (disciplineName.equals(disciplineBean.getDiscipline())) {
                                        disciplineBean.setChecked(true);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds grades numbered 1 to 12 in display order; initClassBeanList gives each grade the
     * class list that setGradeClassDisciplineState and createClassInfo walk.
     */
    private void initGradeList() {
        GradeBean gradeBean1 = new GradeBean(1, "一年级");
        gradeBean1.initClassBeanList();
        GradeBean gradeBean2 = new GradeBean(2, "二年级");
        gradeBean2.initClassBeanList();
        GradeBean gradeBean3 = new GradeBean(3, "三年级");
        gradeBean3.initClassBeanList();
        GradeBean gradeBean4 = new GradeBean(4, "四年级");
        gradeBean4.initClassBeanList();
        GradeBean gradeBean5 = new GradeBean(5, "五年级");
        gradeBean5.initClassBeanList();
        GradeBean gradeBean6 = new GradeBean(6, "六年级");
        gradeBean6.initClassBeanList();
        GradeBean gradeBean7 = new GradeBean(7, "初一");
        gradeBean7.initClassBeanList();
        GradeBean gradeBean8 = new GradeBean(8, "初二");
        gradeBean8.initClassBeanList();
        GradeBean gradeBean9 = new GradeBean(9, "初三");
        gradeBean9.initClassBeanList();
        GradeBean gradeBean10 = new GradeBean(10, "高一");
        gradeBean10.initClassBeanList();
        GradeBean gradeBean11 = new GradeBean(11, "高二");
        gradeBean11.initClassBeanList();
        GradeBean gradeBean12 = new GradeBean(12, "高三");
        gradeBean12.initClassBeanList();
        gradeList.add(gradeBean1);
        gradeList.add(gradeBean2);
        gradeList.add(gradeBean3);
        gradeList.add(gradeBean4);
        gradeList.add(gradeBean5);
        gradeList.add(gradeBean6);
        gradeList.add(gradeBean7);
        gradeList.add(gradeBean8);
        gradeList.add(gradeBean9);
        gradeList.add(gradeBean10);
        gradeList.add(gradeBean11);
        gradeList.add(gradeBean12);
    }


    @Override
    public void onClick(View v) {
        onClickViewAnimal(v);
    }

    @Override
    protected void onViewClick(View v) {
        super.onViewClick(v);

        // Back leaves through the activity's back handling; confirm starts the code request.
        switch (v.getId()) {
            case R.id.back_arrow:
                getActivity().onBackPressed();
                break;
            case R.id.confirm_button:
                createActiveCode();
                break;
        }
    }

    /**
     * The subject list follows whatever class the class adapter reports as checked for the new
     * grade, or is emptied when it reports none, so subjects from a previous grade are never left
     * on screen.
     */
    @Override
    public void onClickGradeItem(GradeBean gradeBean) {
        currentGradeBean = gradeBean;
        classAdapter.setData(currentGradeBean.getClassBeanList());
        ClassBean tempClass = classAdapter.getCheckedClass();
        if (tempClass != null) {
            disciplineAdapter.setData(tempClass.getDisciplineBeanList());
        } else {
            disciplineAdapter.setData(new ArrayList<DisciplineBean>());
        }
    }

    @Override
    public void onClickClassItem(ClassBean classBean) {
        currentClassBean = classBean;
        disciplineAdapter.setData(currentClassBean.getDisciplineBeanList());
    }

    /**
     * Hands the grade and class adapters their current lists again so they rebind after a subject
     * tap.
     */
    @Override
    public void onClickDisciplineItem(DisciplineBean disciplineBean) {
        gradeAdapter.setData(gradeList);
        classAdapter.setData(currentGradeBean.getClassBeanList());
    }

    public List<GradeBean> getGradeList() {
        return gradeList;
    }

    /**
     * The request object is created lazily and reused until onDestroy cancels and drops it.
     */
    public void createActiveCode() {
        if (teacherCreateActiveCodeEntry == null) {
            teacherCreateActiveCodeEntry = new TeacherCreateActiveCodeEntry(getActivity(), this);
        }
        // The dialog is shown before validation, so the empty-selection branch below has to
        // dismiss it itself.
        showProgressDialog("正在创建激活码，请稍后");

        UserModule userModule = getUserModule();
        String classInfo = createClassInfo();

        // an empty JSON array means no discipline was chosen
        if (TextUtils.isEmpty(classInfo) || "[]".equals(classInfo)) {
            dismissProgressDialog();
            CommonUtils.showShortToast(getActivity(), "请先选择班级信息");
        } else {
            // Uses the school passed in as an argument when present, otherwise the logged-in
            // user's school.
            String schoolId;
            if (schoolBean != null) {
                schoolId = schoolBean.getId() + "";
            } else {
                schoolId = getUserModule().getSchoolId() + "";
            }
            // Ids are turned into strings by concatenation; the outcome arrives later in
            // createActiveCodeFinish.
            teacherCreateActiveCodeEntry.createActiveCode(userModule.getUserId() + "", "" + schoolId,
                    classInfo);
        }
    }

    /**
     * Walks every class of every grade and keeps only those with at least one ticked subject, then
     * serializes one object per kept class. For example, grade 3, class 2 with ticks yields grade
     * 3, className "(2)班", classId 2 and that class's discipline codes. With nothing ticked the
     * result is "[]", which createActiveCode treats as no selection.
     */
    public String createClassInfo() {
        List<ClassActiveCodeBean> infoList = new ArrayList<>();
        if (gradeList != null && gradeList.size() != 0) {
            for (GradeBean gradeBean : gradeList) {
                for (ClassBean classBean : gradeBean.getClassBeanList()) {
                    if (isDisciplineChecked(classBean.getDisciplineBeanList())) {
                        ClassActiveCodeBean classActiveInfoBean = createClassActiveInfoBean(gradeBean, classBean);
                        infoList.add(classActiveInfoBean);
                    }
                }
            }
        }

        JSONArray jsonArray = new JSONArray();
        for (ClassActiveCodeBean activeCodeBean : infoList) {
            JSONObject object = new JSONObject();
            try {
                object.put("grade", activeCodeBean.getGrade());
                object.put("className", "(" + activeCodeBean.getClassNum() + ")班");
                // classId carries the class number, the same value used inside className.
                object.put("classId", activeCodeBean.getClassNum());
                object.put("disciplineCode", activeCodeBean.getDisciplineCodes());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            jsonArray.put(object);
        }
        return jsonArray.toString();
    }

    /**
     * Returns true as soon as the list holds one checked subject; a null or empty list counts as
     * unchecked. The whole list is scanned without stopping early.
     */
    public boolean isDisciplineChecked(List<DisciplineBean> disciplineBeanList) {
        boolean result = false;
        if (disciplineBeanList == null || disciplineBeanList.size() == 0) {
            return result;
        } else {
            boolean isChecked = false;
            for (DisciplineBean disciplineBean : disciplineBeanList) {
                if (disciplineBean.isChecked()) {
                    isChecked = true;
                }
            }
            if (isChecked) {
                result = true;
            }
        }
        return result;
    }

    /**
     * Copies only the checked subjects of the class, together with its grade and class numbers,
     * into a new bean that createClassInfo serializes.
     */
    public ClassActiveCodeBean createClassActiveInfoBean(GradeBean gradeBean, ClassBean classBean) {
        ClassActiveCodeBean classActiveInfoBean = new ClassActiveCodeBean();
        if (classBean.getDisciplineBeanList() != null && classBean.getDisciplineBeanList().size() != 0) {
            for (DisciplineBean disciplineBean : classBean.getDisciplineBeanList()) {
                if (disciplineBean.isChecked()) {
                    classActiveInfoBean.getDisciplineList().add(disciplineBean);
                }
            }
        }
        classActiveInfoBean.setGrade(gradeBean.getGrade());
        classActiveInfoBean.setClassNum(classBean.getClassNum());
        return classActiveInfoBean;
    }

    /**
     * A code of "0" means success. In that case the user data is refreshed, an update message with
     * value 0 is posted on the EventBus, and the hosting activity is closed. Any other code shows
     * the server's message and keeps the screen open, so the teacher can retry.
     */
    @Override
    public void createActiveCodeFinish(String code, String message) {
        dismissProgressDialog();
        if (code.equals("0")) {
            CommonUtils.showShortToast(getActivity(), "创建成功");
            updateUserInformation();
            EventBus.getDefault().post(new UpdateClassManagementEventMessage(0));
            getActivity().finish();
        } else {
            CommonUtils.showShortToast(getActivity(), message);
        }
    }

    /**
     * Cancels any pending request so its callback cannot touch a destroyed fragment, and nulls it
     * so a later createActiveCode would build a fresh one.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (teacherCreateActiveCodeEntry != null) {
            teacherCreateActiveCodeEntry.cancelEntry();
            teacherCreateActiveCodeEntry = null;
        }
    }

}
