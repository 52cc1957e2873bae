/*
 * Shows a full-screen dialog in which the user picks receiver filters from three tag groups:
 * batch, level and specialty. The constructor builds the views and at once posts a request
 * carrying the current user's id. The response arrives in resultHandler, which gives each
 * non-empty group a TagAdapter and a click listener that flips the tapped entity's selected flag.
 * Selection lives on the entity objects themselves, so createTagView and the confirm button both
 * read it from there. On confirm, onClick gathers the selected entities of each group, hands the
 * three lists to OnFilterConfirmListener and dismisses.
 */
package net.ralrivel.project.megrez.function.notice.release;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.entity.NoticeReceiverFilterDataEntity;
import net.ralrivel.project.megrez.entity.NoticeReceiverFilterEntity;
import net.ralrivel.project.megrez.function.common.ApiRequest;
import net.ralrivel.project.megrez.global.ApiPaths;
import net.ralrivel.project.megrez.global.AppConstants;
import net.ralrivel.project.megrez.global.LoginUserManager;
import net.ralrivel.project.megrez.utils.ScreenUtils;
import net.ralrivel.project.megrez.widget.dialog.LoadingDialog;
import net.ralrivel.project.megrez.widget.flowlayout.FlowLayout;
import net.ralrivel.project.megrez.widget.flowlayout.TagAdapter;
import net.ralrivel.project.megrez.widget.flowlayout.TagFlowLayout;

public class NoticeReceiverFilterDialog extends Dialog implements View.OnClickListener {
    private Context context;
    private Button cancelButton;
    private TagFlowLayout batchLayout;
    private TagFlowLayout levelLayout;
    private TagFlowLayout specialtyLayout;
    private Button filterButton;
    /**
     * Each adapter stays null until the response supplies a non-empty list for its group; onClick
     * treats a null adapter as a group with no selection.
     */
    private TagAdapter batchAdapter;
    private TagAdapter levelAdapter;
    private TagAdapter specialtyAdapter;
    private OnFilterConfirmListener confirmListener;

    public NoticeReceiverFilterDialog(Context context) {
        super(context, R.style.common_dialog_style);
        this.context = context;
        // initView must run first so the three tag layouts exist by the time the response fills
        // them.
        initView();
        loadFilterData();
    }

    /**
     * Applies the unselected look first and overrides it only when the entity is selected. Each
     * call therefore yields a view matching the entity's current flag: selected tags get the
     * selected background with white text, others the unselected background with black text.
     */
    private TextView createTagView(FlowLayout parent, NoticeReceiverFilterEntity entity){
        LayoutInflater inflater = LayoutInflater.from(context);
        TextView tagContainer = (TextView) inflater.inflate(R.layout.notice_choose_receiver_tag_flowlayout_item, parent, false);
        tagContainer.setText(entity.getName());
        tagContainer.setBackgroundResource(R.drawable.notice_choose_receiver_tag_flowlayout_unselected_bg);
        tagContainer.setTextColor(context.getResources().getColor(R.color.black));

        if(entity.isSelected()){
            tagContainer.setBackgroundResource(R.drawable.notice_choose_receiver_tag_flowlayout_selected_bg);
            tagContainer.setTextColor(context.getResources().getColor(R.color.white));
        }

        return tagContainer;
    }

    private void initView(){
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.dialog_notice_choose_receiver_filter, null);
        setContentView(contentView);

        cancelButton = (Button) contentView.findViewById(R.id.dialog_notice_choose_attachment_cancel_btn);
        batchLayout = (TagFlowLayout) contentView.findViewById(R.id.dialog_notice_choose_attachment_filter_batch_tfl);
        levelLayout = (TagFlowLayout) contentView.findViewById(R.id.dialog_notice_choose_attachment_filter_level_tfl);
        specialtyLayout = (TagFlowLayout) contentView.findViewById(R.id.dialog_notice_choose_attachment_filter_specialty_tfl);
        filterButton = (Button) contentView.findViewById(R.id.dialog_notice_choose_attachment_filter_btn);

