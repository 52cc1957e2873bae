/*
 * Shows the people of one organization, named by the parentOrgCode extra, so the user can check
 * them. onCreate reads the org code and any earlier selection, sets up the list and posts the org
 * code to fetch its people. The handler pre-checks people and puts checkedCount in the label, and
 * the adapter callback adjusts that count on each toggle. The confirm button merges the checked
 * people into the selection and finishes with result code 1308, returning checkedResult, the org
 * code and the selection.
 */
package net.ralrivel.project.megrez.function.choosepeople;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.base.SubFragmentActivity;
import net.ralrivel.project.megrez.dictionary.BooleanEnum;
import net.ralrivel.project.megrez.entity.ChoosePeopleResultEntity;
import net.ralrivel.project.megrez.entity.PeopleEntity;
import net.ralrivel.project.megrez.function.choosepeople.adapter.ChoosePeopleOrgUsersAdapter;
import net.ralrivel.project.megrez.function.common.ApiRequest;
import net.ralrivel.project.megrez.global.ApiPaths;
import net.ralrivel.project.megrez.global.AppConstants;
import net.ralrivel.project.megrez.widget.dialog.LoadingDialog;

/**
 * 组织机构人员列表页面
 */
public class ChoosePeopleOrgUsersActivity extends SubFragmentActivity implements View.OnClickListener {
    private RecyclerView usersView;
    private ChoosePeopleOrgUsersAdapter adapter;
    private String parentOrgCode;
    private TextView countText;
    private int checkedCount = 0;
    /**
     * Selection handed in by the caller through the intent; onClick updates it and sends it back
     * in the result.
     */
    private ChoosePeopleResultEntity selectedResult;

