/*
 * Shows a classification question: a pool of option tags and up to four category boxes, each with
 * its own TagFlowLayout. In editing mode (doState 0) the user can drag an option from the pool
 * onto a category box, or tap a tag inside a category to remove it. setTopicBean must be called
 * after construction to fill the adapters and attach listeners; setParentScrollView has to come
 * before it, because that is when parentScrollView is handed to the inner scroll views. Touches on
 * the pool go through onTouch: DOWN picks the tag and floats a bitmap copy of it in its own
 * window, MOVE moves that window, and UP removes it and tests the drop point against the screen
 * rectangles of the category views. classList, adapterArray, categoryViews and categoryRectFArrays
 * are all indexed by category, 0 to 3.
 */
package com.cyrevel.wisdom.presenter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cyrevel.fresco.ImageLoader;
import com.cyrevel.ui.InnerScrollView;
import com.cyrevel.ui.flowlayout.FlowLayout;
import com.cyrevel.ui.flowlayout.TagAdapter;
import com.cyrevel.ui.flowlayout.TagFlowLayout;
import com.cyrevel.ui.utils.AutoUtils;
import com.cyrevel.wisdom.application.BaseActivity;
import com.cyrevel.wisdom.application.BasePresenter;
import com.cyrevel.wisdom.bean.TopicBean;
import com.cyrevel.wisdom.bean.TopicClassBean;
import com.cyrevel.wisdom.bean.TopicOptionBean;
import com.cyrevel.wisdom.minxue.R;

import java.util.ArrayList;
import java.util.List;

public class ClassifyViewPresenter extends BasePresenter implements View.OnTouchListener {

    @BindView(R.id.option_flow_layout)
    TagFlowLayout optionFlowLayout;
    @BindView(R.id.category_flow_layout1)
    TagFlowLayout flowLayout1;
    @BindView(R.id.category_flow_layout2)
    TagFlowLayout flowLayout2;
    @BindView(R.id.scrollview1)
    InnerScrollView scrollview1;
    @BindView(R.id.scrollview2)
    InnerScrollView scrollview2;
    @BindView(R.id.category_flow_layout3)
    TagFlowLayout flowLayout3;
    @BindView(R.id.scrollview3)
    InnerScrollView scrollview3;
    @BindView(R.id.category_flow_layout4)
    TagFlowLayout flowLayout4;
    @BindView(R.id.scrollview4)
    InnerScrollView scrollview4;
    @BindView(R.id.second_line_view)
    LinearLayout secondLineView;
    @BindView(R.id.category_text1)
    TextView categoryText1;
    @BindView(R.id.category_text2)
    TextView categoryText2;
    @BindView(R.id.category_text3)
    TextView categoryText3;
    @BindView(R.id.category_text4)
    TextView categoryText4;
    @BindView(R.id.category_view1)
    LinearLayout categoryView1;
    @BindView(R.id.category_view2)
    LinearLayout categoryView2;
    @BindView(R.id.category_view3)
    LinearLayout categoryView3;
    @BindView(R.id.category_view4)
    LinearLayout categoryView4;

    private TopicBean topicBean;

    private TagAdapter<TopicOptionBean> adapter1, adapter2, adapter3, adapter4;

    /**
     * Only 0 enables dragging and tap-to-remove; any other value leaves the lists read-only.
     */
    private int doState=-1;

    /**
     * Options shown in the pool; dragPosition indexes into this list, and dropping never removes
     * from it.
     */
    private List<TopicOptionBean> topicOptionBeanList=new ArrayList<>();
    private TagAdapter<TopicOptionBean> topicOptionAdapter;
    /**
     * Each entry's option list is the same list object its adapter displays, and it is edited in
     * place by taps and drops.
     */
    private List<TopicClassBean> classList = new ArrayList<>();

    /**
     * Obtained lazily in createDragImage and reused for every later drag.
     */
    private WindowManager mWindowManager = null;
    private WindowManager.LayoutParams mWindowLayoutParams = null;

    /**
     * Position of the latest MOVE in screen coordinates.
     */
    private int moveX = -1;
    private int moveY = -1;
    /**
     * DOWN position relative to optionFlowLayout, used to hit-test tags; the raw pair below is in
     * screen coordinates and places the floating image.
     */
    private int downX = -1;
    private int downY = -1;

    private int downRawX = -1;
    private int downRawY = -1;

