/*
 * Lets a user write an oral homework answer or a teacher's correction: a text box plus up to 10
 * attachments that are recorded, photographed, picked or pasted, and uploaded as they are added.
 * newInstance puts the task and a mode into the arguments, onCreate reads them back, and initViews
 * uses the mode to pick the title and preload saved content. The arc menu, the adapter, the upload
 * callbacks and the long-press menu all share attachList. Callers read the result through
 * getContent and getAttachList.
 */
package com.cyrevel.wisdom.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.capricorn.ArcMenu;
import com.cyrevel.ui.PopuMenuWindow;
import com.cyrevel.ui.ScreenBottomStandardPopuWindow;
import com.cyrevel.utils.CommonUtils;
import com.cyrevel.utils.RichMediaToolsUtils;
import com.cyrevel.wisdom.adapter.AttachmentRecyclerAdapter;
import com.cyrevel.wisdom.application.BaseFragment;
import com.cyrevel.wisdom.application.WisDomApplication;
import com.cyrevel.wisdom.bean.AttachBean;
import com.cyrevel.wisdom.bean.HomeworkTaskInfoBean;
import com.cyrevel.wisdom.event.AudioPauseEventMessage;
import com.cyrevel.wisdom.minxue.BrowseImageFileActivity;
import com.cyrevel.wisdom.minxue.R;
import com.cyrevel.wisdom.minxue.upload.UpLoadFileListener;
import com.cyrevel.wisdom.minxue.upload.UpLoadFileManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class OralHomeworkDoFragment extends BaseFragment implements View.OnClickListener, UpLoadFileListener {
    /**
     * Arc menu icons, in the order initArcMenu maps them to actions: index 0 records audio, 1
     * takes a photo, 2 picks images, 3 pastes the copied attachment.
     */
    public static final int[] ITEM_DRAWABLES = {R.drawable.homework_tool_record, R.drawable.homework_tool_take_photo, R.drawable.homework_tool_picture, R.drawable.homework_tool_paste};
    private RichMediaToolsUtils mRichMediaToolsUtils;
    @BindView(R.id.enter_content_edit_text)
    EditText enterContentEditText;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.remark)
    TextView remark;
    @BindView(R.id.attach_recycler_view)
    RecyclerView attachRecyclerView;
    @BindView(R.id.tool_arc_menu)
    ArcMenu toolArcMenu;
    /**
     * Attachments shown and returned by getAttachList. In the two correction modes initViews
     * replaces it with the list held by taskInfoBean, so later adds and removes change that same
     * list object.
     */
    private List<AttachBean> attachList = new ArrayList<>();
    private AttachmentRecyclerAdapter attachAdapter;

    private UpLoadFileManager upLoadFileManager;
    private HomeworkTaskInfoBean taskInfoBean;
    /**
     * Mode passed through newInstance, one of the four constants below. It stays -1 when the
     * argument is absent, and then initViews sets no title and loads nothing.
     */
    private int doState = -1;
    /**
     * Preset-remark picker, created only for teachers in initViews. The remark click listener is
     * set before it exists, so that listener checks it for null.
     */
    private ScreenBottomStandardPopuWindow popuWindow;
    /**
     * Remark texts listed by popuWindow. Its onItemClick reads the chosen entry from here by
     * position.
     */
    private ArrayList<String> dataList = new ArrayList<>();
    /**
     * Modes: No_Content starts empty, Student_Correct and Teacher_Correct preload saved content,
     * and No_Content_Written blocks text and audio.
     */
    public static final int No_Content = 0;
    public static final int Student_Correct = 1;
    public static final int Teacher_Correct = 2;
    public static final int No_Content_Written = 3;

    /**
     * Stores the task and mode under the same keys onCreate reads, so both come back when the
     * system recreates the fragment from its arguments.
     */
    public static OralHomeworkDoFragment newInstance(HomeworkTaskInfoBean taskInfoBean, int doState) {
        OralHomeworkDoFragment firstFragment = new OralHomeworkDoFragment();
        Bundle args = new Bundle();
        args.putParcelable("HomeworkTaskInfoBean", taskInfoBean);
        args.putInt("DoState", doState);
        firstFragment.setArguments(args);
        return firstFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null && bundle.containsKey("HomeworkTaskInfoBean")) {
            taskInfoBean = bundle.getParcelable("HomeworkTaskInfoBean");
        }
        if (bundle != null && bundle.containsKey("DoState")) {
            doState = bundle.getInt("DoState");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_oral_homework_do_layout, null, false);
        ButterKnife.bind(this, view);
        // Registers this fragment as the upload listener, so the onUpLoad callbacks below receive
        // progress for the files it uploads.
        registUpLoadBaseReceiver(this);
        // initViews must run after ButterKnife.bind, because it uses the bound views straight
        // away.
        initViews();
        return view;
    }

    private void initViews() {
        upLoadFileManager = WisDomApplication.getInstance().getUpLoadFileManager();
        attachAdapter = new AttachmentRecyclerAdapter(getActivity());
        attachAdapter.setListener(new AttachmentRecyclerAdapter.AttachClickListener() {
            @Override
            public void onAttachClick(AttachBean attachBean) {
                // A tap on an attachment that still needs uploading retries the upload. Any other
                // tap opens the image browser over the image attachments only, starting at the
                // tapped item's place in that filtered list.
                if (attachBean.needtoUpload()) {
                    upLoadFileManager.upLoadFile(getActivity(), attachBean.getFileSdCardPath(), "");
                } else {
                    Bundle bundle = new Bundle();
                    ArrayList<AttachBean> mAttachImageList = new ArrayList<>();
                    mAttachImageList = CommonUtils.getAttachBeanTypeList(attachList, "image");
                    int index = CommonUtils.getAttachBeanIndex(mAttachImageList, attachBean);
                    bundle.putInt("initImageBrowsePosition", index);
                    bundle.putSerializable("filePathList", mAttachImageList);
                    // The result of request code 18 comes back through onActivityResult.
                    openActivityForResult(BrowseImageFileActivity.class, bundle, 18);
                }
            }

            @Override
            public void onAttachLongClick(View v, AttachBean attachBean) {
                popuMenuWindow(v, attachBean, true);
            }
        });
        // Written homework takes no text: the box is disabled here, and the watcher below also
        // clears anything that still gets in.
        if (doState == No_Content_Written) {
            enterContentEditText.setEnabled(false);
        }
        enterContentEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (doState == No_Content_Written && s.length() > 0) {
                    // Clearing fires onTextChanged again with length 0, which fails the check, so
                    // this does not loop.
                    enterContentEditText.setText("");
                    CommonUtils.hideSystemSofeKeyboard(getActivity(), enterContentEditText);
                    CommonUtils.showShortToast(getActivity(), "书面作业不支持文本输入");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Attachments scroll in a single horizontal row.
        LinearLayoutManager attachmentLayoutManager = new LinearLayoutManager(getActivity());
        attachmentLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        attachRecyclerView.setLayoutManager(attachmentLayoutManager);
        attachRecyclerView.setItemAnimator(new DefaultItemAnimator());
        attachRecyclerView.setAdapter(attachAdapter);
        mRichMediaToolsUtils = new RichMediaToolsUtils(getActivity());
        // Picked photos, recorded audio and recorded video all go through addAttach, which applies
        // the 10-item limit and starts the upload.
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
        // Only teachers get the remark button and its list of preset comments.
        if (getUserModule().getUserType().equals("teacher")) {
            remark.setVisibility(View.VISIBLE);
            remark.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (popuWindow != null) {
                        popuWindow.show(v);
                    }
                }
            });
            dataList.add("你是最棒的！");
            dataList.add("读得很好，再大点声就更好了～ ");
            dataList.add("语速再快点就更好了～ ");
            dataList.add("读得干脆一点就更好了！");
            dataList.add("注意发音， 还要加油哦～");
            dataList.add("读得很有感情，我很喜欢。");
            dataList.add("你比昨天有进步！");
            dataList.add("对！");
            dataList.add("半对！");
            dataList.add("错！");
            popuWindow = new ScreenBottomStandardPopuWindow(getActivity(), new ScreenBottomStandardPopuWindow.OnScreenBottomListener() {
                @Override
                public void onItemClick(int position) {
                    // The chosen remark replaces the whole text, and the cursor moves to its end.
                    enterContentEditText.setText(dataList.get(position));
                    enterContentEditText.setSelection(dataList.get(position).length());
                }
            });
            popuWindow.setDataList(dataList);
            popuWindow.setTitle("选择评语");
        }
        // The title and preloaded data depend on doState. Only the two correction modes load saved
        // content, from the student record or from that record's teacher correction.
        if (doState == No_Content) {
            if (getUserModule().getUserType().equals("teacher")) {
                title.setText(getString(R.string.student_homework_teacher_correct));
            } else {
                title.setText(getString(R.string.student_homework_my_homework));
            }
        } else if (doState == No_Content_Written) {
            title.setText(getString(R.string.student_homework_my_homework));
        } else if (doState == Student_Correct) {
            title.setText(getString(R.string.student_homework_my_homework));
            attachList = taskInfoBean.getStudentRecordInfo().getAttachBeanList();
            // The list is shown and the adapter filled only when the saved list has items.
            // Otherwise the view keeps its layout visibility.
            if (attachList != null && attachList.size() != 0) {
                attachRecyclerView.setVisibility(View.VISIBLE);
                attachAdapter.setUrlList(attachList);
            }
            String content = taskInfoBean.getStudentRecordInfo().getContent();
            if (!TextUtils.isEmpty(content)) {
                enterContentEditText.setText(content);
                enterContentEditText.setSelection(content.length());
            }
        } else if (doState == Teacher_Correct) {
            title.setText(getString(R.string.student_homework_teacher_correct));
            remark.setVisibility(View.VISIBLE);
            attachList = taskInfoBean.getStudentRecordInfo().getTeacherCorrectInfo().getAttachBeanList();
            if (attachList != null && attachList.size() != 0) {
                attachRecyclerView.setVisibility(View.VISIBLE);
                attachAdapter.setUrlList(attachList);
            }
            String content = taskInfoBean.getStudentRecordInfo().getTeacherCorrectInfo().getContent();
            if (!TextUtils.isEmpty(content)) {
                enterContentEditText.setText(content);
                enterContentEditText.setSelection(content.length());
            }
        }
    }

    /**
     * Adds one menu item per drawable. Each listener captures its loop index as position to choose
     * its action.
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
                    // Free slots left under the 10-item limit, passed to the image picker so one
                    // selection cannot go past it. With 7 attachments the picker is given 3.
                    int size = 10 - attachList.size();
                    switch (position) {
                        case 0:
                            // Recording audio is refused for written homework.
                            if (doState == No_Content_Written) {
                                CommonUtils.showShortToast(getActivity(), "书面作业不支持录音");
                            } else {
                                if (attachList.size() < 10) {
                                    mRichMediaToolsUtils.recordAudio(600000);
                                } else {
                                    CommonUtils.showShortToast(getActivity(), "只能添加10个文件");
                                }
                            }
                            break;
                        case 1:
                            if (attachList.size() >= 10) {
                                CommonUtils.showShortToast(getActivity(), "只能添加10个文件");
                            } else {
                                CommonUtils.getBitmapFilePath();
                                mRichMediaToolsUtils.takephoto(false);
                            }
                            break;
                        case 2:
                            if (attachList.size() >= 10) {
                                CommonUtils.showShortToast(getActivity(), "只能添加10个文件");
                            } else {
                                mRichMediaToolsUtils.getPhoto(size, false);
                            }
                            break;
                        case 3:
                            // Students cannot paste. Others take the attachment stored by the copy
                            // entry in popuMenuWindow and add it, unless an attachment with the
                            // same URL is already present.
                            if (getUserModule().getUserType().equals("student")) {
                                CommonUtils.showShortToast(getActivity(), "作业中，学生不能使用复制功能");
                            } else {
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
                            }
                            break;
                    }
                }
            });
        }
    }

    /**
     * True when any attachment has the same URL as the given one. Only the paste action uses it.
     */
    private boolean isAttachExist(AttachBean attachBean) {
        boolean isExist = false;
        for (AttachBean temp : attachList) {
            if (temp.getUrl().equals(attachBean.getUrl())) {
                isExist = true;
            }
        }
        return isExist;
    }

    protected void addAttach(String filePath, String attachType) {
        AttachBean mAttachBean = new AttachBean(filePath, attachType);
        addAttach(mAttachBean);
    }

    /**
     * Each path goes through the single-bean addAttach, so the limit is checked per file. With 9
     * attachments and 3 picked, the first is added and each of the other two shows the limit
     * toast.
     */
    public void addAttach(ArrayList<String> filePathList, String attachType) {
        for (String filePath : filePathList) {
            AttachBean mAttachBean = new AttachBean(filePath, attachType);
            addAttach(mAttachBean);
        }
    }

    /**
     * Adds one attachment unless 10 are already present. A bean whose SD card path matches an
     * existing entry first takes that entry's URL, but it is still appended, so the same file can
     * appear twice.
     */
    public void addAttach(AttachBean mAttachBean) {
        if (attachList.size() == 10) {
            CommonUtils.showShortToast(getActivity(), "不能添加更多的文件了");
        } else {
            for (AttachBean attachBean : attachList) {
                if (attachBean.getFileSdCardPath().equals(mAttachBean.getFileSdCardPath())) {
                    mAttachBean.setUrl(attachBean.getUrl());
                    break;
                }
            }
            attachList.add(mAttachBean);
            // local files not yet uploaded or uploading are uploaded now
            if (!mAttachBean.isWebUrl()) {
                // 11 and 12 are the states set by onUpLoadLoading and onUpLoadSuccess, so a pasted
                // bean that is uploading or already uploaded is not sent again.
                if (mAttachBean.getFileState() != 12 && mAttachBean.getFileState() != 11) {
                    upLoadFileManager.upLoadFile(getActivity(), mAttachBean.getFileSdCardPath(), "");
                }
            }
            // Gives the whole list back to the adapter so the new item is drawn.
            attachAdapter.setUrlList(attachList);
        }
    }

    @Override
    public void onClick(View v) {
        onClickViewAnimal(v);
    }

    @Override
    protected void onViewClick(View view) {

    }

    /**
     * The text is trimmed, so input made only of whitespace gives an empty string.
     */
    public String getContent() {
        return enterContentEditText.getText().toString().trim();
    }

    /**
     * Returns the live list, not a copy, so callers see later changes.
     */
    public List<AttachBean> getAttachList() {
        return attachList;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Each upload callback finds the attachment by SD card path. Only the first match is updated
     * (state 13 here) and its row redrawn, and a path with no match changes nothing.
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
     * Sets state 11 on every progress report. count and current are not used.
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
        int index = -1;
        for (AttachBean attachBean : attachList) {
            if (attachBean.getFileSdCardPath().equals(sdCardFileUrl)) {
                attachBean.setFileState(10);
                index = attachList.indexOf(attachBean);
                break;
            }
        }
        if (index != -1) {
            attachAdapter.notifyItemChanged(index);
        }
    }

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

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result, including request code 18 from the image browser, is passed on to the
        // media helper.
        mRichMediaToolsUtils.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Long-press menu built from the Attach_copyDelete array: position 0 removes the attachment,
     * and position 1 stores it as the app-wide clipboard that the paste menu item reads. The popup
     * closes before either action.
     */
    public void popuMenuWindow(View view, final AttachBean mAttachBean, boolean canDelete) {
        String[] items;
        items = getActivity().getResources().getStringArray(R.array.Attach_copyDelete);
        PopuMenuWindow mPopuMenuWindow = new PopuMenuWindow(getActivity());
        mPopuMenuWindow.setListener(new PopuMenuWindow.OnPopuMenuListItemClickListener() {

            @Override
            public void onItemClick(PopupWindow popupWindow, int position) {
                popupWindow.dismiss();
                switch (position) {
                    case 0:
                        removeAttachment(mAttachBean);
                        break;
                    case 1:
                        WisDomApplication.getInstance().setClickBoard(mAttachBean);
                        break;
                }
            }
        });
        mPopuMenuWindow.show(view, items);
    }

    protected void removeAttachment(AttachBean mAttachBean) {
        // An audio pause event goes out on the default EventBus before the item is removed and the
        // adapter refreshed.
        EventBus.getDefault().post(new AudioPauseEventMessage(1));
        attachList.remove(mAttachBean);
        if (attachAdapter != null) {
            attachAdapter.setUrlList(attachList);
        }
    }
}
