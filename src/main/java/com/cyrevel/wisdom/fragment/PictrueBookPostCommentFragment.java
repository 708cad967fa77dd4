/*
 * Lets the user rate a picture book with zero to five stars and write a comment, then posts both
 * to the server. newInstance stores the book in the arguments, onCreate reads it back, and
 * onCreateView binds the views and wires the star touch handler and click listeners. Touches on
 * the star row set score through updateStarNumber, and the comment button runs postComment, which
 * checks the input and sends it through a BaseEntry built on first use. On a success code it posts
 * an IntroductionBookEventMessage and closes the screen; onDestroy cancels any request still held.
 */
package com.cyrevel.wisdom.fragment;

import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cyrevel.ui.autolayout.AutoFrameLayout;
import com.cyrevel.utils.CommentStarUtils;
import com.cyrevel.utils.CommonUtils;
import com.cyrevel.utils.DisplayUtil;
import com.cyrevel.wisdom.application.BaseFragment;
import com.cyrevel.wisdom.bean.PictureBookBean;
import com.cyrevel.wisdom.bean.UserModule;
import com.cyrevel.wisdom.entry.BaseEntry;
import com.cyrevel.wisdom.event.IntroductionBookEventMessage;
import com.cyrevel.wisdom.im.QueryDaoEntryCallBack;
import com.cyrevel.wisdom.minxue.R;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

public class PictrueBookPostCommentFragment extends BaseFragment implements View.OnClickListener {
	@BindView(R.id.commentInput)
	EditText commentInput;
	@BindView(R.id.commentButton)
	ImageView commentButton;
	@BindView(R.id.book_star_layout)
	LinearLayout bookStarLayout;
	@BindView(R.id.book_star_1)
	ImageView bookStar1;
	@BindView(R.id.book_star_2)
	ImageView bookStar2;
	@BindView(R.id.book_star_3)
	ImageView bookStar3;
	@BindView(R.id.book_star_4)
	ImageView bookStar4;
	@BindView(R.id.book_star_5)
	ImageView bookStar5;
	@BindView(R.id.rootView)
	AutoFrameLayout rootView;

	/**
	 * Book being commented on; its id is sent as bookId. Stays null if the arguments lack the key.
	 */
	private PictureBookBean pictureBookBean;
	/**
	 * Bounds of the star row and width of one star, worked out on the first touch-down and then
	 * reused for every later touch.
	 */
	private Rect bookStarLayoutRect = null;
	private float elementWidth = 0;
	/**
	 * Current rating from 0 to 5, where 0 means not yet rated and makes postComment refuse to
	 * send.
	 */
	private int score = 0;
	/**
	 * Request object made on the first valid post and reused for later posts; onDestroy cancels
	 * it.
	 */
	private BaseEntry postCommentEntry;

	public static PictrueBookPostCommentFragment newInstance(PictureBookBean pictureBookBean) {
		PictrueBookPostCommentFragment fragment = new PictrueBookPostCommentFragment();

		Bundle bundle = new Bundle();
		bundle.putParcelable("PictureBookBean", pictureBookBean);
		fragment.setArguments(bundle);

		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle bundle = getArguments();
		if (bundle != null && bundle.containsKey("PictureBookBean")) {
			pictureBookBean = bundle.getParcelable("PictureBookBean");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_picture_book_post_comment_layout, null, false);
		ButterKnife.bind(this, view);

		setOnTouchListener();
		rootView.setOnClickListener(this);
		commentButton.setOnClickListener(this);

		return view;
	}

	public void setOnTouchListener() {
		// Maps a horizontal touch position to a star count. Actions 0, 1 and 2 are MotionEvent
		// ACTION_DOWN, ACTION_UP and ACTION_MOVE, so the rating follows the finger while dragging
		// and settles on release; returning true keeps the whole gesture coming to this listener.
		bookStarLayout.setOnTouchListener((v, event) -> {
			switch (event.getAction()) {
				case 0:
					if (bookStarLayoutRect == null) {
						bookStarLayoutRect = DisplayUtil.getViewLocation(bookStarLayout);
						// Each of the five stars takes a fifth of the row width.
						elementWidth = bookStarLayoutRect.width() * 0.2f;
					}
					break;

				case 1: {
					float touchX = event.getRawX();
					// The offset from the row's left edge, divided by the star width, is rounded
					// and clamped to 0..5. Example: a row 500 wide gives elementWidth 100, so a
					// touch 260 past the left edge gives 2.6, which rounds to 3 stars, while 30
					// past gives 0.3, which rounds to 0.
					int step = Math.max(0, Math.min(5, Math.round((touchX - bookStarLayoutRect.left) / elementWidth)));
					updateStarNumber(step);
				}

				break;
				case 2: {
					float touchX = event.getRawX();
					int number = Math.max(0, Math.min(5, Math.round((touchX - bookStarLayoutRect.left) / elementWidth)));
					updateStarNumber(number);
				}
				break;
				default:
					break;
			}
			return true;
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.rootView:
				// A click on the root area outside the form dismisses the screen like the back
				// key.
				getActivity().onBackPressed();
				break;
			default:
				onViewClcik(v);
				break;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (postCommentEntry != null) {
			postCommentEntry.cancelEntry();
		}
	}

	protected void onViewClcik(View view) {
		switch (view.getId()) {
			case R.id.commentButton:
				postComment();
				break;
		}
	}

	public void updateStarNumber(int step) {
		score = step;
		// Redraws the five star images to show the new score, passed as a float.
		CommentStarUtils.showStar(R.drawable.introduction_book_star_empty_4x3, R.drawable.introduction_book_star_4x3, R.drawable.introduction_book_star_4x3, score * 1.0f, bookStar1, bookStar2, bookStar3, bookStar4, bookStar5);
	}

	public void postComment() {
		String content = commentInput.getText().toString().trim();
		// The text is trimmed first, so input made only of spaces counts as empty; the content
		// check runs before the score check, so only one message shows at a time.
		if (TextUtils.isEmpty(content)) {
			CommonUtils.showShortToast(getActivity(), "请输入评论内容");
		} else if (score == 0) {
			CommonUtils.showShortToast(getActivity(), "请输入分数");
		} else {
			if (postCommentEntry == null) {
				postCommentEntry = new BaseEntry(getActivity(), new QueryDaoEntryCallBack() {
					@Override
					public void queryDaoFinish(String code, String message, String jsonString) {
						// Server code "0" means success: the event tells listeners that a comment
						// was posted, then the screen closes. Any other code shows the server's
						// message and keeps the form open.
						if (code.equals("0")) {
							EventBus.getDefault().post(new IntroductionBookEventMessage(5.0f, 1));
							getActivity().onBackPressed();
						} else {
							CommonUtils.showShortToast(getActivity(), message);
						}
					}
				});
			}

			UserModule userModule = getUserModule();
			// Every value goes in as a string, including the numeric user id, book id and score.
			HashMap<String, String> params = new HashMap<>();
			params.put("userId", "" + userModule.getUserId());
			params.put("bookId", "" + pictureBookBean.getId());
			params.put("content", content);
			params.put("score", "" + score);
			params.put("version", "1.0");

			// The result comes back later through queryDaoFinish in the callback above.
			postCommentEntry.postUrl("user/saveUserComment", params, "");
		}
	}
}
