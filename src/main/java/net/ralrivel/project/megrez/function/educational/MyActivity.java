/*
 * Shows the signed-in user's profile screen. onCreate inflates the layout and binds the rows, and
 * layoutHeaderAndContent decides which rows are visible; registerSendReceiver then fills in the
 * name, organisation and avatar. Visibility is decided once, from the login state, the user's role
 * and the theme config. The profile text is read again on every onResume, so changes made in other
 * screens show on return. Taps on the four rows are routed by view id to separate activities.
 */
package net.ralrivel.project.megrez.function.educational;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.chatuidemo.domain.User;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.base.SubFragmentActivity;
import net.ralrivel.project.megrez.dictionary.RoleTypeEnum;
import net.ralrivel.project.megrez.function.persionalinformation.PersionalInformationActivity;
import net.ralrivel.project.megrez.global.AppContext;
import net.ralrivel.project.megrez.global.EnvironmentConfig;
import net.ralrivel.project.megrez.global.LoginUserManager;
import net.ralrivel.project.megrez.global.MegrezApplication;
import net.ralrivel.project.megrez.theme.AppConfig;
import net.ralrivel.project.megrez.theme.ThemeManager;
import net.ralrivel.project.megrezlib.widget.RoundedImageView;
import net.ralrivel.project.megrezlib.util.StringUtils2;
import net.ralrivel.project.megrezlib.widget.ImageLoader2;

public class MyActivity extends SubFragmentActivity implements View.OnClickListener {

	private RelativeLayout myInformationLayout;

	private RoundedImageView avatarImage;
	private TextView nameText;
	private TextView addressText;

	private RelativeLayout studentInfoLayout;
	private RelativeLayout courseCacheLayout;
	private RelativeLayout viewHistoryLayout;

	private View dividerView;

    /**
     * Must run after setContentView, since every findViewById here looks in the inflated layout.
     */
    private void layoutHeaderAndContent() {
        myInformationLayout = (RelativeLayout) findViewById(R.id.my_information_rel);
        myInformationLayout.setOnClickListener(this);
        
        studentInfoLayout = (RelativeLayout)findViewById(R.id.student_information_lin);
        studentInfoLayout.setOnClickListener(this);

        courseCacheLayout = (RelativeLayout) findViewById(R.id.course_cache_rel);
        courseCacheLayout.setOnClickListener(this);
        
        viewHistoryLayout = (RelativeLayout) findViewById(R.id.view_history_lesson);
        viewHistoryLayout.setOnClickListener(this);

        avatarImage = (RoundedImageView) findViewById(R.id.my_avt_rimg);
        nameText = (TextView) findViewById(R.id.my_name_txt);
        addressText = (TextView) findViewById(R.id.my_address_txt);
        dividerView = findViewById(R.id.my_line_view);
        
        AppConfig config = ThemeManager.getInstance().getConfig();
        
        // Only a logged-in student can see the three study rows and the divider, and each row can
        // still be hidden by its own config flag. For example, a student whose only true flag is
        // isCourseCacheHidden sees the study-info row, the history row and the divider, but not
        // the course-cache row. Any other role, or no login, hides all four views.
        if(ThemeManager.getInstance().getConfig().isLoggedIn()){
        	if(LoginUserManager.getInstance().getCurrentUser().getRoleCode() == RoleTypeEnum.Student.getValue()){
        		studentInfoLayout.setVisibility(config.isStudyInfoHidden()? View.GONE : View.VISIBLE);
        		courseCacheLayout.setVisibility(config.isCourseCacheHidden() ? View.GONE : View.VISIBLE);
        		viewHistoryLayout.setVisibility(config.isViewHistoryHidden() ? View.GONE : View.VISIBLE);
        		dividerView.setVisibility(View.VISIBLE);
        	}else{
        		studentInfoLayout.setVisibility(View.GONE);
        		courseCacheLayout.setVisibility(View.GONE);
        		viewHistoryLayout.setVisibility(View.GONE);
        		dividerView.setVisibility(View.GONE);
        	}
        }else{
        	studentInfoLayout.setVisibility(View.GONE);
    		courseCacheLayout.setVisibility(View.GONE);
    		viewHistoryLayout.setVisibility(View.GONE);
    		dividerView.setVisibility(View.GONE);
        }
    }

    /**
     * Reads the current user on each call, so the name and organisation reflect the latest user;
     * with no user the views keep whatever they showed before.
     */
    public void registerSendReceiver() {
    	
    	User user=LoginUserManager.getInstance().getCurrentUser();
    	
    	if(null!=user){
	        nameText.setText(user.getRealName());
	        addressText.setText(user.getOrgaName());
	        
	        // The avatar is requested only when its path is non-empty. The URL is the web base URL
	        // followed by the thumbnail form of that path, and the default avatar drawable is
	        // handed to the loader alongside it.
	        if(StringUtils2.isNotEmpty(user.getAvatar())){
	        	ImageLoader2.getInstance().displayImage(MegrezApplication.getInstance() , 
	        			 EnvironmentConfig.getInstance().getWebUrl() +AppContext.getInstance().toThumbUrl(user.getAvatar()), 
						 avatarImage, getResources().getDrawable(R.mipmap.default_avatar), null);
    		}
    	}

    }

    @Override
    public void onClick(View v) {
        // The base class sees every click first; after that, each row id opens its own activity
        // and any other id does nothing more here.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.my_information_rel:
                startActivity(new Intent(this, PersionalInformationActivity.class));
                break;
            case R.id.student_information_lin:
            	startActivity(new Intent(this, StudyInfoActivity.class));
            	break;
            case R.id.course_cache_rel:
                startActivity(new Intent(this, CourseCacheActivity.class));
                break;
            case R.id.view_history_lesson:
            	startActivity(new Intent(this, PlayHistoryActivity.class));
            	break;
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHeaderVisibility(View.GONE, View.VISIBLE, View.GONE, View.VISIBLE, View.GONE, View.GONE);
        setContentView(R.layout.activity_my);
        setHeaderTitle((CharSequence) "我的");

        // Views must be bound before registerSendReceiver writes to nameText, addressText and
        // avatarImage.
        layoutHeaderAndContent();
        registerSendReceiver();
    }

    @Override
    protected void onResume() {
        super.onResume();

        registerSendReceiver();
    }
}
