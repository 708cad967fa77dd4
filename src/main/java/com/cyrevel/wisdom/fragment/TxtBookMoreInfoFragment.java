/*
 * Side panel with two tabs, the text book's catalog and the user's bookmarks for one file. The
 * arguments carry the catalog entries, user id, file path and file id, and the host activity must
 * implement OnBookMoreInfoFragmentClickListener, which onAttach checks. That listener gets catalog
 * taps, bookmark taps and close requests. Bookmarks are read from the application's DbUtils,
 * filtered by user and file, each time the bookmark tab opens and after a deletion, and a long
 * press asks whether to delete one.
 */
package com.cyrevel.wisdom.fragment;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.cyrevel.wisdom.adapter.BookMarkListAdapter;
import com.cyrevel.wisdom.adapter.TxtCatalogListAdapter;
import com.cyrevel.wisdom.application.BaseFragment;
import com.cyrevel.wisdom.application.WisDomApplication;
import com.cyrevel.wisdom.bean.BookMarkBean;
import com.cyrevel.wisdom.bean.TxtCatalogBean;
import com.cyrevel.wisdom.minxue.R;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.materialdialog.MaterialDialog;

/**
 * txt 目录和书签Fragment
 */
public class TxtBookMoreInfoFragment extends BaseFragment implements View.OnClickListener {
    private Button outLine, bookMark;
    private ListView outLineList, bookMarkList;
    private TxtCatalogListAdapter adapter;
    /**
     * Set in onAttach to the host activity; the click handlers skip the call when it is null.
     */
    private OnBookMoreInfoFragmentClickListener listener;
    private String userId="";
    private String filepath="";
    private String fileId="";
    private DbUtils dbUtils;
    private ImageView mCloseBookMoreInfo;
    private ArrayList<TxtCatalogBean> mOutlineItems= new ArrayList<>();
    /**
     * Holds the same list given to the bookmark adapter, so a row position indexes it directly;
     * showBookMark replaces it.
     */
    private List<BookMarkBean> mBookMarkBeanList=new ArrayList<>();
    public static TxtBookMoreInfoFragment newInstance(ArrayList<TxtCatalogBean> mOutlineItems,String userId,String filepath,String fileId) {
        TxtBookMoreInfoFragment f = new TxtBookMoreInfoFragment();
        Bundle budnle = new Bundle();
        budnle.putString("userId",userId);
        budnle.putString("filepath",filepath);
        budnle.putString("fileId",fileId);
        budnle.putSerializable("TxtCatalogBeanList", mOutlineItems);
        f.setArguments(budnle);
        return f;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            listener = (OnBookMoreInfoFragmentClickListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnBookMoreInfoFragmentClickListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle=getArguments();
        // Assumes the fragment was made through newInstance; without arguments, bundle is null
        // here.
        mOutlineItems = (ArrayList<TxtCatalogBean>) bundle.getSerializable("TxtCatalogBeanList");
        userId = bundle.getString("userId");
        filepath = bundle.getString("filepath");
        fileId = bundle.getString("fileId");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mRootView = inflater.inflate(R.layout.fragment_bookmark_outline, container, false);
        // Fetched here rather than in onCreate, so getBookMarkList works only once the view has
        // been created.
        dbUtils = WisDomApplication.getInstance().getDbUtils();
        outLine = (Button) mRootView.findViewById(R.id.book_outline_button);
        bookMark = (Button) mRootView.findViewById(R.id.bookmark_button);
        outLineList = (ListView) mRootView.findViewById(R.id.book_outline);
        bookMarkList = (ListView) mRootView.findViewById(R.id.bookmark_list);
        mCloseBookMoreInfo = (ImageView) mRootView.findViewById(R.id.close_menu);

        outLine.setOnClickListener(this);
        bookMark.setOnClickListener(this);

        outLine.setText("目录");
        bookMark.setText("书签");

        adapter = new TxtCatalogListAdapter(getActivity(), mOutlineItems);
        outLineList.setAdapter(adapter);

        outLineList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null) {
                    // Catalog rows come straight from the adapter, which wraps mOutlineItems.
                    TxtCatalogBean mTxtCatalogBean = adapter.getItem(position);
                    listener.OnOutlineItem(mTxtCatalogBean);
                }
            }
        });
        bookMarkList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null) {
                    BookMarkBean mBookMarkBean = mBookMarkBeanList.get(position);
                    listener.OnBookMarkBean(mBookMarkBean);

                }
            }
        });
        bookMarkList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // The long press returns true, so it is consumed and no ordinary tap follows.
                BookMarkBean mBookMarkBean = mBookMarkBeanList.get(position);
                deleteRecordDialog(mBookMarkBean);
                return true;
            }
        });
        mCloseBookMoreInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.closeMenu();
                }
            }
        });
        // performClick runs onClick at once, so the panel opens on the catalog tab with its
        // styling applied.
        outLine.performClick();
        return mRootView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.book_outline_button:
                outLineList.setVisibility(View.VISIBLE);
                bookMarkList.setVisibility(View.GONE);
                outLine.setBackgroundResource(R.drawable.bookmark_tab_checked);
                bookMark.setBackgroundResource(R.drawable.bookmark_tab_unchecked);
                outLine.setTextColor(Color.parseColor("#9f7041"));
                bookMark.setTextColor(Color.parseColor("#232323"));
                break;
            case R.id.bookmark_button:
                outLineList.setVisibility(View.GONE);
                bookMarkList.setVisibility(View.VISIBLE);
                bookMark.setBackgroundResource(R.drawable.bookmark_tab_checked);
                outLine.setBackgroundResource(R.drawable.bookmark_tab_unchecked);
                bookMark.setTextColor(Color.parseColor("#9f7041"));
                outLine.setTextColor(Color.parseColor("#232323"));

                // Reloaded from the database on every switch, so bookmarks added meanwhile appear.
                showBookMark();
                break;
            default:
                break;
        }
    }


    public void showBookMark() {
        mBookMarkBeanList = getBookMarkList();
        // A new adapter each time keeps the rows in step with the freshly loaded list.
        bookMarkList.setAdapter(
                new BookMarkListAdapter(getActivity(), mBookMarkBeanList));
    }

    public interface OnBookMoreInfoFragmentClickListener {
        void OnOutlineItem(TxtCatalogBean txtCatalogBean);

        void OnBookMarkBean(BookMarkBean mBookMarkBean);

        void closeMenu();
    }

    public List<BookMarkBean> getBookMarkList() {
        List<BookMarkBean> list = new ArrayList<BookMarkBean>();
        Selector s = Selector.from(BookMarkBean.class);
        // Only rows that match both the user id and the file id from the arguments are selected,
        // sorted on insert_time.
        s = s.where("user_id", "=",userId).and("file_id", "=",
                fileId);
        s = s.orderBy("insert_time", false);
        try {
            list = dbUtils.findAll(s);
        } catch (Exception e) {
            list = new ArrayList<BookMarkBean>();
        }
        return list;
    }

    /**
     * 删除对话框
     */
    public void deleteRecordDialog(final BookMarkBean mBookMarkBean) {
        final MaterialDialog mMaterialDialog = new MaterialDialog(getActivity());
        mMaterialDialog.setTitle("提示");
        mMaterialDialog.setMessage("是否删除该条记录");
        mMaterialDialog.setPositiveButton("确认", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    // The record is found by the listed row's own id, whichever form it was
                    // saved under.
                    BookMarkBean data = dbUtils.findById(BookMarkBean.class, mBookMarkBean.getId());
                    if (data != null) {
                        dbUtils.delete(data);
                    }
                    // The reload sits inside the try, so after a DbException the list is not
                    // refreshed, but the dialog still closes.
                    showBookMark();
                } catch (DbException e) {
                    e.printStackTrace();
                }
                mMaterialDialog.dismiss();

            }
        });


        // Cancel only closes the dialog and leaves the database untouched.
        mMaterialDialog.setNegativeButton("取消", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mMaterialDialog.dismiss();
            }
        });
        mMaterialDialog.show();

    }
}
