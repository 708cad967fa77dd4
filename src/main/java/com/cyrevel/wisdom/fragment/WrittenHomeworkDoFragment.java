/*
 * Lets a student attach up to ten images to a written homework task and uploads each one as it is
 * added. An arc menu starts the camera or gallery through RichMediaToolsUtils, whose results come
 * back through onActivityResult and onPhoto into addAttach. addAttach appends to attachList and
 * starts an upload. The UpLoadFileListener callbacks find the entry by its local path, set its
 * fileState (10 started, 11 loading, 12 uploaded, 13 failed) and redraw that row. Tapping a row
 * retries its upload or opens the image browser, long-pressing offers delete or copy, and callers
 * read the result through getAttachList.
 */
package com.cyrevel.wisdom.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.capricorn.HorizontalRayMenu;
import com.cyrevel.ui.PopuMenuWindow;
import com.cyrevel.utils.CommonUtils;
import com.cyrevel.utils.RichMediaToolsUtils;
import com.cyrevel.wisdom.adapter.AttachmentRecyclerAdapter;
import com.cyrevel.wisdom.application.BaseFragment;
import com.cyrevel.wisdom.application.WisDomApplication;
import com.cyrevel.wisdom.bean.AttachBean;
import com.cyrevel.wisdom.bean.HomeworkTaskInfoBean;
import com.cyrevel.wisdom.minxue.BrowseImageFileActivity;
import com.cyrevel.wisdom.minxue.R;
import com.cyrevel.wisdom.minxue.upload.UpLoadFileListener;
import com.cyrevel.wisdom.minxue.upload.UpLoadFileManager;

import java.util.ArrayList;
import java.util.List;

