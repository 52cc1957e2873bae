/*
 * Lets the current user pick up to three thesis topics in order, plus an optional free-text topic,
 * and submit them. onCreate reads the modify flag, then registerSendReceiver requests either the
 * plain topic list or the user's saved choices. The reply arrives in responseHandler, which builds
 * two lists: a pool of topics backed by paperAdapter and ordered choice slots backed by
 * volunteerAdapter. The pool adapter's remove callback moves an item into a slot, clicking a slot
 * returns it to the pool, and dragging slots reorders them. The commit button validates the slots
 * and posts them as JSON; in modify mode a confirmation dialog sits between validation and
 * submission, and a successful submit opens ThesisActivity and closes this screen.
 */
package net.ralrivel.project.megrez.function.thesis;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.base.SubFragmentActivity;
import net.ralrivel.project.megrez.entity.CommitEntity;
import net.ralrivel.project.megrez.entity.ThesisListEntity;
import net.ralrivel.project.megrez.entity.ThesisUserEntity;
import net.ralrivel.project.megrez.function.common.ApiRequest;
import net.ralrivel.project.megrez.function.thesis.adapter.SelectedVolunteerAdapter;
import net.ralrivel.project.megrez.function.thesis.adapter.VolunteerChoiceAdapter;
import net.ralrivel.project.megrez.global.ApiPaths;
import net.ralrivel.project.megrez.global.AppConstants;
import net.ralrivel.project.megrez.global.LoginUserManager;
import net.ralrivel.project.megrez.utils.CustomToast;
import net.ralrivel.project.megrez.widget.dialog.LoadingDialog;
import net.ralrivel.project.megrezlib.util.JsonUtils;
import net.ralrivel.project.megrezlib.util.StringUtils2;

/**
 * 选择志愿界面
 */
public class ChooseVolunteerActivity extends SubFragmentActivity {

    /**
     * true为修改志愿，false为选择志愿
     */
    private boolean modifyMode = false;

    /**
     * Shows the pool of topics still available; its adapter's remove callback hands an item over
     * to a volunteer slot.
     */
    private RecyclerView paperRecyclerView;

    /**
     * Shows the ordered volunteer slots; rows can be dragged up or down to change their order.
     */
    private RecyclerView volunteerRecyclerView;

    /**
     * Submit button; its clicks go through onClick, which validates the slots before anything is
     * sent.
     */
    private Button commitButton;

    /**
     * Built from the server's paper list each time a list response arrives, and null until then.
     */
    private SelectedVolunteerAdapter paperAdapter;

    /**
     * Holds the chosen slots; onClick treats null as nothing loaded yet and ignores the commit
     * button.
     */
    private VolunteerChoiceAdapter volunteerAdapter;

    /**
     * Inflated content of modifyDialog, recreated by initHeader on each confirmation.
     */
    private View dialogView;

    /**
     * Confirmation dialog shown only in modify mode after validation passes; its two buttons route
     * back into onClick.
     */
    private AlertDialog modifyDialog;

    /**
     * Recreated before every request and dismissed at the start of every response, whatever its
     * outcome.
     */
    private LoadingDialog loadingDialog;

    /**
     * Free-text custom topic; when non-empty it is submitted as an extra entry with id "0", and in
     * modify mode it is prefilled from such an entry.
     */
    private EditText volunteerWriteEdit;

