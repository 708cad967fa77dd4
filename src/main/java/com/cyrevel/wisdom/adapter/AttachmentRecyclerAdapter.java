/*
 * Shows a list of attachments. Each row is either an audio player control or an image view holding
 * a thumbnail or a file-type icon, with an upload progress or error overlay on top. The list is
 * replaced through setUrlList and emptied through clearData, and both redraw every row.
 * onBindViewHolder first hides every overlay part, then lets checkUpLoadState show the parts the
 * attachment's file state calls for, then picks the audio or image view by file type. Clicks and
 * long clicks go to the AttachClickListener set with setListener, except that an audio click
 * starts playback when the attachment needs no upload.
 */
package com.cyrevel.wisdom.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyrevel.fresco.ImageLoader;
import com.cyrevel.ui.PlayAudioRecordMoonControl;
import com.cyrevel.utils.CommonUtils;
import com.cyrevel.utils.FileUtils;
import com.cyrevel.wisdom.application.WisDomApplication;
import com.cyrevel.wisdom.bean.AttachBean;
import com.cyrevel.wisdom.minxue.R;

import java.util.ArrayList;
import java.util.List;

public class AttachmentRecyclerAdapter extends RecyclerView.Adapter<RecycleCommonViewHolder> {

    /**
     * Starts empty and is replaced by reference in setUrlList, so clearData empties the caller's
     * list too.
     */
    private List<AttachBean> mAttachList = new ArrayList<>();

    private LayoutInflater mLayoutInflater;

    private boolean showFileName = false;

    private AttachClickListener listener;

    private Context context;

    public AttachmentRecyclerAdapter(Context context) {
        mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
    }

    public void setShowFileName(boolean canDelete) {
        showFileName = canDelete;
        notifyDataSetChanged();
    }

    public void setListener(AttachClickListener listener) {
        this.listener = listener;
    }

    /**
     * A null list is ignored and the current list stays. Any other list is kept by reference, not
     * copied, and all rows are redrawn.
     */
    public void setUrlList(List<AttachBean> mAttachList) {
        if (mAttachList != null) {
            this.mAttachList = mAttachList;
            notifyDataSetChanged();
        }
    }

    /**
     * Clears the current list in place, which may be a list handed to setUrlList, then redraws.
     */
    public void clearData() {
        mAttachList.clear();
        notifyDataSetChanged();
    }


