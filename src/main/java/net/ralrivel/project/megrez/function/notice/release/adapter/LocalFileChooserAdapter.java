/*
 * Lists device files as ticked rows in a RecyclerView and keeps a selection bounded by a file
 * count and by a byte total, telling a listener whether each tap checked or unchecked a file.
 * bindItem reads a file's size during the bind and attaches a click handler. The handler toggles
 * the path in selectedFiles and keeps selectedSize in step. bindItem then fills in the name, size,
 * type icon and checked state. Because the selection lives in the adapter and not in the views,
 * every bind redraws the checkbox and selected state from selectedFiles. The byte room is the
 * fixed cap minus sizeLimit, the amount already used elsewhere.
 */
package net.ralrivel.project.megrez.function.notice.release.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.dictionary.FileTypeEnum;
import net.ralrivel.project.megrezlib.util.FileUtils;
import net.ralrivel.project.megrezlib.util.StringUtils2;

/**
 * 设备本地文件适配器
 */
public class LocalFileChooserAdapter extends RecyclerView.Adapter {
    /**
     * Paths in tap order; a path is added only when it is absent, so it never appears twice.
     */
    private ArrayList<String> selectedFiles = new ArrayList<>();
    /**
     * Bytes of the files now selected, using each size read at its row's bind.
     */
    private long selectedSize = 0;
    /**
     * With 0, every attempt to select is refused with a toast.
     */
    private int maxCount = 0;
    /**
     * Bytes already used before this selection; subtracted from the cap.
     */
    private long sizeLimit;
    private Context context;
    private List<String> paths;
    private OnLocalFileSelectedListener listener;

    public LocalFileChooserAdapter(Context context, List<String> paths, int maxCount, long sizeLimit, OnLocalFileSelectedListener listener) {
        this.context = context;
        this.paths = paths;
        this.maxCount = maxCount;
        this.sizeLimit = sizeLimit;
        this.listener = listener;
    }

    /**
     * Returns the live selection list, not a copy.
     */
    public ArrayList<String> getSelectedFiles() {
        return selectedFiles;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((LocalFileViewHolder) holder, position);
    }

    public LocalFileViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        // The parent is passed with attachToRoot false, so RecyclerView adds the item itself.
        return new LocalFileViewHolder(LayoutInflater.from(context).inflate(R.layout.notice_local_files_choose_attachment_list_item, parent, false));
    }

    public void bindItem(final LocalFileViewHolder holder, final int position) {
        final String path = paths.get(position);
        // If reading the size throws, the file counts as 0 bytes both on screen and toward the
        // limit.
        long fileSize = 0;
        try {
            fileSize = FileUtils.getFileSize(path);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Captured by the handler so that deselecting subtracts exactly what selecting added.
        final long finalFileSize = fileSize;
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isChecked;
                // Unchecking never hits a limit.
                if(selectedFiles.contains(path)){
                    selectedFiles.remove(path);
                    holder.container.setSelected(false);
                    holder.checkBox.setChecked(false);
                    isChecked = false;
                    selectedSize -= finalFileSize;
                }else{
                    // The count check comes before the size check; with maxCount 2 and two
                    // selected, a third tap only shows a toast.
                    if(selectedFiles.size() >= maxCount){
                        Toast.makeText(context, "最多只能选择" + maxCount + "个文件！", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // 20M in bytes minus what is already attached
                    long remainSize = 20971520L - sizeLimit;
                    // With sizeLimit 10485760, remainSize is 10485760. If selectedSize is 9000000,
                    // a 2000000-byte file gives 11000000, which is over the room, so it is
                    // refused. If sizeLimit is at or above the cap, remainSize is 0 or less and
                    // any file with bytes is refused.
                    if(selectedSize + finalFileSize > remainSize){
                        Toast.makeText(context, "附件总大小不能超过20M,还能选择" + FileUtils.formatSize(remainSize) + "！", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    selectedFiles.add(path);
                    holder.container.setSelected(true);
                    holder.checkBox.setChecked(true);
                    isChecked = true;
                    selectedSize += finalFileSize;
                }
                // Only the new state is passed, not the position; refused taps never reach here.
                if(listener != null){
                    listener.onLocalFileChecked(isChecked);
                }
            }
        });
        // Shows the text after the last slash, or the whole path when there is no slash.
        holder.nameView.setText(StringUtils2.isNotEmpty(path) ? path.substring(path.lastIndexOf("/") + 1) : "");
        holder.sizeView.setText(FileUtils.formatSize(fileSize));
        // An empty path skips the extension lookup and gets the default image.
        if(StringUtils2.isNotEmpty(path)){
            // Takes the lowercased text after the last dot; with no dot, the whole path is used as
            // the label.
            String labelName = path.substring(path.lastIndexOf(".") + 1).toLowerCase();
            FileTypeEnum fileType = FileTypeEnum.fromLabel(labelName);
            if(fileType != null){
                int resId = fileType.getImageRes();
                // A resource id of 0 means the type has no icon, so the default is used.
                holder.typeIcon.setImageResource(resId == 0 ? R.mipmap.default_img : resId);
            }else{
                holder.typeIcon.setImageResource(R.mipmap.default_img);
            }
        }else{
            holder.typeIcon.setImageResource(R.mipmap.default_img);
        }
        // Redrawn on every bind because this holder may have been showing another path.
        if(selectedFiles.contains(path)){
            holder.container.setSelected(true);
            holder.checkBox.setChecked(true);
        }else{
            holder.container.setSelected(false);
            holder.checkBox.setChecked(false);
        }
    }

    @Override
    public int getItemCount() {
        // paths must not be null.
        return paths.size();
    }

    public class LocalFileViewHolder extends RecyclerView.ViewHolder
    {
        RelativeLayout container;
        CheckBox checkBox;
        ImageView typeIcon;
        TextView nameView;
        TextView sizeView;

        public LocalFileViewHolder(View itemView) {
            super(itemView);
            container = (RelativeLayout)itemView.findViewById(R.id.notice_local_files_choose_attachment_list_item_container);
            checkBox = (CheckBox)itemView.findViewById(R.id.notice_local_files_choose_attachment_list_item_CheckBox);
            typeIcon = (ImageView)itemView.findViewById(R.id.notice_local_files_choose_attachment_list_item_attachment_type_img);
            nameView = (TextView)itemView.findViewById(R.id.notice_local_files_choose_attachment_list_item_name);
            sizeView = (TextView)itemView.findViewById(R.id.notice_local_files_choose_attachment_list_item_size);
        }
    }

    public interface OnLocalFileSelectedListener
    {
        void onLocalFileChecked(boolean isChecked);
    }
}
