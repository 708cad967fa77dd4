/*
 * Shows students grouped by homework state. Each HomeworkStateBean contributes a title row with
 * its state and head count, followed by one grid cell per student. Flat positions are mapped to
 * groups by walking dataList and each group's getItemCount. The task type given at construction
 * picks the cell layout: "oral" and "written" use oral cells, and every other type uses objective
 * cells. Only "objective" fills in the correct-rate progress. Tapping a cell passes its
 * HKStudentBean to HomeworkStateAdapterListener, and title rows span 3 columns of a
 * GridLayoutManager.
 */
package com.cyrevel.wisdom.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyrevel.wisdom.bean.HKStudentBean;
import com.cyrevel.wisdom.bean.HomeworkStateBean;
import com.cyrevel.wisdom.minxue.R;

import java.util.ArrayList;
import java.util.List;

public class TeacherCheckStudentHomeworkRecyclerAdapter extends RecyclerView.Adapter<RecycleCommonViewHolder> {


    private Context context;
    private LayoutInflater inflater;
    private List<HomeworkStateBean> dataList = new ArrayList<>();

    private final int Type_Oral = 0;
    private final int Type_Objective = 1;
    /**
     * Type_Title is 3 rather than 2. The literal 3 is also returned in getItemViewType and checked
     * in the span lookup, so these must change together.
     */
    private final int Type_Title = 3;
    /**
     * Compared with equals() during view typing and binding, so the value passed to the
     * constructor must be non-null.
     */
    private String taskType = "";

    private HomeworkStateAdapterListener listener;

