/*
 * Lets a user write a class post with a title, a body and attachments (audio, photos, video or a
 * pasted attachment), choose one of their classes, and send it. Attachments live in attachList and
 * are uploaded through the shared UpLoadFileManager as they are added. The upload callbacks find
 * each item by its local file path, update its state and redraw its adapter row. The class list is
 * fetched once the views are built, and picking an entry in the bottom popup sets
 * currentClassBean. Posting needs every attachment uploaded, a title, content and a class; on
 * success it broadcasts an update event and finishes the activity.
 */
package com.cyrevel.wisdom.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Space;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.capricorn.ArcMenu;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.cyrevel.ui.PopuMenuWindow;
import com.cyrevel.ui.ScreenBottomStandardPopuWindow;
import com.cyrevel.utils.CommonUtils;
import com.cyrevel.utils.RichMediaToolsUtils;
import com.cyrevel.wisdom.adapter.AttachmentRecyclerAdapter;
import com.cyrevel.wisdom.application.BaseFragment;
import com.cyrevel.wisdom.application.WisDomApplication;
import com.cyrevel.wisdom.bean.AttachBean;
import com.cyrevel.wisdom.bean.ClassInfoBean;
import com.cyrevel.wisdom.entry.PostClassBigEventEntry;
import com.cyrevel.wisdom.entry.QueryStudentsByTeacherIdEntry;
import com.cyrevel.wisdom.event.AudioPauseEventMessage;
import com.cyrevel.wisdom.event.UpdateClassDynamicEventMessage;
import com.cyrevel.wisdom.minxue.BrowseImageFileActivity;
import com.cyrevel.wisdom.minxue.R;
import com.cyrevel.wisdom.minxue.upload.UpLoadFileListener;
import com.cyrevel.wisdom.minxue.upload.UpLoadFileManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class PostClassDynamicFragment extends BaseFragment implements View.OnClickListener,
        UpLoadFileListener, PostClassBigEventEntry.ClassBigEventListener,
        QueryStudentsByTeacherIdEntry.TeacherQueryStudentsListener,
        ScreenBottomStandardPopuWindow.OnScreenBottomListener {
  @BindView(R.id.back_arrow)
  ImageView backArrow;
  @BindView(R.id.enter_content_edit_text)
  EditText enterContentEditText;
  @BindView(R.id.post_button)
  TextView postButton;
  @BindView(R.id.attach_recycler_view)
  RecyclerView attachRecyclerView;
  @BindView(R.id.tool_arc_menu)
  ArcMenu toolArcMenu;
  /**
   * The id comes from the com.jph.takephoto R class, not the app's own R.
   */
  @BindView(com.jph.takephoto.R.id.title)
  TextView title;
  @BindView(R.id.select_class_text)
  TextView selectClassText;
  @BindView(R.id.enter_title_edit_text)
  EditText enterTitleEditText;
  @BindView(R.id.tool_positive)
  Space toolPositive;
  /**
   * Current attachments in display order. The adapter is handed this same list through setUrlList,
   * and upload callbacks look entries up in it by local path. addAttach keeps it at 10 items or
   * fewer.
   */
  private List<AttachBean> attachList = new ArrayList<>();
  private AttachmentRecyclerAdapter attachAdapter;
  private UpLoadFileManager upLoadFileManager;
  private boolean webOperate = false;
  /**
   * Classes from the last successful query. Positions line up with classNameList, so a popup index
   * selects the matching bean.
   */
  private List<ClassInfoBean> classList = new ArrayList<>();
  private ArrayList<String> classNameList = new ArrayList<>();
  private QueryStudentsByTeacherIdEntry queryStudentsByTeacherIdEntry;
  private PostClassBigEventEntry postClassBigEventEntry;
  /**
   * The class the post goes to. It stays null until the user picks one, and posting is refused
   * while it is null.
   */
  private ClassInfoBean currentClassBean;

  private RichMediaToolsUtils mRichMediaToolsUtils;

  /**
   * Post type taken from the arguments. "topic" and "normal" choose the title text, and the value
   * is sent with the post.
   */
  private String eventType = "";

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Reads the value written by newInstance. Without that argument the empty default stays, and
    // initViews sets no title.
    Bundle bundle = getArguments();
    if (bundle != null && bundle.containsKey("EventType")) {
      eventType = bundle.getString("EventType");
    }
  }

  /**
   * Arc menu icons. Each index picks the action in initArcMenu: 0 records audio, 1 takes a photo,
   * 2 picks from the gallery, 3 pastes from the app clipboard.
   */
  public static final int[] ITEM_DRAWABLES = new int[]{
          R.drawable.homework_tool_record,
          R.drawable.homework_tool_take_photo,
          R.drawable.homework_tool_picture,
          R.drawable.homework_tool_paste
  };

  /**
   * Stores the type in the fragment arguments, where onCreate reads it back.
   */
  public static PostClassDynamicFragment newInstance(String eventType) {
    PostClassDynamicFragment fragment = new PostClassDynamicFragment();
    Bundle bundle = new Bundle();
    bundle.putString("EventType", eventType);
    fragment.setArguments(bundle);
    return fragment;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_post_class_dynamic_layout, null, false);
    // Binding must come before initViews and bindClick, because both use the injected views.
    ButterKnife.bind(this, view);
    registUpLoadBaseReceiver(this);
    initViews();
    bindClick();
    return view;
  }

  private void initViews() {
    if (eventType.equals("topic")) {
      title.setText(getString(R.string.post) + getString(R.string.topic));
    } else if (eventType.equals("normal")) {
      title.setText(getString(R.string.post) + getString(R.string.notification));
    }
    // The popup reports the chosen position back through onItemClick.
    popuWindow = new ScreenBottomStandardPopuWindow(getActivity(), this);
    upLoadFileManager = WisDomApplication.getInstance().getUpLoadFileManager();
    attachAdapter = new AttachmentRecyclerAdapter(getActivity());
    attachAdapter.setListener(new AttachmentRecyclerAdapter.AttachClickListener() {
      @Override
      public void onAttachClick(AttachBean attachBean) {
        // If the bean still needs uploading, a tap re-sends its local file; otherwise the tap
        // opens the image browser.
        if (attachBean.needtoUpload()) {
          upLoadFileManager.upLoadFile(getActivity(), attachBean.getFileSdCardPath(), "");
        } else {
          Bundle bundle = new Bundle();

          ArrayList<AttachBean> mAttachBeanList = new ArrayList<>();

          // Only image attachments go to the browser, so the start index is taken within this
          // filtered list, not within attachList.
          ArrayList<AttachBean> mAttachImageList = CommonUtils.getAttachBeanTypeList(attachList, "image");

          int index = CommonUtils.getAttachBeanIndex(mAttachImageList, attachBean);
          bundle.putInt("initImageBrowsePosition", index);
          bundle.putSerializable("filePathList", mAttachImageList);
          openActivityForResult(BrowseImageFileActivity.class, bundle, 18);
        }

      }

      @Override
      public void onAttachLongClick(View v, AttachBean attachBean) {
        // A long press opens the delete/copy menu for this attachment.
        popuMenuWindow(v, attachBean, true);
      }
    });

    LinearLayoutManager attachmentLayoutManager = new LinearLayoutManager(getActivity());
    attachmentLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
    attachRecyclerView.setLayoutManager(attachmentLayoutManager);
    attachRecyclerView.setItemAnimator(new DefaultItemAnimator());
    attachRecyclerView.setAdapter(attachAdapter);

    mRichMediaToolsUtils = new RichMediaToolsUtils(getActivity());

    // Each media listener wraps the returned paths through addAttach, tagged with the matching
    // type.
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
    // Starts loading classes as soon as the views exist; onGetListFinish fills classNameList.
    getClassStudentList();

  }

  private void initArcMenu(ArcMenu menu, int[] itemDrawables) {
    final int itemCount = itemDrawables.length;
    for (int i = 0; i < itemCount; i++) {
      ImageView item = new ImageView(getActivity());
      item.setImageResource(itemDrawables[i]);
      // Copied into a final local so each anonymous listener keeps its own index.
      final int position = i;
      menu.addItem(item, new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          // Free slots. For example, 3 attachments leave 7 for the gallery picker.
          int size = (10 - attachList.size());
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
              // The clipboard is app-wide state, filled by the copy entry of popuMenuWindow. For a
              // paste, the 10-item limit is enforced inside addAttach.
              AttachBean mAttachBean = WisDomApplication.getInstance().getClickBoard();
              if (mAttachBean == null) {
                CommonUtils.showShortToast(getActivity(), "请先长按页面中的附件,拷贝后再粘贴!");
              } else if (isAttachExist(mAttachBean)) {
                CommonUtils.showShortToast(getActivity(), "该附件已存在");
              } else {
                addAttach(mAttachBean);
              }
              break;

          }
        }
      });
    }
  }

  /**
   * Compares server URLs only, so a pasted bean counts as present when any listed attachment has
   * the same URL.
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
   * Wraps a single path in an AttachBean and goes through the common add path.
   */
  protected void addAttach(String filePath, String attachType) {
    AttachBean mAttachBean = new AttachBean(filePath, attachType);
    addAttach(mAttachBean);
  }

  /**
   * Each path is added separately, so the 10-item check in addAttach stops the list from growing
   * once it is full.
   */
  public void addAttach(ArrayList<String> filePathList, String attachType) {
    for (String filePath : filePathList) {
      AttachBean mAttachBean = new AttachBean(filePath, attachType);
      addAttach(mAttachBean);
    }
  }

  /**
   * Adds one bean unless 10 are already listed, otherwise shows a toast. When an existing entry
   * has the same local path, that entry's server URL is copied onto the new bean before it is
   * appended.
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
      // 12: upload finished, 11: uploading
      if (!mAttachBean.isWebUrl() && mAttachBean.getFileState() != 12
              && mAttachBean.getFileState() != 11) {
        // Reached only for local files that are neither uploaded nor uploading, so pasted web
        // attachments are not sent again.
        upLoadFileManager.upLoadFile(getActivity(), mAttachBean.getFileSdCardPath(), "");
      }
      // Hands the whole list to the adapter so it redraws.
      attachAdapter.setUrlList(attachList);
    } else {
      CommonUtils.showShortToast(getActivity(), "不能添加更多的文件了");

    }
  }

  public void bindClick() {
    backArrow.setOnClickListener(this);
    postButton.setOnClickListener(this);
    selectClassText.setOnClickListener(this);
  }

  @Override
  public void onClick(View view) {
    onClickViewAnimal(view);
  }

  @Override
  protected void onViewClick(View view) {
    switch (view.getId()) {
      case R.id.back_arrow:
        getActivity().finish();
        break;
      case R.id.select_class_text:

        // With no names loaded, it either waits for the running query or starts a new one;
        // isLoadingClass stops a second request while one is in flight.
        if (classNameList == null || classNameList.size() == 0) {
          if (isLoadingClass) {
            CommonUtils.showShortToast(getActivity(), "正在加载列表，请稍后再试...");
          } else {
            CommonUtils.showShortToast(getActivity(), "正在加载列表");
            getClassStudentList();
          }

        } else {
          // The popup shows names whose indices map straight into classList.
          popuWindow.setDataList(classNameList);
          if (popuWindow != null) {
            popuWindow.show(view);
          }

        }

        break;

      case R.id.post_button:
        String topic = enterTitleEditText.getText().toString();
        String content = enterContentEditText.getText().toString();
        // The upload check runs before the field checks, so unsent attachments block posting
        // first.
        if (attachList.size() > 0) {
          boolean hasAttachNotCommit;
          hasAttachNotCommit = CommonUtils.hasAttachNotCommit(attachList);
          if (hasAttachNotCommit) {
            mRichMediaToolsUtils.showPermissionDialog(getActivity(), "您还有附件尚未提交成功，请点击红色感叹号重新提交或长按删除该附件!");
            return;
          }
        }

        String attachUrl = getAttachUrl();

        if (TextUtils.isEmpty(topic) || TextUtils.isEmpty(content)) {
          CommonUtils.showShortToast(getActivity(), "请填写标题和内容");
          return;
        }
        if (currentClassBean == null) {
          CommonUtils.showShortToast(getActivity(), "请选择班级");
          return;
        }
        postClassBigEvent(topic, content, attachUrl);

        break;
    }
  }

  /**
   * Queries classes for the logged-in user's id with empty grade and discipline filters. The entry
   * object is created once and reused, and isLoadingClass stays true until the reply arrives.
   */
  public void getClassStudentList() {
    if (queryStudentsByTeacherIdEntry == null)
      queryStudentsByTeacherIdEntry = new QueryStudentsByTeacherIdEntry(getActivity(), this);
    isLoadingClass = true;
    int userId = getUserModule().getUserId();
    String grade = "";
    String disciplineCode = "";
    queryStudentsByTeacherIdEntry.getTeacherQueryStudentsList(userId + "", grade + "", disciplineCode);
  }

  private boolean isLoadingClass = false;

  @Override
  public void onGetListFinish(String code, String message, List<ClassInfoBean> list) {
    // Cleared first, so an error or empty reply still lets the class selector start another query.
    isLoadingClass = false;
    if (code.equals("0")) {
      if (list == null || list.size() == 0) {
        CommonUtils.showShortToast(getActivity(), message);
      } else {
        // Replaces classList and rebuilds classNameList in the same order, which keeps popup
        // positions aligned. An empty success keeps the previous lists.
        classList = list;
        classNameList.clear();
        for (ClassInfoBean classBean : list) {
          classNameList.add(classBean.getClassName());
        }
      }
    } else {
      CommonUtils.showShortToast(getActivity(), message);
    }

  }

  private boolean isUploading = false;


  /**
   * Callers must ensure currentClassBean is set, as onViewClick does. Numeric ids become strings
   * by concatenation. The progress dialog stays up until onPostFinish dismisses it.
   */
  public void postClassBigEvent(String topic, String content, String attachUrl) {
    if (postClassBigEventEntry == null) {
      postClassBigEventEntry = new PostClassBigEventEntry(getActivity(), this);
    }
    String userId = getUserModule().getUserId() + "";
    String userName = getUserModule().getUserName();
    String classId = currentClassBean.getClassId() + "";
    String grade = currentClassBean.getGrade() + "";
    String schoolId = getUserModule().getSchoolId() + "";
    showProgressDialog("正在发布，请稍后");
    postClassBigEventEntry.saveClassBigEvent(userId, userName, classId, grade, schoolId, topic, content, eventType, attachUrl);
  }

  @Override
  public void onPostFinish(String code, String message) {
    // Dismissed first, whatever the outcome.
    dismissProgressDialog();
    if (code.equals("0")) {
      CommonUtils.showShortToast(getActivity(), "发送成功");
      // Announces the new post over EventBus before this screen closes.
      UpdateClassDynamicEventMessage eventMessage = new UpdateClassDynamicEventMessage(0);
      EventBus.getDefault().post(eventMessage);
      getActivity().finish();
    } else {
      CommonUtils.showShortToast(getActivity(), message);
    }
  }

  public String getAttachUrl() {
    GsonBuilder gsonBuilder = new GsonBuilder().excludeFieldsWithoutExposeAnnotation();
    Gson gson = gsonBuilder.create();
    return attachList == null || attachList.size() == 0 ? "" : gson.toJson(attachList);
  }


  @Override
  public void onDestroyView() {
    super.onDestroyView();
  }

  /**
   * Marks the matching attachment with state 13 and redraws only that row. A path not found in the
   * list changes nothing.
   */
  @Override
  public void onUpLoadFailure(String sdCardFileUrl, String msg) {
    CommonUtils.showShortToast(getActivity(), msg);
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
   * The progress counts are not stored; only the state changes, to 11.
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

  /**
   * Sets state 10 on the bean with the same local path and redraws its row.
   */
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

  /**
   * Stores the server URL and marks the bean with state 12. getAttachUrl then carries that URL,
   * and the posting check can treat the bean as sent.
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

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Every result goes to the media helper unfiltered, so it sees each request code this fragment
    // starts.
    mRichMediaToolsUtils.onActivityResult(requestCode, resultCode, data);
  }

  private ScreenBottomStandardPopuWindow popuWindow;

  @Override
  public void onItemClick(int position) {
    // The position indexes classList, because classNameList was built from it in the same order.
    currentClassBean = classList.get(position);
    selectClassText.setText(currentClassBean.getClassName());
  }


  /**
   * Menu entries come from a string array. Position 0 removes the attachment; position 1 copies it
   * to the app-wide clipboard that the paste tool reads.
   */
  public void popuMenuWindow(View view, final AttachBean mAttachBean, boolean canDelete) {
    String[] items = getActivity().getResources().getStringArray(R.array.Attach_copyDelete);

    PopuMenuWindow.OnPopuMenuListItemClickListener listener = new PopuMenuWindow.OnPopuMenuListItemClickListener() {
      @Override
      public void onItemClick(PopupWindow window, int position) {
        window.dismiss();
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
    };
    PopuMenuWindow popuMenuWindow = new PopuMenuWindow(getActivity());
    popuMenuWindow.setListener(listener).show(view, items);
  }

  protected void removeAttachment(AttachBean mAttachBean) {
    // Posts an AudioPauseEventMessage before removing the bean and handing the shorter list to the
    // adapter.
    EventBus.getDefault().post(new AudioPauseEventMessage(1));
    attachList.remove(mAttachBean);
    if (attachAdapter != null) {
      attachAdapter.setUrlList(attachList);
    }

  }
}
