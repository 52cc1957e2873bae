/*
 * Binds each attachment of a graded submission to a grid row showing its name and a type icon, and
 * reports taps on a row back to one listener. getView reuses rows through a ViewHolder kept as the
 * row view's tag, and stores the row position as the tag of the row's container so onClick can
 * find the attachment again. Jpeg, jpg and png attachments with a web URL are loaded
 * asynchronously into the icon, other known types get a fixed icon from FileTypeEnum, and taps
 * reach the caller only after setAttachClickListener has been called.
 */
package net.ralrivel.project.megrez.function.tutorhomework.adapter.comment;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.dictionary.FileTypeEnum;
import net.ralrivel.project.megrez.entity.UserTextAccessorys;
import net.ralrivel.project.megrez.global.MegrezApplication;
import net.ralrivel.project.megrezlib.util.StringUtils2;
import net.ralrivel.project.megrezlib.widget.ImageLoader2;

/**
 * 批阅详情附件列表适配器
 *
 */
public class CommentAttachAdapter extends BaseAdapter implements View.OnClickListener {

    private Context context;
    /**
     * Assigned directly from the constructor argument, so getCount, getItem and onClick all index
     * into the caller's own list, and positions stored as tags match it only while that list is
     * unchanged.
     */
    private List<UserTextAccessorys> attachments;


    /**
     * Null until setAttachClickListener is called; until then onClick ignores taps.
     */
    private OnAttachClickListener itemClickListener;

    public CommentAttachAdapter(Context context, List<UserTextAccessorys> attachments) {
        this.context = context;
        this.attachments = attachments;
    }

    public void setAttachClickListener(OnAttachClickListener l) {
        itemClickListener = l;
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
        // The row position is returned as the id, so ids change if the list is reordered.
        return position;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final UserTextAccessorys entity = attachments.get(position);
        ViewHolder holder;
        // A recycled view that has no ViewHolder tag is inflated afresh instead of being reused.
        if (convertView == null || (ViewHolder) convertView.getTag() == null) {
            holder = new ViewHolder();
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.comment_detail_attachment_list_item, null);
            holder.attachmentContainer = (RelativeLayout) convertView.findViewById(R.id.comment_detail_attachment_list_item_attachment_container);
            holder.typeImage = (ImageView) convertView.findViewById(R.id.comment_detail_attachment_list_item_attachment_type_img);
            holder.nameText = (TextView) convertView.findViewById(R.id.comment_detail_attachment_list_item_attachment_name);
            holder.sizeText = (TextView) convertView.findViewById(R.id.comment_detail_attachment_list_item_attachment_size);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The adapter itself handles clicks for every row; the position tag written next is how
        // onClick tells rows apart, and it is rewritten on each bind because recycled rows move to
        // new positions.
        holder.attachmentContainer.setOnClickListener(this);
        holder.attachmentContainer.setTag(position);
        //TODO:显示size
        holder.nameText.setText(entity.getName());
        int fileType = entity.getFileType();

        //在设置文件类型时，需要根据文件类型，给文件类型图片控件设置不同大小的图也资源
        //      图片类型：图片控件确定宽高，填充父控件，拉伸图片
        //      其他类型：图片控件默认宽高，居中显示，图片不拉伸
        if(fileType == FileTypeEnum.Jpeg.getValue()
                || fileType == FileTypeEnum.Jpg.getValue()
                || fileType == FileTypeEnum.Png.getValue()){
            if(StringUtils2.isUrl(entity.getUrl())){
                // The URL tag marks which attachment this ImageView currently shows; the callback
                // draws only if the tag still matches, so a row recycled to another attachment
                // during a slow load does not get the older image.
                holder.typeImage.setTag(entity.getUrl());
                ImageLoader2.getInstance().displayImage(MegrezApplication.getInstance(), entity.getUrl(),
                        holder.typeImage, context.getResources().getDrawable(R.mipmap.default_img),
                        new ImageLoader2.ImageLoadCallback() {
                            @Override
                            public void onImageLoaded(Drawable d, String url, ImageView iv) {
                                if (d != null && url.equals(iv.getTag())) {
                                    // Loaded pictures are stretched to fill the fixed-size icon
                                    // box.
                                    iv.setScaleType(ImageView.ScaleType.FIT_XY);
                                    iv.setImageDrawable(d);
                                }
                            }
                        });
            }else{
                // Without a usable URL the placeholder is shown centred and unscaled.
                holder.typeImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                holder.typeImage.setImageResource(R.mipmap.default_img);
            }
        }else{
            // 0 表示未识别的文件类型
            if(fileType != 0) {
                holder.typeImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                int typeImgId = FileTypeEnum.fromValue(fileType).getImageRes();
                // A type whose icon resource is 0 falls back to the placeholder image.
                if(typeImgId == 0){
                    typeImgId = R.mipmap.default_img;
                }
                holder.typeImage.setImageResource(typeImgId);
            }
        }

        return convertView;
    }

    @Override
    public void onClick(View v) {
        // Position tag set in getView; for example the third row yields 2, and attachments.get(2)
        // is passed to the listener.
        int realPos = (Integer) v.getTag();
        switch (v.getId()) {
            case R.id.comment_detail_attachment_list_item_attachment_container:
                if (null != itemClickListener) {
                    itemClickListener.onAttachmentClick(attachments.get(realPos));
                }
                break;
        }
    }

    class ViewHolder {
        RelativeLayout attachmentContainer;
        ImageView typeImage;
        TextView nameText;
        TextView sizeText;
    }

    public interface OnAttachClickListener {
        void onAttachmentClick(UserTextAccessorys attach);
    }
}
