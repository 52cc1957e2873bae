/*
 * Binds one album folder per row of a list: the row shows a placeholder picture, then the image at
 * the folder's top image path, plus the folder name. Tapping the row container passes that row's
 * position to an optional ItemClickListener. The listener is read when the tap happens rather than
 * when the row is bound, so setListener may be called before or after rows appear.
 */
package net.ralrivel.project.megrez.function.notice.release.adapter;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.entity.AttachImageEntity;
import net.ralrivel.project.megrez.function.notice.adapter.BaseViewHolderAdapter;
import net.ralrivel.project.megrez.function.notice.adapter.ViewHolder;

public class AlbumAdapter extends BaseViewHolderAdapter<AttachImageEntity> {
    private ArrayList<AttachImageEntity> images=new ArrayList<AttachImageEntity>();
    private ItemClickListener listener;

    public AlbumAdapter(Context context, List<AttachImageEntity> list, int layoutId) {
        super(context, list, layoutId);

    }
    @Override
    public void convert(ViewHolder holder, final AttachImageEntity entity, final int position) {
        // The placeholder goes on first, so the row has a picture even if the URL call below
        // leaves the image unchanged.
        holder.setImageResource2(R.id.notice_album_choose_attachment_group_list_item_img, R.mipmap.pictures_no);
        holder.setImageByUrl(R.id.notice_album_choose_attachment_group_list_item_img, entity.getTopImagePath());
        holder.setText2(R.id.notice_album_choose_attachment_group_list_item_name, entity.getFolderName());
        LinearLayout container = (LinearLayout) holder.findView(R.id.notice_album_choose_attachment_group_list_item_container);
        // The listener receives the position captured when this row was last bound, not the entity
        // itself, so the caller must look the item up in its own list.
        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener!=null){
                    listener.onItemClick(position);
                }
            }
        });


    }
    public interface ItemClickListener{
        public void onItemClick(int position);
    }

    public  void setListener(ItemClickListener listener) {
        this.listener = listener;
    }
}