    @Override
    public void onResume() {
        super.onResume();
    }
    @SuppressWarnings("unchecked")
    private Handler handler = new Handler() {
        // Reply to the post in layoutHeaderAndContent: on status 0 obj is a List<PeopleEntity>,
        // otherwise it holds an error text shown as a toast.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            LoadingDialog.dismissLoading();
            switch (msg.arg1) {
                case 589880: {
                    int statusCode = msg.arg2;
                    if (statusCode == 0) {
                        List<PeopleEntity> results = (List<PeopleEntity>) msg.obj;
                        List<PeopleEntity> users = new ArrayList<>();
                        boolean isCheck = false;
                        List<PeopleEntity> peopleResults = null;
                        if (selectedResult != null){
                            peopleResults = selectedResult.getPeople();
                        }
                        // isCheck becomes true when any chosen person carries this org's code, and
                        // then only those people are pre-checked. Otherwise every loaded person
                        // starts checked, so opening an org of 3 people with none picked before
                        // shows 已选择3人.
                        if (peopleResults != null && !peopleResults.isEmpty()){
                            for (PeopleEntity peopleEntity : peopleResults) {
                                isCheck = parentOrgCode.equals(peopleEntity.getCode()) ? true:isCheck;
                            }
                        }
                        if (results != null && !results.isEmpty()){
                            for (PeopleEntity user : results) {
                                // Each person counts as one and is tagged with the parent org
                                // code, which the selection screen matches when that org is chosen
                                // or removed.
                                user.setUserCount(1);
                                user.setCode(parentOrgCode);
                                if (isCheck){
                                    if (peopleResults != null && !peopleResults.isEmpty()) {
                                        if (peopleResults.contains(user)) {
                                            user.setIsChecked(BooleanEnum.True.getValue());
                                            checkedCount++;
                                        }else {
                                            user.setIsChecked(BooleanEnum.False.getValue());
                                        }
                                    }

                                }else {
                                    user.setIsChecked(BooleanEnum.True.getValue());
                                    checkedCount++;
                                }
                                users.add(user);
                            }
                            adapter = new ChoosePeopleOrgUsersAdapter(ChoosePeopleOrgUsersActivity.this, users, new ChoosePeopleOrgUsersAdapter.OnOrgUserCheckListener() {
                                @Override
                                public void onItemChecked(int position,boolean isAdd) {
                                    // The label follows each toggle with plus or minus one from
                                    // the count set while loading.
                                    checkedCount = isAdd ? checkedCount+1: checkedCount-1;
                                    countText.setText("已选择"+checkedCount+"人");
                                }
                            });
                            usersView.setAdapter(adapter);
                            // The label is set only when the org returned people; an empty list
                            // leaves it and the adapter unset.
                            countText.setText("已选择"+checkedCount+"人");
                        }
                    } else {
                        //请求出错
                        String out = (String) msg.obj;
                        Toast.makeText(ChoosePeopleOrgUsersActivity.this, out, Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };
    /**
     * 初始化人员列表及已选人数视图
     */
    private void registerSendReceiver(){
        // Must run before the reply arrives because the handler uses usersView and countText.
        usersView = (RecyclerView) findViewById(R.id.activity_choose_people_org_users_RecyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        usersView.setLayoutManager(layoutManager);
        countText = (TextView) findViewById(R.id.activity_choose_people_org_users_num_txt);
    }

    /**
     * 请求该组织下的人员列表
     */
    private void layoutHeaderAndContent() {
        LoadingDialog.showLoading(this);
        Map<String, String> mapPoint = new HashMap<String, String>();
        mapPoint.put("orgaCode",parentOrgCode);
        // The TypeToken makes the reply parse as a list of PeopleEntity, which the handler casts
        // back.
        ApiRequest.post(ApiPaths.findAllTeacherUnderOrgPath, AppConstants.apiVersion1, mapPoint, handler, 589880, new TypeToken<List<PeopleEntity>>() {
        });
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.base_header_right_image_btn:
                // With no adapter, as after an empty or failed load, users is empty, so the toast
                // branch is taken.
                final List<PeopleEntity> users = adapter != null ? adapter.getUsers() : new ArrayList<PeopleEntity>();
                List<PeopleEntity> results = new ArrayList<>();
                for (PeopleEntity userEntity: users) {
                    // Any value other than False counts as checked.
                    if (userEntity.getIsChecked() != BooleanEnum.False.getValue()){
                        results.add(userEntity);
                    }
                }
                if (results != null && !results.isEmpty()){
                    boolean isAllCheck = false;
                    if (results.size() <= users.size()){
                        ArrayList<PeopleEntity> selectedPeople = null;
                        if (selectedResult != null){
                            selectedPeople = selectedResult.getPeople();
                        }
                        if (selectedPeople == null){
                            selectedPeople = new ArrayList<>();
                        }
                        // Unchecked people of this org leave the earlier selection, then checked
                        // ones not yet in it are added, with PeopleEntity equality deciding both.
                        // For example, an earlier [A, B] with this org listing A, B and C and only
                        // B and C checked gives [B, C].
                        for (PeopleEntity userEntity : users) {
                            if (!results.contains(userEntity)) {
                                selectedPeople.remove(userEntity);
                            }
                        }
                        for (PeopleEntity results1 : results ) {
                            if (selectedPeople != null && !selectedPeople.isEmpty()){
                                if (!selectedPeople.contains(results1)) {
                                    selectedPeople.add(results1);
                                }
                            }else {
                                selectedPeople.add(results1);
                            }
                        }
                        selectedResult.setPeople(selectedPeople);
                    }else {
                        isAllCheck = true;
                    }
                    // ChoosePeopleOrgActivity reads these three extras under result code 1308.
                    Intent intent = new Intent();
                    intent.putExtra("checkedResult",isAllCheck);
                    intent.putExtra("orgCode",parentOrgCode);
                    intent.putExtra("choosePeopleResultEntity", selectedResult);
                    setResult(1308, intent);
                    finish();
                }else {
                    Toast.makeText(this, "请选择人！", Toast.LENGTH_LONG).show();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutInflater().inflate(R.layout.activity_choose_people_org_users, null));
        ////布局标题
        setHeaderVisibility(View.GONE, View.VISIBLE, View.GONE, View.VISIBLE, View.VISIBLE, View.GONE);
        // Both extras are read before the list setup and request because the request posts
        // parentOrgCode and the handler reads selectedResult.
        parentOrgCode = getIntent().getStringExtra("parentOrgCode");
        selectedResult = (ChoosePeopleResultEntity) getIntent().getSerializableExtra("choosePeopleResultEntity");
        if (selectedResult == null){
            selectedResult = new ChoosePeopleResultEntity();
        }
        rightImageButton.setImageResource(R.mipmap.blue_sure);
        rightImageButton.setOnClickListener(this);
        titleText.setText("选择人");
        registerSendReceiver();
        layoutHeaderAndContent();
    }
}
