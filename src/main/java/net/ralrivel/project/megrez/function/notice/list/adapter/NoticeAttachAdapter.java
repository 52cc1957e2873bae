/*
 * Binds a list of notice attachments into list rows that show a name, a formatted size and either
 * a type icon or a remote thumbnail. It forwards row taps to an optional listener as the row's
 * position. getView reuses rows through a holder stored in each view's tag and writes the row
 * position onto the row's clickable container, and onClick reads that position back. Thumbnail
 * rows tag their image view with the requested URL, so a late load result is applied only if the
 * view still belongs to that request.
 */
package net.ralrivel.project.megrez.function.notice.list.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.dictionary.FileTypeEnum;
import net.ralrivel.project.megrez.entity.NoticeAttachEntity;
import net.ralrivel.project.megrez.global.EnvironmentConfig;
import net.ralrivel.project.megrez.global.MegrezApplication;
import net.ralrivel.project.megrezlib.util.FileUtils;
import net.ralrivel.project.megrezlib.util.StringUtils2;
import net.ralrivel.project.megrezlib.widget.ImageLoader2;

public class NoticeAttachAdapter extends BaseAdapter implements View.OnClickListener {
    private Context                  context;
    private OnAttachClickListener    listener;

    /**
     * Kept by reference as passed to the constructor; getCount, getItem and getView all read this
     * same list.
     */
    private List<NoticeAttachEntity> attachments;

    public NoticeAttachAdapter(Context context, List<NoticeAttachEntity> attachs) {
        this.context = context;
        this.attachments = attachs;
    }

    public void setListener(OnAttachClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return attachments.size();
    }

    @Override
    public Object getItem(int position) {
        return attachments.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids do not follow an item if the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        NoticeAttachEntity attach = attachments.get(position);
        ViewHolder viewHolder;
        // A recycled view that has no holder tag is treated like a missing view and a new row is
        // inflated.
        if (convertView == null || (ViewHolder) convertView.getTag() == null) {
            viewHolder = new ViewHolder();
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.notice_detail_attachment_list_item, null);
            viewHolder.attachContainer = (RelativeLayout) convertView.findViewById(R.id.notice_detail_attachment_list_item_attachment_container);
            viewHolder.typeImage = (ImageView) convertView.findViewById(R.id.notice_detail_attachment_list_item_attachment_type_img);
            viewHolder.nameText = (TextView) convertView.findViewById(R.id.notice_detail_attachment_list_item_attachment_name);
            viewHolder.sizeText = (TextView) convertView.findViewById(R.id.notice_detail_attachment_list_item_attachment_size);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The position is rewritten on every bind because a recycled container still carries the
        // position of the row it showed before, and onClick depends on this tag.
        viewHolder.attachContainer.setOnClickListener(this);
        viewHolder.attachContainer.setTag(position);
        viewHolder.nameText.setText(attach.getAttachName());
        viewHolder.sizeText.setText(FileUtils.formatSize(attach.getAttachSize()));

        int fileType = attach.getFileType();
        ImageLoader2.getInstance().displayImage(MegrezApplication.getInstance(), null, viewHolder.typeImage, null, null);
        // Only JPEG, JPG and PNG attachments get a thumbnail; every other nonzero type gets a
        // static icon.
        if (fileType == FileTypeEnum.Jpeg.getValue() || fileType == FileTypeEnum.Jpg.getValue() || fileType == FileTypeEnum.Png.getValue()) {
            if (StringUtils2.isNotEmpty(attach.getThumbnail())) {
                // The same URL is passed to the loader, so the callback can compare it with the
                // view's current tag.
                viewHolder.typeImage.setTag(EnvironmentConfig.getInstance().getWebUrl() + attach.getThumbnail());
                ImageLoader2.getInstance().displayImage(MegrezApplication.getInstance(), EnvironmentConfig.getInstance().getWebUrl() + attach.getThumbnail(), viewHolder.typeImage, context.getResources().getDrawable(R.mipmap.default_img), new ImageLoader2.ImageLoadCallback() {
                    @Override
                    public void onImageLoaded(Drawable drawable, String imageUrl, ImageView imageView) {
                        // If the view was rebound to position 5 while position 2's image was
                        // loading, the tag now holds position 5's URL and position 2's drawable is
                        // dropped.
                        if (drawable != null && imageUrl.equals(imageView.getTag())) {
                            imageView.setScaleType(ScaleType.FIT_XY);
                            imageView.setImageDrawable(drawable);
                        }
                    }
                });
            } else {
                viewHolder.typeImage.setScaleType(ScaleType.CENTER_INSIDE);
                viewHolder.typeImage.setImageResource(R.mipmap.default_img);
            }
        } else if (fileType != 0) {
            viewHolder.typeImage.setScaleType(ScaleType.CENTER_INSIDE);
            int resouce = FileTypeEnum.fromValue(fileType).getImageRes();
            // A type with no image resource (value 0) falls back to the default image.
            viewHolder.typeImage.setImageResource(resouce == 0 ? R.mipmap.default_img : resouce);
        }
        return convertView;
    }

    @Override
    public void onClick(View v) {
        // The tag is the Integer written in getView; the adapter is registered only on row
        // containers.
        int position = (Integer) v.getTag();
        int id = v.getId();

        // Taps are ignored while no listener is set.
        if (id == R.id.notice_detail_attachment_list_item_attachment_container && listener != null) {
            listener.onAttachClick(position);
        }
    }

    /**
     * Caches the row's child views so that a recycled row skips the findViewById lookups.
     */
    class ViewHolder {
        RelativeLayout attachContainer;
        ImageView      typeImage;
        TextView       nameText;
        TextView       sizeText;
    }

    public interface OnAttachClickListener {
        void onAttachClick(int position);
    }
}
