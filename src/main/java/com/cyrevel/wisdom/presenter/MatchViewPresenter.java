/*
 * Builds a two-column matching question. Options with position "1" go into the left column and "2"
 * into the right, each wrapped in a MatchItemPresenter, and a LinkView draws lines between linked
 * pairs. A link is stored on both option beans, each holding the other's id in linkId.
 * translateToLinkLineBeanList turns every pair that points both ways into a line from x 0 to the
 * LinkView width, running between the vertical centres of the two rows. Once setTopicBean has
 * built the items and they are laid out, setMatchViewParams evens out row heights, sizes the
 * LinkView and draws either the stored answers (doState 2 or 3) or the current links, while
 * onItemClick drives a select-then-link state machine kept in lastId and lastPosition.
 */
package com.cyrevel.wisdom.presenter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.cyrevel.ui.LinkView;
import com.cyrevel.wisdom.application.BaseActivity;
import com.cyrevel.wisdom.application.BasePresenter;
import com.cyrevel.wisdom.bean.LinkViewBean;
import com.cyrevel.wisdom.bean.MatchCorrectBean;
import com.cyrevel.wisdom.bean.TopicBean;
import com.cyrevel.wisdom.bean.TopicOptionBean;
import com.cyrevel.wisdom.minxue.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MatchViewPresenter extends BasePresenter implements MatchItemPresenter.OnMatchItemListener {

    @ViewInject(R.id.left_view)
    private LinearLayout leftLayout;
    @ViewInject(R.id.right_view)
    private LinearLayout rightLayout;

    @ViewInject(R.id.match_item_view)
    private RelativeLayout matchView;

    @ViewInject(R.id.match_link_view)
    private LinkView linkView;

    /**
     * Item presenters in column order: index i is row i of that column, and row geometry and line
     * end points are looked up by these indexes.
     */
    private ArrayList<MatchItemPresenter> leftItemList;
    private ArrayList<MatchItemPresenter> rightItemList;

    /**
     * Holds the same bean objects the item presenters display, so a linkId set through a lookup
     * here is what translateToLinkLineBeanList later reads from the items.
     */
    private ArrayList<TopicOptionBean> topicOptionBeanList;

    private TopicBean topicBean;

    //0为作答状态，2和3为显示答案状态
    private int doState = -1;

    /**
     * When true and doState is 2 or 3, the student's pairs with their right or wrong marks are
     * drawn instead of the correct pairs.
     */
    private boolean showStudentAnswer = false;

    //记录上次点亮的选项
    private String lastId, lastPosition;

    public MatchViewPresenter(BaseActivity activity, View rootView, int doState) {
        super(activity);
        topicOptionBeanList = new ArrayList<>();
        leftItemList = new ArrayList<>();
        rightItemList = new ArrayList<>();

        lastId = "";
        lastPosition = "";

        ViewUtils.inject(MatchViewPresenter.this, rootView);
        this.activity = activity;
        this.doState = doState;
    }

    /**
     * Empties both column views and refills them from the new question's options;
     * setMatchViewParams has to be called again once the new rows are laid out.
     */
    public void setTopicBean(TopicBean topicBean) {
        this.topicBean = topicBean;
        leftLayout.removeAllViews();
        rightLayout.removeAllViews();
        initViewListener();
    }

    public void setShowStudentAnswer(boolean showStudentAnswer) {
        this.showStudentAnswer = showStudentAnswer;
    }

    /**
     * Options whose position is neither "1" nor "2" are skipped, and a null or empty option list
     * leaves both columns empty. Adding views in list order keeps each column's view order equal
     * to its item list order.
     */
    private void initViewListener() {
        if (topicBean.getOptionList() != null && topicBean.getOptionList().size() != 0) {
            topicOptionBeanList = topicBean.getOptionList();
            for (TopicOptionBean dataBaseTopicOptionBean : topicOptionBeanList) {
                if (dataBaseTopicOptionBean.getPosition().equals("1")) {
                    leftLayout.addView(creatLeftView(dataBaseTopicOptionBean));
                } else if (dataBaseTopicOptionBean.getPosition().equals("2")) {
                    rightLayout.addView(creatRightView(dataBaseTopicOptionBean));
                }
            }
        }
    }

    /**
     * Captured in setMatchViewParams and used as the x end of every line, so lines drawn before
     * that call end at 0.
     */
    private int linkViewWidth = 0;

    /**
     * Reads measured heights, so it only gives sensible results after layout, since getHeight
     * returns 0 before that. Row i pairs left item i with right item i, so the right column needs
     * at least as many items as the left. Example: a left row of 120 px next to a right row of 80
     * px makes both 120 px.
     */
    public void setMatchViewParams() {
        for (int i = 0; i < leftItemList.size(); i++) {
            MatchItemPresenter leftItem = leftItemList.get(i);
            MatchItemPresenter rightItem = rightItemList.get(i);
            int leftHeight = leftItem.rootView.getHeight();
            int rightHeight = rightItem.rootView.getHeight();
            leftHeight = leftHeight > rightHeight ? leftHeight : rightHeight;

            //左右选项设置为一样高,取两者中较高的高度
            ViewGroup.LayoutParams leftLinearParams = leftItem.rootView.getLayoutParams();
            leftLinearParams.height = leftHeight;

            ViewGroup.LayoutParams rightLinearParams = rightItem.rootView.getLayoutParams();
            rightLinearParams.height = leftHeight;

            leftItem.rootView.setLayoutParams(leftLinearParams);
            rightItem.rootView.setLayoutParams(rightLinearParams);
        }

        // Read after the row resize so the same call can draw lines with it.
        linkViewWidth = linkView.getWidth();

        initLinkViewHeight();

        // In the answer-display states the links come from the question's answer lists; otherwise
        // the links already on the beans are drawn.
        if (doState == 2 || doState == 3) {
            initAnswers(showStudentAnswer);
        } else {
            translateToLinkLineBeanList();
        }
    }

    //设置连接线的高度
    public void initLinkViewHeight() {
        // The LinkView spans the whole match area so that y values summed from row heights fall
        // inside it.
        RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) linkView.getLayoutParams();
        linearParams.height = matchView.getHeight();
        linkView.setLayoutParams(linearParams);
    }

    /**
     * Copies each pair of the chosen answer list onto the option beans as a two-way link, then
     * redraws. Sources are looked up in the left column and targets in the right, and a side whose
     * id is not found is skipped. A correctness mark is copied only when it is non-empty;
     * otherwise the beans keep their previous mark.
     */
    public void initAnswers(boolean showStudentAnswer) {
        List<MatchCorrectBean> matchCorrectBeanList = new ArrayList<>();
        if (showStudentAnswer) {
            // Must run first so the student pairs carry "1" or "0" before the marks are copied
            // onto the beans.
            judgeStudentAnswer();
            matchCorrectBeanList = topicBean.getMatchStudentAnswerList();
        } else {
            matchCorrectBeanList = topicBean.getMatchCorrectBeanList();
        }

        for (MatchCorrectBean matchCorrectBean : matchCorrectBeanList) {
            TopicOptionBean sourceBean = getDataBaseTopicOptionBeanById(matchCorrectBean.getSource(), "1");
            if (sourceBean != null) {
                sourceBean.setLinkId(matchCorrectBean.getTarget());
            }

            TopicOptionBean targetBean = getDataBaseTopicOptionBeanById(matchCorrectBean.getTarget(), "2");
            if (targetBean != null) {
                targetBean.setLinkId(matchCorrectBean.getSource());
            }

            if (matchCorrectBean.getIsCorrect() != null && !TextUtils.isEmpty(matchCorrectBean.getIsCorrect())) {
                if (sourceBean != null) {
                    sourceBean.setIsCorrect(matchCorrectBean.getIsCorrect());
                }
                if (targetBean != null) {
                    targetBean.setIsCorrect(matchCorrectBean.getIsCorrect());
                }
            }
        }
        translateToLinkLineBeanList();
    }

    //判断学生答案是否正确
    private void judgeStudentAnswer() {
        // Every correct pair with the same source sets the mark: a matching target gives "1", a
        // different one gives "0", and if several correct pairs share that source the last one
        // wins. Example: a student pair A→x checked against a correct A→y gives "0". A student
        // pair whose source has no correct pair keeps its old mark.
        List<MatchCorrectBean> studentList = topicBean.getMatchStudentAnswerList();
        List<MatchCorrectBean> correctList = topicBean.getMatchCorrectBeanList();
        for (int i = 0; i < studentList.size(); i++) {
            MatchCorrectBean studentBean = studentList.get(i);
            for (int j = 0; j < correctList.size(); j++) {
                MatchCorrectBean correctBean = correctList.get(j);
                if (studentBean.getSource().equals(correctBean.getSource())) {
                    if (studentBean.getTarget().equals(correctBean.getTarget())) {
                        studentBean.setIsCorrect("1");
                    } else {
                        studentBean.setIsCorrect("0");
                    }
                }
            }
        }
    }

    /**
     * Inflates one option row and wraps it in a MatchItemPresenter that reports clicks back here.
     * It is appended to leftItemList so its index matches its row.
     */
    public View creatLeftView(TopicOptionBean topicOptionBean) {
        LayoutInflater mInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View convertView = mInflater.inflate(R.layout.adapter_do_match_option_item, null);
        MatchItemPresenter matchItemPresenter = new MatchItemPresenter(activity, convertView, doState, this);
        matchItemPresenter.setTopicData(topicOptionBean);
        leftItemList.add(matchItemPresenter);
        return convertView;
    }

    /**
     * Same as creatLeftView, but for the right column list.
     */
    public View creatRightView(TopicOptionBean topicOptionBean) {
        LayoutInflater mInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View convertView = mInflater.inflate(R.layout.adapter_do_match_option_item, null);
        MatchItemPresenter matchItemPresenter = new MatchItemPresenter(activity, convertView, doState, this);
        matchItemPresenter.setTopicData(topicOptionBean);
        rightItemList.add(matchItemPresenter);
        return convertView;
    }

    /**
     * Ignored unless answering. With nothing highlighted, clicking a linked option removes the
     * link from both beans and resets both backgrounds, while clicking an unlinked option
     * highlights it. With an option highlighted, a click in the same column moves or clears the
     * highlight, and clicking an unlinked option in the other column links the two. Clicking an
     * already linked option while something is highlighted does nothing.
     */
    @Override
    public void onItemClick(TopicOptionBean dataBaseTopicOptionBean) {
        if (doState != 0)
            return;

        //如果还没点击，则点亮
        if (TextUtils.isEmpty(lastId) && TextUtils.isEmpty(lastPosition)) {
            lastId = dataBaseTopicOptionBean.getOptionId();
            lastPosition = dataBaseTopicOptionBean.getPosition();

            //如果已经绑定过，则解绑
            if (!TextUtils.isEmpty(dataBaseTopicOptionBean.getLinkId())) {
                // The selection just recorded is dropped again, because this click only unlinks.
                lastId = "";
                lastPosition = "";
                if (dataBaseTopicOptionBean.getPosition().equals("1")) {
                    // Relies on the partner id being present in the opposite column, since the
                    // lookups are used directly.
                    getDataBaseTopicOptionBeanById(dataBaseTopicOptionBean.getLinkId(), "2").setLinkId("");
                    getMatchItemById(dataBaseTopicOptionBean.getLinkId(), "2").itemView.setBackgroundResource(R.drawable.do_match_option_unselect);
                    getMatchItemById(dataBaseTopicOptionBean.getOptionId(), "1").itemView.setBackgroundResource(R.drawable.do_match_option_unselect);
                } else {
                    getDataBaseTopicOptionBeanById(dataBaseTopicOptionBean.getLinkId(), "1").setLinkId("");
                    getMatchItemById(dataBaseTopicOptionBean.getLinkId(), "1").itemView.setBackgroundResource(R.drawable.do_match_option_unselect);
                    getMatchItemById(dataBaseTopicOptionBean.getOptionId(), "2").itemView.setBackgroundResource(R.drawable.do_match_option_unselect);
                }
                dataBaseTopicOptionBean.setLinkId("");
                translateToLinkLineBeanList();
            } else {
                getMatchItemById(lastId, lastPosition).itemView.setBackgroundResource(R.drawable.do_match_option_selected);
            }
        } else {
            //如果点击与上次点击在同一个区域，则把上次的熄灭
            if (lastPosition.equals(dataBaseTopicOptionBean.getPosition())) {

                //如果点击的跟点亮的是同一个，则取消点亮
                if (TextUtils.isEmpty(dataBaseTopicOptionBean.getLinkId())) {
                    // Reached only for an unlinked option; clicking a linked option in the same
                    // column leaves the highlight as it is.
                    if (dataBaseTopicOptionBean.getOptionId().equals(lastId)) {
                        getMatchItemById(lastId, lastPosition).itemView.setBackgroundResource(R.drawable.do_match_option_unselect);
                        lastId = "";
                        lastPosition = "";
                    } else {
                        // A different unlinked option in the same column takes over the highlight.
                        getMatchItemById(lastId, lastPosition).itemView.setBackgroundResource(R.drawable.do_match_option_unselect);

                        lastId = dataBaseTopicOptionBean.getOptionId();
                        lastPosition = dataBaseTopicOptionBean.getPosition();


                        getMatchItemById(lastId, lastPosition).itemView.setBackgroundResource(R.drawable.do_match_option_selected);
                    }
                }
            } else {
                //如果点击的与上次的不在同一区域，则绑定
                if (TextUtils.isEmpty(dataBaseTopicOptionBean.getLinkId())) {

                    // Both beans get each other's id. The clicked option lies in the column
                    // opposite lastPosition, hence the getOtherPosition lookup; the option
                    // highlighted earlier keeps its selected background because it is now linked.
                    String currentId = dataBaseTopicOptionBean.getOptionId();
                    getDataBaseTopicOptionBeanById(lastId, lastPosition).setLinkId(currentId);
                    dataBaseTopicOptionBean.setLinkId(lastId);

                    getMatchItemById(currentId, getOtherPosition(lastPosition)).itemView.setBackgroundResource(R.drawable.do_match_option_selected);
                    lastId = "";
                    lastPosition = "";

                    translateToLinkLineBeanList();
                }
            }
        }
    }

    //将数据转换为连线
    public void translateToLinkLineBeanList() {
        // Lines run from x 0 to linkViewWidth, and from the centre of left row i to the centre of
        // right row j.
        ArrayList<LinkViewBean> linkLineBeanList = new ArrayList<>();
        for (int i = 0; i < leftItemList.size(); i++) {
            MatchItemPresenter leftItem = leftItemList.get(i);
            if (!TextUtils.isEmpty(leftItem.topicOptionBean.getLinkId())) {
                String linkedId = leftItem.topicOptionBean.getLinkId();

                for (int j = 0; j < rightItemList.size(); j++) {
                    MatchItemPresenter rightItem = rightItemList.get(j);

                    if (linkedId.equals(rightItem.topicOptionBean.getOptionId())) {
                        // A line is drawn only when both sides point at each other, so a one-sided
                        // linkId draws nothing.
                        if (rightItem.topicOptionBean.getLinkId().equals(leftItem.topicOptionBean.getOptionId())) {
                            float startX = 0;
                            float endX = linkViewWidth;
                            float startY = getLocationY(i);
                            float endY = getLocationY(j);

                            LinkViewBean linkViewBean = new LinkViewBean(startX, startY, endX, endY);

                            // Only a left-side mark of "0" draws the line as wrong; any other mark
                            // counts as right.
                            if (leftItem.topicOptionBean.getIsCorrect().equals("0")) {
                                linkViewBean.setCorrect(false);
                            } else {
                                linkViewBean.setCorrect(true);
                            }

                            linkLineBeanList.add(linkViewBean);
                        }
                    }
                }
            }
        }
        // doState is passed along with the lines.
        linkView.setLinkLineBeanList(linkLineBeanList, doState);
    }

    //获取某个item的中心Y坐标
    public float getLocationY(int position) {
        // Example: row heights 100, 150 and 80 give row 2 a top of 250 and a centre of 250 + 80 ×
        // 0.5 = 290.
        float top = getMaxTopByPosition(position);
        float bottom = getRowHeight(position);
        return top + bottom * 0.5f;
    }

    //获取某个位置的View的上边界
    public float getMaxTopByPosition(int position) {
        // Sum of the heights of all rows above this one; row 0 starts at 0.
        float height = 0;

        for (int i = 0; i < position; i++) {
            float thisHeight = getRowHeight(i);
            height += thisHeight;
        }

        return height;
    }

    //获取某一行的高度,取左右两者中较高的高度,缺少的一侧按0计
    private int getRowHeight(int position) {
        int leftHeight = position < leftItemList.size() ? leftItemList.get(position).rootView.getHeight() : 0;
        int rightHeight = position < rightItemList.size() ? rightItemList.get(position).rootView.getHeight() : 0;
        return leftHeight >= rightHeight ? leftHeight : rightHeight;
    }

    /**
     * Returns the first option matching both the id and the column, or null, so an id that exists
     * only in the other column also gives null.
     */
    public TopicOptionBean getDataBaseTopicOptionBeanById(String id, String position) {
        Iterator<TopicOptionBean> iterator = topicOptionBeanList.iterator();
        while (iterator.hasNext()) {
            TopicOptionBean matchPresenter = iterator.next();
            if (matchPresenter.getOptionId().equals(id) && matchPresenter.getPosition().equals(position)) {
                return matchPresenter;
            }
        }

        return null;
    }

    /**
     * Searches only the item presenters of the given column; an unknown id, or a position other
     * than "1" or "2", gives null.
     */
    public MatchItemPresenter getMatchItemById(String id, String position) {
        if ("1".equals(position)) {
            for (int i = 0; i < leftItemList.size(); i++) {
                if (id.equals(leftItemList.get(i).topicOptionBean.getOptionId())) {
                    return leftItemList.get(i);
                }
            }
        } else if ("2".equals(position)) {
            for (int i = 0; i < rightItemList.size(); i++) {
                if (id.equals(rightItemList.get(i).topicOptionBean.getOptionId())) {
                    return rightItemList.get(i);
                }
            }
        }

        return null;
    }


    //根据当前位置获取另一位置,左-右,右-左
    public String getOtherPosition(String position) {
        // Any other value yields an empty string.
        if ("1".equals(position)) {
            return "2";
        } else if ("2".equals(position)) {
            return "1";
        }
        return "";
    }

    /**
     * The lifecycle hooks have no work to do here.
     */
    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onDestroy() {

    }
}
