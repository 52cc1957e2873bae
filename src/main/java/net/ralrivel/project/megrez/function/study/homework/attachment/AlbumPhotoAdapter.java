/*
 * Binds image paths into selectable grid rows that have no per-file size cap. Clicking a row's
 * image toggles its path in selectedPaths, keeps totalSize, the checkbox and a dark tint in step,
 * and then notifies PhotoSelectionListener. An add is refused with a toast when selections plus
 * existingCount reach maxCount, or when totalSize plus the file would exceed 20 MB minus
 * limitSize. Each bind redraws the checked state from selectedPaths.
 */
package net.ralrivel.project.megrez.function.study.homework.attachment;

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

public class AlbumPhotoAdapter extends BaseViewHolderAdapter<String> {

    /**
     * 选中的图片的路径的集合
     */
    private ArrayList<String> selectedPaths = new ArrayList<String>();

    /**
     * 允许最多可以选择的图片的数量
     */
    private int maxCount = 0;

    /**
     * Running byte total of the paths in selectedPaths, adjusted on every accepted toggle.
     */
    private long totalSize = 0;

    /**
     * Items already attached; they count against maxCount together with the current selections.
     */
    private int existingCount;

    /**
     * Bytes already used. The room for this selection is 20971520 minus this value.
     */
    private long limitSize;

    public AlbumPhotoAdapter(Context context, List<String> data,int maxCount,long limitSize,
                             int item_layout_id, int existingCount, PhotoSelectionListener listener) {
        super(context, data, item_layout_id);
        this.maxCount = maxCount;
        this.limitSize=limitSize;
        this.existingCount=existingCount;
        this.listener=listener;
    }

    /**
     * The adapter's own list, not a copy, so changes made through it affect later count checks.
     */
    public ArrayList<String> getSelectedPaths() {
        return selectedPaths;
    }


    @Override
    public void convert(ViewHolder helper, final String path, final int position) {
        helper.setImageResource2(R.id.notice_database_choose_attachment_photo_list_item_img, R.mipmap.pictures_no);
        helper.setImageByUrl(R.id.notice_database_choose_attachment_photo_list_item_img, path);
        final ImageView mImageView = (ImageView) helper.findView(R.id.notice_database_choose_attachment_photo_list_item_img);
        final CheckBox mCheckBox = (CheckBox) helper.findView(R.id.notice_database_choose_attachment_photo_list_item_CheckBox);
        //添加和取消图片:如果图片在存储的集合中存在，则从集合中删除，并将checkbox取消选择，
        // 如果不在则加入到集合中，并将checkbox选中
        mImageView.setOnClickListener(new View.OnClickListener() {
            // Records whether the last accepted click added (true) or removed (false) this row's
            // path, and is handed to the listener.
            private boolean changed;

            @Override
            public void onClick(View v) {
                long fileSize=0;
                try{
                    // A failed size read leaves fileSize at 0, so the image then passes the size
                    // check and changes totalSize by nothing.
                    fileSize = FileUtils.getFileSize(path);
                }catch(Exception e){
                    e.printStackTrace();
                }
                if (selectedPaths.contains(path)) {
                    selectedPaths.remove(path);
                    mCheckBox.setChecked(false);
                    mImageView.setColorFilter(null);
                    totalSize=totalSize-fileSize;
                    changed = false;
                } else {
                    // Example: maxCount 5 and existingCount 2 with 3 selected gives 3 + 2 >= 5, so
                    // the next image is refused and no listener call is made.
                    if (selectedPaths.size()+existingCount >= maxCount) {
                        Toast.makeText(context, "最多只能选择" + maxCount + "张图片！", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    //总共不能超过20M
                    long totalLimit=Long.parseLong("20971520");

                    // Example: limitSize 20000000 leaves 971520 bytes, so a 1000000-byte image is
                    // refused even when nothing is selected yet.
                    long leftLimit=totalLimit-limitSize;
                    if(totalSize+fileSize>leftLimit){
                        Toast.makeText(context, "附件总大小不能超过20M,还能选择" + FileUtils.formatSize(leftLimit) + "！", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    selectedPaths.add(path);
                    mCheckBox.setChecked(true);
                    // Semi-transparent black tint (alpha 0x77) marks selection; the bind-time sync
                    // below applies the same colour.
                    mImageView.setColorFilter(Color.parseColor("#77000000"));
                    totalSize=fileSize+totalSize;
                    changed = true;
                }
                // Not reached on refused adds, which returned earlier.
                if (listener != null) {
                    listener.onSelectionChanged(changed);
                }
            }

        });
        // The row's look is rebuilt from selectedPaths on every bind, so it matches the shared
        // list rather than the views' previous state.
        if (selectedPaths.contains(path)) {
            mCheckBox.setChecked(true);
            mImageView.setColorFilter(Color.parseColor("#77000000"));
        } else {
            mCheckBox.setChecked(false);
            mImageView.setColorFilter(null);
        }

    }

    /**
     * Set in the constructor; null is allowed and checked before use.
     */
    private PhotoSelectionListener listener;

    /**
     * Receives true after an add and false after a removal.
     */
    public interface PhotoSelectionListener
    {
        void onSelectionChanged(boolean changed);
    }
}
