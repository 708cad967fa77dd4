/*
 * Shows one of three read-only views of an oral homework task: the task content, the student's
 * submission, or the teacher's correction, chosen by the lookState argument, with the user type
 * choosing the layout. newInstance packs the task bean and state into the arguments, onCreate
 * reads them back, and onCreateView inflates the layout, registers for download callbacks, binds
 * the views and fills them in initViews. Tapping an image attachment opens the image browser at
 * that image's position among the image attachments; other attachments open from the local cache
 * or start a download. The download callbacks update the matching attachment's file state and
 * refresh its row. Long-pressing a text (teachers only) or an attachment shows a one-item menu
 * that copies to the system clipboard or to the application's stored attachment.
 */
package com.cyrevel.wisdom.fragment;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cyrevel.ui.PopuMenuWindow;
import com.cyrevel.ui.autolayout.AutoLinearLayout;
import com.cyrevel.utils.CommonUtils;
import com.cyrevel.utils.FileUtils;
import com.cyrevel.utils.OfficeUtils;
import com.cyrevel.utils.SDFileManager;
import com.cyrevel.wisdom.adapter.AttachmentRecyclerAdapter;
import com.cyrevel.wisdom.application.BaseFragment;
import com.cyrevel.wisdom.application.WisDomApplication;
import com.cyrevel.wisdom.bean.AttachBean;
import com.cyrevel.wisdom.bean.HKStudentRecordBean;
import com.cyrevel.wisdom.bean.HKTeacherCorrectBean;
import com.cyrevel.wisdom.bean.HomeworkTaskInfoBean;
import com.cyrevel.wisdom.bean.UserModule;
import com.cyrevel.wisdom.minxue.BrowseImageFileActivity;
import com.cyrevel.wisdom.minxue.R;
import com.cyrevel.wisdom.minxue.download.ApplicationDownLoadManager;
import com.cyrevel.wisdom.minxue.download.DownLoadFileBean;
import com.cyrevel.wisdom.minxue.download.DownLoadFileListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class OralHomeworkLookFragment extends BaseFragment implements View.OnClickListener, View.OnLongClickListener, DownLoadFileListener {

    /**
     * Values for lookState. For each value, initViews takes its title, texts and attachments from
     * a different source: the task bean, its student record, or that record's teacher correction.
     */
    public final static int Homework_Content = 0;
    public final static int Student_Homework = 1;
    public final static int Teacher_Correct = 2;

    private HomeworkTaskInfoBean taskInfoBean;
    private UserModule userModule;
    @BindView(R.id.attach_recycler_view)
    RecyclerView attachRecyclerView;
    @BindView(R.id.title)
    TextView titleText;
    @BindView(R.id.content1)
    TextView contentText1;
    @BindView(R.id.content2)
    TextView contentText2;
    @BindView(R.id.content_view)
    AutoLinearLayout contentView;

    private AttachmentRecyclerAdapter attachAdapter;
    private List<AttachBean> attachList = new ArrayList<>();
    /**
     * Stays -1 if the LookState argument is absent. That value matches none of the three
     * constants, so initViews leaves the title and texts empty and keeps attachList as
     * initialized.
     */
    private int lookState = -1;

    /**
     * The bean and state go into the arguments Bundle rather than fields, so onCreate can read
     * them again when the system recreates the fragment.
     */
    public static OralHomeworkLookFragment newInstance(HomeworkTaskInfoBean taskInfoBean, int lookState) {
        OralHomeworkLookFragment fragment = new OralHomeworkLookFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("HomeworkTaskInfoBean", taskInfoBean);
        bundle.putInt("LookState", lookState);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Set in initViews. Supplies the local cache directory used to build an attachment's file path
     * on tap.
     */
    public SDFileManager sdFileManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            if (bundle != null && bundle.containsKey("HomeworkTaskInfoBean")) {
                taskInfoBean = bundle.getParcelable("HomeworkTaskInfoBean");
            }
            if (bundle != null && bundle.containsKey("LookState")) {
                lookState = bundle.getInt("LookState");
            }
        }
        // Cached once here. onCreateView and initViews compare its user type with "teacher" to
        // pick the layout and titles.
        userModule = getUserModule();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view;
        // Teachers and students get different layouts. Both must contain every view the binding
        // class looks up, because a missing id makes binding throw.
        if (userModule.getUserType().equals("teacher")) {
            view = inflater.inflate(R.layout.fragment_teacher_oral_homework_look_layout, null, false);
        } else {
            view = inflater.inflate(R.layout.fragment_student_oral_homework_look_layout, null, false);
        }
        // Paired with the unregister in onDestroyView, so download callbacks are not delivered
        // after the view is gone.
        ApplicationDownLoadManager.getInstance().registerListener(this);

        // Must run before initViews, which reads the bound view fields.
        ButterKnife.bind(this, view);
        initViews();
        bindClicks();
        return view;
    }

    private void initViews() {
        sdFileManager = WisDomApplication.getInstance().getSDFileManager();
        String title = "";
        String content1 = "";
        String content2 = "";
        // For the task content, teachers get the same title as students with a fixed suffix
        // appended. The first text is the task title and the second is its content.
        if (lookState == Homework_Content) {
            if (userModule.getUserType().equals("teacher")) {
                title = getString(R.string.student_homework_content) + "(长按可复制文本)";
            } else {
                title = getString(R.string.student_homework_content);
            }
            content1 = taskInfoBean.getTitle();
            content2 = taskInfoBean.getContent();
            attachList = taskInfoBean.getAttachBeanList();
        } else if (lookState == Student_Homework) {
            // For a submission, the student record supplies the single text. The second text is
            // blank, so it is hidden further down. Only students get the white background on the
            // content area.
            HKStudentRecordBean studentRecordBean = taskInfoBean.getStudentRecordInfo();
            if (userModule.getUserType().equals("teacher")) {
                title = getString(R.string.student_homework);
            } else {
                title = getString(R.string.student_homework_my_homework);
                contentView.setBackgroundResource(R.drawable.white_rectangle_bg);
            }
            content1 = studentRecordBean.getContent();
            content2 = "";
            attachList = studentRecordBean.getAttachBeanList();
        } else if (lookState == Teacher_Correct) {
            // For a correction, the first text is the score behind a fixed label, and the second
            // is the teacher's comment.
            HKTeacherCorrectBean teacherCorrectBean = taskInfoBean.getStudentRecordInfo().getTeacherCorrectInfo();
            title = getString(R.string.student_homework_teacher_correct);
            content1 = "评分：" + teacherCorrectBean.getScore();
            content2 = teacherCorrectBean.getContent();
            attachList = teacherCorrectBean.getAttachBeanList();
        }

        attachAdapter = new AttachmentRecyclerAdapter(getActivity());
        attachAdapter.setListener(new AttachmentRecyclerAdapter.AttachClickListener() {
            @Override
            public void onAttachClick(AttachBean attachBean) {
                if (attachBean.getFileType().equals("image")) {
                    Bundle bundle = new Bundle();
                    List<String> mPathList = new ArrayList<>();
                    // The browser receives only the image attachments, so the index is counted
                    // within that sublist. For example, with attachments [doc, image A, image B],
                    // tapping B gives index 1 in [A, B], and the browser opens on the second
                    // image.
                    ArrayList<AttachBean> mAttachImageList = CommonUtils.getAttachBeanTypeList(attachList, "image");
                    int index = CommonUtils.getAttachBeanIndex(mAttachImageList, attachBean);
                    bundle.putInt("initImageBrowsePosition", index);
                    bundle.putSerializable("filePathList", mAttachImageList);
                    openActivityForResult(BrowseImageFileActivity.class, bundle, 18);
                } else {
                    // An attachment with an empty URL does nothing on tap.
                    if (!TextUtils.isEmpty(attachBean.getUrl())) {
                        // The local path is the cache directory plus the file name taken from the
                        // URL. If that file exists it is opened directly; otherwise the same path
                        // is handed to the download job.
                        String filePath = sdFileManager.getLoaclCachePath() + File.separator + FileUtils.getUrlContrainFileName(attachBean.getUrl());
                        if (FileUtils.fileExists(filePath)) {
                            OfficeUtils.openOfficeFile(getActivity(), filePath);
                        } else {
                            DownLoadFileBean downLoadFileBean = new DownLoadFileBean(attachBean.getUrl(), "", filePath);
                            ApplicationDownLoadManager.getInstance().startDownLoadJob(getActivity(), downLoadFileBean);
                        }
                    }
                }
            }

            @Override
            public void onAttachLongClick(View v, AttachBean attachBean) {
                // A long press on an attachment opens the copy menu for that attachment.
                popuMenuWindow(v, attachBean, true);
            }
        });
        LinearLayoutManager attachmentLayoutManager = new LinearLayoutManager(getActivity());
        attachmentLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        attachRecyclerView.setLayoutManager(attachmentLayoutManager);
        attachRecyclerView.setItemAnimator(new DefaultItemAnimator());
        attachRecyclerView.setAdapter(attachAdapter);

        titleText.setText(title);
        // An empty text hides its TextView instead of leaving a blank line.
        if (!TextUtils.isEmpty(content1)) {
            contentText1.setText(content1);
        } else {
            contentText1.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(content2)) {
            contentText2.setText(content2);
        } else {
            contentText2.setVisibility(View.GONE);
        }
        // A null or empty list hides the attachment row. Otherwise the adapter gets the list that
        // the download callbacks later search and refresh by index.
        if (attachList == null || attachList.size() == 0) {
            attachRecyclerView.setVisibility(View.GONE);
        } else {
            attachRecyclerView.setVisibility(View.VISIBLE);
            attachAdapter.setUrlList(attachList);
        }
    }

    private void bindClicks() {
        // Only long presses are wired up. onLongClick decides whether to show the copy menu.
        contentText1.setOnLongClickListener(this);
        contentText2.setOnLongClickListener(this);
    }

    @Override
    public void onClick(View v) {
        onClickViewAnimal(v);
    }

    @Override
    protected void onViewClick(View view) {

    }

    /**
     * Holds the text captured at the long press. popuTextMenuWindow copies this value when its
     * item is chosen, so it must be set before the menu is shown.
     */
    private String clipBoard = "";

    @Override
    public boolean onLongClick(View v) {
        switch (v.getId()) {
            case R.id.content1:
                // The copy menu appears only when the trimmed text is non-empty and the user is a
                // teacher. The user type is fetched again here instead of using the cached
                // userModule.
                if (!TextUtils.isEmpty(contentText1.getText().toString().trim())) {
                    if (getUserModule().getUserType().equals("teacher")) {
                        clipBoard = contentText1.getText().toString().trim();
                        popuTextMenuWindow(v);
                    }
                }
                break;
            case R.id.content2:
                if (!TextUtils.isEmpty(contentText2.getText().toString().trim())) {
                    if (getUserModule().getUserType().equals("teacher")) {
                        clipBoard = contentText2.getText().toString().trim();
                        popuTextMenuWindow(v);
                    }
                }
                break;
        }
        // Returns false, so the long press is not reported as consumed.
        return false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ApplicationDownLoadManager.getInstance().unregisterListener(this);
    }

    /**
     * The items come from the copy-only string array. Choosing position 0 stores the attachment in
     * the application object.
     */
    public void popuMenuWindow(final View view, final AttachBean mAttachBean, boolean canDelete) {
        String[] items;
        items = getActivity().getResources().getStringArray(R.array.Attach_onlyCopy);
        new PopuMenuWindow(getActivity()).setListener(new PopuMenuWindow.OnPopuMenuListItemClickListener() {
            @Override
            public void onItemClick(PopupWindow popupWindow, int position) {
                popupWindow.dismiss();
                switch (position) {
                    case 0:
                        WisDomApplication.getInstance().setClickBoard(mAttachBean);
                        break;
                }
            }
        }).show(view, items);
    }

    public void popuTextMenuWindow(final View view) {
        String[] items;
        items = getActivity().getResources().getStringArray(R.array.Attach_onlyCopy);
        new PopuMenuWindow(getActivity()).setListener(new PopuMenuWindow.OnPopuMenuListItemClickListener() {
            @Override
            public void onItemClick(PopupWindow popupWindow, int position) {
                popupWindow.dismiss();
                switch (position) {
                    case 0:
                        // Puts the captured clipBoard text on the system clipboard as plain text.
                        ClipboardManager cm = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                        ClipData mClipData = ClipData.newPlainText("Label", clipBoard);
                        cm.setPrimaryClip(mClipData);
                        break;
                }
            }
        }).show(view, items);
    }

    @Override
    public void onDownLoadFailure(String url, String strMsg) {
        // Finds the first attachment whose URL equals the reported one, sets its state and
        // refreshes only that row. A URL not in attachList leaves index at -1, and nothing is
        // refreshed.
        int index = -1;
        for (AttachBean attachBean : attachList) {
            String bUrl = attachBean.getUrl();
            if (bUrl.equals(url)) {
                // The three callbacks set different states: 13 on failure, 11 while loading, 12 on
                // success.
                attachBean.setFileState(13);
                index = attachList.indexOf(attachBean);
                break;
            }
        }

        if (index != -1) {
            attachAdapter.notifyItemChanged(index);
        }
    }

    @Override
    public void onDownLoadLoading(String url, long count, long current, long speed) {
        int index = -1;
        for (AttachBean attachBean : attachList) {
            String bUrl = attachBean.getUrl();
            if (bUrl.equals(url)) {
                // Runs on every progress report. Each report re-marks the row with state 11 and
                // refreshes it.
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
    public void onDownLoadStart(String url) {
        // Shows a short start toast for any download reported to this listener, whatever its URL.
        CommonUtils.showShortToast(getActivity(), "开始下载");
    }

    @Override
    public void onDownLoadSuccess(String url) {
        int index = -1;
        for (AttachBean attachBean : attachList) {
            String bUrl = attachBean.getUrl();
            if (bUrl.equals(url)) {
                attachBean.setFileState(12);
                index = attachList.indexOf(attachBean);
                break;
            }
        }
        if (index != -1) {
            attachAdapter.notifyItemChanged(index);
        }
        // The completion toast is shown even when the URL matched no attachment.
        CommonUtils.showShortToast(getActivity(), "下载完成");
    }

    @Override
    public void onDownLoadPause(String url) {
    }
}
