/*
 * Backs a grid of local image paths where tapping an image toggles it in or out of a selection,
 * shown by a checkbox and a dark tint. A new selection is refused with a toast when the file
 * exceeds 2 MiB, the count has reached maxCount, or the running byte total would pass 20 MiB less
 * existingSize. The selection and its total live in the adapter, and the listener, if set, hears
 * each accepted change.
 */
package net.ralrivel.project.megrez.function.notice.release.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.function.notice.adapter.BaseViewHolderAdapter;
import net.ralrivel.project.megrez.function.notice.adapter.ViewHolder;
import net.ralrivel.project.megrezlib.util.FileUtils;

public class FileAdapter extends BaseViewHolderAdapter<String> {
    /**
     * Paths in the order they were selected; getSelectedPaths hands out this same list, not a
     * copy.
     */
    private ArrayList<String> selectedPaths = new ArrayList<String>();
    private int maxCount = 0;
    /**
     * Sum of the sizes, read at click time, of the files now in selectedPaths.
     */
    private long totalSize = 0;
    private long existingSize;
    private SelectionListener listener;

    public FileAdapter(Context context, List<String> list, int maxCount,long existingSize, int layoutId,SelectionListener listener) {
        super(context, list, layoutId);
        this.maxCount = maxCount;
        this.existingSize=existingSize;
        this.listener=listener;
    }

    public ArrayList<String> getSelectedPaths() {
        return selectedPaths;
    }

    @Override
    public void convert(ViewHolder holder, final String path, final int position) {
        holder.setImageResource2(R.id.notice_album_choose_attachment_list_item_img, R.mipmap.pictures_no);
        holder.setImageByUrl(R.id.notice_album_choose_attachment_list_item_img, path);
        final ImageView imageView = (ImageView) holder.findView(R.id.notice_album_choose_attachment_list_item_img);
        final CheckBox checkBox = (CheckBox) holder.findView(R.id.notice_album_choose_attachment_list_item_CheckBox);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isChecked;
                // If the size lookup throws, fileSize stays 0 and the file counts as zero bytes
                // toward every limit.
                long fileSize=0;
                try {
                    fileSize = FileUtils.getFileSize(path);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Deselecting is never limited; it subtracts the size measured at this click.
                if (selectedPaths.contains(path)) {
                    selectedPaths.remove(path);
                    checkBox.setChecked(false);
                    imageView.setColorFilter(null);
                    totalSize=totalSize-fileSize;
                    isChecked=false;
                } else {
                    // Checks run as per-file size, then count, then total; the first one that
                    // fails shows its toast and returns without calling the listener.
                    if(fileSize>(1024*1024*2)){
                        Toast.makeText(context, "单个附件大小不能超过2M！", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (selectedPaths.size() >= maxCount) {
                        Toast.makeText(context, "最多只能选择" + maxCount + "张图片！", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Room left under the 20 MiB cap: with existingSize of 5 MiB it is 15728640
                    // bytes, so a 1.5 MiB file on top of 14 MiB already chosen is refused.
                    long needChooseSize=(1024*1024*20)-existingSize;
                    if(totalSize+fileSize>needChooseSize){
                        Toast.makeText(context, "附件总大小不能超过20M,还能选择" + FileUtils.formatSize(needChooseSize) + "！", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    selectedPaths.add(path);
                    checkBox.setChecked(true);
                    imageView.setColorFilter(Color.parseColor("#77000000"));
                    totalSize=totalSize+fileSize;
                    isChecked=true;
                }
                if(listener!=null){
                    listener.onSelectionChanged(isChecked);
                }
            }
        });
        // Rows are reused for other paths, so the checkbox and tint are reset from selectedPaths
        // on every bind instead of kept from the previous item.
        if (selectedPaths.contains(path)) {
            checkBox.setChecked(true);
            imageView.setColorFilter(Color.parseColor("#77000000"));
        } else {
            checkBox.setChecked(false);
            imageView.setColorFilter(null);
        }
    }

    public interface SelectionListener{
        public void onSelectionChanged(boolean checked);
    }
}
