/*
 * Lets the user write a reply to a class event, attach up to ten audio, video, image or pasted
 * files, and send it. Each attachment added through addAttach goes into attachList and, if it is a
 * local file, is handed to the shared UpLoadFileManager. The upload callbacks find the entry by
 * its SD-card path, update its state and URL, and refresh that row. On reply, the fragment checks
 * that every attachment has been committed and serialises the list to JSON. It then submits the
 * text and JSON through SaveClassBigEventReplyEntry, whose onReplyFinish result is passed to the
 * host through ClassDynamicReplyListener.
 */
package com.cyrevel.wisdom.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.capricorn.ArcMenu;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.cyrevel.ui.PopuMenuWindow;
import com.cyrevel.utils.CommonUtils;
import com.cyrevel.utils.RichMediaToolsUtils;
import com.cyrevel.wisdom.adapter.AttachmentRecyclerAdapter;
import com.cyrevel.wisdom.application.BaseFragment;
import com.cyrevel.wisdom.application.WisDomApplication;
import com.cyrevel.wisdom.bean.AttachBean;
import com.cyrevel.wisdom.bean.EventBriefBean;
import com.cyrevel.wisdom.entry.SaveClassBigEventReplyEntry;
import com.cyrevel.wisdom.event.AudioPauseEventMessage;
import com.cyrevel.wisdom.minxue.BrowseImageFileActivity;
import com.cyrevel.wisdom.minxue.R;
import com.cyrevel.wisdom.minxue.upload.UpLoadFileListener;
import com.cyrevel.wisdom.minxue.upload.UpLoadFileManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ClassDynamicReplyFragment extends BaseFragment implements View.OnClickListener, UpLoadFileListener, SaveClassBigEventReplyEntry.ClassBigEventReplyListener, View.OnTouchListener {
    @BindView(R.id.back_arrow)
    ImageView backArrow;
    @BindView(R.id.enter_content_edit_text)
    EditText enterContentEditText;
    @BindView(R.id.reply_button)
    TextView replyButton;
    @BindView(R.id.attach_recycler_view)
    RecyclerView attachRecyclerView;
    @BindView(R.id.tool_arc_menu)
    ArcMenu toolArcMenu;
    /**
     * Comes only from the fragment arguments; saveClassDynamicReply reads its id, so the fragment
     * must be built with newInstance.
     */
    private EventBriefBean eventBriefBean;
    private AttachmentRecyclerAdapter attachAdapter;
    private RichMediaToolsUtils mRichMediaToolsUtils;
    private SaveClassBigEventReplyEntry saveClassBigEventReplyEntry;
    private UpLoadFileManager upLoadFileManager;
    /**
     * Single source of truth for attachments: the adapter, the upload callbacks, the duplicate
     * checks and the reply JSON all read this list.
     */
    private List<AttachBean> attachList = new ArrayList<>();

    private ClassDynamicReplyListener listener;
    /**
     * Reported to the host on back; it is false until a reply has been sent successfully.
     */
    private boolean webOperate = false;

    /**
     * Order fixes the arc-menu position handled in initArcMenu: 0 record audio, 1 take photo, 2
     * pick pictures, 3 paste.
     */
    public static final int[] ITEM_DRAWABLES = {R.drawable.homework_tool_record, R.drawable.homework_tool_take_photo, R.drawable.homework_tool_picture, R.drawable.homework_tool_paste};

    public static ClassDynamicReplyFragment newInstance(EventBriefBean eventBriefBean) {
        ClassDynamicReplyFragment f = new ClassDynamicReplyFragment();
        Bundle b = new Bundle();
        b.putParcelable("EventBriefBean", eventBriefBean);
        f.setArguments(b);

        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments are only present when the fragment was created through newInstance;
        // otherwise eventBriefBean stays null.
        Bundle b = getArguments();
        if(b != null){
            if(b.containsKey("EventBriefBean")){
                eventBriefBean = b.getParcelable("EventBriefBean");
            }
        }
    }

    public void setListener(ClassDynamicReplyListener listener){
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_class_dynamic_reply_layout, null, false);
        ButterKnife.bind(this, view);
        // onTouch always returns true, so touches landing on the root are consumed here rather
        // than reaching views behind the fragment.
        view.setOnTouchListener(this);
        // Passes this fragment, as its UpLoadFileListener, to the base class before any upload can
        // be started from initViews.
        registUpLoadBaseReceiver(this);
        // Must follow ButterKnife.bind, because initViews uses the bound RecyclerView and ArcMenu.
        initViews();
        bindClick();
        return view;
    }

    private void initViews(){
        upLoadFileManager = WisDomApplication.getInstance().getUpLoadFileManager();
        attachAdapter = new AttachmentRecyclerAdapter(getActivity());
        attachAdapter.setListener(new AttachmentRecyclerAdapter.AttachClickListener() {
            @Override
            public void onAttachClick(AttachBean attachBean) {
                // Needs-upload entries are retried by re-uploading from their local path; other
                // entries open the image browser.
                if (attachBean.needtoUpload()) {
                    upLoadFileManager.upLoadFile(getActivity(), attachBean.getFileSdCardPath(), "");
                } else {
                    Bundle bundle = new Bundle();
                    ArrayList<AttachBean> mAttachImageList = new ArrayList<>();
                    // The browser receives only image attachments, so the position is recomputed
                    // within that filtered list. For example, with [audio, image A, image B],
                    // tapping B gives the list [A, B] and index 1.
                    mAttachImageList = CommonUtils.getAttachBeanTypeList(attachList, "image");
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

        mRichMediaToolsUtils = new RichMediaToolsUtils(getActivity());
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
    }

    private void initArcMenu(ArcMenu menu, int[] itemDrawables) {
        final int itemCount = itemDrawables.length;
        for (int i = 0; i < itemCount; i++) {
            ImageView item = new ImageView(getActivity());
            item.setImageResource(itemDrawables[i]);

            final int position = i;
            menu.addItem(item, new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Free slots left under the ten-file cap. With 7 attachments, size is 3, and
                    // the picker is asked for at most 3 pictures.
                    int size = 10 - attachList.size();
                    switch (position) {
                        case 0:
                            if (attachList.size() < 10)
                                mRichMediaToolsUtils.recordAudio(600000);
                            else
                                CommonUtils.showShortToast(getActivity(), "只能添加10个文件");
                            break;
                        case 1:
                            if (attachList.size() >= 10) {
                                CommonUtils.showShortToast(getActivity(), "只能添加10个文件");
                            } else {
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
                            // Reads the application-wide clipboard that popuMenuWindow fills on
                            // "copy", so an attachment copied elsewhere can be pasted here.
                            AttachBean mAttachBean = WisDomApplication.getInstance().getClickBoard();
                            if (mAttachBean == null) {
                                CommonUtils.showShortToast(getActivity(), "请先长按页面中的附件,拷贝后再粘贴!");
                            } else {
                                // Duplicates are detected by uploaded URL, not by local path.
                                boolean isExist = isAttachExist(mAttachBean);
                                if (isExist) {
                                    CommonUtils.showShortToast(getActivity(), "该附件已存在");
                                } else {
                                    // Goes through addAttach, which applies the ten-file cap and
                                    // the upload rule.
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

    private boolean isAttachExist(AttachBean attachBean) {
        boolean isExist = false;
        // Linear scan that stops at the first entry with an equal URL.
        for (AttachBean temp : attachList) {
            if (temp.getUrl().equals(attachBean.getUrl())) {
                isExist = true;
                break;
            }
        }
        return isExist;
    }

    protected void addAttach(String filePath, String attachType) {
        AttachBean mAttachBean = new AttachBean(filePath, attachType);
        addAttach(mAttachBean);
    }

    /**
     * Each path passes through the single-bean addAttach. Once the list reaches ten, each
     * remaining path only shows the limit toast. For example, with 8 attached and 4 picked, 2 are
     * added and 2 are rejected.
     */
    public void addAttach(ArrayList<String> filePathList, String attachType) {
        for (String filePath : filePathList) {
            AttachBean mAttachBean = new AttachBean(filePath, attachType);
            addAttach(mAttachBean);
        }
    }

    public void addAttach(AttachBean mAttachBean) {
        // The cap is tested with ==, which holds because this is the only add path and it stops at
        // ten.
        if (attachList.size() == 10) {
            CommonUtils.showShortToast(getActivity(), "不能添加更多的文件了");
            return;
        }
        // When the same local file is already attached, the new bean reuses that entry's URL. It
        // is still added as a separate entry.
        for (AttachBean attachBean : attachList) {
            if (attachBean.getFileSdCardPath().equals(mAttachBean.getFileSdCardPath())) {
                mAttachBean.setUrl(attachBean.getUrl());
                break;
            }
        }
        attachList.add(mAttachBean);
        // upload only local files that are not already uploaded (12) or uploading (11)
        if (!mAttachBean.isWebUrl() && mAttachBean.getFileState() != 12 && mAttachBean.getFileState() != 11) {
            upLoadFileManager.upLoadFile(getActivity(), mAttachBean.getFileSdCardPath(), "");
        }
        // Passes the whole list to the adapter after every change.
        attachAdapter.setUrlList(attachList);
    }

    public void bindClick() {
        backArrow.setOnClickListener(this);
        replyButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Clicks go through the base class's onClickViewAnimal; the back and reply actions
        // themselves are in onViewClick.
        onClickViewAnimal(v);
    }

    @Override
    protected void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.back_arrow:
                // Pauses any playing attachment audio before leaving the screen.
                AudioPauseEventMessage eventMessage = new AudioPauseEventMessage(1);
                EventBus.getDefault().post(eventMessage);

                if (listener != null) {
                    listener.onBackToActivity(webOperate);
                }
                break;
            case R.id.reply_button:
                String topic = enterContentEditText.getText().toString();
                if (attachList.size() > 0) {
                    // Sending is refused while any attachment is not yet committed. The user must
                    // retry the upload or delete that entry first.
                    boolean hasAttachNotCommit = CommonUtils.hasAttachNotCommit(attachList);
                    if (hasAttachNotCommit) {
                        mRichMediaToolsUtils.showPermissionDialog(getActivity(), "您还有附件尚未提交成功，请点击红色感叹号重新提交或长按删除该附件!");
                        return;
                    }
                }
                // Empty only when there are no attachments, so a reply needs text, at least one
                // attachment, or both.
                String attachUrl = getAttachUrl();
                if (TextUtils.isEmpty(topic) && TextUtils.isEmpty(attachUrl)) {
                    CommonUtils.showShortToast(getActivity(), "请填写回复内容，或添加附件");
                    return;
                }
                saveClassDynamicReply(topic, attachUrl);
                break;
        }
    }

    public void saveClassDynamicReply(String topic, String attachUrl) {
        // Created lazily and reused for later sends; onDestroyView cancels it and clears the
        // field.
        if (saveClassBigEventReplyEntry == null) {
            saveClassBigEventReplyEntry = new SaveClassBigEventReplyEntry(getActivity(), this);
        }
        // The string concatenation converts the numeric ids into the string parameters the entry
        // expects.
        String userId = "" + getUserModule().getUserId();
        String eventId = "" + eventBriefBean.getId();
        // The dialog stays up until onReplyFinish dismisses it.
        showProgressDialog("正在发送，请稍后");
        saveClassBigEventReplyEntry.saveClassDynamicReply(userId, eventId, topic, attachUrl);
    }

    public String getAttachUrl() {
        String attachStr = "";
        // Only AttachBean fields marked with @Expose are written to the JSON.
        Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
        if ((attachList == null || attachList.size() == 0))
            return attachStr;
        attachStr = gson.toJson(attachList);
        return attachStr;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (saveClassBigEventReplyEntry != null) {
            // Cancels any request still in flight and drops the entry, so a later send builds a
            // fresh one.
            saveClassBigEventReplyEntry.cancelEntry();
            saveClassBigEventReplyEntry = null;
        }
    }

    @Override
    public void onUpLoadFailure(String sdCardFileUrl, String errorMsg) {
        CommonUtils.showShortToast(getActivity(), errorMsg);
        int index = -1;
        // Matches by local path and updates only the first matching entry. Duplicates of the same
        // file keep their old state.
        for (AttachBean attachBean : attachList) {
            if (attachBean.getFileSdCardPath().equals(sdCardFileUrl)) {
                // 13 is the state the failure path sets; CommonUtils.hasAttachNotCommit is what
                // onViewClick uses to block sending.
                attachBean.setFileState(13);
                index = attachList.indexOf(attachBean);
                break;
            }
        }
        if (index != -1) {
            // Redraws only the affected row instead of resetting the whole list.
            attachAdapter.notifyItemChanged(index);
        }
    }

    @Override
    public void onUpLoadLoading(String sdCardFileUrl, long count, long current) {
        int index = -1;
        for (AttachBean attachBean : attachList) {
            if (attachBean.getFileSdCardPath().equals(sdCardFileUrl)) {
                // Marks the entry as uploading on every progress tick; count and current are not
                // used for display here.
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
                // 10 is the state set when an upload starts.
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
                // The server URL stored here is what getAttachUrl serialises and what addAttach
                // copies to later entries for the same file.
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
    public void onReplyFinish(String code, String message) {
        dismissProgressDialog();
        // Only the code "0" counts as success; any other code shows the server message and keeps
        // the screen open.
        if (code.equals("0")) {
            CommonUtils.showShortToast(getActivity(), "发送成功");
            // Set before notifying the host, so it receives true.
            webOperate = true;

            AudioPauseEventMessage eventMessage = new AudioPauseEventMessage(1);
            EventBus.getDefault().post(eventMessage);

            if (listener != null) {
                listener.onBackToActivity(webOperate);
            }

        } else {
            CommonUtils.showShortToast(getActivity(), message);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every result, including request code 18 from the image browser, to the media
        // helper.
        mRichMediaToolsUtils.onActivityResult(requestCode, resultCode, data);
    }

    public void popuMenuWindow(View view, final AttachBean mAttachBean, boolean canDelete) {
        // Entries in this string array map to popup positions: 0 deletes the attachment, 1 copies
        // it to the application clipboard.
        String[] items = getActivity().getResources().getStringArray(R.array.Attach_copyDelete);
        new PopuMenuWindow(getActivity()).setListener(new PopuMenuWindow.OnPopuMenuListItemClickListener() {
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
                    default:
                        break;
                }
            }
        }).show(view, items);
    }

    protected void removeAttachment(AttachBean mAttachBean) {

        Log.v("test", "发送暂停音频的事件");
        // Pauses audio first, because the removed entry may be the one currently playing.
        EventBus.getDefault().post(new AudioPauseEventMessage(1));

        // Removes by equals, then refreshes the adapter only if it exists.
        attachList.remove(mAttachBean);
        if (attachAdapter != null) {
            attachAdapter.setUrlList(attachList);
        }
    }

    /**
     * Implemented by the host; it receives true only after a successful reply.
     */
    public interface ClassDynamicReplyListener{
         void onBackToActivity(boolean webOperate);
    }
}