    /**
     * Created while the activity is constructed on the main thread, so responses run where the
     * views may be touched. A nonzero arg2 marks a failure whose obj is the message text;
     * otherwise obj holds the parsed entity.
     */
    @SuppressWarnings("unchecked")
    private Handler responseHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            loadingDialog.dismiss();
            String errorMessage;
            // Each case matches one of the request codes this activity passes to ApiRequest.post.
            switch (msg.arg1) {
                // Reply to the submission sent by layoutHeaderAndContent: on success the user goes
                // to ThesisActivity and this screen is finished, so back does not return to it.
                case 589957:
                    if (msg.arg2 != 0) {
                        errorMessage = (String) msg.obj;
                        Toast.makeText(ChooseVolunteerActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
                        return;
                    }

                    Intent intent = new Intent(ChooseVolunteerActivity.this, ThesisActivity.class);
                    startActivity(intent);
                    finish();
                    break;
                // Reply to the plain list request: every topic goes into the pool and the slots
                // start from the adapter's own default content.
                case 589956:
                    if (msg.arg2 != 0) {
                        errorMessage = (String) msg.obj;
                        Toast.makeText(ChooseVolunteerActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
                        return;
                    }

                    final ThesisListEntity listEntity = (ThesisListEntity) msg.obj;

                    // Without a paper list nothing is built and volunteerAdapter stays null, so
                    // the commit button remains inert.
                    if (listEntity.getPaperList() == null) {
                        return;
                    }

                    // Sets up layout managers, animators and spacing on both lists before any
                    // adapter is attached.
                    initRecyclerViews();
                    paperAdapter = new SelectedVolunteerAdapter(listEntity.getPaperList());
                    paperAdapter.setListener(new SelectedVolunteerAdapter.OnRemoveListener() {
                        @Override
                        public void onRemove(int position) {
                            // When volunteerAdapter reports itself complete, the pick is refused
                            // with the three-choice limit toast and the pool is left unchanged.
                            if (volunteerAdapter != null && volunteerAdapter.isComplete()) {
                                Toast.makeText(ChooseVolunteerActivity.this, "最多选择3个志愿！", Toast.LENGTH_SHORT).show();
                            } else {
                                // The entity is read before removeById so the slot receives the
                                // item that was at this position; removing first would shift the
                                // list.
                                ThesisUserEntity entity = paperAdapter.getItems().get(position);
                                volunteerAdapter.fillEmptySlot(entity);
                                paperAdapter.removeById(entity.getId());
                            }
                        }
                    });

                    paperRecyclerView.setAdapter(paperAdapter);

                    // Attaches drag and swipe handling to the pool list, whose callbacks act on
                    // paperAdapter.
                    initNoNetworkView();

                    // Given null entities here, so the slots come from whatever the adapter sets
                    // up by itself.
                    volunteerAdapter = new VolunteerChoiceAdapter(null, ChooseVolunteerActivity.this);
                    volunteerAdapter.setItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view,
                                                int position, long id) {
                            ThesisUserEntity entity = volunteerAdapter.getEntities().get(position);
                            String entityId = entity.getId();
                            String name = entity.getName();
                            // clearById reports whether a slot held this id; only then is a fresh
                            // entity with the same id and name added back to the pool.
                            boolean cleared = volunteerAdapter.clearById(entityId);
                            if (cleared) {
                                paperAdapter.addItem(new ThesisUserEntity(entityId, name));
                            }
                        }
                    });
                    volunteerRecyclerView.setAdapter(volunteerAdapter);

                    // Dragging up and down reorders slots; swiping right only animates the row,
                    // which onSwiped then restores.
                    ItemTouchHelper.SimpleCallback callback = new ItemTouchHelper.SimpleCallback(ItemTouchHelper.UP | ItemTouchHelper.DOWN, ItemTouchHelper.RIGHT) {

                        @Override
                        public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                            super.clearView(recyclerView, viewHolder);
                            Log.v("jkl", "clearView");
                        }

