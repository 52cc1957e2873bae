/*
 * Contacts tab: a menu of entries (search, my department, study groups, friends, departments,
 * group chats, contacts, new friends), each opening an activity, plus a new-friends unread badge
 * and a sync status label. The root view is inflated once and kept. onActivityCreated then looks
 * up the child views and registers this fragment as their click and touch listener, so those
 * fields stay null until it runs. onResume refreshes the badge, the sync label and the role-based
 * visibility of the organization and department entries. onTouch measures vertical finger travel
 * to hide the search bar after an upward swipe and show it after a downward one.
 */
package net.ralrivel.project.megrez.function.contact;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.easemob.applib.controller.HXSDKHelper;
import com.easemob.chatuidemo.DemoHXSDKHelper;
import com.easemob.chatuidemo.domain.User;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.base.BaseFragment;
import net.ralrivel.project.megrez.dictionary.RoleTypeEnum;
import net.ralrivel.project.megrez.function.chat.GroupsActivity;
import net.ralrivel.project.megrez.function.chat.NewFriendsMsgActivity;
import net.ralrivel.project.megrez.function.common.SearchActivity;
import net.ralrivel.project.megrez.function.team.ActivityDepartment;
import net.ralrivel.project.megrez.function.team.ActivityMyFriends;
import net.ralrivel.project.megrez.function.team.ActivityStudyGroup;
import net.ralrivel.project.megrez.function.team.ActivityTeamDetail;
import net.ralrivel.project.megrez.function.team.ContactActivity;
import net.ralrivel.project.megrez.global.AppContext;
import net.ralrivel.project.megrez.global.LoginUserManager;
import net.ralrivel.project.megrez.theme.ThemeManager;
import net.ralrivel.project.megrez.utils.ContactUtils;
import net.ralrivel.project.megrez.utils.PreferenceHelper;
import net.ralrivel.project.megrezlib.util.StringUtils2;

/**
 * 联系人
 */
