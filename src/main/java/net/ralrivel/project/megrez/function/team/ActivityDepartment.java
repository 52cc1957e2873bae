/*
 * Lists the members of the current user's organization, minus the user themselves, in a ListView.
 * A search bar opens SearchActivity and shows or hides as the list is dragged down or up. The
 * member request goes through ApiRequest.post with the shared handler and a request code. The
 * handler closes the loading dialog and either shows the error text as a toast or filters the
 * returned list into a fresh DepartmentListAdapter. The request is sent from registerSendReceiver
 * during onCreate and again in each onResume, so the first start sends it twice and every return
 * to the screen refreshes the list.
 */
package net.ralrivel.project.megrez.function.team;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.base.SubFragmentActivity;
import net.ralrivel.project.megrez.entity.StudyGroupDetailUserEntity;
import net.ralrivel.project.megrez.function.common.ApiRequest;
import net.ralrivel.project.megrez.function.common.SearchActivity;
import net.ralrivel.project.megrez.function.team.adapter.DepartmentListAdapter;
import net.ralrivel.project.megrez.global.ApiPaths;
import net.ralrivel.project.megrez.global.AppConstants;
import net.ralrivel.project.megrez.global.LoginUserManager;
import net.ralrivel.project.megrez.widget.dialog.LoadingDialog;

public class ActivityDepartment extends SubFragmentActivity implements View.OnClickListener, View.OnTouchListener{

    private ListView listView;
    /**
     * Raw screen Y in pixels where the current drag began; it is set on ACTION_DOWN and moved
     * forward after small releases.
     */
    private int touchStartY;
    private LoginUserManager userInfo;
    private DepartmentListAdapter adapter;
    private RelativeLayout searchLayout;

    /**
     * 处理消息
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            LoadingDialog.dismissLoading();
            switch (msg.arg1){
                // Matches the request code passed to ApiRequest.post. A nonzero arg2 means obj
                // holds an error string; otherwise obj is the member list.
                case 589921:
                    if (msg.arg2 != 0) {
                        String str = (String)msg.obj;
                        Toast.makeText(ActivityDepartment.this,str,Toast.LENGTH_SHORT).show();
                        break;
                    }
                    List<StudyGroupDetailUserEntity> entities = (List<StudyGroupDetailUserEntity>) msg.obj;
                    // An explicit Iterator is used so the current user can be removed while
                    // walking the list; removing inside a for-each would throw
                    // ConcurrentModificationException.
                    Iterator iterator = entities.iterator();
                    while (iterator.hasNext()){
                        StudyGroupDetailUserEntity entity = (StudyGroupDetailUserEntity) iterator.next();
                        if (entity.getUserId().equals(userInfo.getInstance().getCurrentUser().getUserId())){
                            iterator.remove();
                        }
                    }
                    // A new adapter is built on every response, replacing the previous one.
                    adapter = new DepartmentListAdapter(ActivityDepartment.this,entities,listView);
                    listView.setAdapter(adapter);
                    break;

                default:
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_department);

        //header初始化
        setHeaderVisibility(View.GONE,View.VISIBLE,View.GONE,
                View.VISIBLE,View.GONE,View.GONE);
        userInfo = LoginUserManager.getInstance();
        setHeaderTitle(userInfo.getInstance().getCurrentUser().getOrgaName());

        //内容初始化
        registerSendReceiver();
    }


    /**
     * 初始化列表并请求部门成员
     */
    private void registerSendReceiver(){
        listView = (ListView) findViewById(R.id.department_lv);
        listView.setOnTouchListener(this);
        searchLayout = (RelativeLayout) findViewById(R.id.my_department_search_rel);
        searchLayout.setOnClickListener(this);
        // The dialog stays up until the handler receives the reply.
        LoadingDialog.showLoading(this, getString(R.string.common_loading_dialog));

        //请求网络
        Map params = new HashMap<>();
        params.put("orgaId",userManager.getCurrentUser().getOrgaId());
        // Appending "" turns the role code into a string for the request parameters.
        params.put("roleType",userManager.getCurrentUser().getCurrentRoleCode()+"");

        ApiRequest.post(ApiPaths.findOrganizationUsersPath, AppConstants.apiVersion1,
                params,handler, 589921, new TypeToken<List<StudyGroupDetailUserEntity>>(){});

    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.my_department_search_rel:
                Intent intent = new Intent(this,SearchActivity.class);
                // The search screen receives 5 as search_type.
                intent.putExtra("search_type",5);
                startActivity(intent);
                break;

        }
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        boolean result = false;
        switch (event.getAction()){
            case MotionEvent.ACTION_DOWN:
                //触点第一次落下时的位置
                touchStartY = (int) event.getRawY();
                break;

            case MotionEvent.ACTION_UP:
                //如果只是单击屏幕没有移动，不会进入到判断内
                int touchMoveY = (int) event.getRawY();
                if (touchMoveY - touchStartY > 6 && touchMoveY - touchStartY < -6){
                    result = true;
                }else{
                    //滚动条往下拉的时候向上滑隐藏
                    if (touchMoveY - touchStartY > 60){
                        if (v.getId() == R.id.department_lv){
                            searchLayout.setVisibility(View.VISIBLE);
                        }
                    }else if (touchMoveY - touchStartY < -60){
                        if (v.getId() == R.id.department_lv){
                            searchLayout.setVisibility(View.GONE);
                        }
                    }else{
                        // Smaller moves restart the measurement from the release point.
                        touchStartY = touchMoveY;
                    }
                }
                break;

            case MotionEvent.ACTION_MOVE:
                break;
        }

        // When this is false the event is not consumed, so the ListView still scrolls and handles
        // taps itself.
        return result;
    }

    @Override
    protected void onResume() {
        super.onResume();

        //请求网络
        Map params = new HashMap<>();
        params.put("orgaId",userManager.getCurrentUser().getOrgaId());
        params.put("roleType",userManager.getCurrentUser().getCurrentRoleCode()+"");
        // Refreshes the member list each time the activity returns to the foreground; the handler
        // then rebuilds the adapter from the new reply.
        ApiRequest.post(ApiPaths.findOrganizationUsersPath, AppConstants.apiVersion1,
                params,handler, 589921, new TypeToken<List<StudyGroupDetailUserEntity>>(){});
    }
}