    public TeacherCheckStudentHomeworkRecyclerAdapter(Context context, String taskType, HomeworkStateAdapterListener listener) {
        this.context = context;
        this.taskType = taskType;
        this.listener = listener;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setData(List<HomeworkStateBean> dataList) {
        // Stores the caller's list reference; a null list gives a count of 0.
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    @Override
    public RecycleCommonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rootView = null;
        switch (viewType) {

            case Type_Oral:
                rootView = inflater.inflate(R.layout.adapter_teacher_check_student_oral_homework_grid_item, parent, false);
                break;
            case Type_Objective:
                rootView = inflater.inflate(R.layout.adapter_teacher_check_student_objective_homework_grid_item, parent, false);
                break;
            case Type_Title:
                rootView = inflater.inflate(R.layout.adapter_teacher_check_student_homework_title_item, parent, false);
                break;
        }
        return new RecycleCommonViewHolder(context, rootView);
    }

    @Override
    public void onBindViewHolder(RecycleCommonViewHolder holder, final int position) {
        int currentType = getItemViewType(position);

        switch (currentType) {
            case Type_Oral:
                final HKStudentBean oralStudent = (HKStudentBean) getItem(position);
                holder.getTextView(R.id.student_name).setText(oralStudent.getUserName());

                // Status codes 0 to 3 map to not done, awaiting marking, needs correction and
                // completed. Any other code sets no text.
                if (oralStudent.getRecordStatus() == 0) {
                    holder.getTextView(R.id.homework_complete_state).setText("未做");
                }else if (oralStudent.getRecordStatus() == 1) {
                    holder.getTextView(R.id.homework_complete_state).setText("待批改");
                }else if (oralStudent.getRecordStatus() == 2) {
                    holder.getTextView(R.id.homework_complete_state).setText("需订正");
                }else if (oralStudent.getRecordStatus() == 3) {
                    holder.getTextView(R.id.homework_complete_state).setText("已完成");
                }

                holder.getView(R.id.item_view).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listener != null) {
                            listener.onStudnetClick(oralStudent);
                        }
                    }
                });
                break;

            case Type_Objective:
                final HKStudentBean objectStudent = (HKStudentBean) getItem(position);

                // Only the "objective" task type sets progress. Types other than "oral", "written"
                // and "objective" also get objective cells but no progress from this bind.
                if (taskType.equals("objective")) {
                    // The correct rate is treated as a fraction: 0.5 becomes 50.0 and then
                    // progress 50, with any decimal part truncated.
                    double pos = 100.0 * objectStudent.getCorrectRate();
                    holder.getCircleProgressBar(R.id.homework_complete_progress).setProgress((int) pos);
                }

                holder.getTextView(R.id.student_name).setText(objectStudent.getUserName());

                if (objectStudent.getRecordStatus() == 0) {
                    holder.getTextView(R.id.homework_complete_state).setText("未做");
                }else if (objectStudent.getRecordStatus() == 1) {
                    holder.getTextView(R.id.homework_complete_state).setText("待批改");
                }else if (objectStudent.getRecordStatus() == 2) {
                    holder.getTextView(R.id.homework_complete_state).setText("需订正");
                }else if (objectStudent.getRecordStatus() == 3) {
                    holder.getTextView(R.id.homework_complete_state).setText("已完成");
                }

                holder.getView(R.id.item_view).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listener != null) {
                            listener.onStudnetClick(objectStudent);
                        }
                    }
                });
                break;

            case Type_Title:
                // A title row's item is the group bean itself, returned as item 0 of the group.
                // The head count is the size of its student list, so three students show "(3人)".
                HomeworkStateBean stateBean = (HomeworkStateBean) getItem(position);
                int stuNum=stateBean.getStudentList().size();
                // The group's homework state uses the same 0 to 3 codes as the students' record
                // status; other codes set no title text.
                if (stateBean.getHomeworkState() == 0) {
                    holder.getTextView(R.id.hk_state_title).setText("未做" + "(" + stuNum + "人)");
                } else if (stateBean.getHomeworkState() == 1) {
                    holder.getTextView(R.id.hk_state_title).setText("待批改" + "(" + stuNum + "人)");
                } else if (stateBean.getHomeworkState() == 2) {
                    holder.getTextView(R.id.hk_state_title).setText("需订正" + "(" + stuNum + "人)");
                } else if (stateBean.getHomeworkState() == 3) {
                    holder.getTextView(R.id.hk_state_title).setText("已完成" + "(" + stuNum + "人)");
                }
                break;
        }
    }

    @Override
    public int getItemCount() {
        // Each group's getItemCount includes its title row.
        int count = 0;
        if (dataList != null) {
            for (HomeworkStateBean data : dataList) {
                count += data.getItemCount();
            }
        }
        return count;
    }

    /**
     * Walks the groups, subtracting each size until the position falls inside one. For example,
     * with groups of sizes 3 and 5, position 4 gives item 1 of the second group. A position past
     * the end returns null.
     */
    public Object getItem(int position) {
        Object o = null;
        if (dataList != null && position >= 0 && position <= getItemCount()) {
            int categroyFirstIndex = 0;
            for (HomeworkStateBean data : dataList) {
                int size = data.getItemCount();
                int categoryIndex = position - categroyFirstIndex;
                if (categoryIndex < size) {
                    return data.getItem(categoryIndex);
                }
                categroyFirstIndex += size;
            }
        }
        return o;
    }

    /**
     * Returns 3 only at a group's start index. Every other in-range position gets a cell type from
     * taskType, for example "written" gives 0. A null list or an out-of-range position returns -1.
     */
    @Override
    public int getItemViewType(int position) {
        if (dataList != null && position >= 0 && position <= getItemCount()) {
            int categroyFirstIndex = 0;
            for (HomeworkStateBean data : dataList) {
                int size = data.getItemCount();
                int categoryIndex = position - categroyFirstIndex;
                if (categoryIndex == 0) {
                    return 3;
                }
                categroyFirstIndex += size;
            }

            if (taskType.equals("oral") || taskType.equals("written")) {
                return 0;
            } else {
                return 1;
            }
        }
        return -1;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        // The cast requires a GridLayoutManager; any other layout manager throws
        // ClassCastException here.
        final GridLayoutManager manager = (GridLayoutManager) recyclerView.getLayoutManager();
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {

                // Student cells take 1 span and titles take 3, so a title fills its row only when
                // the grid has 3 columns.
                return getItemViewType(position) != 3 ? 1 : 3;
            }

        });
    }

    public interface HomeworkStateAdapterListener {
        void onStudnetClick(HKStudentBean studentBean);
    }

}
