/*
 * Shows photos from a list of paths in a BaseViewHolderAdapter grid and lets the user tick them,
 * with limits on the count and on the total byte size, and reports each change to a listener.
 * convert loads the thumbnail, attaches a click handler to the image and redraws the checked state
 * from selectedPhotos. It marks a selected photo both with its checkbox and with a color filter on
 * the thumbnail. Unlike the file choosers, this adapter reads a photo's size at click time, not at
 * bind time.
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

/**
 * 图片选择适配器
 */
public class PhotoChooserAdapter extends BaseViewHolderAdapter<String> {
    /**
     * Paths in tap order; a path is added only when absent.
     */
    private ArrayList<String> selectedPhotos = new ArrayList<>();
    private int maxCount = 0;
    /**
     * Sum of the sizes read at each selecting tap.
     */
    private long selectedSize = 0;
    /**
     * Bytes already used before this selection; subtracted from the cap.
     */
    private long sizeLimit;
    private OnPhotoSelectedListener listener;

    public PhotoChooserAdapter(Context context, List<String> list, int maxCount, long sizeLimit, int itemLayoutResId, OnPhotoSelectedListener listener) {
        super(context, list, itemLayoutResId);
        this.maxCount = maxCount;
        this.sizeLimit = sizeLimit;
        this.listener = listener;
    }

    /**
     * Returns the live list, not a copy.
     */
    public ArrayList<String> getSelectedPhotos() {
        return selectedPhotos;
    }

    @Override
    public void convert(ViewHolder helper, final String path, int position) {
        helper.setImageResource2(R.id.notice_database_choose_attachment_photo_list_item_img, R.mipmap.pictures_no);//预加载默认缩略图
        helper.setImageByUrl(R.id.notice_database_choose_attachment_photo_list_item_img, path);
        final ImageView imageView = (ImageView) helper.findView(R.id.notice_database_choose_attachment_photo_list_item_img);
        final CheckBox checkBox = (CheckBox) helper.findView(R.id.notice_database_choose_attachment_photo_list_item_CheckBox);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read on every tap, so a deselect subtracts the size read at that moment.
                long fileSize = 0;
                try {
                    fileSize = FileUtils.getFileSize(path);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                boolean isChecked;
                if(selectedPhotos.contains(path)){
                    selectedPhotos.remove(path);
                    checkBox.setChecked(false);
                    // Clearing the filter is what marks the thumbnail as unselected.
                    imageView.setColorFilter(null);
                    isChecked = false;
                    selectedSize -= fileSize;
                }else{
                    // With maxCount 9 and nine selected, a tenth tap only shows a toast.
                    if(selectedPhotos.size() >= maxCount){
                        Toast.makeText(context, "最多只能选择" + maxCount + "张图片！", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // 20M in bytes minus what is already attached
                    long remainSize = 20971520L - sizeLimit;
                    // With sizeLimit 0, remainSize is 20971520. If selectedSize is 20000000, a
                    // 1000000-byte photo gives 21000000, which is over the room, so it is refused.
                    if(selectedSize + fileSize > remainSize){
                        Toast.makeText(context, "附件总大小不能超过20M,还能选择" + FileUtils.formatSize(remainSize) + "！", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    selectedPhotos.add(path);
                    checkBox.setChecked(true);
                    imageView.setColorFilter(Color.parseColor("#77000000"));
                    isChecked = true;
                    selectedSize += fileSize;
                }
                // Not called when a tap is refused.
                if(listener != null){
                    listener.onPhotoChecked(isChecked);
                }
            }
        });
        // Redrawn on each convert because the cell may be reused for another path.
        if(selectedPhotos.contains(path)){
            checkBox.setChecked(true);
            imageView.setColorFilter(Color.parseColor("#77000000"));
        }else{
            checkBox.setChecked(false);
            imageView.setColorFilter(null);
        }
    }

    public interface OnPhotoSelectedListener
    {
        void onPhotoChecked(boolean isChecked);
    }
}
