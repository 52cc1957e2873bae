/*
 * Feeds a grid of attachment entries through BaseAdapter, reusing cell views through an
 * AttachmentHolder kept in each view's tag. getView draws a trailing entry flagged as the add
 * button as an add icon. Image attachments, chosen by a jpg, jpeg or png extension, show a local
 * bitmap or a remotely loaded drawable. Other files get a type icon and their name, chosen first
 * by extension and then by the entity's fileType value. The list passed to the constructor is read
 * directly on every call.
 */
package net.ralrivel.project.megrez.function.study.homework.attachment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.dictionary.FileTypeEnum;
import net.ralrivel.project.megrez.entity.NoticeAttachEntity;
import net.ralrivel.project.megrez.global.MegrezApplication;
import net.ralrivel.project.megrezlib.util.BitmapLoader;
import net.ralrivel.project.megrezlib.widget.ImageLoader2;

/**
 * 添加附件gridview的gridadapter
 */
public class AttachmentAdapter extends BaseAdapter 
{

    /**
     * 上下文对象
     */
    private Context context;
    /**
     * 附件列表
     */
    private List<NoticeAttachEntity> attachments;
    
    /**
     * 构造函数
     * @param context 上下文对象
     * @param attachments 附件列表
     */
    public AttachmentAdapter(Context context, List<NoticeAttachEntity> attachments)
    {
        this.context = context;
        this.attachments = attachments;
        
    }
    
    @Override
    public int getCount()
    {
        // A null list counts as empty; getItem and getView have no such check.
        return attachments == null ? 0 : attachments.size();
    }