    /**
     * True from a DOWN that hit a tag until UP or CANCEL; MOVE and UP do nothing while it is
     * false.
     */
    private boolean isDrag = false;

    /**
     * The pool tag being dragged; it is hidden during the drag and shown again on UP or CANCEL.
     */
    private View mStartDragItemView = null;

    private ImageView mDragImageView;

    private Bitmap dragBitmap;

    /**
     * Set at the end of initViewListener, so these stay null until setTopicBean runs.
     */
    private TagAdapter[] adapterArray=null;
    /**
     * Screen-space drop targets, recomputed on every drop so they reflect the current scroll
     * position.
     */
    private RectF[] categoryRectFArrays = new RectF[4];
    private View[] categoryViews=null;
    private int  dragPosition=-1;

    /**
     * Stays 3 when the topic has no classes.
     */
    private int categoryNum=3;
    private LayoutInflater inflater;
    private ScrollView parentScrollView;
    private View rootView;

    /**
     * ButterKnife binds the annotated fields against view. The same view is kept as rootView,
     * whose parent is told not to intercept touches while a drag is active.
     */
    public ClassifyViewPresenter(BaseActivity activity, View view,int doState) {
        super(activity);
        ButterKnife.bind(this, view);
        this.rootView=view;
        this.activity = activity;
        this.doState=doState;
        inflater=LayoutInflater.from(activity);
    }

    /**
     * Each call rebuilds every adapter and listener from the new topic.
     */
    public void setTopicBean(TopicBean topicBean) {
        this.topicBean = topicBean;
        initViewListener();
    }

    public void setParentScrollView(ScrollView parentScrollView) {
        this.parentScrollView = parentScrollView;
    }

