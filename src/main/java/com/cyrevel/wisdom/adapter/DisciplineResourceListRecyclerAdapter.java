/*
 * Lists resource packages with their name and icon, and passes a tapped package to the listener.
 * The row layout depends on the current user's type, which is read once from the application when
 * the adapter is built, so every row in one adapter uses the same layout. setData replaces the
 * whole list and redraws it.
 */
package com.cyrevel.wisdom.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyrevel.fresco.ImageLoader;
import com.cyrevel.wisdom.application.WisDomApplication;
import com.cyrevel.wisdom.bean.ResourcePackageBean;
import com.cyrevel.wisdom.bean.UserModule;
import com.cyrevel.wisdom.minxue.R;

import java.util.ArrayList;
import java.util.List;

public class DisciplineResourceListRecyclerAdapter extends RecyclerView.Adapter<RecycleCommonViewHolder> {
    private Context context;
    private DisciplineResourceAdapterListener listener;
    private LayoutInflater inflater;
    /**
     * Read once in the constructor; if the user type changes later, only a new adapter will switch
     * layouts.
     */
    private UserModule userModule;
    private List<ResourcePackageBean> dataList = new ArrayList<>();

    public DisciplineResourceListRecyclerAdapter(Context context, DisciplineResourceAdapterListener listener) {
        this.context = context;
        this.listener = listener;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        userModule = WisDomApplication.getInstance().getUserModule();
    }

    public void setData(List<ResourcePackageBean> dataList) {
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    @Override
    public RecycleCommonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rootView = null;
        // The viewType is ignored. "teacher" users get the teacher layout, and any other type gets
        // the student layout.
        if (userModule.getUserType().equals("teacher")){
            rootView = inflater.inflate(R.layout.adapter_teacher_resource_package_content_item, parent, false);
        }else{
            rootView = inflater.inflate(R.layout.adapter_student_resource_package_content_item, parent, false);
        }
        return new RecycleCommonViewHolder(context, rootView);
    }

    @Override
    public void onBindViewHolder(RecycleCommonViewHolder holder, int position) {
        // The row is read by its position in the current list, and the click handler captures this
        // exact bean.
        final ResourcePackageBean resourcePackageBean = dataList.get(position);
        holder.getTextView(R.id.resource_package_name).setText(resourcePackageBean.getProductName());
        ImageLoader.loadImage(holder.getSimpleDraweeView(R.id.resource_package_icon), resourcePackageBean.getProductIcon());
        holder.getView(R.id.resource_package_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener, taps on a package are ignored.
                if (listener!=null){
                    listener.onClickPackage(resourcePackageBean);
                }
            }
        });
    }


    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    /**
     * Implemented by the host screen to act when a package row is tapped.
     */
    public interface DisciplineResourceAdapterListener{
        void onClickPackage(ResourcePackageBean resourcePackageBean);
    }
}
