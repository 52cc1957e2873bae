/*
 * Shows a list of notice attachments, one row each with its name, formatted size and a type icon,
 * and passes delete-button taps to a registered listener as a row position. getView reuses rows
 * through a holder kept in the row's tag. The delete button carries its row position in its own
 * tag, and onClick reads that tag back. For the icon, non-image types get a resource from
 * FileTypeEnum. Image types get either a bitmap decoded from a local path or a server image that
 * loads asynchronously. The attachment list is held by reference, so later changes to it show only
 * after the adapter redraws.
 */
package net.ralrivel.project.megrez.function.notice.release.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.dictionary.BooleanEnum;
import net.ralrivel.project.megrez.dictionary.FileTypeEnum;
import net.ralrivel.project.megrez.entity.NoticeAttachEntity;
import net.ralrivel.project.megrez.global.MegrezApplication;
import net.ralrivel.project.megrezlib.util.BitmapLoader;
import net.ralrivel.project.megrezlib.util.FileUtils;
import net.ralrivel.project.megrezlib.util.StringUtils2;
import net.ralrivel.project.megrezlib.widget.ImageLoader2;

/**
 * 附件列表适配器
 */
public class AttachmentListAdapter extends BaseAdapter implements View.OnClickListener {
    /**
     * Used to inflate rows and to read drawables.
     */
    private Context context;
    /**
     * Backs the rows; when it is null getCount reports zero rows.
     */
    private ArrayList<NoticeAttachEntity> attachments;
    /**
     * Optional; when it is unset, a delete tap does nothing.
     */
    private OnAttachmentDeleteListener listener;

    public AttachmentListAdapter(Context context, ArrayList<NoticeAttachEntity> attachments) {
        this.context = context;
        this.attachments = attachments;
    }

    /**
     * Returns the same list instance the adapter draws from.
     */
    public ArrayList<NoticeAttachEntity> getAttachments() {
        return attachments;
    }

    public void setOnDeleteListener(OnAttachmentDeleteListener listener){
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return attachments == null ? 0 : attachments.size();
    }

    @Override
    public Object getItem(int position) {
        return attachments.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id follows the row's position, not the attachment, so it changes when earlier items
        // are removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        NoticeAttachEntity attach = attachments.get(position);
        AttachmentViewHolder viewHolder = null;
        // A new holder is built when there is no recycled view, or when a recycled view has no
        // holder in its tag; the assignment inside the condition reads that tag.
        if(convertView == null || (viewHolder = (AttachmentViewHolder)convertView.getTag()) == null){
            viewHolder = new AttachmentViewHolder();
            convertView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.notice_release_attachment_list_item, null);
            viewHolder.container = (RelativeLayout) convertView.findViewById(R.id.notice_release_attachment_list_item_attachment_container);
            viewHolder.typeIcon = (ImageView) convertView.findViewById(R.id.notice_release_attachment_list_item_attachment_type_img);
            viewHolder.nameView = (TextView) convertView.findViewById(R.id.notice_release_attachment_list_item_attachment_name);
            viewHolder.sizeView = (TextView) convertView.findViewById(R.id.notice_release_attachment_list_item_attachment_size);
            viewHolder.deleteButton = (ImageButton) convertView.findViewById(R.id.notice_release_attachment_list_item_delete);
            convertView.setTag(viewHolder);
        }
        // Set on every bind because a recycled row may have shown a different position, and
        // onClick reports the position stored here.
        viewHolder.deleteButton.setOnClickListener(this);
        viewHolder.deleteButton.setTag(position);
        viewHolder.nameView.setText(attach.getAttachName());
        viewHolder.sizeView.setText(FileUtils.formatSize(attach.getAttachSize()));
        int type = attach.getFileType();
        ImageLoader2.getInstance().displayImage(MegrezApplication.getInstance(), null, viewHolder.typeIcon, null, null);
        // Only the Jpg, Jpeg and Png values count as images; every other value, including an
        // unknown one, takes this branch.
        if(type != FileTypeEnum.Jpg.getValue() && type != FileTypeEnum.Jpeg.getValue() && type != FileTypeEnum.Png.getValue()){
            viewHolder.typeIcon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            // A value FileTypeEnum does not recognise falls back to the default image.
            if(FileTypeEnum.fromValue(attach.getFileType()) == null){
                viewHolder.typeIcon.setImageDrawable(context.getResources().getDrawable(R.mipmap.default_img));
            }else{
                int resId = FileTypeEnum.fromValue(attach.getFileType()).getImageRes();
                // A type whose image resource is 0 has no icon of its own, so it also gets the
                // default image.
                if(resId == 0){
                    viewHolder.typeIcon.setImageDrawable(context.getResources().getDrawable(R.mipmap.default_img));
                }else{
                    viewHolder.typeIcon.setImageResource(resId);
                }
            }
        }else{
            // Any isLocal value other than BooleanEnum.True is treated as a server image.
            if(attach.getIsLocal() == BooleanEnum.True.getValue()){//本地图片
                if(StringUtils2.isNotEmpty(attach.getLocalUrl())){
                    try {
                        // Decodes the file synchronously during the bind. If decoding returns null
                        // or throws, the icon is left as it was before this branch and the
                        // exception is only printed.
                        Bitmap bitmap = BitmapLoader.loadBitmap(attach.getLocalUrl());
                        if(bitmap != null){
                            viewHolder.typeIcon.setScaleType(ImageView.ScaleType.FIT_XY);
                            viewHolder.typeIcon.setImageBitmap(bitmap);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }else{
                    viewHolder.typeIcon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    viewHolder.typeIcon.setImageResource(R.mipmap.default_img);
                }
            }else{//服务器图片
                String url = attach.getUrl();
                if(StringUtils2.isNotEmpty(url)){
                    // The url in the tag lets the load callback detect when the row has since been
                    // rebound to another attachment.
                    viewHolder.typeIcon.setTag(url);
                    // default_img is passed as the placeholder, and the loaded drawable arrives in
                    // the callback below.
                    ImageLoader2.getInstance().displayImage(MegrezApplication.getInstance(), url, viewHolder.typeIcon, context.getResources().getDrawable(R.mipmap.default_img), new ImageLoader2.ImageLoadCallback() {
                        @Override
                        public void onImageLoaded(Drawable d, String imageUrl, ImageView imageView) {
                            // only show the image if the view is still bound to this url
                            if(d == null || !imageUrl.equals(imageView.getTag())) return;
                            // Reached only for a non-null drawable whose url still matches the
                            // view's tag.
                            imageView.setImageDrawable(d);
                        }
                    });
                }else{
                    viewHolder.typeIcon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    viewHolder.typeIcon.setImageResource(R.mipmap.default_img);
                }
            }
        }
        return convertView;
    }

    @Override
    public void onClick(View v) {
        // Reads the position that getView stored in the button's tag; the cast unboxes the
        // Integer.
        final int position = (int)v.getTag();
        // The switch on the view id limits the report to the delete button.
        switch (v.getId()){
            case R.id.notice_release_attachment_list_item_delete:
                if(listener != null){
                    listener.onAttachmentDelete(position);
                }
                break;
        }
    }

    /**
     * Caches a row's child views so that recycled rows skip the findViewById lookups.
     */
    class AttachmentViewHolder
    {
        RelativeLayout container;
        ImageView typeIcon;
        TextView nameView;
        TextView sizeView;
        ImageButton deleteButton;
    }

    /**
     * Receives the adapter position of the row whose delete button was tapped; removing the item
     * and redrawing the list is left to the implementer.
     */
    public interface OnAttachmentDeleteListener
    {
        void onAttachmentDelete(int position);
    }
}