public class WrittenHomeworkDoFragment extends BaseFragment implements
        View.OnClickListener, UpLoadFileListener {
    private static final String PARAM_HomeworkTaskInfoBean = "HomeworkTaskInfoBean";
    private static final String PARAM_DoState = "DoState";

    /**
     * Packs the task and mode into arguments, which onCreate reads back; without them taskInfoBean
     * stays null and doState stays -1.
     */
    public static WrittenHomeworkDoFragment newInstance(HomeworkTaskInfoBean taskInfoBean, int doState) {
        WrittenHomeworkDoFragment fragment = new WrittenHomeworkDoFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(PARAM_HomeworkTaskInfoBean, taskInfoBean);
        bundle.putInt(PARAM_DoState, doState);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * The doState value for which the title shows the student's own-homework label.
     */
    public static final int No_Content_Written = 3;

    /**
     * Arc-menu icons in order; the index of each becomes the menu position handled in initArcMenu,
     * where 0 is the camera and 1 is the gallery.
     */
    public static final int[] ITEM_DRAWABLES = {R.drawable.homework_tool_take_photo,
            R.drawable.homework_tool_picture};

    @BindView(R.id.ray_menu)
    HorizontalRayMenu toolArcMenu;
    @BindView(R.id.attach_recycler_view)
    RecyclerView attachRecyclerView;
    @BindView(com.jph.takephoto.R.id.title)
    TextView title;

    /**
     * Shared by the adapter, the upload callbacks and getAttachList; addAttach refuses new entries
     * once it holds ten.
     */
    private List<AttachBean> attachList = new ArrayList<>();
    private AttachmentRecyclerAdapter attachAdapter;
    private RichMediaToolsUtils mRichMediaToolsUtils;
    private UpLoadFileManager upLoadFileManager;
    private int doState = -1;
    private HomeworkTaskInfoBean taskInfoBean;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null && bundle.containsKey(PARAM_HomeworkTaskInfoBean)) {
            taskInfoBean = bundle.getParcelable(PARAM_HomeworkTaskInfoBean);
        }
        if (bundle != null && bundle.containsKey(PARAM_DoState)) {
            doState = bundle.getInt(PARAM_DoState);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated with no parent, so no layout params from the container are applied to the root.
        View view = inflater.inflate(R.layout.fragment_written_homework_do_layout, null, false);
        ButterKnife.bind(this, view);
        // Registers this fragment for upload events; the callbacks use attachAdapter, which
        // initViews creates on the next line.
        registUpLoadBaseReceiver(this);
        initViews();
        return view;
    }

    private void initViews() {
        upLoadFileManager = WisDomApplication.getInstance().getUpLoadFileManager();
        attachAdapter = new AttachmentRecyclerAdapter(getActivity());
        attachAdapter.setListener(new AttachmentRecyclerAdapter.AttachClickListener() {
            @Override
            public void onAttachClick(AttachBean attachBean) {
                // An entry that still needs uploading is sent again on tap. Any other entry opens
                // the image browser on the image-only list at this entry's index, with request
                // code 18.
                if (attachBean.needtoUpload()) {
                    upLoadFileManager.upLoadFile(getActivity(), attachBean.getFileSdCardPath(), "");
                } else {
                    Bundle bundle = new Bundle();
                    ArrayList<AttachBean> mAttachImageList = new ArrayList<>();
                    mAttachImageList = CommonUtils.getAttachBeanTypeList(attachList, "image");
                    int index = CommonUtils.getAttachBeanIndex(mAttachImageList, attachBean);
                    bundle.putInt("initImageBrowsePosition", index);
                    bundle.putSerializable("filePathList", mAttachImageList);
                    openActivityForResult(BrowseImageFileActivity.class, bundle, 18);
                }
            }

            @Override
            public void onAttachLongClick(View v, final AttachBean attachBean) {
                popuMenuWindow(v, attachBean, true);
            }
        });
        LinearLayoutManager attachmentLayoutManager = new LinearLayoutManager(getActivity());
        attachmentLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        attachRecyclerView.setLayoutManager(attachmentLayoutManager);
        attachRecyclerView.setItemAnimator(new DefaultItemAnimator());
        attachRecyclerView.setAdapter(attachAdapter);

        // Photos from the camera or gallery arrive here as local paths, and each becomes an image
        // attachment.
        mRichMediaToolsUtils = new RichMediaToolsUtils(getActivity());
        mRichMediaToolsUtils.setOnGetPhotoListener(new RichMediaToolsUtils.OnGetPhotoListener() {
            @Override
            public void onPhoto(ArrayList<String> filePathList) {
                addAttach(filePathList, "image");
            }
        });

        initArcMenu(toolArcMenu, ITEM_DRAWABLES);

        if (doState == No_Content_Written) {
            title.setText(getString(R.string.student_homework_my_homework));
        }
    }

    private void initArcMenu(HorizontalRayMenu menu, int[] itemDrawables) {
        final int itemCount = itemDrawables.length;
        for (int i = 0; i < itemCount; i++) {
            ImageView item = new ImageView(getActivity());
            item.setImageResource(itemDrawables[i]);
            final int position = i;
            menu.addItem(item,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Room left under the ten-file cap, passed to the gallery as its pick
                            // limit: with 7 attachments the picker allows 3.
                            int size = 10 - attachList.size();
                            switch (position) {
                                case 0:
                                    if (attachList.size() < 10) {
                                        mRichMediaToolsUtils.takephoto(false);
                                    } else {
                                        CommonUtils.showShortToast(getActivity(), "只能添加10个文件");
                                    }
                                    break;
                                case 1:
                                    if (attachList.size() < 10) {
                                        mRichMediaToolsUtils.getPhoto(size, false);
                                    } else {
                                        CommonUtils.showShortToast(getActivity(), "只能添加10个文件");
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
     * Scans every entry and reports whether any of them has the same url.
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

    public void addAttach(ArrayList<String> filePathList, String attachType) {
        for (String filePath : filePathList) {
            AttachBean mAttachBean = new AttachBean(filePath, attachType);
            addAttach(mAttachBean);
        }
    }

    /**
     * Adds one entry unless the list already holds ten. If an entry with the same local path
     * exists, its url is copied onto the new one so the two share the earlier upload result; the
     * new entry is still appended.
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
            // No upload is started for web urls or for files already uploaded (12) or uploading
            // (11).
            if (!mAttachBean.isWebUrl()
                    && mAttachBean.getFileState() != 12
                    && mAttachBean.getFileState() != 11) {
                upLoadFileManager.upLoadFile(getActivity(), mAttachBean.getFileSdCardPath(), "");
            }
            // Hands the whole list back to the adapter so the new row shows.
            attachAdapter.setUrlList(attachList);
        } else {
            CommonUtils.showShortToast(getActivity(), "不能添加更多的文件了");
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
     * Returns the live list rather than a copy, so any change the caller makes also changes this
     * fragment's state.
     */
    public List<AttachBean> getAttachList() {
        return attachList;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onUpLoadFailure(String sdCardFileUrl, String errorMsg) {
        CommonUtils.showShortToast(getActivity(), errorMsg);
        // Only the first entry with the matching local path is marked failed (13) and redrawn;
        // when nothing matches, only the error toast appears.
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

    @Override
    public void onUpLoadLoading(String sdCardFileUrl, long count,
                                long current) {
        // Marks the first entry with this local path as loading (11) on each progress report and
        // redraws only that row.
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
        // Upload has started: state 10 on the first matching entry.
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
        // Stores the server url with state 12, so addAttach will not upload this entry again, and
        // later entries with the same path copy this url.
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
        // Forwards results so camera and gallery picks reach onPhoto.
        mRichMediaToolsUtils.onActivityResult(requestCode, resultCode, data);
    }

    public void popuMenuWindow(View view, final AttachBean mAttachBean, boolean canDelete) {
        // Menu labels come from a resource array; position 0 removes the attachment and position 1
        // passes it to the application's setClickBoard.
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

    /**
     * Removes the entry by equality and refreshes the adapter if it exists. Later upload callbacks
     * for its path find no entry, unless another entry shares that path.
     */
    protected void removeAttachment(AttachBean mAttachBean) {
        attachList.remove(mAttachBean);
        if (attachAdapter != null)
            attachAdapter.setUrlList(attachList);
    }

}