        cancelButton.setOnClickListener(this);
        filterButton.setOnClickListener(this);

        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Width is the display width; the height comes from ScreenUtils, which needs the context
        // cast to Activity, so building this dialog from a non-Activity context throws
        // ClassCastException.
        lp.width = context.getResources().getDisplayMetrics().widthPixels;
        ScreenUtils screenUtils = new ScreenUtils((Activity) context);
        lp.height = screenUtils.getScreenHeight();
        window.setAttributes(lp);
    }

    /**
     * Assigned by a field initializer, which runs before the constructor body, so it already
     * exists when loadFilterData passes it on; the no-argument Handler binds to the Looper of the
     * thread that builds the dialog.
     */
    private Handler resultHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The loading indicator is dismissed for every message, before the request code is
            // even checked.
            LoadingDialog.dismissLoading();

            switch(msg.arg1){
                // request code of the receiver filter data request
                case 589922:
                    // A non-zero arg2 means failure, and obj then holds the error text to toast;
                    // on success obj is the parsed data entity.
                    if(msg.arg2 != 0){
                        String error = (String) msg.obj;
                        Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
                    }else{
                        final NoticeReceiverFilterDataEntity entity = (NoticeReceiverFilterDataEntity) msg.obj;

                        // A null entity, or a null or empty group list, leaves that group's layout
                        // without an adapter.
                        if(entity != null){
                            // Final so the click listener below can index into it by tag position.
                            final List<NoticeReceiverFilterEntity> batchList = entity.getBatchList();

                            if(batchList != null && !batchList.isEmpty()){
                                batchAdapter = new TagAdapter<NoticeReceiverFilterEntity>(batchList) {
                                    @Override
                                    public View getView(FlowLayout parent, int position, NoticeReceiverFilterEntity entity) {
                                        return createTagView(parent, entity);
                                    }
                                };

                                batchLayout.setAdapter(batchAdapter);
                                batchLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
                                    @Override
                                    public boolean onTagClick(View view, int position, FlowLayout parent) {
                                        NoticeReceiverFilterEntity entity = batchList.get(position);
                                        // Tapping a tag flips its flag, e.g. unselected becomes
                                        // selected and a second tap unselects it again, then
                                        // notifies the adapter so the tags can show the new flag.
                                        entity.setIsSelected(!entity.isSelected());
                                        batchAdapter.notifyDataChanged();
                                        return true;
                                    }
                                });

                            }

                            final List<NoticeReceiverFilterEntity> levelList = entity.getLevelList();

                            if(levelList != null && !levelList.isEmpty()){
                                levelAdapter = new TagAdapter<NoticeReceiverFilterEntity>(levelList) {
                                    @Override
                                    public View getView(FlowLayout parent, int position, NoticeReceiverFilterEntity entity) {
                                        return createTagView(parent, entity);
                                    }
                                };

                                levelLayout.setAdapter(levelAdapter);
                                levelLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
                                    @Override
                                    public boolean onTagClick(View view, int position, FlowLayout parent) {
                                        // Same toggle as the batch group, applied to the level
                                        // list.
                                        NoticeReceiverFilterEntity entity = levelList.get(position);
                                        entity.setIsSelected(!entity.isSelected());
                                        levelAdapter.notifyDataChanged();
                                        return false;
                                    }
                                });
                            }

                            final List<NoticeReceiverFilterEntity> specialtyList = entity.getSpecialtyList();

                            if(specialtyList != null && !specialtyList.isEmpty()){
                                specialtyAdapter = new TagAdapter<NoticeReceiverFilterEntity>(specialtyList) {
                                    @Override
                                    public View getView(FlowLayout parent, int position, NoticeReceiverFilterEntity entity) {
                                        return createTagView(parent, entity);
                                    }
                                };

                                specialtyLayout.setAdapter(specialtyAdapter);
                                specialtyLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
                                    @Override
                                    public boolean onTagClick(View view, int position, FlowLayout parent) {
                                        // Same toggle again, applied to the specialty list.
                                        NoticeReceiverFilterEntity entity = specialtyList.get(position);
                                        entity.setIsSelected(!entity.isSelected());
                                        specialtyAdapter.notifyDataChanged();
                                        return false;
                                    }
                                });
                            }
                        }
                    }


                    break;
            }
        }
    };

    private void loadFilterData(){
        // Shown here and dismissed in resultHandler as soon as any message arrives.
        LoadingDialog.showLoading(context);
        Map<String, String> params = new HashMap<>();
        // The request sends only the logged-in user's id, so a current user must be set when the
        // dialog is built.
        params.put("userId", LoginUserManager.getInstance().getCurrentUser().getUserId());

        // The request code 589922 must match the case in resultHandler, and the response is parsed
        // into NoticeReceiverFilterDataEntity.
        ApiRequest.post(ApiPaths.tutorScopePath, AppConstants.apiVersion1,
                params, resultHandler, 589922,
                NoticeReceiverFilterDataEntity.class);
    }

    public void setOnFilterConfirmListener(OnFilterConfirmListener listener){
        this.confirmListener = listener;
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.dialog_notice_choose_attachment_cancel_btn:
                dismiss();
                break;

            case R.id.dialog_notice_choose_attachment_filter_btn:
                // Fresh lists on each confirm, so the listener gets empty lists for groups that
                // never loaded or have nothing selected.
                List<NoticeReceiverFilterEntity> batchs = new ArrayList<>();
                List<NoticeReceiverFilterEntity> levels = new ArrayList<>();
                List<NoticeReceiverFilterEntity> specialtys = new ArrayList<>();

                if(batchAdapter != null){
                    // Keeps the entities whose selected flag is set, in list order; e.g. with
                    // three batch tags where only the second is selected, batchs holds just that
                    // entity.
                    List<NoticeReceiverFilterEntity> filters = batchAdapter.getData();

                    if(filters != null && !filters.isEmpty()){
                        for(NoticeReceiverFilterEntity entity: filters){
                            if(entity.isSelected()){
                                batchs.add(entity);
                            }
                        }
                    }
                }

                if(levelAdapter != null){
                    // Same selection pass for the level group.
                    List<NoticeReceiverFilterEntity> filters = levelAdapter.getData();

                    if(filters != null && !filters.isEmpty()){
                        for(NoticeReceiverFilterEntity entity: filters){
                            if(entity.isSelected()){
                                levels.add(entity);
                            }
                        }
                    }
                }

                if(specialtyAdapter != null){
                    // Same selection pass for the specialty group.
                    List<NoticeReceiverFilterEntity> filters = specialtyAdapter.getData();

                    if(filters != null && !filters.isEmpty()){
                        for(NoticeReceiverFilterEntity entity: filters){
                            if(entity.isSelected()){
                                specialtys.add(entity);
                            }
                        }
                    }
                }

                // The listener runs before dismiss and receives the same entity objects the tags
                // use, so their selected flags stay set if this dialog instance is shown again.
                if(confirmListener != null){
                    confirmListener.onClick(batchs, levels, specialtys);
                }
                dismiss();
                break;
        }
    }

    /**
     * The three lists arrive in batch, level, specialty order, and any of them may be empty.
     */
    public interface OnFilterConfirmListener{
        void onClick(List<NoticeReceiverFilterEntity> batchList, List<NoticeReceiverFilterEntity> levelList,
                     List<NoticeReceiverFilterEntity> specialtyList);
    }
}
