/*
 * Shows a PDF's outline and the current user's bookmarks for one file as two tabbed lists, and
 * hands the user's choices to the hosting activity. newInstance packs the outline items, user id,
 * file path and file id into the arguments, and onCreate reads them back. onCreateView builds the
 * views, wires the list and close listeners, then opens the outline tab. The bookmark tab reloads
 * bookmarks from the database each time it is opened, and a long press asks before deleting one
 * and then reloads the list.
 */
package com.artifex.mupdf;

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
import com.cyrevel.wisdom.adapter.PdfCatalogListAdapter;
import com.cyrevel.wisdom.application.BaseFragment;
import com.cyrevel.wisdom.application.WisDomApplication;
import com.cyrevel.wisdom.bean.BookMarkBean;
import com.cyrevel.wisdom.bean.OutlineItem;
import com.cyrevel.wisdom.minxue.R;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.materialdialog.MaterialDialog;

public class BookPdfMoreInfoFragment extends BaseFragment implements View.OnClickListener {
	private OnBookMoreInfoFragmentClickListener listener;
	private ImageView mCloseBookMoreInfo;
	private Button outLine, bookMark;
	private ListView outLineList, bookMarkList;
	private PdfCatalogListAdapter adapter;
	private ArrayList<OutlineItem> mOutlineItems = new ArrayList<OutlineItem>();
	private String userId = "", filepath = "";
	private DbUtils dbUtils;
	private String fileId = "";
	/**
	 * Empty until the bookmark tab is first opened; showBookMark swaps in each freshly loaded list
	 * so its positions match the adapter on screen.
	 */
	private List<BookMarkBean> mBookMarkBeanList = new ArrayList<BookMarkBean>();

	/**
	 * Callbacks the host activity must provide: a tapped outline entry, a tapped bookmark, and the
	 * close icon.
	 */
	public static interface OnBookMoreInfoFragmentClickListener {
		void OnOutlineItem(OutlineItem mOutlineItem);

		void OnBookMarkBean(BookMarkBean mBookMarkBean);

		void closeMenu();
	}

	/**
	 * The keys written here must match those read in onCreate; the arguments bundle lets the
	 * fragment be rebuilt with the same data.
	 */
	public static BookPdfMoreInfoFragment newInstance(
			ArrayList<OutlineItem> mOutlineItems, String userId,
			String filepath, String fileId) {
		BookPdfMoreInfoFragment f = new BookPdfMoreInfoFragment();
		Bundle budnle = new Bundle();
		budnle.putString("userId", userId);
		budnle.putString("filepath", filepath);
		budnle.putString("fileId", fileId);
		budnle.putSerializable("OutlineItemList", mOutlineItems);
		f.setArguments(budnle);
		return f;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// Fails at attach time with a clear message if the host activity does not implement
			// the callback interface.
			listener = (OnBookMoreInfoFragmentClickListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement OnBookMoreInfoFragmentClickListener");
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		// Assumes the fragment was built through newInstance; otherwise getArguments returns null
		// and these reads throw.
		mOutlineItems = (ArrayList<OutlineItem>) bundle.getSerializable("OutlineItemList");
		userId = bundle.getString("userId");
		filepath = bundle.getString("filepath");
		fileId = bundle.getString("fileId");
	}

	@SuppressWarnings("unchecked")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View mRootView = inflater.inflate(
				R.layout.fragment_bookmark_outline, container, false);
		// Must be set before any bookmark query; getBookMarkList is only reached later through a
		// tab click, so it is ready by then.
		dbUtils = WisDomApplication.getInstance().getDbUtils();
		outLine = (Button) mRootView
				.findViewById(R.id.book_outline_button);
		bookMark = (Button) mRootView.findViewById(R.id.bookmark_button);
		outLineList = (ListView) mRootView.findViewById(R.id.book_outline);
		bookMarkList = (ListView) mRootView.findViewById(R.id.bookmark_list);
		mCloseBookMoreInfo = (ImageView) mRootView
				.findViewById(R.id.close_menu);
		outLine.setOnClickListener(this);
		bookMark.setOnClickListener(this);
		outLine.setText("目录");
		bookMark.setText("书签");
		adapter = new PdfCatalogListAdapter(getActivity(), mOutlineItems);
		outLineList.setAdapter(adapter);
		outLineList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (listener != null) {
					OutlineItem mOutlineItem = adapter.getItem(position);
					listener.OnOutlineItem(mOutlineItem);
				}
			}
		});
		bookMarkList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (listener != null) {
					// Position indexes the same list showBookMark gave to the current adapter, so
					// row and bean line up.
					BookMarkBean mBookMarkBean = mBookMarkBeanList.get(position);
					listener.OnBookMarkBean(mBookMarkBean);
				}

			}
		});

		bookMarkList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				final BookMarkBean mBookMarkBean = mBookMarkBeanList.get(position);
				deleteRecordDialog(mBookMarkBean);
				// Returning true consumes the long press, so the plain item click does not also
				// open the bookmark.
				return true;
			}
		});
		mCloseBookMoreInfo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (listener != null) {
					listener.closeMenu();
				}
			}
		});
		// Runs onClick for the outline button so the outline list starts visible and the bookmark
		// list hidden; bookmarks are not queried until their tab is tapped.
		outLine.performClick();
		return mRootView;
	}

	@Override
	public void onClick(View arg0) {
		// Each tab button shows its own list, hides the other, and swaps the checked and unchecked
		// background and text color between the two buttons.
		switch (arg0.getId()) {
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
			// Queries the database on every switch to this tab, so bookmarks added since the last
			// visit appear.
			showBookMark();
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	public void showBookMark() {
		// The field is replaced before the adapter is built so the click handlers index the list
		// being displayed.
		mBookMarkBeanList = getBookMarkList();
		bookMarkList.setAdapter(new BookMarkListAdapter(getActivity(),
				mBookMarkBeanList));
	}

	public List<BookMarkBean> getBookMarkList() {
		List<BookMarkBean> mBookMarkBeans = new ArrayList<BookMarkBean>();
		Selector selector = Selector.from(BookMarkBean.class);
		// Only rows for this user and this file are returned, ordered by insert_time.
		selector.where("user_id", "=", userId).and("file_id", "=", fileId);
		selector.orderBy("insert_time", false);
		try {
			mBookMarkBeans = dbUtils.findAll(selector);
		} catch (Exception e) {
			mBookMarkBeans = new ArrayList<BookMarkBean>();
		}
		return mBookMarkBeans;
	}

	public void deleteRecordDialog(final BookMarkBean mBookMarkBean) {
		final MaterialDialog mMaterialDialog = new MaterialDialog(
				getActivity());
		mMaterialDialog.setTitle("提示");
		mMaterialDialog.setMessage("是否删除该条记录");
		mMaterialDialog.setPositiveButton("确认", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismissed first so the dialog closes even if the database work below throws.
				mMaterialDialog.dismiss();
				try {
					// found by the listed row's own id, whichever form it was saved under
					final BookMarkBean data = dbUtils.findById(
							BookMarkBean.class,
							mBookMarkBean.getId());
					// If the row is already gone, nothing is deleted but the list is still
					// reloaded.
					if (data != null) {
						dbUtils.delete(data);
					}
					showBookMark();
				} catch (DbException e) {
					// A database error is only logged; showBookMark is skipped, so the list keeps
					// its old rows.
					e.printStackTrace();
				}
			}
		});
		mMaterialDialog.setNegativeButton("取消", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mMaterialDialog.dismiss();
			}
		});
		mMaterialDialog.show();
	}
}