public class ContactFragment extends BaseFragment implements View.OnClickListener,
		View.OnTouchListener {
	
	private RelativeLayout searchLayout;
	private RelativeLayout myDeptLayout, studyGroupLayout, friendLayout, contactLayout, groupChatLayout, newFriendLayout;
	private RelativeLayout departmentLayout;
	private LinearLayout orgLayout;
	private TextView unreadLabel;
	private TextView syncButton;
	private TextView orgSubText;
	private TextView myDeptText;
	private ScrollView contactScrollView;
	/**
	 * Raw screen Y of the last ACTION_DOWN; one field serves every view that shares this touch
	 * listener.
	 */
	private int touchStartY;
	private final String syncedFlagKey = "have_synchronized_contact";
	private LoginUserManager userManager;
	
	private View rootView;
	protected AppContext appState;
	protected PreferenceHelper preferences2;
	/**
	 * The count is read on the calling thread and the label update is posted to the UI thread, so
	 * this can be called off the main thread while the fragment is attached to an activity.
	 * INVISIBLE keeps the badge's space in the layout.
	 */
	public void refreshUnreadCount(){
		final int unreadCount = ContactUtils.getUnreadCount();
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (unreadCount > 0) {
					unreadLabel.setText(String.valueOf(unreadCount));
					unreadLabel.setVisibility(View.VISIBLE);
				} else {
					unreadLabel.setVisibility(View.INVISIBLE);
				}
			}
		});
	}
		
	/**
	 * 刷新通讯录页面的数据（未读数）
	 */
	public void refreshData() {
		// unreadLabel is assigned only in onActivityCreated, so a refresh requested before the
		// views exist is skipped.
		if (unreadLabel != null) {
			refreshUnreadCount();
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Relies on rootView from onCreateView, which runs before this callback; because rootView
		// is reused, later calls look up the same child views again.
		searchLayout = (RelativeLayout)rootView.findViewById(R.id.layout_search_rel);
		searchLayout.setOnClickListener(this);
		myDeptLayout = (RelativeLayout)rootView.findViewById(R.id.layout_my_dept);
		orgLayout = (LinearLayout)rootView.findViewById(R.id.layout_org);
		myDeptLayout.setOnClickListener(this);
		studyGroupLayout = (RelativeLayout)rootView.findViewById(R.id.layout_study_group);
		studyGroupLayout.setOnClickListener(this);
		studyGroupLayout.setOnTouchListener(this);
		friendLayout = (RelativeLayout)rootView.findViewById(R.id.layout_friend);
		friendLayout.setOnClickListener(this);
		friendLayout.setOnTouchListener(this);
		departmentLayout = (RelativeLayout)rootView.findViewById(R.id.layout_department);
		departmentLayout.setOnClickListener(this);
		departmentLayout.setOnTouchListener(this);
		groupChatLayout = (RelativeLayout)rootView.findViewById(R.id.layout_group_chat);
		groupChatLayout.setOnClickListener(this);
		groupChatLayout.setOnTouchListener(this);  
		contactLayout = (RelativeLayout)rootView.findViewById(R.id.layout_contact);
		contactLayout.setOnClickListener(this);
		contactLayout.setOnTouchListener(this);
		syncButton = (TextView)rootView.findViewById(R.id.btn_sync_contact);
		syncButton.setOnClickListener(this);
		syncButton.setOnClickListener(this);
		newFriendLayout = (RelativeLayout)rootView.findViewById(R.id.layout_new_friend);
		newFriendLayout.setOnClickListener(this);
		newFriendLayout.setOnTouchListener(this);
		unreadLabel = (TextView)rootView.findViewById(R.id.tv_unread_lable);
		contactScrollView = (ScrollView)rootView.findViewById(R.id.contact_scrollview);
		contactScrollView.setOnTouchListener(this);
		myDeptText = (TextView)rootView.findViewById(R.id.my_dept_txt);
		userManager = LoginUserManager.getInstance();
		orgSubText = (TextView)rootView.findViewById(R.id.tv_org_sub);
		// The organization entry's subtitle is the tenant name from the theme configuration.
		orgSubText.setText(ThemeManager.getInstance().getConfig().getTenantName());
	}
	
	@Override
	public void onClick(View view) {
		 // Each branch matches the clicked view's id against the id of a stored layout; the
		 // department branch compares with the resource id directly, which is the same value.
		 if(view.getId()==searchLayout.getId()){
			startActivity(new Intent(getActivity(),SearchActivity.class)); 
		} else if (view.getId()==myDeptLayout.getId()) {
			startActivity(new Intent(getActivity(), ActivityTeamDetail.class));
		} else if (view.getId()==studyGroupLayout.getId()) {
			startActivity(new Intent(getActivity(), ActivityStudyGroup.class));
		} else if (view.getId()==contactLayout.getId()) {
			startActivity(new Intent(getActivity(), ContactActivity.class));
		} else if (view.getId()==friendLayout.getId()) {
			startActivity(new Intent(getActivity(), ActivityMyFriends.class));
		} else if (view.getId()==newFriendLayout.getId()) {
			// 清除新朋友未读数并进入新朋友消息
			User user = ((DemoHXSDKHelper) HXSDKHelper.getInstance())
					.getContactList().get("item_new_friends");
			// The "item_new_friends" contact entry has its unread count reset in memory before the
			// message screen opens; if the entry is absent, the screen opens without a reset.
			if (user != null) {
				user.setUnreadMsgCount(0);
			}
			startActivity(new Intent(getActivity(), NewFriendsMsgActivity.class));
		} else if (view.getId()==groupChatLayout.getId()) {
			startActivity(new Intent(getActivity(), GroupsActivity.class));
		} else if (view.getId()==R.id.layout_department) {
			startActivity(new Intent(getActivity(), ActivityDepartment.class));
		} 
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRefreshing(false);
		setHeaderVisibility(View.VISIBLE, View.GONE,
				View.VISIBLE, View.GONE, View.GONE);
		setHeaderTitle("联系人");
		appState = AppContext.getInstance();
		preferences2 = appState.getPreferences();
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// With no container there is no parent to attach to, so no view is created.
		if (container == null) {
			return null;
		}
		// On view recreation the cached tree is returned, keeping the existing child views and
		// their state.
		if (rootView != null) {
			return rootView;
		}

		rootView = inflater.inflate(R.layout.fragment_team, container, false);
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		refreshUnreadCount();
		// A missing or empty "syncContactsConfirmDialog_size" preference is taken to mean no sync
		// has been recorded, so the label reads "not synced"; any stored value clears the label.
		String size = preferences2.getString("syncContactsConfirmDialog_size", "");
	    if(StringUtils2.isEmpty(size)){
	    	syncButton.setText("未同步");
	    }else{
	    	syncButton.setText("");
	    }
	    // If no user is logged in, the entries keep their previous visibility and department text.
	    User user = LoginUserManager.getInstance().getCurrentUser();
	    if(user != null) {
	    	// 学生不显示机构和部门入口
	    	if (user.getRoleCode() == RoleTypeEnum.Student.getValue()) {
				orgLayout.setVisibility(View.GONE);
				departmentLayout.setVisibility(View.GONE);
			} else {
				orgLayout.setVisibility(View.VISIBLE);
				departmentLayout.setVisibility(View.VISIBLE);
			}
	    	
	    	// The "my department" entry shows the current user's organization name.
	    	myDeptText.setText(user.getOrgaName());
	    }
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		int action = event.getAction();
		
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			touchStartY = (int) event.getRawY();

			break;
			
		case MotionEvent.ACTION_UP:
			int touchEndY = (int) event.getRawY();
			// A negative distance means the finger moved up the screen. Example: down at 800 and
			// up at 700 gives -100, which is below -60, so the search bar hides. Down at 700 and
			// up at 800 gives 100, so it shows.
			int scrollDistance = touchEndY - touchStartY;
			if(scrollDistance < 0 && scrollDistance > -1) {
				return true;
			}
			
			// Returning false after changing the search bar's visibility lets the view's own click
			// or scroll handling continue.
			if(scrollDistance < -60 && 
					(v.getId()==R.id.contact_scrollview||
					v.getId()==R.id.layout_study_group||
					v.getId()==R.id.layout_friend||
					v.getId()==R.id.layout_department||
					v.getId()==R.id.layout_group_chat||
					v.getId()==R.id.layout_contact||
					v.getId()==R.id.btn_sync_contact||
					v.getId()==R.id.layout_new_friend)) {
				searchLayout.setVisibility(View.GONE);
				return false;
			}
			
			if(touchEndY > 0 && touchEndY < 1) {
				return true;
			}
				
			if(scrollDistance > 60 && 
					(v.getId()==R.id.contact_scrollview||
					v.getId()==R.id.layout_study_group||
					v.getId()==R.id.layout_friend||
					v.getId()==R.id.layout_department||
					v.getId()==R.id.layout_group_chat||
					v.getId()==R.id.layout_contact||
					v.getId()==R.id.btn_sync_contact||
					v.getId()==R.id.layout_new_friend)) {
				searchLayout.setVisibility(View.VISIBLE);
				return false;
			}
			
			// A release within 60 pixels of the start changes nothing. Example: down at 800 and up
			// at 760 gives -40, which hits neither threshold, so the start becomes 760 until the
			// next ACTION_DOWN overwrites it.
			touchStartY = touchEndY;
			
			break;		
		} 
		
		
		return false;
	}
	
    /**
     * When the host marks this fragment's menu as hidden, as a pager does when it switches pages,
     * the whole root view is set to GONE, and it is shown again when visible. This is skipped
     * before a view exists.
     */
    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        if (this.getView() != null)
            this.getView().setVisibility(menuVisible ? View.VISIBLE : View.GONE);
    }
    
}
