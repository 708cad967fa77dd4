/*
 * Shows a grid of files of one category found under external storage, lets the user tick up to a
 * limit, and hands the chosen paths back to the host activity. newInstance packs the limit,
 * category and preselected paths into arguments, onCreate reads them, and onCreateView registers a
 * media broadcast receiver, binds the views, builds the grid and starts a scan. The scan runs
 * FileUtils.getFileInfoList on a new thread, then posts a message whose handleMessage shows either
 * the empty view or the grid with the current ticks. Media scanner and mount broadcasts start the
 * scan again, and onDestroyView unregisters the receiver.
 */
package com.cyrevel.wisdom.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cyrevel.ui.RecycleEmptyView;
import com.cyrevel.utils.CommonUtils;
import com.cyrevel.utils.FileUtils;
import com.cyrevel.wisdom.adapter.ImageFileExplorerGridAdapter;
import com.cyrevel.wisdom.application.BaseFragment;
import com.cyrevel.wisdom.bean.AttachBean;
import com.cyrevel.wisdom.bean.FileInfo;
import com.cyrevel.wisdom.minxue.BrowseImageFileActivity;
import com.cyrevel.wisdom.minxue.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 文件选择界面
 */
public class SelectFileFragment extends BaseFragment implements ImageFileExplorerGridAdapter.OnFileExplorerGridListener, Handler.Callback, View.OnClickListener {

    /**
     * Argument keys used by newInstance and read back in onCreate.
     */
    public final static String LimitNumber = "LimitNumber";
    public final static String FileCategoryType = "FileCategoryType";
    public final static String FilePathList = "FilePathList";

    /**
     * Category codes are passed unchanged through setFileCategoryType to
     * FileUtils.getFileInfoList.
     */
    public static final int Picture = 1;
    public static final int Audio = 2;
    public static final int Video = 3;

    @BindView(R.id.file_grid_view)
    RecyclerView fileGridView;

    @BindView(R.id.close)
    TextView closeFragmentButton;

    @BindView(R.id.titleName)
    TextView titleName;
    @BindView(R.id.confirmButton)
    TextView confirmButton;
    @BindView(R.id.recycle_empty_view)
    RecycleEmptyView emptyView;

    //判断 调用 系统访问 媒体 数据库扫描
    private ScannerReceiver mScannerReceiver;
    /**
     * Stays 0 when the arguments lack the category key.
     */
    private int mFileCategoryType;
    /**
     * Becomes 1 when arguments exist but lack the key, and stays 0 when there are no arguments at
     * all.
     */
    private int mLimitNumber;
    //显示的文件列表
    private List<FileInfo> mFileList = new ArrayList<FileInfo>();
    /**
     * Root directory of every scan, read once when the fragment is constructed.
     */
    private String SDCardPath = Environment.getExternalStorageDirectory().toString();
    private GridLayoutManager gridLayoutManager;

    private ImageFileExplorerGridAdapter fileGridAdapter;
    /**
     * Paths the user has ticked, in tick order; this same list is returned by
     * getSelectFilePathList and put into the result intent.
     */
    private ArrayList<String> selectFilePathList = new ArrayList<>();
    protected DisplayMetrics displayMetrics;
    /**
     * Bound to the looper of the thread that constructs the fragment, so handleMessage runs there
     * rather than on the scan thread.
     */
    private Handler handler = new Handler(this);

    public SelectFileFragment() {
        // Required empty public constructor
    }

    /**
     * Callers pass a category code from the constants above, the maximum number of picks, and
     * paths that should start ticked.
     */
    public static SelectFileFragment newInstance(int mFileCategory, int mLimitNumber, ArrayList<String> mInitFilePathList) {
        SelectFileFragment f = new SelectFileFragment();
        Bundle b = new Bundle();
        b.putInt(LimitNumber, mLimitNumber);
        b.putInt(FileCategoryType, mFileCategory);
        b.putStringArrayList(FilePathList, mInitFilePathList);
        f.setArguments(b);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if(args!=null){
            if (args.containsKey(LimitNumber)) {
                mLimitNumber = args.getInt(LimitNumber);
            }else {
                mLimitNumber=1;
            }
            if (args.containsKey(FileCategoryType)) {
                mFileCategoryType = args.getInt(FileCategoryType);
            }

            if (args.containsKey(FilePathList)) {
                ArrayList<String> mInitFilePathList = args.getStringArrayList(FilePathList);
                selectFilePathList.clear();
                selectFilePathList.addAll(mInitFilePathList);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_file_explorer_grid, container, false);
        registerScannerReceiver();
        ButterKnife.bind(this, rootView);
        initViewListener();
        // Must come after ButterKnife.bind, because getFileList touches fileGridView and
        // emptyView.
        setFileCategoryType(mFileCategoryType);
        return rootView;
    }

    private void initViewListener() {
        displayMetrics = getDisplayMetrics();
        Resources resources = getResources();
        int size = resources.getDimensionPixelOffset(
                R.dimen.file_grid_size);
        // Column count is the screen width divided by the cell size, floored; for example 1080 px
        // over a 270 px cell gives 4 columns.
        int count = displayMetrics.widthPixels / size;
        gridLayoutManager = new GridLayoutManager(getContext(), count);
        fileGridView.setLayoutManager(gridLayoutManager);
        fileGridAdapter = new ImageFileExplorerGridAdapter(getActivity(), new ArrayList<FileInfo>());
        fileGridAdapter.setListener(this);
        fileGridAdapter.setLimitNumber(mLimitNumber);
        fileGridView.setAdapter(fileGridAdapter);

        confirmButton.setOnClickListener(this);
        closeFragmentButton.setOnClickListener(this);

        closeFragmentButton.setText("取消");
        // The confirm label reads as picked count over limit, for example 确认(2/9), and is
        // refreshed after every tap.
        confirmButton.setText("确认(" + selectFilePathList.size() + "/" + mLimitNumber + ")");
        titleName.setText("选择文件");
    }

    //注册 android原生方法扫描 手机 sd数据库
    public void registerScannerReceiver() {
        mScannerReceiver = new ScannerReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_MEDIA_SCANNER_FINISHED);
        intentFilter.addAction(Intent.ACTION_MEDIA_MOUNTED);
        intentFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
        // Media broadcasts carry file: URIs, and a filter without a data scheme would not match
        // intents that have data.
        intentFilter.addDataScheme("file");
        getActivity().registerReceiver(mScannerReceiver, intentFilter);
    }

