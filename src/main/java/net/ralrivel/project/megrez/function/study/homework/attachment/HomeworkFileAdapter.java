/*
 * Shows homework attachments in an adapter-backed list or grid, one cell per attachment with an
 * icon and its file name. getView picks a type icon from the text after the last dot of the name.
 * For jpg, png or jpeg it loads the picture itself from a URL built from baseUrl, the store
 * address, the id and that extension. Each image view carries its position as a tag, so the shared
 * onClick can report which attachment was tapped to the optional FileClickListener.
 */
package net.ralrivel.project.megrez.function.study.homework.attachment;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.entity.UserTextAccessorys;
import net.ralrivel.project.megrez.global.MegrezApplication;
import net.ralrivel.project.megrezlib.widget.ImageLoader2;

/**
 * 作业附件适配器(图片类型的直接加载图片)
 */
public class HomeworkFileAdapter extends BaseAdapter implements View.OnClickListener{

    private Context context;

    private List<UserTextAccessorys> files;

    private String baseUrl;

    private FileClickListener listener;

    public void setListener(FileClickListener listener) {
        this.listener = listener;
    }

    public HomeworkFileAdapter(Context context, List<UserTextAccessorys> files, String baseUrl){
        this.context = context;
        this.files = files;
        this.baseUrl = baseUrl;
    }


    @Override
    public int getCount() {

        // A null list yields zero cells, so getView is never asked for an item in that case.
        return files == null ? 0 : files.size();
    }

    @Override
    public Object getItem(int position) {

        return files.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View converView, ViewGroup parent) {
        ViewHolder holder;
        if (converView == null){
            // Inflation happens only when no recycled view is offered; the holder stored as the
            // view's tag lets reused views skip the findViewById lookups.
            converView = LayoutInflater.from(context).inflate(R.layout.homework_add_file_gridview_item,parent,false);
            holder = new ViewHolder();
            holder.imageView = (ImageView) converView.findViewById(R.id.add_file_imageview);
            holder.nameView = (TextView)converView.findViewById(R.id.file_name_textview);
            converView.setTag(holder);
        }else{
            holder = (ViewHolder) converView.getTag();
        }

        //重置状态
        holder.imageView.setImageResource(R.mipmap.placeholder_img);
        // The placeholder set just above matters because a recycled view may still show the
        // previous attachment's icon or picture; unknown extensions keep the placeholder.
        holder.imageView.setOnClickListener(this);
        // The position tag is read back in onClick, and it must be refreshed on every bind because
        // recycled views move to other positions.
        holder.imageView.setTag(position);

        //文件名称
        String name = files.get(position).getName();
        //文件后缀，显示类型
        String extension = name.substring(name.lastIndexOf(".") + 1);
        // The extension is the text after the last dot, so "a.b.pdf" gives "pdf", while a name
        // without a dot gives the whole name because lastIndexOf returns -1. The remote path joins
        // baseUrl, store address, id, a dot and that extension.
        String path = baseUrl + files.get(position).getStoreAddress() + files.get(position).getId() + "." + extension;

        // Document types are matched case-sensitively, but the image types below ignore case, so
        // "PDF" keeps the placeholder while "JPG" still loads.
        if ("txt".equals(extension)){
            //txt文件
            holder.imageView.setImageResource(R.mipmap.txt);
        }
        if ("ppt".equals(extension) || "pptx".equals(extension)){
            //ppt文件
            holder.imageView.setImageResource(R.mipmap.ppt);
        }
        if ("pdf".equals(extension)){
            //pdf文件
            holder.imageView.setImageResource(R.mipmap.pdf);
        }
        if ("xlsx".equals(extension) || "xls".equals(extension)){
            //excel文件
            holder.imageView.setImageResource(R.mipmap.excel);
        }
        if ("doc".equals(extension) || "docx".equals(extension)){
            //word
            holder.imageView.setImageResource(R.mipmap.word);
        }

        Log.e("tag", "图片" + path);
        if ("jpg".equalsIgnoreCase(extension) || "png".equalsIgnoreCase(extension) || "jpeg".equalsIgnoreCase(extension)) {
            // The default drawable is handed to the loader, and the callback puts the loaded
            // drawable on the image view passed back to it.
            ImageLoader2.getInstance().displayImage(MegrezApplication.getInstance(), path, holder.imageView, context.getResources().getDrawable(R.mipmap.default_img), new ImageLoader2.ImageLoadCallback() {
                @Override
                public void onImageLoaded(Drawable drawable, String url, ImageView imageView2) {
                    imageView2.setImageDrawable(drawable);
                }
            });
        }

        holder.nameView.setText(name);
        holder.nameView.setVisibility(View.VISIBLE);
        return converView;
    }

    @Override
    public void onClick(View v) {
        // The tag set in getView is the adapter position, so the listener receives an index into
        // files.
        int position = (Integer) v.getTag();
        switch (v.getId()){
            case R.id.add_file_imageview:
                if (listener != null){
                    listener.onItemClick(position);
                }
                break;
        }

    }

    /**
     * 每个holder的对象
     */
    class ViewHolder{
        private ImageView imageView;
        private TextView nameView;
    }

    public interface FileClickListener {
        void onItemClick(int position);
    }
}
