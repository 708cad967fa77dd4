/*
 * Builds and submits a teacher's homework post: a title, text, up to ten attachments, an end date,
 * chosen students and, for the objective type, chosen topics. The teacher picks a grade and
 * subject in a popup. That starts a student query whose result fills a horizontal class list and a
 * five-column student grid, and checked students from all returned classes are later serialized to
 * JSON. Attachments come from the arc menu or the paste clipboard and start uploading as soon as
 * they are added; upload callbacks update each attachment's state by its local file path. Posting
 * validates the form in a fixed order, refuses while any attachment is uncommitted, sends
 * everything through SaveTaskInfoEntry and finishes the activity on success.
 */
package com.cyrevel.wisdom.teacher.homework.fragment;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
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
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.capricorn.ArcMenu;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.cyrevel.ui.DatePickerAlertDialog;
import com.cyrevel.ui.FullyGridLayoutManager;
import com.cyrevel.ui.PopuMenuWindow;
import com.cyrevel.ui.TeacherPostHomeworkPopuWindow;
import com.cyrevel.ui.autolayout.AutoFrameLayout;
import com.cyrevel.utils.CommonUtils;
import com.cyrevel.utils.RichMediaToolsUtils;
import com.cyrevel.wisdom.adapter.AttachmentRecyclerAdapter;
import com.cyrevel.wisdom.adapter.TeacherChooseClassRecyclerAdapter;
import com.cyrevel.wisdom.adapter.TeacherChooseStudentRecyclerAdapter;
import com.cyrevel.wisdom.application.BaseFragment;
import com.cyrevel.wisdom.application.WisDomApplication;
import com.cyrevel.wisdom.bean.AttachBean;
import com.cyrevel.wisdom.bean.ClassInfoBean;
import com.cyrevel.wisdom.bean.HKStudentBean;
import com.cyrevel.wisdom.bean.HomeworkTaskInfoBean;
import com.cyrevel.wisdom.bean.TopicBean;
import com.cyrevel.wisdom.bean.TopicModelBean;
import com.cyrevel.wisdom.bean.UserModule;
import com.cyrevel.wisdom.entry.QueryStudentsByTeacherIdEntry;
import com.cyrevel.wisdom.entry.SaveTaskInfoEntry;
import com.cyrevel.wisdom.event.AudioPauseEventMessage;
import com.cyrevel.wisdom.minxue.BrowseImageFileActivity;
import com.cyrevel.wisdom.minxue.R;
import com.cyrevel.wisdom.minxue.upload.UpLoadFileListener;
import com.cyrevel.wisdom.minxue.upload.UpLoadFileManager;
import com.cyrevel.wisdom.student.activity.HomeWorkMainActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import me.drakeet.materialdialog.MaterialDialog;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

