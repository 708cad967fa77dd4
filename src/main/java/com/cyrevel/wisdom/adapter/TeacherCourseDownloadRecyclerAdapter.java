/*
 * Shows course resources as one flat list that mixes title rows and content rows, with each bean's
 * isTitle flag choosing the view type and layout. A content row shows a fixed label when isExist
 * is true. Otherwise it looks up a download task by the resource URL in ApplicationDownLoadManager
 * and shows that task's progress as a percentage, or the download label. Tapping the status of a
 * resource that does not exist passes the bean to DownloadRecyclerListener. The adapter registers
 * nothing with the download manager, so new progress appears only when the list is rebound.
 */
package com.cyrevel.wisdom.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyrevel.wisdom.bean.ResourceDownloadBean;
import com.cyrevel.wisdom.minxue.R;
import com.cyrevel.wisdom.minxue.download.ApplicationDownLoadManager;
import com.cyrevel.wisdom.minxue.download.DownLoadFileBean;

import java.util.ArrayList;
import java.util.List;

public class TeacherCourseDownloadRecyclerAdapter extends RecyclerView.Adapter<RecycleCommonViewHolder> {

    private LayoutInflater inflater;
    private Context context;
    private List<ResourceDownloadBean> dataList = new ArrayList<>();
    private DownloadRecyclerListener listener;


    /**
     * The only two values getItemViewType returns; onCreateViewHolder picks the layout by them.
     */
    private final int Type_Title = 0;
    private final int Type_Content = 1;
    private boolean isEditState = false;

    public TeacherCourseDownloadRecyclerAdapter(Context context, DownloadRecyclerListener listener) {
        this.context = context;
        this.listener = listener;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public interface DownloadRecyclerListener {
        void onItemDownload(ResourceDownloadBean resourceBean);
    }


    /**
     * Stores the caller's list by reference rather than copying it, then rebinds everything.
     */
    public void setData(List<ResourceDownloadBean> dataList) {
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    @Override
    public RecycleCommonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rootView = null;
        switch (viewType) {
            case Type_Title:
                rootView = inflater.inflate(R.layout.adapter_teacher_course_micro_title_item, parent, false);
                break;
            case Type_Content:
                rootView = inflater.inflate(R.layout.adapter_teacher_course_download_content_item, parent, false);
                break;
        }
        return new RecycleCommonViewHolder(context, rootView);
    }

    @Override
    public void onBindViewHolder(RecycleCommonViewHolder holder, int position) {
        // A title row reads only the catalog name, while a content row reads the name, URL and
        // isExist flag.
        final ResourceDownloadBean resourceDownloadBean = dataList.get(position);
        int currentType = getItemViewType(position);

        switch (currentType) {

            case Type_Title:
                holder.getTextView(R.id.category_text_view).setText(resourceDownloadBean.getCatalogName());
                break;

            case Type_Content:
                holder.getTextView(R.id.download_name).setText(resourceDownloadBean.getResourceName());

                if (resourceDownloadBean.isExist()) {
                    holder.getTextView(R.id.download_state).setText("已下载");
                } else {

                    // A null result means no task exists for this URL, and the row then shows the
                    // download label.
                    DownLoadFileBean downLoadFile = ApplicationDownLoadManager.getInstance()
                            .checkDownloadUrl(resourceDownloadBean.getResourceUrl());
                    if (downLoadFile != null) {
                        // States 2 and 4 show the progress, so 42 becomes "42%". States 3, 0 and 5
                        // show the download label, as does a missing task.
                        if (downLoadFile.getDownLoadState() == 2) {
                            holder.getTextView(R.id.download_state).setText(downLoadFile.getProgress() + "%");
                        } else if (downLoadFile.getDownLoadState() == 4) {
                            // state 4: show the progress as well
                            holder.getTextView(R.id.download_state).setText(downLoadFile.getProgress() + "%");
                        } else if (downLoadFile.getDownLoadState() == 3) {
                            holder.getTextView(R.id.download_state).setText("下载");
                        } else if (downLoadFile.getDownLoadState() == 0 || downLoadFile.getDownLoadState() == 5) {
                            holder.getTextView(R.id.download_state).setText("下载");
                        }
                    } else {
                        holder.getTextView(R.id.download_state).setText("下载");
                    }
                }

                // isExist is checked again at click time, so tapping a resource that already
                // exists does nothing. For any other resource the tap reaches the listener
                // whatever task state is shown, including while a percentage is displayed.
                holder.getTextView(R.id.download_state).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!resourceDownloadBean.isExist()) {
                            if (listener != null) {
                                listener.onItemDownload(resourceDownloadBean);
                            }
                        }
                    }
                });


                break;
        }
    }

    @Override
    public long getItemId(int position) {
        // The item id is simply the position, so ids shift whenever rows are inserted or removed.
        return position;
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The type is decided per bean, so the list's own order defines which content rows sit
        // under which title.
        ResourceDownloadBean resourceDownloadBean = dataList.get(position);
        return resourceDownloadBean.isTitle() ? Type_Title : Type_Content;
    }
}
