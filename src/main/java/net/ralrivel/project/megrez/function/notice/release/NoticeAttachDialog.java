/*
 * Shows a full-width dialog with four attachment-source buttons above a grid of chosen
 * attachments. The buttons only forward the tap to an OnAttachmentSourceListener, and attachments
 * enter the dialog only through addAttachments. The attachments list, the adapter and
 * attachmentCount are shared state: addAttachments and the grid's delete callback both change the
 * list and then call refreshCount. refreshCount recomputes the count and reports it, together with
 * the list, to the OnAttachmentsChangedListener.
 */
package net.ralrivel.project.megrez.function.notice.release;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageButton;

import java.util.ArrayList;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.entity.NoticeAttachEntity;
import net.ralrivel.project.megrez.function.notice.release.adapter.AttachmentListAdapter;

public class NoticeAttachDialog extends Dialog implements View.OnClickListener{
    private ImageButton albumButton;
    private ImageButton photographButton;
    private ImageButton databaseButton;
    private ImageButton localFileButton;
    private GridView attachmentGrid;
    private Context context;
    /**
     * Null until the first non-empty addAttachments call; after that it is the very list the
     * caller passed in, so later additions and deletions change that caller's list.
     */
    private ArrayList<NoticeAttachEntity> attachments;
    private AttachmentListAdapter adapter;
    private OnAttachmentSourceListener listener;
    /**
     * Written only by refreshCount, so it stays 0 until an adapter exists.
     */
    private int attachmentCount = 0;
    private OnAttachmentsChangedListener attachmentsChangedListener;

    public NoticeAttachDialog(Context context) {
        super(context, R.style.common_dialog_style);
        this.context = context;
        initView();
    }

    private void initView(){
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.dialog_notice_choose_attachment, null);
        setContentView(contentView);

        albumButton = (ImageButton) contentView.findViewById(R.id.dialog_notice_choose_attachment_album_ibtn);
        photographButton = (ImageButton) contentView.findViewById(R.id.dialog_notice_choose_attachment_photograph_ibtn);
        databaseButton = (ImageButton) contentView.findViewById(R.id.dialog_notice_choose_attachment_database_ibtn);
        localFileButton = (ImageButton) contentView.findViewById(R.id.dialog_notice_choose_attachment_local_file_ibtn);
        attachmentGrid = (GridView) contentView.findViewById(R.id.dialog_notice_choose_attachment_gv);

        // Taps on the root view also reach onClick, where the case for the root id dismisses the
        // dialog.
        contentView.setOnClickListener(this);
        albumButton.setOnClickListener(this);
        photographButton.setOnClickListener(this);
        databaseButton.setOnClickListener(this);
        localFileButton.setOnClickListener(this);

        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Stretch the window to the full display width in pixels.
        lp.width = context.getResources().getDisplayMetrics().widthPixels;
        window.setAttributes(lp);
    }

    private void refreshCount(){
        // Stays null while no adapter exists, so the listener then receives the current count with
        // a null list.
        ArrayList<NoticeAttachEntity> attachments = null;

        if(adapter != null){
            attachments = adapter.getAttachments();
            attachmentCount = adapter.getCount();
            // Clamps a negative count to 0.
            attachmentCount = attachmentCount > 0 ? attachmentCount : 0;
        }

        if(this.attachmentsChangedListener != null){
            this.attachmentsChangedListener.onAttachmentsChanged(attachmentCount, attachments);
        }
    }

    public ArrayList<NoticeAttachEntity> getAttachments(){
        return attachments;
    }

    public void addAttachments(ArrayList<NoticeAttachEntity> attachments){
        // A null or empty list is ignored: no adapter is built and no change callback fires.
        if(attachments != null && !attachments.isEmpty()){
            if(adapter == null){
                // First batch: the dialog adopts this list as its own, builds the adapter on it
                // and wires per-item deletion.
                this.attachments = attachments;
                adapter = new AttachmentListAdapter(context, this.attachments);
                adapter.setOnDeleteListener(new AttachmentListAdapter.OnAttachmentDeleteListener() {
                    @Override
                    public void onAttachmentDelete(int position) {
                        // Removes by grid position from the shared list, then refreshes the grid
                        // and reports the new count.
                        NoticeAttachDialog.this.attachments.remove(position);
                        NoticeAttachDialog.this.adapter.notifyDataSetChanged();
                        NoticeAttachDialog.this.refreshCount();
                    }
                });
                attachmentGrid.setAdapter(adapter);
                refreshCount();
            }else{
                // Later batches go to the front, e.g. existing [A, B] plus [C, D] becomes [C, D,
                // A, B].
                this.attachments.addAll(0, attachments);
                this.adapter.notifyDataSetChanged();
                refreshCount();
            }

        }
    }

    public void setOnAttachmentsChangedListener(OnAttachmentsChangedListener listener){
        this.attachmentsChangedListener = listener;
    }

    public void setOnAttachmentSourceListener(OnAttachmentSourceListener listener){
        this.listener = listener;
    }

    /**
     * Sums getAttachSize over the current list, e.g. sizes 100 and 250 give 350; returns 0 before
     * any attachment is added or after all are deleted.
     */
    public long getTotalSize(){
        long totalSize = 0;

        if(this.attachments != null && !this.attachments.isEmpty()){
            for(NoticeAttachEntity entity: this.attachments){
                totalSize += entity.getAttachSize();
            }
        }

        return totalSize;
    }

    public int getAttachmentCount() {
        return attachmentCount;
    }

    @Override
    public void onClick(View v) {
        // Each source button only calls its source-listener method when a listener is set; nothing
        // else happens for those taps.
        switch(v.getId()){
            case R.id.dialog_notice_choose_attachment_root:
                dismiss();
                break;

            case R.id.dialog_notice_choose_attachment_album_ibtn:
                if(listener != null){
                    listener.onAlbumSelected();
                }

                break;

            case R.id.dialog_notice_choose_attachment_photograph_ibtn:
                if(listener != null){
                    listener.onPhotographSelected();
                }

                break;

            case R.id.dialog_notice_choose_attachment_database_ibtn:
                if(listener != null){
                    listener.onDatabaseSelected();
                }

                break;

            case R.id.dialog_notice_choose_attachment_local_file_ibtn:
                if(listener != null){
                    listener.onLocalFileSelected();
                }

                break;
        }
    }

    public interface OnAttachmentSourceListener{
        void onAlbumSelected();
        void onPhotographSelected();
        void onDatabaseSelected();
        void onLocalFileSelected();
    }

    public interface OnAttachmentsChangedListener{
        void onAttachmentsChanged(int count, ArrayList<NoticeAttachEntity> attachments);
    }
}
