/*
 * Lets the user tick files from a list of paths in a RecyclerView, limiting the selection by count
 * and by total bytes, and reports each change to a listener. bindItem reads a file's size once per
 * bind and attaches a click handler. The handler toggles the path in selectedPaths and adjusts
 * totalSize. bindItem then draws the icon, name, size and checked state. The selection and its
 * byte total are shared by all rows, and each bind redraws the checked state from the selection,
 * so it survives view recycling. The room for new files is the fixed cap minus sizeLimit, the
 * bytes already counted.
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

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.dictionary.FileTypeEnum;
import net.ralrivel.project.megrezlib.util.FileUtils;
import net.ralrivel.project.megrezlib.util.StringUtils2;

/**
 * 文件选择列表适配器
 */
public class FileChooserAdapter extends RecyclerView.Adapter {

    /**
     * With 0, every attempt to select is refused.
     */
    private int maxSelectCount = 0;
    /**
     * Sum of the byte sizes of the selected files, each size as read when its row was bound.
     */
    private long totalSize = 0;
    /**
     * Bytes already counted toward the cap before this selection; they reduce the room left.
     */
    private long sizeLimit;
    private Context context;
    private ArrayList<String> paths;
    /**
     * Paths in click order; a path is added only when contains is false, so it never appears
     * twice.
     */
    private ArrayList<String> selectedPaths;
    private OnFileSelectedListener listener;

    public FileChooserAdapter(Context context, ArrayList<String> paths, int maxSelectCount, long sizeLimit, OnFileSelectedListener listener) {
        this.context = context;
        this.paths = paths;
        this.maxSelectCount = maxSelectCount;
        this.sizeLimit = sizeLimit;
        this.listener = listener;
        selectedPaths = new ArrayList<>();
    }

    /**
     * Returns the live list, not a copy.
     */
    public ArrayList<String> getSelectedPaths() {

        return selectedPaths;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((FileViewHolder) holder, position);
    }

    public FileViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the item itself; passing parent
        // still gives the item layout params.
        return new FileViewHolder(LayoutInflater.from(context).inflate(R.layout.notice_database_choose_file_list_item, parent, false));
    }

    public void bindItem(final FileViewHolder holder, final int position) {
        final String path = paths.get(position);
        // If reading the size fails, the value stays 0 and the file counts as zero bytes toward
        // the limit.
        long fileSize = 0;
        try {
            fileSize = FileUtils.getFileSize(path);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The handler captures this value, so the same amount is added on select and subtracted on
        // deselect.
        final long finalFileSize = fileSize;
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isChecked;
                // Deselecting a path skips both limit checks.
                if(selectedPaths.contains(path)){
                    selectedPaths.remove(path);
                    holder.container.setSelected(false);
                    holder.checkBox.setChecked(false);
                    isChecked = false;
                    totalSize -= finalFileSize;
                }else{
                    // The count check runs before the size check; for example, with maxSelectCount
                    // 3 and 3 files already selected, a fourth tap only shows a toast.
                    if(selectedPaths.size() >= maxSelectCount){
                        Toast.makeText(context, "最多只能选择" + maxSelectCount + "个文件！", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // 20M in bytes minus what is already attached
                    long remainSize = 20971520L - sizeLimit;
                    // With sizeLimit 5242880, remainSize is 15728640. If totalSize is 15000000, a
                    // 1000000-byte file gives 16000000, which is over the room, so it is refused.
                    if(totalSize + finalFileSize > remainSize){
                        Toast.makeText(context, "附件总大小不能超过20M,还能选择" + FileUtils.formatSize(remainSize) + "！", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    selectedPaths.add(path);
                    holder.container.setSelected(true);
                    holder.checkBox.setChecked(true);
                    isChecked = true;
                    totalSize += finalFileSize;
                }
                // Receives the position captured at bind time and the new state; it is not called
                // when a selection is refused.
                if(listener != null){
                    listener.onFileChecked(position, isChecked);
                }
            }
        });
        // Takes the lowercased text after the last dot; a path with no dot passes the whole path
        // as the label.
        String labelName = path.substring(path.lastIndexOf(".") + 1).toLowerCase();
        FileTypeEnum fileType = FileTypeEnum.fromLabel(labelName);
        // No matching type, or a type whose resource is 0, gets the default image.
        if(fileType == null || fileType.getImageRes() == 0){
            holder.typeIcon.setImageResource(R.mipmap.default_img);
        }else{
            holder.typeIcon.setImageResource(fileType.getImageRes());
        }
        // Takes the name after the last slash, or the whole path when there is no slash.
        String fileName = StringUtils2.isNotEmpty(path) ? path.substring(path.lastIndexOf("/") + 1) : "";
        holder.nameView.setText(fileName);
        holder.sizeView.setText(FileUtils.formatSize(fileSize));
        // A holder may be recycled from another row, so its checked state is always redrawn from
        // the shared selection.
        if(selectedPaths.contains(path)){
            holder.container.setSelected(true);
            holder.checkBox.setChecked(true);
        }else{
            holder.container.setSelected(false);
            holder.checkBox.setChecked(false);
        }
    }

    @Override
    public int getItemCount() {
        return paths.size();
    }

    public class FileViewHolder extends RecyclerView.ViewHolder
    {
        RelativeLayout container;
        CheckBox checkBox;
        ImageView typeIcon;
        TextView nameView;
        TextView sizeView;

        public FileViewHolder(View itemView) {
            super(itemView);
            container = (RelativeLayout)itemView.findViewById(R.id.notice_database_choose_file_list_item_container);
            checkBox = (CheckBox)itemView.findViewById(R.id.notice_database_choose_file_list_item_CheckBox);
            typeIcon = (ImageView)itemView.findViewById(R.id.notice_database_choose_file_list_item_attachment_type_img);
            nameView = (TextView)itemView.findViewById(R.id.notice_database_choose_file_list_item_name);
            sizeView = (TextView)itemView.findViewById(R.id.notice_database_choose_file_list_item_size);
        }
    }

    public interface OnFileSelectedListener
    {
        void onFileChecked(int position, boolean isChecked);
    }
}