public class PostHomeworkFragment extends BaseFragment implements View.OnClickListener, View.OnTouchListener,
        TeacherPostHomeworkPopuWindow.TeacherChooseDisciplineListener,
        QueryStudentsByTeacherIdEntry.TeacherQueryStudentsListener, TeacherChooseClassRecyclerAdapter.SelectClassListener,
        SaveTaskInfoEntry.SaveTaskListener,
        UpLoadFileListener, TeacherChooseStudentRecyclerAdapter.SelectStudentListener {

    /**
     * Creates a fragment for a fresh post. The type string selects the layout variant in
     * initViews, which recognises "oral", "written" and "objective".
     */
    public static PostHomeworkFragment newInstance(String type) {
        PostHomeworkFragment f = new PostHomeworkFragment();

        Bundle b = new Bundle();
        b.putString("HomeworkType", type);
        f.setArguments(b);

        return f;
    }

    /**
     * Variant for reposting. Both the flag and the parcelled task are needed, because initViews
     * prefills the form only when the flag is true and the task is non-null.
     */
    public static PostHomeworkFragment newInstance(String type, boolean isPostAgain, HomeworkTaskInfoBean taskInfoBean) {
        PostHomeworkFragment f = new PostHomeworkFragment();

        Bundle b = new Bundle();
        b.putString("HomeworkType", type);
        b.putBoolean("IsPostAgain", isPostAgain);
        b.putParcelable("HomeworkTaskInfoBean", taskInfoBean);
        f.setArguments(b);

        return f;
    }

    @BindView(R.id.back_arrow)
    ImageView backArrow;
    @BindView(R.id.enter_title_edit_text)
    EditText titleEditText;
    @BindView(R.id.enter_content_edit_text)
    EditText contentEditText;
    @BindView(R.id.add_attach_view)
    AutoFrameLayout addAttachView;
    @BindView(R.id.class_recycler_view)
    RecyclerView classRecyclerView;
    @BindView(R.id.student_recycler_view)
    RecyclerView studentRecyclerView;
    @BindView(R.id.grade_and_subject)
    TextView gradeAndSubject;
    @BindView(R.id.end_date)
    TextView endDate;
    @BindView(R.id.post_homework_title)
    TextView postHomeworkTitle;
    @BindView(R.id.chosen_topic)
    TextView chosenTopic;
    @BindView(R.id.choose_topic_view)
    AutoFrameLayout chooseTopicView;
    @BindView(R.id.post_homework_button)
    TextView postHomeworkButton;
    @BindView(R.id.attach_recycler_view)
    RecyclerView attachRecyclerView;
    @BindView(R.id.content_view)
    AutoFrameLayout contentView;
    @BindView(R.id.tool_arc_menu)
    ArcMenu toolArcMenu;

    private UpLoadFileManager upLoadFileManager;
    /**
     * Stays empty when the arguments lack the type key; then no initViews branch matches and the
     * views keep the visibility the layout gives them.
     */
    private String homeworkType = "";
    private TeacherChooseClassRecyclerAdapter classAdapter;
    private TeacherChooseStudentRecyclerAdapter studentAdapter;
    /**
     * Replaced wholesale by each successful student query. getSelectedStudent reads checked flags
     * from every class in it, so students ticked in other classes of the same query also count.
     */
    private List<ClassInfoBean> classList = new ArrayList<>();
    /**
     * Attachments in display order. addAttach, removeAttachment and the upload callbacks all
     * change it and then refresh attachAdapter from it.
     */
    private List<AttachBean> attachList = new ArrayList<>();
    private RichMediaToolsUtils mRichMediaToolsUtils;
    /**
     * Order matters: initArcMenu maps index 0 to audio recording, 1 to the camera, 2 to the
     * gallery and 3 to paste.
     */
    public static final int[] ITEM_DRAWABLES = {R.drawable.homework_tool_record,
            R.drawable.homework_tool_take_photo, R.drawable.homework_tool_picture, R.drawable.homework_tool_paste,};
    private TeacherPostHomeworkPopuWindow popuWindow;
    private QueryStudentsByTeacherIdEntry queryStudentsByTeacherIdEntry;
    /**
     * The class whose students the grid shows. classInfoBean, by contrast, holds the chosen grade
     * and subject used for queries and submission.
     */
    private ClassInfoBean currentClass;
    private ClassInfoBean classInfoBean;
    private SaveTaskInfoEntry saveTaskInfoEntry;
    private AttachmentRecyclerAdapter attachAdapter;
    /**
     * Chosen topics grouped by model. The same list object is handed to the listener when the
     * topic chooser opens, and setSelectedList replaces it when a selection comes back or is
     * cleared.
     */
    private List<TopicModelBean> selectedList = new ArrayList<>();
    /**
     * Zero means no end date has been chosen. The month follows Calendar numbering, so 0 is
     * January.
     */
    private int endTimeYear = 0;
    private int endTimeMonth = 0;
    private int endTimeDay = 0;
    private boolean isPostAgain = false;//是否重新发布的作业
    /**
     * Read only when isPostAgain is true.
     */
    private HomeworkTaskInfoBean taskInfoBean;

    /**
     * Null unless the host calls setListener; in that case a tap on chosen_topic does nothing past
     * the grade check.
     */
    private PostHomeworkListener listener;

    public void setListener(PostHomeworkListener listener) {
        this.listener = listener;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // If the type key is present but empty, a toast is shown and the hosting activity is
        // finished. The later keys are still read, because the method does not return early.
        Bundle b = getArguments();
        if (b != null && b.containsKey("HomeworkType")) {
            homeworkType = b.getString("HomeworkType");
            if (TextUtils.isEmpty(homeworkType)) {
                CommonUtils.showShortToast(getActivity(), "缺少作业类型");
                getActivity().finish();
            }
        }
        if (b != null && b.containsKey("IsPostAgain")) {
            isPostAgain = b.getBoolean("IsPostAgain");
        }
        if (b != null && b.containsKey("HomeworkTaskInfoBean")) {
            taskInfoBean = b.getParcelable("HomeworkTaskInfoBean");
        }
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_post_homework_layout, null, false);
        ButterKnife.bind(this, view);

        // Passes this fragment, which implements UpLoadFileListener, so the onUpLoad callbacks
        // below can track attachment uploads.
        registUpLoadBaseReceiver(this);
        updateUserInformation();

        // Binding must come first, because initViews and bindClick use the injected view fields.
        initViews();
        bindClick();
        return view;
    }

    private void initViews() {
        upLoadFileManager = WisDomApplication.getInstance().getUpLoadFileManager();

        // Oral and written posts show the text content and the attachment tools. Objective posts
        // hide both and show the topic chooser instead.
        if (homeworkType.equals("oral")) {
            postHomeworkTitle.setText(getString(R.string.teacher_post_oral_homework));
            contentView.setVisibility(View.VISIBLE);
            chooseTopicView.setVisibility(View.GONE);
            addAttachView.setVisibility(View.VISIBLE);
            toolArcMenu.setVisibility(View.VISIBLE);
        } else if (homeworkType.equals("written")) {
            postHomeworkTitle.setText(getString(R.string.teacher_post_written_homework));
            contentView.setVisibility(View.VISIBLE);
            chooseTopicView.setVisibility(View.GONE);
            addAttachView.setVisibility(View.VISIBLE);
            toolArcMenu.setVisibility(View.VISIBLE);
        } else if (homeworkType.equals("objective")) {
            postHomeworkTitle.setText(getString(R.string.teacher_post_objective_homework));
            contentView.setVisibility(View.GONE);
            chooseTopicView.setVisibility(View.VISIBLE);
            addAttachView.setVisibility(View.GONE);
            toolArcMenu.setVisibility(View.GONE);
        }
        // selectedList is normally empty at this point, so the label shows zero; initTaskDetail
        // overwrites it when reposting.
        int selectNumber = getSelectedTopicNumber();

        chosenTopic.setText("已选"+selectNumber+"题");
        attachAdapter = new AttachmentRecyclerAdapter(getActivity());
        attachAdapter.setListener(new AttachmentRecyclerAdapter.AttachClickListener() {
            @Override
            public void onAttachClick(AttachBean attachBean) {

                // An attachment that still needs uploading is uploaded again when tapped.
                // Otherwise the tap opens the image browser over the image attachments only,
                // starting at the tapped image's position in that filtered list.
                if (attachBean.needtoUpload()) {
                    upLoadFileManager.upLoadFile(getActivity(), attachBean.getFileSdCardPath(), "");
                } else {
                    Bundle bundle = new Bundle();
                    ArrayList<AttachBean> mAttachImageList = CommonUtils.getAttachBeanTypeList(attachList, "image");
                    int index = CommonUtils.getAttachBeanIndex(mAttachImageList, attachBean);
                    bundle.putInt("initImageBrowsePosition", index);
                    bundle.putSerializable("filePathList", mAttachImageList);
                    openActivityForResult(BrowseImageFileActivity.class, bundle, 18);
                }
            }

            @Override
            public void onAttachLongClick(View v, AttachBean attachBean) {
                popuMenuWindow(v, attachBean, true);
            }
        });

        LinearLayoutManager attachmentLayoutManager = new LinearLayoutManager(getActivity());
        attachmentLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        attachRecyclerView.setLayoutManager(attachmentLayoutManager);
        attachRecyclerView.setItemAnimator(new DefaultItemAnimator());
        attachRecyclerView.setAdapter(attachAdapter);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        classRecyclerView.setLayoutManager(linearLayoutManager);
        classAdapter = new TeacherChooseClassRecyclerAdapter(getActivity());
        classAdapter.setListener(this);
        classRecyclerView.setAdapter(classAdapter);

        FullyGridLayoutManager fullyGridLayoutManager = new FullyGridLayoutManager(getActivity(), 5);
        studentRecyclerView.setLayoutManager(fullyGridLayoutManager);
        studentAdapter = new TeacherChooseStudentRecyclerAdapter(getActivity());
        studentAdapter.setListener(this);
        studentRecyclerView.setAdapter(studentAdapter);

        popuWindow = new TeacherPostHomeworkPopuWindow(getActivity(), this);
        UserModule userModule = getUserModule();
        userModule.getUserId();

        mRichMediaToolsUtils = new RichMediaToolsUtils(getActivity());
        // Each media listener passes its result to addAttach with a type tag, which also starts
        // the upload. The results reach this helper through onActivityResult.
        mRichMediaToolsUtils.setOnGetPhotoListener(new RichMediaToolsUtils.OnGetPhotoListener() {
            @Override
            public void onPhoto(ArrayList<String> filePathList) {
                addAttach(filePathList, "image");
            }
        });
        mRichMediaToolsUtils.setOnRecordAudioListener(new RichMediaToolsUtils.OnRecordAudioListener() {
            @Override
            public void onRecordAudio(String filepath) {
                addAttach(filepath, "audio");
            }
        });
        mRichMediaToolsUtils.setOnRecordVideoListener(new RichMediaToolsUtils.OnRecordVideoListener() {
            @Override
            public void onRecordVideo(String filepath) {
                addAttach(filepath, "video");
            }
        });
        initArcMenu(toolArcMenu, ITEM_DRAWABLES);

        // Prefill runs last, so the adapters it feeds already exist.
        if(isPostAgain && taskInfoBean !=null){
            initTaskDetail();
        }

    }
    /**
     * Copies the earlier task into the form: its title and content, its attachment list (assigned
     * as attachList), and its topic models with every topic marked checked. It then rebuilds the
     * grade and subject from the task and queries that grade's students, so the class and student
     * lists load as if the teacher had picked them.
     */
    private void initTaskDetail(){
        titleEditText.setText(taskInfoBean.getTitle());
        contentEditText.setText(taskInfoBean.getContent());
        taskInfoBean.initAttachBeanList();
        if(taskInfoBean.getAttachBeanList()!=null && taskInfoBean.getAttachBeanList().size()!=0){
            attachList = taskInfoBean.getAttachBeanList();
            attachAdapter.setUrlList(attachList);
        }

        if(taskInfoBean.getModelList()!=null && taskInfoBean.getModelList().size()!=0){
            selectedList = taskInfoBean.getModelList();
            for (TopicModelBean model: selectedList) {
                List<TopicBean> topicList = model.getItemlist();
                for (TopicBean bean :topicList) {
                    bean.setChecked(true);
                }
            }
            int selectNumber = getSelectedTopicNumber();
            chosenTopic.setText("已选"+selectNumber+"题");
        }
        initClassInfoBean();
    }

    /**
     * Counts topics, not models: two models holding 3 and 4 topics give 7. Each model's item list
     * must be non-null.
     */
    public int getSelectedTopicNumber() {
        int selectNumber = 0;
        for (int i = 0; i < selectedList.size(); i++) {
            selectNumber += selectedList.get(i).getItemlist().size();

        }
        return selectNumber;
    }

    /**
     * Sets only grade, grade name, discipline code and discipline name, the four fields this
     * fragment reads from classInfoBean when querying, submitting and comparing.
     */
    private void initClassInfoBean(){
        classInfoBean = new ClassInfoBean();
        classInfoBean.setDisciplineCode(taskInfoBean.getDisciplineCode());
        classInfoBean.setDisciplineName(taskInfoBean.getDisciplineName());
        classInfoBean.setGrade(taskInfoBean.getGrade());
        classInfoBean.setGradeName(taskInfoBean.getGradeName());
        gradeAndSubject.setText(classInfoBean.getGradeName()+classInfoBean.getDisciplineName());

        getClassStudentList(classInfoBean);
    }



    /**
     * Formats the chosen date with zero padding, so month index 2 and day 5 show as 03 and 05. The
     * month test passes for every month from 0 to 11, so only a zero year or day brings back the
     * placeholder.
     */
    protected void updateEndTime() {
        if (endTimeYear != 0 && endTimeMonth + 1 != 0 && endTimeDay != 0) {
            Calendar c = Calendar.getInstance();
            c.set(endTimeYear, endTimeMonth, endTimeDay);
            Date date = c.getTime();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            String dateStr = sdf.format(date);

            endDate.setText(dateStr);
        } else {
            endDate.setText("选择截止日期");
        }
    }

    protected void addAttach(String filePath, String attachType) {
        AttachBean mAttachBean = new AttachBean(filePath, attachType);
        addAttach(mAttachBean);
    }

    public void addAttach(ArrayList<String> filePathList, String attachType) {
        for (String filePath : filePathList) {
            AttachBean mAttachBean = new AttachBean(filePath, attachType);
            addAttach(mAttachBean);
        }
    }

    /**
     * Accepts nothing once the list holds exactly 10. If an attachment with the same local path is
     * already listed, the new bean takes that entry's URL but is still appended as its own row.
     */
    public void addAttach(AttachBean mAttachBean) {
        if (attachList.size() != 10) {
            for (AttachBean attachBean : attachList) {
                if (attachBean.getFileSdCardPath().equals(mAttachBean.getFileSdCardPath())) {
                    mAttachBean.setUrl(attachBean.getUrl());
                    break;
                }
            }
            attachList.add(mAttachBean);

            // 12: uploaded, 11: uploading
            if (!mAttachBean.isWebUrl() && mAttachBean.getFileState() != 12 && mAttachBean.getFileState() != 11) {
                upLoadFileManager.upLoadFile(getActivity(), mAttachBean.getFileSdCardPath(), "");
            }
            attachAdapter.setUrlList(attachList);
        } else {
            CommonUtils.showShortToast(getActivity(), "不能添加更多的文件了");
        }
    }

    /**
     * The content editor gets a touch listener instead of a click listener, so onTouch can manage
     * nested scrolling. The arc menu items get their listeners in initArcMenu.
     */
    public void bindClick() {
        contentEditText.setOnTouchListener(this);
        backArrow.setOnClickListener(this);

        gradeAndSubject.setOnClickListener(this);
        postHomeworkButton.setOnClickListener(this);
        chosenTopic.setOnClickListener(this);
        endDate.setOnClickListener(this);
    }

    /**
     * Clicks go through the base class's onClickViewAnimal; the per-view actions are in
     * onViewClick.
     */
    @Override
    public void onClick(View v) {
        onClickViewAnimal(v);
    }
    @Override
    protected void onViewClick(View view) {
        super.onViewClick(view);

        switch (view.getId()) {
            case R.id.back_arrow:
                getActivity().finish();
                break;

            case R.id.home_homework_image:
                openActivity(HomeWorkMainActivity.class);
                break;

            case R.id.grade_and_subject:
                popuWindow.show(view);
                break;

            case R.id.end_date:
                selectDateDialog();
                break;

            // The topic chooser needs a grade and subject first. The host receives that choice
            // together with the current selection list.
            case R.id.chosen_topic:
                if(classInfoBean == null){
                    CommonUtils.showShortToast(getActivity(),"没有选择年级学科");
                    return;
                }
                if(listener!=null){
                    listener.onOpenChooseTopicCatalogFragment(classInfoBean,selectedList);
                }
                break;

            case R.id.post_homework_button:
                postHomework();
                break;
        }
    }

    /**
     * With no date chosen yet, the picker opens two days after today, and those values are stored
     * at once. getEndDateText therefore returns that date even if the dialog is cancelled, while
     * the label keeps its placeholder until a date is set. The minimum date is now, so past days
     * cannot be picked.
     */
    public void selectDateDialog() {
        if (endTimeYear == 0 || endTimeMonth + 1 == 0 || endTimeDay == 0) {
            Date date = new Date();
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            calendar.add(Calendar.DATE, 2);
            endTimeYear = calendar.get(Calendar.YEAR);
            endTimeMonth = calendar.get(Calendar.MONTH);
            endTimeDay = calendar.get(Calendar.DAY_OF_MONTH);
        }
        DatePickerAlertDialog dialog = new DatePickerAlertDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                endTimeYear = year;
                endTimeMonth = monthOfYear;
                endTimeDay = dayOfMonth;
                updateEndTime();
            }
        }, endTimeYear, endTimeMonth, endTimeDay);
        dialog.setMinDate(System.currentTimeMillis());
        dialog.show();
    }

    /**
     * Checks in order: a non-empty title, a chosen grade and subject, at least one checked
     * student, and, for objective posts only, at least one topic model. The first failure shows a
     * toast and stops. Other post types send an empty topic string.
     */
    private void postHomework() {
        if (TextUtils.isEmpty(titleEditText.getText().toString())) {
            CommonUtils.showShortToast(getActivity(), "请输入作业标题");
            return;
        }

        if(classInfoBean == null){
            CommonUtils.showShortToast(getActivity(),"没有选择年级学科");
            return;
        }

        String studentJson = getSelectedStudent();
        if (TextUtils.isEmpty(studentJson)) {
            CommonUtils.showShortToast(getActivity(), "没有选择学生");
            return;
        }
        String items= "";
        if(homeworkType.equals("objective")){
            if(selectedList == null || selectedList.size() == 0){
                CommonUtils.showShortToast(getActivity(),"没有选择题目");
                return;
            }else{
                items = getSelectedTopic();
            }
        }

        saveTaskInfo(studentJson,items);
    }

    /**
     * Creates the entry once and reuses it. Any attachment that has not finished uploading blocks
     * the post with a dialog. This check runs before the progress dialog appears, so a blocked
     * post leaves no spinner open. Catalog id and name are sent empty, the draft flag as "0" and
     * receipt as "1", with all numbers turned into strings. The reply arrives in onSaveTaskFinish,
     * which dismisses the progress dialog.
     */
    private void saveTaskInfo(String studentJson,String items){
        if (saveTaskInfoEntry == null) {
            saveTaskInfoEntry = new SaveTaskInfoEntry(getActivity(), this);
        }

        int userId = getUserModule().getUserId();
        int grade = classInfoBean.getGrade();
        String gradeName = classInfoBean.getGradeName();
        String title = titleEditText.getText().toString();
        String catalogId = "", catalogName = "";
        String content = contentEditText.getText().toString();
        String disciplineCode = classInfoBean.getDisciplineCode();
        String disciplineName = classInfoBean.getDisciplineName();
        if (attachList.size() > 0) {
            boolean hasAttachNotCommit = CommonUtils.hasAttachNotCommit(attachList);
            if (hasAttachNotCommit) {
                mRichMediaToolsUtils.showPermissionDialog(getActivity(), "您还有附件尚未提交成功，请点击红色感叹号重新提交或长按删除该附件!");
                return;
            }
        }
        String attachUrl = getAttachUrl();
        int isDraft = 0;
        int receipt = 1;
        String taskType = homeworkType;
        String finishDate = getEndDateText();

        showProgressDialog("正在发布，请稍后");
        saveTaskInfoEntry.saveTaskInfo(userId + "", grade + "", gradeName, title, catalogId, catalogName, content, disciplineCode, disciplineName, attachUrl,
                isDraft + "", receipt + "", taskType, finishDate, studentJson,items);
    }

    /**
     * Builds the submitted date with a one-based month and no zero padding: month index 2 and day
     * 5 give year-3-5. An unset year or day gives an empty string.
     */
    public String getEndDateText() {
        return endTimeYear > 0 && endTimeMonth + 1 > 0 && endTimeDay > 0 ? endTimeYear + "-" + (endTimeMonth + 1) + "-" + endTimeDay : "";
    }

    /**
     * Serializes only the fields marked with Gson's Expose annotation. An empty list gives an
     * empty string, not "[]".
     */
    public String getAttachUrl() {
        Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
        String s = "";

        if (attachList != null && attachList.size() != 0) {
            s = gson.toJson(attachList);
        }
        return s;
    }

    /**
     * Collects checked students from every class of the last query, not only the class on screen.
     * None checked gives an empty string, which postHomework treats as no selection.
     */
    public String getSelectedStudent() {
        ArrayList<HKStudentBean> selectedStudentList = new ArrayList<>();
        for (ClassInfoBean classBean : classList) {
            List<HKStudentBean> tempStudentList = classBean.getStudentList();
            if (tempStudentList != null) {
                for (HKStudentBean tempStudent : tempStudentList) {
                    if (tempStudent.isChecked()) {
                        selectedStudentList.add(tempStudent);
                    }
                }
            }
        }
        String s = "";
        if (selectedStudentList != null && selectedStudentList.size() != 0) {
            Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
            s = gson.toJson(selectedStudentList);
        }
        return s;
    }

    /**
     * Produces an array of models. Each model has modelName, modelType and an itemIds array of
     * topic objects carrying id, catalogId, catalogName, bookId and bookName. A JSON exception
     * ends the loop, but the models written so far are still returned. A null or empty list gives
     * an empty string.
     */
    public String getSelectedTopic() {
        String s = "";
        for(TopicModelBean topicCatalogBean: selectedList){
            String ids = topicCatalogBean.getItemIds();
        }
        if (selectedList != null && selectedList.size() != 0) {

            JSONArray modelArray = new JSONArray();

            try {
                for (TopicModelBean modelTemp : selectedList) {
                    JSONArray topicArray = new JSONArray();
                    for (TopicBean topicTemp : modelTemp.getItemlist()) {
                        JSONObject topicObject = new JSONObject();
                        topicObject.put("id", topicTemp.getExerciseId());
                        topicObject.put("catalogId", topicTemp.getCatalogId());
                        topicObject.put("catalogName", topicTemp.getCatalogName());
                        topicObject.put("bookId", topicTemp.getBookId());
                        topicObject.put("bookName", topicTemp.getBookName());
                        topicArray.put(topicObject);
                    }
                    JSONObject modelObject = new JSONObject();
                    modelObject.put("modelName", modelTemp.getModelName());
                    modelObject.put("modelType", modelTemp.getModelType());
                    modelObject.put("itemIds", topicArray);

                    modelArray.put(modelObject);
                }

            }catch (Exception e){
                e.printStackTrace();
            }
            s = modelArray.toString();
        }
        return s;
    }

    /**
     * Each item's index is captured as a final copy for its click handler. The three capture items
     * add only while fewer than 10 attachments exist, and the gallery is told how many slots
     * remain: 3 when 7 attachments are listed. Paste takes the bean stored by the long-press
     * menu's copy action and adds it unless an attachment with the same URL is already listed.
     */
    private void initArcMenu(ArcMenu menu, int[] itemDrawables) {
        final int itemCount = itemDrawables.length;
        for (int i = 0; i < itemCount; i++) {
            ImageView item = new ImageView(getActivity());
            item.setImageResource(itemDrawables[i]);

            final int position = i;
            menu.addItem(item, new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    int size = 10 - attachList.size();
                    switch (position) {
                        case 0:
                            if (attachList.size() < 10) {
                                mRichMediaToolsUtils.recordAudio(600000);
                            } else {
                                CommonUtils.showShortToast(getActivity(), "只能添加10个文件");
                            }
                            break;
                        case 1:
                            if (attachList.size() < 10) {
                                mRichMediaToolsUtils.takephoto(false);
                            } else {
                                CommonUtils.showShortToast(getActivity(), "只能添加10个文件");
                            }
                            break;
                        case 2:
                            if (attachList.size() < 10) {
                                mRichMediaToolsUtils.getPhoto(size, false);
                            } else {
                                CommonUtils.showShortToast(getActivity(), "只能添加10个文件");
                            }
                            break;
                        case 3:
                            AttachBean mAttachBean = WisDomApplication.getInstance().getClickBoard();
                            if (mAttachBean == null) {
                                CommonUtils.showShortToast(getActivity(), "请先长按页面中的附件,拷贝后再粘贴!");
                            } else {

                                if (isAttachExist(mAttachBean)) {
                                    CommonUtils.showShortToast(getActivity(), "该附件已存在");
                                } else {
                                    addAttach(mAttachBean);
                                }
                            }
                            break;
                        default:
                            break;
                    }

                }
            });
        }
    }

    /**
     * Matching is by uploaded URL, not local path. getUrl on each listed bean must be non-null for
     * the equals call.
     */
    private boolean isAttachExist(AttachBean attachBean) {
        boolean isExist = false;
        for (AttachBean temp : attachList) {
            if (temp.getUrl().equals(attachBean.getUrl())) {
                isExist = true;
                break;
            }
        }
        return isExist;
    }


    /**
     * While the content box can scroll, the parent is told not to intercept touches, so drags
     * scroll the text instead of the page. The hold is released on ACTION_UP. Returning false
     * leaves the event to the EditText's own handling.
     */
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        if (view.getId() == R.id.enter_content_edit_text && canVerticalScroll(contentEditText)) {
            view.getParent().requestDisallowInterceptTouchEvent(true);
            if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                view.getParent().requestDisallowInterceptTouchEvent(false);
            }
        }
        return false;
    }

    /**
     * Compares the text layout height with the visible height inside the compound padding. With
     * 500 pixels of text in a 300-pixel window the difference is 200, and scrollY 0 returns true.
     * With 200 pixels of text the difference is -100, and at scrollY 0 neither test holds, so it
     * returns false.
     */
    private boolean canVerticalScroll(EditText editText) {
        //滚动的距离
        int scrollY = editText.getScrollY();
        //控件内容的总高度
        int scrollRange = editText.getLayout().getHeight();
        //控件实际显示的高度
        int scrollExtent = editText.getHeight() - editText.getCompoundPaddingTop() - editText.getCompoundPaddingBottom();
        //控件内容总高度与实际显示高度的差值
        int scrollDifference = scrollRange - scrollExtent;

        if (scrollDifference == 0) {
            return false;
        }

        return (scrollY > 0) || (scrollY < scrollDifference - 1);
    }

    /**
     * Choosing the grade and subject already in place does nothing. If topics are selected, the
     * switch needs confirmation, since the dialog clears them. Otherwise the choice applies at
     * once and the students are queried again.
     */
    @Override
    public void onDisciplineClick(ClassInfoBean classInfoBean) {
        if (this.classInfoBean != null && this.classInfoBean.getGrade() == classInfoBean.getGrade() && this.classInfoBean.getDisciplineCode().equals(classInfoBean.getDisciplineCode())) {
            return;
        }
        if (selectedList != null && selectedList.size() != 0) {
            showPermissionDialog(getActivity(),classInfoBean);
        } else {
            this.classInfoBean = classInfoBean;
            gradeAndSubject.setText(classInfoBean.getGradeName() + classInfoBean.getDisciplineName());

            getClassStudentList(classInfoBean);
        }
    }

    /**
     * The message names the current grade, subject and topic count. Confirming clears the topics
     * through setSelectedList, which also resets the counter label, then applies the new choice
     * and queries its students. Cancelling leaves everything unchanged.
     */
    public void showPermissionDialog(Context context,final ClassInfoBean tempClassInfo) {
        final MaterialDialog mMaterialDialog = new MaterialDialog(context);
        mMaterialDialog.setTitle("提示");
        int selectNumber = getSelectedTopicNumber();
        mMaterialDialog.setMessage("您已经选择"+classInfoBean.getGradeName() + classInfoBean.getDisciplineName()+"共"+selectNumber+"题，" + "更换年级学科将清空已选题目");
        mMaterialDialog.setPositiveButton("确认", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setSelectedList(new ArrayList<TopicModelBean>());
                PostHomeworkFragment.this.classInfoBean = tempClassInfo;
                gradeAndSubject.setText(PostHomeworkFragment.this.classInfoBean.getGradeName() + PostHomeworkFragment.this.classInfoBean.getDisciplineName());
                getClassStudentList(PostHomeworkFragment.this.classInfoBean);

                mMaterialDialog.dismiss();
            }
        });
        mMaterialDialog.setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mMaterialDialog.dismiss();
            }
        });
        mMaterialDialog.show();
    }

    /**
     * Creates the query entry once and reuses it. The result is delivered to onGetListFinish
     * through the listener passed here.
     */
    public void getClassStudentList(ClassInfoBean classInfoBean) {
        if (queryStudentsByTeacherIdEntry == null) {
            queryStudentsByTeacherIdEntry = new QueryStudentsByTeacherIdEntry(getActivity(), this);
        }
        int userId = getUserModule().getUserId();
        int grade = classInfoBean.getGrade();
        String disciplineCode = classInfoBean.getDisciplineCode();
        queryStudentsByTeacherIdEntry.getTeacherQueryStudentsList(userId + "", grade + "", disciplineCode);
    }

    /**
     * Only code "0" changes anything; other codes leave the earlier lists in place and show
     * nothing. Each student is given its class name, and then the first class is selected so the
     * grid shows its students.
     */
    @Override
    public void onGetListFinish(String code, String message, List<ClassInfoBean> classList) {
        if (code.equals("0")) {
            this.classList = classList;
            if (classList != null && classList.size() != 0) {
                for (ClassInfoBean classBean : classList) {
                    List<HKStudentBean> studentList = classBean.getStudentList();
                    if (studentList != null) {
                        for (HKStudentBean studentBean : studentList) {
                            studentBean.setClassName(classBean.getClassName());
                        }
                    }
                }
                // An empty result replaces classList and clears the classes and students on
                // screen.
                classAdapter.setData(classList);
                classAdapter.setSelectedNum(0);
                onClassSelected(classList.get(0));
            } else {
                currentClass = null;
                classAdapter.setData(new ArrayList<ClassInfoBean>());
                studentAdapter.setDataList(new ArrayList<HKStudentBean>());
            }
        }
    }

    /**
     * A class with no students shows a toast. The grid keeps the previous class's students, while
     * currentClass already points at the new class.
     */
    @Override
    public void onClassSelected(ClassInfoBean hkClassBean) {
        currentClass = hkClassBean;
        // The tapped bean's own row (ClassInfoBean.equals matches every class of one grade and subject);
        // a bean not in classList gives -1.
        int index = ClassInfoBean.rowOf(classList, hkClassBean);
        classAdapter.setSelectedNum(index);
        if (hkClassBean.getStudentList() != null && hkClassBean.getStudentList().size() != 0) {
            studentAdapter.setDataList(hkClassBean.getStudentList());
        } else {
            CommonUtils.showShortToast(getActivity(), "该班级暂无学生");
        }
    }

    /**
     * Redraws the current class's row after a student's check state changes.
     */
    @Override
    public void onStudentSelected() {
        if (currentClass != null) {
            int index = ClassInfoBean.rowOf(classList, currentClass);
            classAdapter.notifyItemChanged(index);
        }
    }

    /**
     * Success reports RESULT_OK to the hosting activity and finishes it. Failure shows the server
     * message and leaves the form as it is for another try.
     */
    @Override
    public void onSaveTaskFinish(String code, String message) {
        dismissProgressDialog();
        if (code.equals("0")) {
            CommonUtils.showShortToast(getActivity(), "发布成功");
            getActivity().setResult(Activity.RESULT_OK);
            getActivity().finish();

        } else {
            CommonUtils.showShortToast(getActivity(), message);
        }
    }

    /**
     * Sets state 13 on the first attachment with that local path and redraws its row. A path not
     * in the list changes nothing beyond the toast.
     */
    @Override
    public void onUpLoadFailure(String sdCardFileUrl, String errorMsg) {

        CommonUtils.showShortToast(getActivity(), errorMsg);

        int index = -1;
        for (AttachBean attachBean : attachList) {
            if (attachBean.getFileSdCardPath().equals(sdCardFileUrl)) {
                attachBean.setFileState(13);
                index = attachList.indexOf(attachBean);
                break;
            }
        }
        if (index != -1) {
            attachAdapter.notifyItemChanged(index);
        }
    }

    /**
     * Progress reports only set state 11; count and current are not used.
     */
    @Override
    public void onUpLoadLoading(String sdCardFileUrl, long count, long current) {
        int index = -1;
        for (AttachBean attachBean : attachList) {
            if (attachBean.getFileSdCardPath().equals(sdCardFileUrl)) {
                attachBean.setFileState(11);
                index = attachList.indexOf(attachBean);
                break;
            }
        }
        if (index != -1) {
            attachAdapter.notifyItemChanged(index);
        }
    }

    @Override
    public void onUpLoadStart(String sdCardFileUrl) {

    }

    /**
     * Stores the server URL on the matching attachment and sets state 12. That URL is what
     * isAttachExist later compares.
     */
    @Override
    public void onUpLoadSuccess(String sdCardFileUrl, String fileUrl) {
        int index = -1;
        for (AttachBean attachBean : attachList) {
            if (attachBean.getFileSdCardPath().equals(sdCardFileUrl)) {
                attachBean.setUrl(fileUrl);
                attachBean.setFileState(12);
                index = attachList.indexOf(attachBean);
                break;
            }
        }
        if (index != -1) {
            attachAdapter.notifyItemChanged(index);
        }
    }

    /**
     * Forwarding lets the media helper deliver camera, gallery and recording results to the
     * listeners set in initViews.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mRichMediaToolsUtils.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Called with an empty list when the grade changes; being public, the host can also use it to
     * pass a selection back. The counter label is refreshed either way.
     */
    public void setSelectedList(List<TopicModelBean> selectedList) {
        this.selectedList = selectedList;
        int selectNumber = getSelectedTopicNumber();
        chosenTopic.setText("已选"+selectNumber+"题");
    }

    /**
     * Position 0 deletes the attachment. Position 1 copies it to the application-wide clipboard
     * that the arc menu's paste item reads. The Attach_copyDelete array's order must match these
     * positions.
     */
    public void popuMenuWindow(View v, final AttachBean mAttachBean, boolean canDelete) {
        String[] items = getActivity().getResources().getStringArray(R.array.Attach_copyDelete);
        new PopuMenuWindow(getActivity()).setListener(new PopuMenuWindow.OnPopuMenuListItemClickListener() {
            @Override
            public void onItemClick(PopupWindow popupWindow, int position) {
                popupWindow.dismiss();

                if (position == 0) {
                    removeAttachment(mAttachBean);
                } else if (position == 1) {
                    WisDomApplication.getInstance().setClickBoard(mAttachBean);
                }
            }
        }).show(v, items);
    }

    /**
     * Posts an AudioPauseEventMessage on the default EventBus first. Removal uses the bean's
     * equals, and the adapter is then refreshed from the list.
     */
    protected void removeAttachment(AttachBean mAttachBean) {

        EventBus.getDefault().post(new AudioPauseEventMessage(1));

        attachList.remove(mAttachBean);
        if (attachAdapter != null) {
            attachAdapter.setUrlList(attachList);
        }
    }

    /**
     * Callbacks to the host for the topic chooser screens. This fragment itself calls only
     * onOpenChooseTopicCatalogFragment.
     */
    public interface PostHomeworkListener{
        void onOpenChooseTopicCatalogFragment(ClassInfoBean classInfoBean,List<TopicModelBean> selectedList);
        void onPostHKGetSelectedTopicList(List<TopicModelBean> selectedList);
        void onOpenChooseTopicFragment(TopicModelBean choosedCatalog,List<TopicModelBean> selectedList);
        void onChooseCatalogGetSelectedTopicList(TopicModelBean choosedCatalog,List<TopicBean> selectedList);
    }
}