                        @Override
                        public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
                            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
                            if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
                                // Fades the row as it slides: for a 600-pixel-wide row moved 150
                                // pixels, alpha is 1 - 150/600 = 0.75, reaching 0 at a full width.
                                float alpha = 1 - Math.abs(dX) / viewHolder.itemView.getWidth();
                                viewHolder.itemView.setAlpha(alpha);
                                viewHolder.itemView.setTranslationX(dX);

                            }

                        }

                        @Override
                        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                            int fromPosition = viewHolder.getAdapterPosition();
                            int toPosition = target.getAdapterPosition();
                            // A move from index 0 to 2 performs swaps (0,1) then (1,2), so [A,B,C]
                            // becomes [B,C,A], the same as removing A and inserting it at 2.
                            if (fromPosition < toPosition) {

                                if (volunteerAdapter.getEntities() != null) {
                                    for (int i = fromPosition; i < toPosition; i++) {
                                        swap(volunteerAdapter.getEntities(), i, i + 1);
                                    }
                                }
                            } else {
                                if (volunteerAdapter.getEntities() != null) {
                                    for (int i = fromPosition; i > toPosition; i--) {
                                        swap(volunteerAdapter.getEntities(), i, i - 1);
                                    }
                                }
                            }
                            volunteerAdapter.notifyItemMoved(fromPosition, toPosition);
                            // A full refresh follows the move notice, so every visible row is
                            // rebound against the reordered list.
                            volunteerAdapter.notifyDataSetChanged();
                            return true;
                        }

                        @Override
                        public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
                            super.onSelectedChanged(viewHolder, actionState);
                            Log.v("jkl", "onSelectedChanged");
                        }

                        @Override
                        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                            // Nothing is removed from the data; notifyItemChanged rebinds the
                            // swiped row so it is drawn back in place.
                            int position = viewHolder.getAdapterPosition();
                            volunteerAdapter.notifyItemChanged(position);
                        }
                    };

                    ItemTouchHelper itemTouchHelper = new ItemTouchHelper(callback);
                    itemTouchHelper.attachToRecyclerView(volunteerRecyclerView);
                    break;
                // Reply to the edit request in modify mode: the user's saved choices become the
                // slots and those topics are taken out of the pool.
                case 589959:
                    if (msg.arg2 != 0) {
                        errorMessage = (String) msg.obj;
                        Toast.makeText(ChooseVolunteerActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    final ThesisListEntity thesisListEntity = (ThesisListEntity) msg.obj;
                    if (thesisListEntity == null) {
                        return;
                    }
                    final List<ThesisUserEntity> paperList = thesisListEntity.getPaperList();
                    final List<ThesisUserEntity> userPaperList = thesisListEntity.getUserPaperList();
                    // Both lists must be present and non-empty; otherwise no adapters are built
                    // and the commit button stays inert.
                    if (paperList == null || paperList.isEmpty() || userPaperList == null || userPaperList.isEmpty()) {
                        return;
                    }
                    // An entry with id "0" is the free-text topic; its name goes into
                    // volunteerWriteEdit and it is dropped from the user list so only real topics
                    // fill slots.
                    for (int i = 0; i < thesisListEntity.getUserPaperList().size(); i++) { // 判断是否有用户自定义，如果有去除
                        if (thesisListEntity.getUserPaperList().get(i).getId().equals("0")) {
                            volunteerWriteEdit.setText(thesisListEntity.getUserPaperList().get(i).getName());// 填充志愿4
                            thesisListEntity.getUserPaperList().remove(i);// 删除用户自定义
                        }
                    }
                    initRecyclerViews();
                    // Pool topics are matched to the user's choices by name, not id, and each
                    // match is removed from the pool.
                    for (int i = 0; i < paperList.size(); i++) {
                        // 去将所有题目去除
                        List<ThesisUserEntity> list = thesisListEntity.getUserPaperList();
                        for (int j = 0; j < thesisListEntity.getUserPaperList().size(); j++) {
                            if (paperList.get(i).getName().equals(list.get(j).getName())) {
                                // Example: pool [A,B,C] and choices [B]; at i = 1 B is removed, i
                                // drops to 0 and the loop step brings it back to 1, which now
                                // holds C, so C is still checked.
                                thesisListEntity.getPaperList().remove(i--);// 删除后下标回退，不跳过下一个
                                break;
                            }
                        }
                    }
                    paperAdapter = new SelectedVolunteerAdapter(thesisListEntity.getPaperList());
                    paperAdapter.setListener(new SelectedVolunteerAdapter.OnRemoveListener() {
                        @Override
                        public void onRemove(int position) {
                            if (volunteerAdapter != null && volunteerAdapter.isComplete()) {
                                Toast.makeText(ChooseVolunteerActivity.this, "最多选择3个志愿！", Toast.LENGTH_SHORT).show();
                            } else {
                                ThesisUserEntity entity = paperAdapter.getItems().get(position);
                                volunteerAdapter.fillEmptySlot(entity);
                                paperAdapter.removeById(entity.getId());
                            }
                        }
                    });

                    paperRecyclerView.setAdapter(paperAdapter);

                    initNoNetworkView();

                    // Unlike the plain-list case, the slots are built from the user's saved
                    // choices in their saved order.
                    volunteerAdapter = new VolunteerChoiceAdapter(thesisListEntity.getUserPaperList(), ChooseVolunteerActivity.this);
                    volunteerAdapter.setItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view,
                                                int position, long id) {
                            ThesisUserEntity entity = volunteerAdapter.getEntities().get(position);
                            String entityId = entity.getId();
                            String name = entity.getName();
                            boolean cleared = volunteerAdapter.clearById(entityId);
                            if (cleared) {
                                paperAdapter.addItem(new ThesisUserEntity(entityId, name));
                            }
                        }
                    });
                    volunteerRecyclerView.setAdapter(volunteerAdapter);

                    ItemTouchHelper.SimpleCallback callback1 = new ItemTouchHelper.SimpleCallback(ItemTouchHelper.UP | ItemTouchHelper.DOWN, ItemTouchHelper.RIGHT) {

                        @Override
                        public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                            super.clearView(recyclerView, viewHolder);
                            Log.v("jkl", "clearView");
                        }

                        @Override
                        public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
                            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
                            if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
                                float alpha = 1 - Math.abs(dX) / viewHolder.itemView.getWidth();
                                viewHolder.itemView.setAlpha(alpha);
                                viewHolder.itemView.setTranslationX(dX);

                            }

                        }

                        @Override
                        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                            int fromPosition = viewHolder.getAdapterPosition();
                            int toPosition = target.getAdapterPosition();
                            if (fromPosition < toPosition) {

                                // Swaps act directly on the response's user list, the list the
                                // slot adapter was built from; with [A,B,C] a move from 2 to 0
                                // swaps (2,1) then (1,0), giving [C,A,B].
                                for (int i = fromPosition; i < toPosition; i++) {
                                    swap(thesisListEntity.getUserPaperList(), i, i + 1);
                                }

                            } else {
                                for (int i = fromPosition; i > toPosition; i--) {
                                    swap(thesisListEntity.getUserPaperList(), i, i - 1);
                                }
                            }
                            volunteerAdapter.notifyItemMoved(fromPosition, toPosition);
                            volunteerAdapter.notifyDataSetChanged();
                            return true;
                        }

                        @Override
                        public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
                            super.onSelectedChanged(viewHolder, actionState);
                            Log.v("jkl", "onSelectedChanged");
                        }

                        @Override
                        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                            int position = viewHolder.getAdapterPosition();
                            volunteerAdapter.notifyItemChanged(position);
                        }
                    };

                    // A new ItemTouchHelper is attached to volunteerRecyclerView each time this
                    // response is handled.
                    ItemTouchHelper itemTouchHelper1 = new ItemTouchHelper(callback1);
                    itemTouchHelper1.attachToRecyclerView(volunteerRecyclerView);
                    break;
            }
        }
    };

    /**
     * Static, so one toast is shared by every instance of this screen and reused for each tip.
     */
    private static CustomToast tipToast;

    /**
     * Swaps the elements at i and j in place and returns the same list; both indexes must be valid
     * or List.get throws IndexOutOfBoundsException.
     */
    public static List<ThesisUserEntity> swap(List<ThesisUserEntity> set, int i, int j) {
        ThesisUserEntity temp = set.get(i);
        set.set(i, set.get(j));
        set.set(j, temp);
        return set;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_volunteer);
        setHeaderTitle(R.string.thesis_topic_selection);
        setHeaderVisibility(View.GONE,
                View.VISIBLE,
                View.GONE,
                View.VISIBLE,
                View.GONE,
                View.GONE);
        // Defaults to false, so without the extra the screen loads a fresh topic list rather than
        // the user's saved choices.
        modifyMode = getIntent().getBooleanExtra("modify_application", false);
        // Looks up views and fires the first request; it must run after setContentView so
        // findViewById can find them.
        registerSendReceiver();
    }

    public void registerSendReceiver() {
        volunteerWriteEdit = (EditText) findViewById(R.id.volunteer_write_et);

        paperRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);

        volunteerRecyclerView = (RecyclerView) findViewById(R.id.volrecyclerView);

        commitButton = (Button) findViewById(R.id.choose_volunteer_commit_btn);
        // The activity itself handles clicks; onClick dispatches by view id.
        commitButton.setOnClickListener(this);

        // The mode decides both the endpoint and the request code, and so which case of
        // responseHandler builds the lists.
        if (!modifyMode) {
            HashMap<String, String> params = new HashMap<>();

            loadingDialog = new LoadingDialog(this, getString(R.string.common_loading_dialog));
            loadingDialog.show();
            // Needs a logged-in user; both requests send only the user id.
            params.put("userId", LoginUserManager.getInstance().getCurrentUser().getUserId());
            ApiRequest.post(ApiPaths.paperListPath,
                    AppConstants.apiVersion1,
                    params,
                    responseHandler,
                    589956,
                    new TypeToken<ThesisListEntity>() {
                    }
            );
        } else {

            HashMap<String, String> params = new HashMap<>();

            loadingDialog = new LoadingDialog(this, getString(R.string.common_loading_dialog));
            loadingDialog.show();
            params.put("userId", LoginUserManager.getInstance().getCurrentUser().getUserId());
            ApiRequest.post(ApiPaths.paperEditPath,
                    AppConstants.apiVersion1,
                    params,
                    responseHandler,
                    589959,
                    new TypeToken<ThesisListEntity>() {
                    }
            );

        }

    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.choose_volunteer_commit_btn:
                // Until a list response has built the slots there is nothing to submit, so the
                // press is ignored.
                if (volunteerAdapter == null) {
                    break;
                }
                // In modify mode a valid selection first asks for confirmation and the dialog's
                // confirm button submits; in select mode layoutHeaderAndContent validates and
                // submits at once.
                if (modifyMode) {
                    boolean isTotal = updateNetworkView();
                    if (isTotal) {
                        initHeader();
                    }
                } else {
                    layoutHeaderAndContent();
                }
                break;
            // Cancel and confirm belong to the dialog built in initHeader, which registers this
            // activity as their listener.
            case R.id.modify_cancel_bt:
                modifyDialog.dismiss();
                break;
            case R.id.modify_sure_bt:
                layoutHeaderAndContent();
                break;
            default:
                break;
        }
    }


    /**
     * Validates the slots, pads and tags them, appends the free-text topic and posts everything as
     * JSON; the reply arrives as request code 589957. The ArrayList copy lets entries be appended
     * without touching the adapter's list.
     */
    private void layoutHeaderAndContent() {

        // 获取提交信息

        List<ThesisUserEntity> entityList = new ArrayList<>(volunteerAdapter.getEntities());

        // These checks run only in select mode, since modify mode has already applied the same
        // rules in updateNetworkView. Example: slots [A, empty, C] fail with the second-choice
        // tip, while [A, B, empty] pass because a gap is rejected only when a later slot is
        // filled.
        if (!modifyMode && StringUtils2.isEmpty(entityList.get(0).getId())) {
            showTip("请选择第一志愿");
            return;
        }

        if (!modifyMode && StringUtils2.isNotEmpty(entityList.get(0).getId())
                && StringUtils2.isEmpty(entityList.get(1).getId())
                && StringUtils2.isNotEmpty(entityList.get(2).getId())) {
            showTip("请选择第二志愿");
            return;
        }

        // 已空项补充完整
        if (entityList.size() == 2) {
            // Pads a two-slot list to three with an empty entity, so the server receives three
            // ordered choices before the custom one.
            entityList.add(new ThesisUserEntity());
        }
        // Every choice is tagged 2 and the custom entry below gets 1; the list copy is shallow, so
        // these are the adapter's own entity objects and keep the tag.
        for (int i = 0; i < entityList.size(); i++) {
            entityList.get(i).setIsDefined(2);
        }

        // 补充自定义试题
        if (StringUtils2.isNotEmpty(volunteerWriteEdit.getText().toString())) {
            // The free-text topic travels as an extra last entry with id "0", the same marker the
            // modify case strips from the saved choices.
            ThesisUserEntity entity = new ThesisUserEntity();
            entity.setId("0");
            entity.setName(volunteerWriteEdit.getText().toString());
            entity.setIsDefined(1);
            entityList.add(entity);
        }

        HashMap<String, String> params = new HashMap<>();
        loadingDialog = new LoadingDialog(this, getString(R.string.common_loading_dialog));
        loadingDialog.show();
        params.put("userId", LoginUserManager.getInstance().getCurrentUser().getUserId());
        // The whole list, including empty padding slots, is serialized into one JSON string
        // parameter.
        params.put("paperContext", JsonUtils.toJson(entityList));
        ApiRequest.post(ApiPaths.paperSubmitPath,
                AppConstants.apiVersion1,
                params,
                responseHandler,
                589957,
                CommitEntity.class
        );

    }

    /**
     * Modify-mode counterpart of the checks in layoutHeaderAndContent; returns false when either
     * rule fails, so onClick skips the confirmation dialog.
     */
    private boolean updateNetworkView() {
        // 主要用于修改提示
        boolean isTotal = true;
        List<ThesisUserEntity> entityList = volunteerAdapter.getEntities();
        if (modifyMode && StringUtils2.isEmpty(entityList.get(0).getId())) {
            showTip("请选择第一志愿");
            isTotal = false;
        }
        // Short-circuit && reads entry 2 only when slot 0 is filled and slot 1 is empty.
        if (modifyMode && StringUtils2.isNotEmpty(entityList.get(0).getId())
                && StringUtils2.isEmpty(entityList.get(1).getId())
                && StringUtils2.isNotEmpty(entityList.get(2).getId())) {
            showTip("请选择第二志愿");
            isTotal = false;
        }
        return isTotal;
    }

    /**
     * Shows a tip through the single static CustomToast, creating it on first use with the
     * application's base context.
     */
    private void showTip(String tip) {
        if (tipToast != null) {
            // Below API level 14 the previous toast is cancelled before being shown again; on
            // newer levels the same object is simply shown again.
            if (Build.VERSION.SDK_INT < 14) {
                tipToast.cancel();
            }
        } else {
            tipToast = CustomToast.makeText(getApplication().getBaseContext(), tip, Toast.LENGTH_SHORT);
        }
        // Icon and text are applied after show on the same object, so each call updates the shared
        // toast with the new tip.
        tipToast.show();
        tipToast.setIcon(R.mipmap.exclamation_mark);
        tipToast.setText(tip);
    }

    /**
     * 完成提交dialog
     */
    private void initHeader() {
        // Builds and shows the modify-mode confirmation dialog each time validation passes,
        // replacing the previous modifyDialog reference.
        dialogView = LayoutInflater.from(ChooseVolunteerActivity.this).inflate(R.layout.modify_appliaction_dialog, null);
        modifyDialog = new AlertDialog.Builder(ChooseVolunteerActivity.this).create();
        // Zero spacing, so the inflated layout fills the dialog without the default padding.
        modifyDialog.setView(dialogView, 0, 0, 0, 0);
        modifyDialog.show();
        // With cancelling disabled, the key listener below handles back itself by dismissing the
        // dialog and consuming the event.
        modifyDialog.setCancelable(false);
        modifyDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog.dismiss();
                    return true;
                }
                return false;
            }
        });
        // Both buttons route to onClick, where modify_cancel_bt dismisses and modify_sure_bt
        // submits.
        Button cancelButton = (Button) dialogView.findViewById(R.id.modify_cancel_bt);
        cancelButton.setOnClickListener(this);
        Button sureButton = (Button) dialogView.findViewById(R.id.modify_sure_bt);
        sureButton.setOnClickListener(this);
    }


    /**
     * Adds left, right and bottom spacing to every row and top spacing only to the first, so
     * neighbouring rows are separated by one spacing instead of two.
     */
    public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
        private int spacing;

        public SpaceItemDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view,
                                   RecyclerView parent, RecyclerView.State state) {
            outRect.left = spacing;
            outRect.right = spacing;
            outRect.bottom = spacing;

            // With spacing 10 the first row gets 10 pixels above it and every row 10 below, giving
            // 10 pixels between any two rows.
            if (parent.getChildPosition(view) == 0)
                outRect.top = spacing;
        }
    }


    /**
     * Gives both lists a vertical LinearLayoutManager, the default animator and a 10-pixel spacing
     * decoration; called once per list response.
     */
    private void initRecyclerViews() {

        paperRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // setHasFixedSize tells RecyclerView that changes to its items do not change the list's
        // own size.
        paperRecyclerView.setHasFixedSize(true);
        paperRecyclerView.addItemDecoration(new SpaceItemDecoration(10));
        paperRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        volunteerRecyclerView.setItemAnimator(new DefaultItemAnimator());
        volunteerRecyclerView.setHasFixedSize(true);
        volunteerRecyclerView.addItemDecoration(new SpaceItemDecoration(10));
        volunteerRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
    }

    /**
     * Makes the pool list respond to drags and right swipes with the same fading feedback as the
     * slot list; its callbacks report changes to paperAdapter.
     */
    private void initNoNetworkView() {
        ItemTouchHelper.SimpleCallback callback = new ItemTouchHelper.SimpleCallback(ItemTouchHelper.UP | ItemTouchHelper.DOWN, ItemTouchHelper.RIGHT) {

            @Override
            public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                super.clearView(recyclerView, viewHolder);
                Log.v("jkl", "clearView");
            }

            @Override
            public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
                super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
                if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
                    float alpha = 1 - Math.abs(dX) / viewHolder.itemView.getWidth();
                    viewHolder.itemView.setAlpha(alpha);
                    viewHolder.itemView.setTranslationX(dX);

                }

            }

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                int fromPosition = viewHolder.getAdapterPosition();
                int toPosition = target.getAdapterPosition();
                if (fromPosition < toPosition) {
                    for (int i = fromPosition; i < toPosition; i++) {

                    }
                } else {
                    for (int i = fromPosition; i > toPosition; i--) {

                    }
                }
                // The move is reported to paperAdapter by position, and returning true lets the
                // drag proceed.
                paperAdapter.notifyItemMoved(fromPosition, toPosition);
                return true;
            }

            @Override
            public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
                super.onSelectedChanged(viewHolder, actionState);
                Log.v("jkl", "onSelectedChanged");
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                // As in the slot list, a swipe removes nothing; the row is rebound and drawn back
                // in place.
                int position = viewHolder.getAdapterPosition();
                paperAdapter.notifyItemChanged(position);
            }
        };

        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(paperRecyclerView);
    }

}
