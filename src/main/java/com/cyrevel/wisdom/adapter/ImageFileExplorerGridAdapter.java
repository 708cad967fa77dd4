/*
 * Shows image files in a grid for picking. Each cell loads its file as a thumbnail and is marked
 * selected when its path is in the checked-path list. Taps and long presses pass the file path to
 * an optional listener, which decides what selection or preview means.
 */
package com.cyrevel.wisdom.adapter;

import android.content.Context;
import android.view.View;

import com.cyrevel.fresco.ImageLoader;
import com.cyrevel.wisdom.bean.FileInfo;
import com.cyrevel.wisdom.minxue.R;

import java.util.ArrayList;
import java.util.List;

public class ImageFileExplorerGridAdapter extends RecycleCommonAdapter<FileInfo> {

    /**
     * Selected paths, matched by exact string against each FileInfo path; the setters store the
     * given list itself.
     */
    private List<String> filePathList = new ArrayList<>();
    private OnFileExplorerGridListener listener;
    public int limitNumber = 1;

    /**
     * Pixel size from the file_grid_size dimension, passed as both width and height to loadFile.
     */
    public int size = 0;

    public ImageFileExplorerGridAdapter(Context context, List<FileInfo> fileInfoList) {
        super(context, fileInfoList);

        size = context.getResources().getDimensionPixelOffset(R.dimen.file_grid_size);
    }

    @Override
    protected void bindData(RecycleCommonViewHolder holder, int position, FileInfo data) {
        // Frame and tick are set in both branches so a recycled holder never keeps the previous
        // file's selection state.
        if (filePathList.contains(data.filePath)) {
            holder.getView(R.id.file_frame_bard).setVisibility(View.VISIBLE);
            holder.getImageView(R.id.file_select_state).setVisibility(View.VISIBLE);
        } else {
            holder.getView(R.id.file_frame_bard).setVisibility(View.INVISIBLE);
            holder.getImageView(R.id.file_select_state).setVisibility(View.INVISIBLE);
        }
        ImageLoader.loadFile(holder.getSimpleDraweeView(R.id.file_image), data.filePath, size, size);
        holder.getSimpleDraweeView(R.id.file_image).setOnClickListener(view -> {
            if (listener != null) {
                listener.onFileItemClick(data.filePath);
            }
        });
        holder.getSimpleDraweeView(R.id.file_image).setOnLongClickListener(view -> {
            if (listener != null) {
                listener.browseFile(data.filePath);
            }
            // Returning true consumes the long press, so releasing does not also fire the
            // click and call onFileItemClick.
            return true;
        });


    }

    @Override
    protected int getItemLayoutId(int viewType) {
        return R.layout.adapter_file_grid_item;
    }

    public void setListener(OnFileExplorerGridListener listener) {
        this.listener = listener;
    }

    public void setLimitNumber(int limitNumber) {
        this.limitNumber = limitNumber;
    }

    /**
     * Unlike setCheckedFilePathList, this does not refresh the grid, so visible cells show the new
     * selection only after their next bind.
     */
    public void setFilePathList(List<String> filePathList) {
        this.filePathList = filePathList;
    }

    public void setCheckedFilePathList(List<String> filePathList) {
        this.filePathList = filePathList;
        notifyDataSetChanged();
    }

    public void setFileList(List<FileInfo> fileInfoList) {
        setData(fileInfoList);
    }

    public interface OnFileExplorerGridListener {
        void onFileItemClick(String path);

        void browseFile(String path);
    }
}