    @Override
    public Object getItem(int position)
    {
        return attachments.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // The position serves as the id, so an entry's id changes when it moves in the list.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        AttachmentHolder holder;
        // A cell is inflated only when there is no view to reuse. Its child views are cached in
        // the tag so that reuse skips the lookups.
        if (convertView == null)
        {
            convertView = LayoutInflater.from(context).inflate(R.layout.homework_add_file_gridview_item, parent, false);
            holder = new AttachmentHolder();
            holder.fileIcon = (ImageView)convertView.findViewById(R.id.add_file_imageview);
            holder.fileName = (TextView)convertView.findViewById(R.id.file_name_textview);
            convertView.setTag(holder);
        }
        else
        {
            holder = (AttachmentHolder)convertView.getTag();
        }

        NoticeAttachEntity fileEntity = attachments.get(position);
        // The add icon is drawn only when the flagged entry is the last one; a flagged entry
        // anywhere else goes through the file branch.
        if (position == attachments.size() - 1 && fileEntity.isAddButton())
        {
            holder.fileIcon.setImageResource(R.mipmap.add_file);
            // Hidden here, and because cells are reused the other branches must make the name
            // visible again.
            holder.fileName.setVisibility(View.GONE);
        }
        else
        {
            holder.fileName.setVisibility(View.VISIBLE);
            // Takes the text after the last dot. A name with no dot gives lastIndexOf -1, so the
            // whole name becomes the extension; for example "notes.final.PNG" gives "PNG".
            String fileExtension = fileEntity.getAttachName().substring(fileEntity.getAttachName().lastIndexOf(".") + 1);
            // These image checks ignore case, unlike the lowercase literal checks in the document
            // branch below.
            if(fileExtension.equalsIgnoreCase(FileTypeEnum.Jpg.getLabel()) 
            	|| fileExtension.equalsIgnoreCase(FileTypeEnum.Jpeg.getLabel()) 
            	|| fileExtension.equalsIgnoreCase(FileTypeEnum.Png.getLabel()))
            {
            	// The placeholder replaces any image left from a reused cell and stays if the
            	// local bitmap can't be loaded.
            	holder.fileIcon.setImageResource(R.mipmap.placeholder_img);
            	if(fileEntity.getIsLocal() == 1) {
            		// Local entries (isLocal == 1) are decoded from getLocalUrl each time the cell
            		// is bound.
            		Bitmap bp = BitmapLoader.loadBitmap(attachments.get(position).getLocalUrl());
                	if(bp != null) {
                		holder.fileIcon.setScaleType(ImageView.ScaleType.FIT_XY);
                		holder.fileIcon.setImageBitmap(bp);
                		// The name is hidden only once a thumbnail is shown; with a null bitmap
                		// the placeholder and the visible name remain.
                		holder.fileName.setVisibility(View.GONE);
                	}
            	}else {
            		// Storing the URL as the tag lets the load callback tell whether this
            		// ImageView still belongs to the same attachment when the image arrives.
            		holder.fileIcon.setTag(fileEntity.getUrl());
            		ImageLoader2.getInstance().displayImage(MegrezApplication.getInstance(), 
    	                    fileEntity.getUrl(), 
    	                    holder.fileIcon, 
    	                    context.getResources().getDrawable(R.mipmap.default_img), 
    	                    new ImageLoader2.ImageLoadCallback()
    	                    {
    	
    	                        @Override
    	                        public void onImageLoaded(Drawable drawable, String url, ImageView imageView)
    	                        {
    	                            // A drawable is shown, stretched with FIT_XY, only if it is
    	                            // non-null and its URL still equals the view's tag. Otherwise
    	                            // default_img is set.
    	                            if (drawable != null && url.equals(imageView.getTag())) 
    	                            {
    	                               imageView.setScaleType(ImageView.ScaleType.FIT_XY);
    	                               imageView.setImageDrawable(drawable);
    	                            }
    	                            else 
    	                            {
    	                               imageView.setImageDrawable(context.getResources().getDrawable(R.mipmap.default_img));
    	                            }
    	                        }
    	                    });
            	}
            }
            else
            {
                // The extension tests are exact lowercase matches and are not exclusive. The
                // fileType tests further down can set the icon again, so the last test that
                // matches decides.
                if ("txt".equals(fileExtension))
                {
                    holder.fileIcon.setImageResource(R.mipmap.txt);
                    holder.fileName.setText(attachments.get(position).getAttachName());
                    holder.fileName.setVisibility(View.VISIBLE);
                }
                if ("ppt".equals(fileExtension) || "pptx".equals(fileExtension))
                {
                    holder.fileIcon.setImageResource(R.mipmap.ppt);
                    holder.fileName.setText(attachments.get(position).getAttachName());
                    holder.fileName.setVisibility(View.VISIBLE);
                }
                if ("pdf".equals(fileExtension))
                {
                    holder.fileIcon.setImageResource(R.mipmap.pdf);
                    holder.fileName.setText(attachments.get(position).getAttachName());
                    holder.fileName.setVisibility(View.VISIBLE);
                }
                if ("xlsx".equals(fileExtension) || "xls".equals(fileExtension))
                {
                    holder.fileIcon.setImageResource(R.mipmap.excel);
                    holder.fileName.setText(attachments.get(position).getAttachName());
                    holder.fileName.setVisibility(View.VISIBLE);
                }
                if ("doc".equals(fileExtension) || "docx".equals(fileExtension))
                {
                    holder.fileIcon.setImageResource(R.mipmap.word);
                    holder.fileName.setText(attachments.get(position).getAttachName());
                    holder.fileName.setVisibility(View.VISIBLE);
                }
                // A second pass by the entity's fileType value, which covers entries whose
                // extension did not match above. A match here overrides the extension result.
                if (attachments.get(position).getFileType() == FileTypeEnum.Txt.getValue())
                {

                    holder.fileIcon.setImageResource(R.mipmap.txt);
                    holder.fileName.setText(attachments.get(position).getAttachName());
                    holder.fileName.setVisibility(View.VISIBLE);
                }
                if (attachments.get(position).getFileType() == FileTypeEnum.Ppt.getValue() 
                        || attachments.get(position).getFileType() == FileTypeEnum.Pptx.getValue())
                {

                    holder.fileIcon.setImageResource(R.mipmap.ppt);
                    holder.fileName.setText(attachments.get(position).getAttachName());
                    holder.fileName.setVisibility(View.VISIBLE);
                }
                if ( attachments.get(position).getFileType() == FileTypeEnum.Pdf.getValue())
                {

                    holder.fileIcon.setImageResource(R.mipmap.pdf);
                    holder.fileName.setText(attachments.get(position).getAttachName());
                    holder.fileName.setVisibility(View.VISIBLE);
                }
                if ( attachments.get(position).getFileType() == FileTypeEnum.Xlsx.getValue()
                        || attachments.get(position).getFileType() == FileTypeEnum.Xls.getValue())
                {

                    holder.fileIcon.setImageResource(R.mipmap.excel);
                    holder.fileName.setText(attachments.get(position).getAttachName());
                    holder.fileName.setVisibility(View.VISIBLE);
                }
                if ( attachments.get(position).getFileType() == FileTypeEnum.Doc.getValue()
                        || attachments.get(position).getFileType() == FileTypeEnum.Docx.getValue())
                {

                    holder.fileIcon.setImageResource(R.mipmap.word);
                    holder.fileName.setText(attachments.get(position).getAttachName());
                    holder.fileName.setVisibility(View.VISIBLE);
                }
            }
            
        }

        return convertView;
    }

    /**
     * Caches the icon and name views of one grid cell; an instance lives in the cell's tag.
     */
    class AttachmentHolder
    {
        /**
         * 附件图标
         */
        private ImageView fileIcon;
        /**
         * 附件名称
         */
        private TextView fileName;
    }
}