    private void initViewListener() {
        // Keeps the initial empty list when the topic has no options, so the adapter below still
        // gets a non-null list.
        if (topicBean.getOptionList()!=null&&topicBean.getOptionList().size()!=0){
            topicOptionBeanList = topicBean.getOptionList();
        }

        if (topicBean.getClassList()!=null&&topicBean.getClassList().size()!=0){
            classList = topicBean.getClassList();
            categoryNum=classList.size();
        }

        // 1 class hides the second row and makes scrollview2 invisible, so it keeps its space. 2
        // classes hide the second row. 3 makes scrollview4 invisible. 4 shows everything. Any
        // other count leaves every label untouched.
        if (categoryNum==1){
            secondLineView.setVisibility(View.GONE);
            scrollview2.setVisibility(View.INVISIBLE);

            categoryText1.setText(topicBean.getClassList().get(0).getClassName());
        }else if (categoryNum==2){
            secondLineView.setVisibility(View.GONE);

            categoryText1.setText(topicBean.getClassList().get(0).getClassName());
            categoryText2.setText(topicBean.getClassList().get(1).getClassName());
        }else if (categoryNum==3){

            scrollview4.setVisibility(View.INVISIBLE);

            // categoryNum is also 3 by default when there is no class list, so labels are set only
            // when classes really exist.
            if (topicBean.getClassList()!=null&&topicBean.getClassList().size()!=0){
                categoryText1.setText(topicBean.getClassList().get(0).getClassName());
                categoryText2.setText(topicBean.getClassList().get(1).getClassName());
                categoryText3.setText(topicBean.getClassList().get(2).getClassName());
            }
        }else if (categoryNum==4){
            categoryText1.setText(topicBean.getClassList().get(0).getClassName());
            categoryText2.setText(topicBean.getClassList().get(1).getClassName());
            categoryText3.setText(topicBean.getClassList().get(2).getClassName());
            categoryText4.setText(topicBean.getClassList().get(3).getClassName());
        }


        // Each option tag shows its image when it has a URL, and its text otherwise. The four
        // category adapters below render items the same way.
        topicOptionAdapter = new TagAdapter<TopicOptionBean>() {
            @Override
            public View getView(FlowLayout parent, int position, TopicOptionBean data) {
                View v = inflater.inflate(R.layout.adapter_database_flow_layout_option_item, optionFlowLayout, false);
                TextView text = (TextView) v.findViewById(R.id.option_text);
                SimpleDraweeView image = v.findViewById(R.id.option_attach);
                if (!TextUtils.isEmpty(data.getOptionUrl())) {
                    image.setVisibility(View.VISIBLE);
                    text.setVisibility(View.GONE);
                    ImageLoader.loadImage(image, data.getOptionUrl());
                } else {
                    image.setVisibility(View.GONE);
                    text.setVisibility(View.VISIBLE);
                    text.setText(data.getOptionContent());
                }
                return v;
            }
        };
        optionFlowLayout.setAdapter(topicOptionAdapter);
        topicOptionAdapter.setStringList(topicOptionBeanList);

        // Drag gestures can start only from the pool, since this is the only layout wired to
        // onTouch.
        optionFlowLayout.setOnTouchListener(this);


        adapter1 = new TagAdapter<TopicOptionBean>() {
            @Override
            public View getView(FlowLayout parent, int position, TopicOptionBean data) {
                View v = inflater.inflate(R.layout.adapter_database_flow_layout_option_item, flowLayout1, false);
                TextView text = (TextView) v.findViewById(R.id.option_text);
                SimpleDraweeView image = v.findViewById(R.id.option_attach);
                if (!TextUtils.isEmpty(data.getOptionUrl())) {
                    image.setVisibility(View.VISIBLE);
                    text.setVisibility(View.GONE);
                    ImageLoader.loadImage(image, data.getOptionUrl());
                } else {
                    image.setVisibility(View.GONE);
                    text.setVisibility(View.VISIBLE);
                    text.setText(data.getOptionContent());
                }
                return v;
            }
        };
        flowLayout1.setAdapter(adapter1);
        // A category's list is filled only when the topic has at least that many classes; the
        // others stay empty.
        if (classList.size()>=1){
            adapter1.setStringList(classList.get(0).getOptionList());
        }


        adapter2 = new TagAdapter<TopicOptionBean>() {
            @Override
            public View getView(FlowLayout parent, int position, TopicOptionBean data) {
                View v = inflater.inflate(R.layout.adapter_database_flow_layout_option_item, flowLayout2, false);
                TextView text = (TextView) v.findViewById(R.id.option_text);
                SimpleDraweeView image = v.findViewById(R.id.option_attach);
                if (!TextUtils.isEmpty(data.getOptionUrl())) {
                    image.setVisibility(View.VISIBLE);
                    text.setVisibility(View.GONE);
                    ImageLoader.loadImage(image, data.getOptionUrl());
                } else {
                    image.setVisibility(View.GONE);
                    text.setVisibility(View.VISIBLE);
                    text.setText(data.getOptionContent());
                }
                return v;
            }
        };
        flowLayout2.setAdapter(adapter2);
        if (classList.size()>=2){
            adapter2.setStringList(classList.get(1).getOptionList());
        }

        adapter3 = new TagAdapter<TopicOptionBean>() {
            @Override
            public View getView(FlowLayout parent, int position, TopicOptionBean data) {
                View v = inflater.inflate(R.layout.adapter_database_flow_layout_option_item, flowLayout3, false);
                TextView text = (TextView) v.findViewById(R.id.option_text);
                SimpleDraweeView image = v.findViewById(R.id.option_attach);
                if (!TextUtils.isEmpty(data.getOptionUrl())) {
                    image.setVisibility(View.VISIBLE);
                    text.setVisibility(View.GONE);
                    ImageLoader.loadImage(image, data.getOptionUrl());
                } else {
                    image.setVisibility(View.GONE);
                    text.setVisibility(View.VISIBLE);
                    text.setText(data.getOptionContent());
                }
                return v;
            }
        };
        flowLayout3.setAdapter(adapter3);
        if (classList.size()>=3){
            adapter3.setStringList(classList.get(2).getOptionList());
        }

        adapter4 = new TagAdapter<TopicOptionBean>() {
            @Override
            public View getView(FlowLayout parent, int position, TopicOptionBean data) {
                View v = inflater.inflate(R.layout.adapter_database_flow_layout_option_item, flowLayout4, false);
                TextView text = (TextView) v.findViewById(R.id.option_text);
                SimpleDraweeView image = v.findViewById(R.id.option_attach);
                if (!TextUtils.isEmpty(data.getOptionUrl())) {
                    image.setVisibility(View.VISIBLE);
                    text.setVisibility(View.GONE);
                    ImageLoader.loadImage(image, data.getOptionUrl());
                } else {
                    image.setVisibility(View.GONE);
                    text.setVisibility(View.VISIBLE);
                    text.setText(data.getOptionContent());
                }
                return v;
            }
        };
        flowLayout4.setAdapter(adapter4);
        if (classList.size()>=4){
            adapter4.setStringList(classList.get(3).getOptionList());
        }

        // In editing mode a tap removes that option from category 0 in place, then hands the list
        // back to the adapter to refresh it. For example, [A, B, C] tapped at position 1 becomes
        // [A, C]. The click is consumed in every mode.
        flowLayout1.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {

                if (doState==0){
                    classList.get(0).getOptionList().remove(position);
                    adapterArray[0].setStringList(classList.get(0).getOptionList());
                }
                return true;
            }
        });
        flowLayout2.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {

                if (doState==0){
                    classList.get(1).getOptionList().remove(position);
                    adapterArray[1].setStringList(classList.get(1).getOptionList());
                }
                return true;
            }
        });
        flowLayout3.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {

                if (doState==0){
                    classList.get(2).getOptionList().remove(position);
                    adapterArray[2].setStringList(classList.get(2).getOptionList());
                }
                return true;
            }
        });
        flowLayout4.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {

                if (doState==0){
                    classList.get(3).getOptionList().remove(position);
                    adapterArray[3].setStringList(classList.get(3).getOptionList());
                }
                return true;
            }
        });

        // Passes whatever setParentScrollView stored before setTopicBean was called, or null if it
        // was never set.
        scrollview1.setParentScrollView(parentScrollView);
        scrollview2.setParentScrollView(parentScrollView);
        scrollview3.setParentScrollView(parentScrollView);
        scrollview4.setParentScrollView(parentScrollView);

        // Fixed at four entries so index i lines up with classList.get(i), flowLayout(i+1) and
        // categoryRectFArrays[i].
        categoryViews=new View[]{categoryView1,categoryView2,categoryView3,categoryView4};

        adapterArray=new TagAdapter[]{adapter1,adapter2,adapter3,adapter4};

    }


    /**
     * Always returns true, so the pool consumes every touch, including when not in editing mode.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {

        if (doState==0){
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downX = (int) event.getX();
                    downY = (int) event.getY();
                    downRawX = (int) event.getRawX();
                    downRawY = (int) event.getRawY();

                    // Uses coordinates relative to optionFlowLayout, matching the view being
                    // touched; a miss leaves isDrag false, so the whole gesture is ignored.
                    mStartDragItemView = optionFlowLayout.findChild(downX, downY);
                    if (mStartDragItemView == null) {
                        isDrag = false;
                    } else {
                        //显示鼠标拖动的镜像
                        isDrag = true;
                        // Stops the enclosing scroll views from taking over the gesture as a
                        // scroll once the finger moves. It is released again on UP or CANCEL.
                        rootView.getParent().requestDisallowInterceptTouchEvent(true);
                        mStartDragItemView.setDrawingCacheEnabled(true);
                        // createBitmap copies the cached image, so destroying the drawing cache
                        // right after does not blank the floating copy.
                        dragBitmap = Bitmap.createBitmap(mStartDragItemView.getDrawingCache());
                        mStartDragItemView.destroyDrawingCache();

                        createDragImage(dragBitmap, downRawX, downRawY);
                        // Hides the original so the tag looks lifted out of the pool. dragPosition
                        // is its index in topicOptionBeanList, or -1 if not found.
                        mStartDragItemView.setVisibility(View.INVISIBLE);
                        dragPosition=optionFlowLayout.findPosByView(mStartDragItemView);
                    }

                    break;
                case MotionEvent.ACTION_MOVE:
                    //如果是在topic才会去做拖动
                    if (isDrag) {
                        moveX = (int) event.getRawX();
                        moveY = (int) event.getRawY();
                        onDragItem(moveX, moveY);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    if (isDrag) {
                        isDrag = false;
                        onStopDrag(event.getRawX(), event.getRawY());
                        //当计算滑动距离后要恢复
                        rootView.getParent().requestDisallowInterceptTouchEvent(false);
                    }
                    break;
                // Cancel restores the tag and removes the floating image without adding anything
                // to a category.
                case MotionEvent.ACTION_CANCEL:
                    if (isDrag) {
                        isDrag = false;
                        removeDragImage();
                        mStartDragItemView.setVisibility(View.VISIBLE);
                        rootView.getParent().requestDisallowInterceptTouchEvent(false);
                    }
                    break;
                default:
                    break;
            }
        }
        return true;
    }

    /**
     * Places a copy of the dragged tag in a separate window centred on the touch point. For
     * example, a 200x80 tag pressed at screen (500, 900) gives window x = 500 - 100 = 400 and y =
     * 900 - 40 = 860. The layout params are created once and reused, only size and position
     * changing per drag.
     */
    private void createDragImage(Bitmap bitmap, int downX, int downY) {
        int width = Math.round(mStartDragItemView.getWidth());
        int height = Math.round(mStartDragItemView.getHeight());
        if (mWindowLayoutParams == null) {
            mWindowLayoutParams = new WindowManager.LayoutParams();
            mWindowLayoutParams.format = PixelFormat.TRANSLUCENT;
            // Without TOP|LEFT gravity, x and y would not be treated as offsets from the top-left
            // corner, and the image would not follow the finger.
            mWindowLayoutParams.gravity = Gravity.TOP | Gravity.LEFT;//这个必须加
            mWindowLayoutParams.alpha = 1;
            // The floating window takes neither focus nor touches, so MOVE and UP events keep
            // reaching the pool's listener underneath it.
            mWindowLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                    | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
        }
        mWindowLayoutParams.width = width;
        mWindowLayoutParams.height = height;
        mWindowLayoutParams.x = (int) (downX - width / 2.0f);
        mWindowLayoutParams.y = (int) (downY - height / 2.0f);
        mDragImageView = new ImageView(activity);
        mDragImageView.setImageBitmap(bitmap);
        if (mWindowManager == null) {
            mWindowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        }
        mWindowManager.addView(mDragImageView, mWindowLayoutParams);
    }

    /**
     * Safe to call when no image is showing; clearing the field keeps a second call from removing
     * the view twice.
     */
    private void removeDragImage() {
        if (mDragImageView != null) {
            mWindowManager.removeView(mDragImageView);
            mDragImageView = null;
        }

    }

    /**
     * Re-centres the floating image on the finger using the same half-width and half-height
     * offsets as createDragImage.
     */
    private void onDragItem(int moveX, int moveY) {
        int width = Math.round(mStartDragItemView.getWidth());
        int height = Math.round(mStartDragItemView.getHeight());
        mWindowLayoutParams.x = (int) (moveX - width / 2.0f);
        mWindowLayoutParams.y = (int) (moveY - height / 2.0f);
        mWindowManager.updateViewLayout(mDragImageView, mWindowLayoutParams);
    }

    /**
     * Drop handling: restore the tag, refresh the target rectangles, then pick the first category
     * (checked from index 0) whose rectangle contains the screen-space release point. Only the
     * first categoryNum boxes are tested, so hidden categories can never receive a drop.
     */
    private void onStopDrag(float stopx, float stopy) {
        removeDragImage();
        mStartDragItemView.setVisibility(View.VISIBLE);
        getCategoryRectFArrays();

        int selectPos=-1;

        for (int i = 0; i <categoryNum ; i++) {
            RectF rectF= categoryRectFArrays[i];
            if (rectF.contains(stopx,stopy)){
                selectPos=i;
                break;
            }
        }

        // Adds the same TopicOptionBean object to the chosen category while leaving it in the
        // pool, so one option can be dropped into several categories, or more than once into the
        // same one. A drop outside every box changes nothing.
        if (selectPos!=-1&&dragPosition!=-1){
            classList.get(selectPos).getOptionList().add(topicOptionBeanList.get(dragPosition));
            adapterArray[selectPos].setStringList(classList.get(selectPos).getOptionList());
        }
    }

    /**
     * Builds each visible category's drop rectangle from its on-screen position, matching the raw
     * coordinates used by onStopDrag. The width comes from the view, while the height is the fixed
     * AutoUtils.transformValue(400) rather than the view's measured height.
     */
    public void getCategoryRectFArrays() {
        for (int i = 0; i < categoryNum ; i++) {
            int[] locations=new int[2];
            categoryViews[i].getLocationOnScreen(locations);
            int x=locations[0];
            int y=locations[1];
            categoryRectFArrays[i] = new RectF(x, y, x + categoryViews[i].getWidth(), y + AutoUtils.transformValue(400));
            Log.v("test", categoryRectFArrays[i].toString());
        }
    }



}
