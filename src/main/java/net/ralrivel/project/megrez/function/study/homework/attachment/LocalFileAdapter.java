/*
 * Shows file paths in a RecyclerView as selectable rows with the file name, its formatted size and
 * a type icon chosen from the suffix. bindHolder reads the size once, uses it for the size label
 * and captures it in the row's click handler. That handler toggles the path in selectedPaths,
 * keeps totalSize and the row's selected and checked state in step, and tells
 * LocalSelectionListener whether it added or removed. An add stops with a toast when selections
 * plus existingCount reach maxCount, or when totalSize plus the file would pass 20 MB minus
 * limitSize.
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
import java.util.List;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.dictionary.FileTypeEnum;
import net.ralrivel.project.megrezlib.util.FileUtils;
import net.ralrivel.project.megrezlib.util.StringUtils2;

public class LocalFileAdapter extends RecyclerView.Adapter {
    /**
     * 选中的文件的路径的集合
     */
    private ArrayList<String> selectedPaths = new ArrayList<String>();

    /**
     * 允许最多可以选择的文件的数量
     */
    private int maxCount = 0;

    /**
     * Running byte total of the selected paths, using the sizes captured at bind time.
     */
    private long totalSize = 0;

    /**
     * Items already attached, counted against maxCount together with the current selections.
     */
    private int existingCount = 0;

    /**
     * 附件系列表
     */
    private List<String> fileList;

    /**
     * Bytes already used elsewhere. Subtracting it from 20971520 gives the room for this
     * selection.
     */
    private long limitSize;

    private Context context;

    /**
     * vector becomes fileList and count becomes maxCount. The list reference is kept as given, so
     * later changes to it change what the rows show.
     */
    public LocalFileAdapter(Context context, List<String> vector, int count, long limitSize, int existingCount, LocalSelectionListener listener) {
        this.context=context;
        this.fileList = vector;
        this.maxCount = count;
        this.limitSize=limitSize;
        this.existingCount=existingCount;
        this.listener=listener;
    }



    /**
     * Returns the live list rather than a copy.
     */
    public ArrayList<String> getSelectedPaths() {
        return selectedPaths;
    }

    /**
     * Inflated without attaching to parent, leaving it to the RecyclerView to add the row.
     */
    public LocalFileViewHolder inflateHolder(ViewGroup parent,int viewType){
       return new LocalFileViewHolder(LayoutInflater.from(context)
               .inflate(R.layout.notice_local_files_choose_attachment_list_item,parent,false));
    }

    public void bindHolder(final LocalFileViewHolder holder, final int position){
        final String path = fileList.get(position);
        long fileSize=0;
        try{
            // A failed size read leaves 0, which is then shown as the size and counted as nothing
            // toward totalSize.
            fileSize = FileUtils.getFileSize(path);
        }catch (Exception e){
            e.printStackTrace();
        }
        // Needed because fileSize is reassigned and so can't be captured by the anonymous handler.
        final long finalFileSize = fileSize;

        //添加和取消文件:如果文件在存储的集合中存在，则从集合中删除，并将checkbox取消选择，
        // 如果不在则加入到集合中，并将checkbox选中
        holder.container.setOnClickListener(new View.OnClickListener() {
            // True after the last accepted add on this row and false after a removal.
            private boolean changed;

            @Override
            public void onClick(View v) {

                if (selectedPaths.contains(path)) {
                    selectedPaths.remove(path);
                    holder.container.setSelected(false);
                    holder.checkBox.setChecked(false);
                    // Removes exactly the captured size that the add put in, keeping totalSize
                    // equal to the sum of the selected sizes.
                    totalSize=totalSize- finalFileSize;
                    changed = false;
                } else {
                    // Example: maxCount 4 and existingCount 4 refuse every add, since 0 + 4 >= 4.
                    if (selectedPaths.size()+existingCount >= maxCount) {
                        Toast.makeText(context, "最多只能选择" + maxCount + "个文件！", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    //总共不能超过20M
                    long totalLimit=Long.parseLong("20971520");

                    // Example: limitSize 0 leaves the full 20971520 bytes. With 20000000 selected,
                    // a 1000000-byte file gives 21000000 and is refused.
                    long leftLimit=totalLimit-limitSize;
                    if(totalSize+finalFileSize>leftLimit){
                        Toast.makeText(context, "附件总大小不能超过20M,还能选择" + FileUtils.formatSize(leftLimit) + "！", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    selectedPaths.add(path);
                    holder.container.setSelected(true);
                    holder.checkBox.setChecked(true);
                    totalSize=totalSize+ finalFileSize;
                    changed = true;
                }
                if (listener != null) {
                    // Not reached when an add was refused, because those paths returned earlier.
                    listener.onSelectionChanged(changed);
                }
            }

        });
        // Shows the text after the last slash, or empty text for an empty path.
        holder.nameView.setText(StringUtils2.isNotEmpty(path) ? path.substring(path.lastIndexOf("/") + 1) : "");
        holder.sizeView.setText(FileUtils.formatSize(finalFileSize));
        //根据文件后缀显示类型图标
        if(StringUtils2.isNotEmpty(path)){
            // The suffix is lowercased before lookup, so "A.DOCX" looks up "docx".
            String suffix = path.substring(path.lastIndexOf(".") + 1).toLowerCase();
            FileTypeEnum fileTypeEnum=FileTypeEnum.fromLabel(suffix);
            if(fileTypeEnum!=null){
                int imageRes= fileTypeEnum.getImageRes();
                holder.typeIcon.setImageResource(imageRes==0?R.mipmap.default_img:imageRes);
            }
        }else{
            holder.typeIcon.setImageResource(R.mipmap.default_img);
        }

        // Redraws the row from selectedPaths, because a reused holder may still carry another
        // path's state.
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
        // Holders come only from onCreateViewHolder, so the cast to LocalFileViewHolder holds.
        bindHolder(((LocalFileViewHolder)holder),position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateHolder(parent,viewType);
    }

    /**
     * Finds the row's child views once per holder, so each bind only sets their content.
     */
    public class LocalFileViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout container;
        CheckBox checkBox;
        ImageView typeIcon;
        TextView nameView;
        TextView sizeView;

        public LocalFileViewHolder(View itemView) {
            super(itemView);
            container = (RelativeLayout) itemView.findViewById(R.id.notice_local_files_choose_attachment_list_item_container);
            checkBox = (CheckBox) itemView.findViewById(R.id.notice_local_files_choose_attachment_list_item_CheckBox);
            typeIcon = (ImageView) itemView.findViewById(R.id.notice_local_files_choose_attachment_list_item_attachment_type_img);
            nameView = (TextView) itemView.findViewById(R.id.notice_local_files_choose_attachment_list_item_name);
            sizeView = (TextView) itemView.findViewById(R.id.notice_local_files_choose_attachment_list_item_size);
        }
    }

    /**
     * Set in the constructor; may be null, which the handler checks.
     */
    private LocalSelectionListener listener;
    /**
     * Called after each accepted toggle with true for an add and false for a removal.
     */
    public interface LocalSelectionListener{
        void onSelectionChanged(boolean changed);
    }
}