    public void unregisterScannerReceiver() {
        getActivity().unregisterReceiver(mScannerReceiver);
    }

    public void setFileCategoryType(int fileCategoryType) {
        getFileList(SDCardPath, fileCategoryType);
    }

    @Override
    public void browseFile(String filePath) {
        // The suffix is lowercased so IMG.JPG matches too; files other than jpg, png and jpeg open
        // nothing.
        String extFromFilename = FileUtils.getFileSuffix(filePath).toLowerCase();
        if (extFromFilename.endsWith("jpg") || extFromFilename.endsWith("png") || extFromFilename.endsWith("jpeg")) {
            Bundle bundle = new Bundle();
            ArrayList<AttachBean> filelist = new ArrayList<>();
            filelist.add(new AttachBean(filePath, "image"));
            bundle.putSerializable("filePathList", filelist);
            openActivity(BrowseImageFileActivity.class, bundle);
        }
    }

    //图片点击
    @Override
    public void onFileItemClick(String fielPath) {
        // A tap toggles the path: a ticked path is removed, an unticked one is appended.
        if (selectFilePathList.contains(fielPath)) {
            selectFilePathList.remove(fielPath);
        } else {
            selectFilePathList.add(fielPath);
        }

        // A pick past the limit is undone at once; with a limit of 3 and 3 ticked, a fourth tap
        // makes the size 4, the toast shows and the list returns to 3.
        if (selectFilePathList.size() > mLimitNumber) {
            CommonUtils.showShortToast(getActivity(), "您只能选择" + mLimitNumber + "张图片");
            selectFilePathList.remove(fielPath);
        }
        fileGridAdapter.setCheckedFilePathList(selectFilePathList);

        confirmButton.setText("确认(" + selectFilePathList.size() + "/" + mLimitNumber + ")");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unregisterScannerReceiver();
    }

    @Override
    public boolean handleMessage(Message msg) {
        // msg.what is ignored; the outcome depends only on whether the latest scan found anything.
        if (mFileList.size() == 0) {
            fileGridView.setVisibility(View.GONE);
            emptyView.setRecycleEmptyViewState(1);
            CommonUtils.showShortToast(getActivity(), "存储卡没有你要选择的资源");
        } else {
            fileGridView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            fileGridAdapter.setFileList(mFileList);
            // Ticks are reapplied after each rescan so earlier picks stay marked in the new list.
            fileGridAdapter.setCheckedFilePathList(selectFilePathList);
        }
        return false;
    }

    private class ScannerReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_MEDIA_SCANNER_FINISHED)
                    || action.equals(Intent.ACTION_MEDIA_MOUNTED)
                    || action.equals(Intent.ACTION_MEDIA_UNMOUNTED)) {
                // Any of the three media events reruns the scan for the category chosen at
                // creation.
                setFileCategoryType(mFileCategoryType);
            }
        }
    }

    private void getFileList(final String filePath, final int fileCategoryType) {
        // The grid is hidden and the empty view switched to state 2 while the scan runs;
        // handleMessage undoes this.
        fileGridView.setVisibility(View.GONE);
        emptyView.setRecycleEmptyViewState(2);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The result replaces mFileList wholesale, then message 1 is posted 100 ms later
                // for display.
                mFileList = FileUtils.getFileInfoList(filePath, fileCategoryType);
                handler.sendEmptyMessageDelayed(1, 100);
            }
        }).start();
    }

    public ArrayList<String> getSelectFilePathList() {
        return selectFilePathList;
    }


    @Override
    public void onClick(View v) {
        // Close finishes the activity without setting a result, while confirm returns RESULT_OK
        // with the paths under the key "result".
        switch (v.getId()) {
            case R.id.close:
                getActivity().finish();
                break;
            case R.id.confirmButton:
                Intent it = new Intent();
                Bundle bundle = new Bundle();
                bundle.putStringArrayList("result", selectFilePathList);
                it.putExtras(bundle);
                getActivity().setResult(Activity.RESULT_OK, it);
                getActivity().finish();
                break;
            default:
                break;
        }
    }
}