    @Override
    public RecycleCommonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rootView = mLayoutInflater.inflate(R.layout.adapter_teacher_attach_item, parent, false);
        return new RecycleCommonViewHolder(context, rootView);
    }

    @Override
    public int getItemCount() {
        return mAttachList.size();
    }


    @Override
    public void onBindViewHolder(RecycleCommonViewHolder holder, int position) {
        if (holder instanceof RecycleCommonViewHolder) {
            final AttachBean mAttachBean = mAttachList.get(position);
            // Holders are reused, so the error icon, progress bar, overlay and percent text are
            // hidden and the text cleared before checkUpLoadState turns on only what the current
            // state needs.
            holder.getImageView(R.id.attachment_uploadfile_error).setVisibility(View.GONE);
            holder.getProgressBar(R.id.attachment_progress).setVisibility(View.GONE);
            holder.getView(R.id.attachment_image_bard).setVisibility(View.GONE);
            holder.getTextView(R.id.attachment_progress_text).setVisibility(View.GONE);
            holder.getTextView(R.id.attachment_progress_text).setText("");

            // A new player control is made on every bind and attached to the row's audio view. The
            // click listener below keeps this instance, so playback runs through the control from
            // the latest bind.
            final PlayAudioRecordMoonControl playAudioRecordMoonControl = new PlayAudioRecordMoonControl(context);
            playAudioRecordMoonControl.onCreateView(holder.getView(R.id.attachment_audio));
            // Resume progress updates if this attachment's audio is the one currently playing
            if (WisDomApplication.getInstance().getAudioManager() != null && !TextUtils.isEmpty(WisDomApplication.getInstance().getAudioManager().getRecordPath()) &&
                    WisDomApplication.getInstance().getAudioManager().getRecordPath().equals(mAttachBean.getUrl()) &&
                    WisDomApplication.getInstance().getAudioManager().getState() == 2) {
                playAudioRecordMoonControl.sendUpdateProgressMessage();
            }
            holder.getView(R.id.attachment_audio).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An attachment that still needs upload is handed to the listener instead of
                    // played. Otherwise the remote URL is preferred, and the local file path is
                    // used only when the URL is empty.
                    if (mAttachBean.needtoUpload()) {
                        if (listener != null) {
                            listener.onAttachClick(mAttachBean);
                        }
                    } else {
                        if (!TextUtils.isEmpty(mAttachBean.getUrl())) {
                            playAudioRecordMoonControl.startAudioFileUrl(mAttachBean.getUrl());
                        } else {
                            playAudioRecordMoonControl.startAudioFileUrl(mAttachBean.getFileSdCardPath());
                        }
                    }

                }
            });
            holder.getView(R.id.attachment_audio).setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (listener != null) {
                        listener.onAttachLongClick(v, mAttachBean);
                    }
                    // Returning true consumes the long press, so no normal click follows it.
                    return true;
                }
            });

            // This runs after the reset above, so any state that checkUpLoadState does not handle
            // leaves the overlay hidden.
            checkUpLoadState(mAttachBean, holder);

            String fileType = mAttachBean.getFileType();
            // fileType is compared with equals and must not be null. "audio" shows only the
            // player, "image" shows only the picture, and any other type shows an icon picked from
            // the URL's suffix.
            if (fileType.equals("audio")) {
                holder.getView(R.id.attachment_audio).setVisibility(View.VISIBLE);
                holder.getSimpleDraweeView(R.id.attachment_image).setVisibility(View.GONE);
            } else if (fileType.equals("image")) {
                holder.getView(R.id.attachment_audio).setVisibility(View.GONE);
                holder.getSimpleDraweeView(R.id.attachment_image).setVisibility(View.VISIBLE);

                // A remote image is loaded through its thumbnail URL from CommonUtils; a local one
                // is decoded from the file path at 100 by 100.
                if (!TextUtils.isEmpty(mAttachBean.getUrl())) {
                    ImageLoader.loadImage(holder.getSimpleDraweeView(R.id.attachment_image), CommonUtils.getQiNiuImageThumbnail(mAttachBean.getUrl()));
                } else {
                    ImageLoader.loadFile(holder.getSimpleDraweeView(R.id.attachment_image), mAttachBean.getFileSdCardPath(), 100, 100);
                }
            } else {
                //word excel  ppt
                holder.getView(R.id.attachment_audio).setVisibility(View.GONE);
                holder.getSimpleDraweeView(R.id.attachment_image).setVisibility(View.VISIBLE);
                String suffix = FileUtils.getFileSuffix(mAttachBean.getUrl());
                // Only the listed lower-case suffixes match; anything else, including an empty
                // suffix, gets the unknown file icon.
                if (suffix.equals("doc") || suffix.equals("docx")) {
                    ImageLoader.loadDrawable(holder.getSimpleDraweeView(R.id.attachment_image), R.drawable.word_icon);
                } else if (suffix.equals("xls") || suffix.equals("xlsx")) {
                    ImageLoader.loadDrawable(holder.getSimpleDraweeView(R.id.attachment_image), R.drawable.excel_icon);
                } else if (suffix.equals("ppt") || suffix.equals("pptx")) {
                    ImageLoader.loadDrawable(holder.getSimpleDraweeView(R.id.attachment_image), R.drawable.ppt_icon);
                } else {
                    ImageLoader.loadDrawable(holder.getSimpleDraweeView(R.id.attachment_image), R.drawable.unknow_file);
                }
            }

            // Unlike the audio view, a click on the image always goes to the listener, whether or
            // not the attachment needs upload.
            holder.getSimpleDraweeView(R.id.attachment_image).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onAttachClick(mAttachBean);
                    }
                }
            });


            holder.getSimpleDraweeView(R.id.attachment_image).setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (listener != null) {
                        listener.onAttachLongClick(v, mAttachBean);
                    }
                    return true;
                }
            });
        }
    }


    // Shows the progress/error overlay according to the attachment's file state
    public void checkUpLoadState(AttachBean mAttachBean, RecycleCommonViewHolder viewHolder) {
        // States 10 and 11 show the same overlay, progress bar and percent text, so progress 45
        // shows "45%". The method mostly turns views on, so a caller outside onBindViewHolder must
        // hide them first.
        if (mAttachBean.getFileState() == 10) {
            viewHolder.getView(R.id.attachment_image_bard).setVisibility(View.VISIBLE);
            viewHolder.getTextView(R.id.attachment_progress_text).setText(mAttachBean.getFileProgress() + "%");
            viewHolder.getTextView(R.id.attachment_progress_text).setVisibility(View.VISIBLE);
            viewHolder.getProgressBar(R.id.attachment_progress).setVisibility(View.VISIBLE);
        } else if (mAttachBean.getFileState() == 11) {
            viewHolder.getView(R.id.attachment_image_bard).setVisibility(View.VISIBLE);
            viewHolder.getProgressBar(R.id.attachment_progress).setVisibility(View.VISIBLE);
            viewHolder.getTextView(R.id.attachment_progress_text).setText(mAttachBean.getFileProgress() + "%");
            viewHolder.getTextView(R.id.attachment_progress_text).setVisibility(View.VISIBLE);
        } else if (mAttachBean.getFileState() == 13) {
            // State 13 shows the overlay with the error icon and no progress.
            viewHolder.getView(R.id.attachment_image_bard).setVisibility(View.VISIBLE);
            viewHolder.getImageView(R.id.attachment_uploadfile_error).setVisibility(View.VISIBLE);
        } else if (mAttachBean.getFileState() == 12) {
            // States 12 and -11 only make the error icon invisible, which keeps its space in the
            // layout, unlike the GONE used during the reset.
            viewHolder.getImageView(R.id.attachment_uploadfile_error).setVisibility(View.INVISIBLE);
        } else if (mAttachBean.getFileState() == -11) {
            viewHolder.getImageView(R.id.attachment_uploadfile_error).setVisibility(View.INVISIBLE);
        } else if (mAttachBean.getFileState() == -12) {
            // State -12 is rewritten on the bean itself: with no URL it becomes -11, otherwise 12,
            // so the next bind takes the matching branch above.
            if (TextUtils.isEmpty(mAttachBean.getUrl())) {
                mAttachBean.setFileState(-11);
                viewHolder.getImageView(R.id.attachment_uploadfile_error).setVisibility(View.INVISIBLE);
            } else {
                mAttachBean.setFileState(12);
                viewHolder.getImageView(R.id.attachment_uploadfile_error).setVisibility(View.INVISIBLE);
            }
        }
    }


    /**
     * Receives taps and long presses from both the audio and the image views; onAttachLongClick
     * also gets the pressed view.
     */
    public interface AttachClickListener {
        public void onAttachClick(AttachBean pic);

        public void onAttachLongClick(View v, AttachBean mAttachBean);
    }
}
