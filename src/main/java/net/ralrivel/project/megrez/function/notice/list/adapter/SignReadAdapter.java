/*
 * Binds a list of NoticeSignReadEntity items to rows that each show an avatar and a real name, and
 * reuses row views through a holder kept as the row's tag. Each row's container stores its
 * position as a tag and sends clicks through this adapter's onClick to the
 * OnSignReadClickListener. Avatars are built from the configured web URL plus a thumbnail path and
 * load asynchronously; the ImageView's tag records the URL expected for that row. The constructor
 * keeps the caller's list reference, and getEntities returns that same reference.
 */
package net.ralrivel.project.megrez.function.notice.list.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.entity.NoticeSignReadEntity;
import net.ralrivel.project.megrez.global.AppContext;
import net.ralrivel.project.megrez.global.EnvironmentConfig;
import net.ralrivel.project.megrez.global.MegrezApplication;
import net.ralrivel.project.megrezlib.util.StringUtils2;
import net.ralrivel.project.megrezlib.widget.ImageLoader2;

/**
 * 签收/阅读人员列表适配器
 */
public class SignReadAdapter extends BaseAdapter implements View.OnClickListener{

    private List<NoticeSignReadEntity> entities;

    private Context context;

    private OnSignReadClickListener listener;

    public SignReadAdapter(Context context, List<NoticeSignReadEntity> entities, OnSignReadClickListener listener){
        this.context = context;
        this.entities = entities;
        this.listener = listener;
    }

    public List<NoticeSignReadEntity> getEntities(){
        return entities;
    }

    @Override
    public int getCount() {
        // The list must not be null, because every count and lookup reads it directly.
        return entities.size();
    }

    @Override
    public Object getItem(int position) {
        return entities.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SignReadViewHolder viewHolder;
        NoticeSignReadEntity item = entities.get(position);
        // A recycled view is reused only when it carries a holder; otherwise a fresh row is
        // inflated and a new holder is attached.
        if(convertView != null && ((SignReadViewHolder)convertView.getTag()) != null){
            viewHolder = (SignReadViewHolder)convertView.getTag();
        }else{
            viewHolder = new SignReadViewHolder();
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.notice_sign_read_list_item, null);
            viewHolder.container = (LinearLayout)convertView.findViewById(R.id.notice_sign_read_list_item_container);
            viewHolder.headerImage = (ImageView)convertView.findViewById(R.id.notice_sign_read_list_item_header_img);
            viewHolder.realName = (TextView)convertView.findViewById(R.id.notice_sign_read_list_item_real_name);
            convertView.setTag(viewHolder);
        }
        // The listener and position tag are reset on every bind, so a recycled container reports
        // its current position, not the one it had when first created.
        viewHolder.container.setOnClickListener(this);
        viewHolder.container.setTag(position);
        //第8项且为最后一项时显示“更多”图标
        if(position == getCount() - 1 && position == 7){
            viewHolder.headerImage.setImageResource(R.mipmap.sign_read_more);
        }else{
            if(StringUtils2.isNotEmpty(item.getAvatar())){
                //收到头像信息
                String headerUrl = EnvironmentConfig.getInstance().getWebUrl() + AppContext.getInstance().toThumbUrl(item.getAvatar());
                //设置imageView的Tag为当前用户的头像地址，防止图片闪烁
                viewHolder.headerImage.setTag(headerUrl);
                ImageLoader2.getInstance().displayImage(MegrezApplication.getInstance(),
                        headerUrl, viewHolder.headerImage, context.getResources().getDrawable(R.mipmap.default_avatar),
                        new ImageLoader2.ImageLoadCallback(){

                            @Override
                            public void onImageLoaded(Drawable drawable, String imageUrl, ImageView imageView) {
                                // A load that arrives after the view has been rebound to another
                                // URL fails this tag check, and so does a null drawable; either
                                // case sets the default avatar.
                                if(drawable != null && imageUrl.equals(imageView.getTag())){
                                    imageView.setImageDrawable(drawable);
                                }else{
                                    imageView.setImageResource(R.mipmap.default_avatar);
                                }
                            }

                        });
            }else{
                viewHolder.headerImage.setImageResource(R.mipmap.default_avatar);
            }
            viewHolder.realName.setText(item.getRealName());
        }
        return convertView;
    }

    @Override
    public void onClick(View v) {
        // The tag is the Integer set during binding, unboxed here.
        int position = (int)v.getTag();
        // A null listener makes clicks do nothing.
        if (v.getId() == R.id.notice_sign_read_list_item_container && listener != null)
            listener.onItemClick(position);
    }

    class SignReadViewHolder{
        LinearLayout container;
        ImageView headerImage;
        TextView realName;
    }

    public interface OnSignReadClickListener{
        void onItemClick(int position);
    }

}
