/*
 * Loads and shows the current user's teaching plan. onCreate sets up the header and layout, then
 * registerSendReceiver binds the views, shows a loading dialog and posts the course-schedule
 * request. The reply comes back on messageHandler, which closes the dialog and then does one of
 * three things: it shows an error toast, fills the term list and the specialty, level and batch
 * texts, or switches to the empty message when there is no plan.
 */
package net.ralrivel.project.megrez.function.educational;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chatuidemo.domain.User;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.base.SubFragmentActivity;
import net.ralrivel.project.megrez.entity.CourseInfoListEntity;
import net.ralrivel.project.megrez.entity.TermCourseListEntity;
import net.ralrivel.project.megrez.function.common.ApiRequest;
import net.ralrivel.project.megrez.function.educational.adapter.TermPlanAdapter;
import net.ralrivel.project.megrez.global.ApiPaths;
import net.ralrivel.project.megrez.global.AppConstants;
import net.ralrivel.project.megrez.global.LoginUserManager;
import net.ralrivel.project.megrez.widget.dialog.LoadingDialog;

public class MyTeachingPlanActivity extends SubFragmentActivity implements View.OnClickListener {

    private ListView     planListView;
    private TextView     requiredCreditsText;
    private TextView     professionalText;
    private TextView     batchText;
    private TextView     courseText;
    private LinearLayout contentLayout;
    private TextView     emptyText;
    
    

	@Override
    public void onClick(View v) {
        super.onClick(v);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHeaderVisibility(View.GONE, View.VISIBLE, View.GONE, View.VISIBLE, View.GONE, View.GONE);
        setContentView(R.layout.activity_my_teaching_plan);
        setHeaderTitle((CharSequence) "我的教学计划");
        registerSendReceiver();
    }


    /**
     * Sends the request with type "0" and the user's login name. The code 589897 passed here is
     * what messageHandler matches in arg1, so the two must stay equal.
     */
    private void registerSendReceiver() {
        planListView = (ListView) findViewById(R.id.my_plan_first_semester_lv);
        requiredCreditsText = (TextView) findViewById(R.id.my_plan_required_credits_txt);
        professionalText = (TextView) findViewById(R.id.my_plan_professional_txt);
        batchText = (TextView) findViewById(R.id.my_plan_batch_txt);
        courseText = (TextView) findViewById(R.id.my_plan_course_txt);
        contentLayout=(LinearLayout) findViewById(R.id.my_teaching_plan_lin);
        emptyText=(TextView) findViewById(R.id.my_teaching_plan_zanwu_txt);
        
        User user = LoginUserManager.getInstance().getCurrentUser();
        
        //获取课程安排参数
        Map<String, String> map = new HashMap<String, String>();
        
    	// The dialog is shown before posting so it stays visible for the whole request;
    	// messageHandler dismisses it.
    	LoadingDialog.showLoading(this);
    	map.put("type","0");
    	map.put("username", user.getLoginUsername());
    	
    	ApiRequest.post(ApiPaths.findCourseSchedulePath, AppConstants.apiVersion1, map, messageHandler, 589897,CourseInfoListEntity.class);

    }

    private  Handler messageHandler = new Handler(){
        
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Dismissed before arg1 is checked, so the dialog closes for every message, including
            // errors and any code this switch does not handle.
            LoadingDialog.dismissLoading();
            switch (msg.arg1) {
                case 589897:

                    // a non-zero arg2 carries an error message in obj
                    if (msg.arg2 != 0) {
                        String errorMesssage = (String) msg.obj;
                        Toast.makeText(MyTeachingPlanActivity.this, errorMesssage, Toast.LENGTH_SHORT).show();
                        break;
                    }

                    CourseInfoListEntity  courseInfoListEntity = (CourseInfoListEntity) msg.obj;

                	// A null reply and a reply with a null or empty term list are treated the same
                	// way: the content block is hidden and the empty text is shown instead.
                	if(null!=courseInfoListEntity)
                	{
                		List<TermCourseListEntity> termPlans = courseInfoListEntity.getTermCourseList();
                		if(null!=termPlans && !termPlans.isEmpty()){
            	            // The adapter receives the list view as well as the term list. The
            	            // header texts are set only on this path, so in the empty case they
            	            // keep their layout values.
            	            TermPlanAdapter termPlanListAdapter=new  TermPlanAdapter(MyTeachingPlanActivity.this, termPlans, planListView);
            	            planListView.setAdapter(termPlanListAdapter);                  
                       	    // courseText gets the specialty name and professionalText gets the
                       	    // level name.
                       	    courseText.setText(courseInfoListEntity.getSpecialtyName());
                            professionalText.setText(courseInfoListEntity.getLevelName());
                            batchText.setText(courseInfoListEntity.getBatchName());
	                	}else{
	                		contentLayout.setVisibility(View.GONE);
	            			emptyText.setVisibility(View.VISIBLE);
	                	}
                	}else{
                		contentLayout.setVisibility(View.GONE);
            			emptyText.setVisibility(View.VISIBLE);
                	}
            }
        }
    };
}
