/*
 * Lists file paths in a RecyclerView as selectable rows that show a type icon, the file name and
 * its formatted size. bindHolder reads each file's size once per bind and captures it for the
 * row's click handler. That handler toggles the path in selectedPaths, keeps usedSize and the
 * row's selected and checked state in step, and reports the position and direction to
 * OnFileCheckedListener. An add is refused with a toast once selections plus existingCount reach
 * maxCount, or when usedSize plus the file would exceed totalLimit minus limitSize.
 * onCreateViewHolder and onBindViewHolder only delegate to inflateHolder and bindHolder.
 */
package net.ralrivel.project.megrez.function.study.homework.attachment;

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

public class DatabaseFileAdapter extends RecyclerView.Adapter {
    private Context context;
    private ArrayList<String> fileList;

    /**
     * Paths picked in this adapter; each row's handler reads it to choose between add and remove.
     */
    private ArrayList<String> selectedPaths;

    private int maxCount = 0;
    /**
     * Running byte total of the paths in selectedPaths. It starts at 0 and changes on each
     * accepted toggle; bytes used before this selection are held in limitSize.
     */
    private long usedSize = 0;
    private int existingCount;
    //总共不能超过20M
    private final long totalLimit = Long.parseLong("20971520");
    /**
     * Bytes already taken before this selection, subtracted from totalLimit to get the room left.
     */
    private long limitSize;

    private OnFileCheckedListener listener;

    /**
     * Receives the bound position, with true after an add and false after a removal. Refused adds
     * don't call it.
     */
    public interface OnFileCheckedListener {
        void onItemChecked(int position, boolean isChecked);
    }

    public DatabaseFileAdapter(Context context, ArrayList<String> fileList,
                               int maxCount,long limitSize,int existingCount,
                               OnFileCheckedListener listener) {
        this.context = context;
        this.fileList = fileList;
        this.maxCount = maxCount;
        this.limitSize=limitSize;
        this.existingCount=existingCount;
        this.listener = listener;
        // Each new adapter starts with an empty selection; earlier attachments count only through
        // existingCount and limitSize.
        selectedPaths = new ArrayList<>();
    }

    /**
     * Returns the live list, so a caller's changes feed into later count checks.
     */
    public ArrayList<String> getSelectedPaths() {
        return selectedPaths;
    }


    public void bindHolder(final FileViewHolder holder, final int position) {
        final String path = fileList.get(position);
        long fileSize=0;
        try{
            // The size is read at bind time and shared by the size label and the click handler. A
            // failed read leaves 0, so the row shows a zero size and adds nothing to usedSize.
            fileSize = FileUtils.getFileSize(path);
        }catch (Exception e){
            e.printStackTrace();
        }
        // The copy is needed because fileSize is assigned twice, which makes it not effectively
        // final, and the anonymous handler can only capture effectively final locals.
        final long finalFileSize = fileSize;

        // 添加和取消文件:如果文件在存储的集合中存在，则从集合中删除，并将checkbox取消选择， 如果不在则加入到集合中，并将checkbox选中
        holder.container.setOnClickListener(new View.OnClickListener() {
            // True after the last accepted add on this row and false after a removal; passed on to
            // the listener.
            private boolean changed;

            @Override
            public void onClick(View v) {
                if (selectedPaths.contains(path)) {
                    selectedPaths.remove(path);
                    holder.container.setSelected(false);
                    holder.checkBox.setChecked(false);

                    // Subtracts the same size that was captured and added, so the total returns to
                    // its value before the add.
                    usedSize=usedSize- finalFileSize;
                    changed = false;
                } else {
                    //不能超过最大的选择数量
                    if (selectedPaths.size()+existingCount >= maxCount) {
                        Toast.makeText(context, "最多只能选择" + maxCount + "个文件！", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Example: limitSize 10485760 leaves 10485760 bytes. With usedSize 9000000, a
                    // 2000000-byte file reaches 11000000 and is refused.
                    long leftLimit=totalLimit-limitSize;
                    if(usedSize+finalFileSize> leftLimit){
                        Toast.makeText(context, "附件总大小不能超过20M,还能选择" + FileUtils.formatSize(leftLimit) + "！", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    selectedPaths.add(path);
                    holder.container.setSelected(true);
                    holder.checkBox.setChecked(true);

                    usedSize=usedSize+finalFileSize;
                    changed = true;
                }
                if (listener != null) {
                    // Reports the position that was captured when this row was bound.
                    listener.onItemChecked(position, changed);
                }
            }

        });

        // The suffix is lowercased before lookup, so "Report.PDF" looks up "pdf"; a path without a
        // dot looks up the whole lowercased path.
        String suffix = path.substring(path.lastIndexOf(".") + 1).toLowerCase();
        FileTypeEnum fileTypeEnum = FileTypeEnum.fromLabel(suffix);
        // An unknown suffix (null) and a type without an image (0) both fall back to default_img.
        if (fileTypeEnum != null && fileTypeEnum.getImageRes() != 0)
        {
            holder.typeIcon.setImageResource(fileTypeEnum.getImageRes());
        } else {
            holder.typeIcon.setImageResource(R.mipmap.default_img);
        }

        // The name shown is the text after the last slash, or empty text for an empty path.
        holder.nameView.setText(StringUtils2.isNotEmpty(path) ? path.substring(path.lastIndexOf("/") + 1) : "");
        holder.sizeView.setText(FileUtils.formatSize(finalFileSize));
        // Redraws the selected and checked state from selectedPaths, because this holder may have
        // shown another path before.
        if (selectedPaths.contains(path)) {
            holder.container.setSelected(true);
            holder.checkBox.setChecked(true);
        } else {
            holder.container.setSelected(false);
            holder.checkBox.setChecked(false);
        }
    }

    @Override
    public int getItemCount() {
        return fileList.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every holder here comes from onCreateViewHolder, which always returns a FileViewHolder,
        // so the cast holds.
        bindHolder(((FileViewHolder) holder), position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateHolder(parent, viewType);
    }

    /**
     * Looks up the row's child views once when the holder is created, so that binding doesn't
     * repeat the lookups.
     */
    public class FileViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout container;
        CheckBox checkBox;
        ImageView typeIcon;
        TextView nameView;
        TextView sizeView;

        public FileViewHolder(View itemView) {
            super(itemView);
            container = (RelativeLayout) itemView.findViewById(R.id.notice_database_choose_file_list_item_container);
            checkBox = (CheckBox) itemView.findViewById(R.id.notice_database_choose_file_list_item_CheckBox);
            typeIcon = (ImageView) itemView.findViewById(R.id.notice_database_choose_file_list_item_attachment_type_img);
            nameView = (TextView) itemView.findViewById(R.id.notice_database_choose_file_list_item_name);
            sizeView = (TextView) itemView.findViewById(R.id.notice_database_choose_file_list_item_size);
        }
    }

    public FileViewHolder inflateHolder(ViewGroup parent, int viewType) {
        return new FileViewHolder(LayoutInflater.from(context).inflate(R.layout.notice_database_choose_file_list_item, parent, false));
    }
}
