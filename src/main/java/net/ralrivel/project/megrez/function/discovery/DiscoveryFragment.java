/*
 * Builds the discovery screen: three tiles open the exam screen, the datumbase screen or the
 * camera for photo search, and a list below them shows links fetched from the server. A photo
 * search runs in two steps that share the static photoFileName: takePhoto has the camera write a
 * timestamped PNG under screenshotDir using request code 1, then onActivityResult passes that
 * file's path to SearchQuestionActivity. When the config says the user is logged in, onCreate
 * posts the link request, and messageHandler either fills linkListView through
 * DiscoveryLinkAdapter or hides it. onResume shows either the exam tile or the datumbase tile,
 * depending on the teacher flag.
 */
package net.ralrivel.project.megrez.function.discovery;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.base.BaseFragment;
import net.ralrivel.project.megrez.theme.ThemeManager;
import net.ralrivel.project.megrez.entity.DiscoverLinkEntity;
import net.ralrivel.project.megrez.function.common.ApiRequest;
import net.ralrivel.project.megrez.function.datumbase.DatumbaseActivity;
import net.ralrivel.project.megrez.function.discovery.adapter.DiscoveryLinkAdapter;
import net.ralrivel.project.megrez.function.searchquestion.SearchQuestionActivity;
import net.ralrivel.project.megrez.function.study.ExamActivity;
import net.ralrivel.project.megrez.global.ApiPaths;
import net.ralrivel.project.megrez.global.AppConstants;
import net.ralrivel.project.megrez.global.LoginUserManager;
import net.ralrivel.project.megrez.global.MegrezApplication;
import net.ralrivel.project.megrez.widget.dialog.LoadingDialog;

/**
 * 发现模块
 */
public class DiscoveryFragment extends BaseFragment implements View.OnClickListener {
	/**
	 * 外存sdcard存放路径
	 */
    private static final File externalStorageDir = Environment.getExternalStorageDirectory();
	/**
	 * android photo文件
	 */
    private static final File photoDir = new File(externalStorageDir, "megrez/photo/");
    /**
     * 保存截屏图片的位置
     */
    public static final File screenshotDir = new File(photoDir, "images/screenshots");
    /**
     * 根View
     */
    private View rootView = null;
    /**
     * These are assigned in onCreateView; onResume dereferences examLayout and databaseLayout, so
     * it relies on the view having been created first.
     */
    private RelativeLayout examLayout = null;
    private RelativeLayout databaseLayout = null;
	private RelativeLayout searchQuestionLayout = null;
    private LinearLayout devWorkingLayout = null;
    /**
     * 图片名称
     */
    private static String photoFileName = "";
    /**
     * Shown with a fresh adapter or hidden by messageHandler, depending on the link response.
     */
    private ListView linkListView;
    private DiscoveryLinkAdapter linkAdapter;
    @Override
    public void onClick(View v) {
        // Stays null for the photo tile, because takePhoto starts its own activity for a result,
        // and for unknown ids, so nothing is launched below.
        Intent intent = null;
    	switch (v.getId()) {
		case R.id.fragment_discovery_exam_rlay:
			intent = new Intent(getActivity(), ExamActivity.class);
			break;
		case R.id.fragment_discovery_database_rlay:
			intent = new Intent(getActivity(), DatumbaseActivity.class);
			break;
		case R.id.fragment_discovery_search_question_rlay:
			takePhoto();
			break;
		default:
			break;
		}
        if (intent != null) {
            startActivity(intent);
        }
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	setHeaderVisibility(View.GONE, View.GONE, View.VISIBLE, View.GONE, View.GONE, View.GONE);
    	// The request starts before onCreateView, but its reply is handled by messageHandler,
    	// which uses linkListView, a field that only onCreateView assigns.
    	loadLinksIfAllowed();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With no parent container the fragment shows no UI, so nothing is inflated.
        if (container == null) {
            return null;
        }
        // The inflated view is cached, so later calls return the same root and the lookups and
        // listeners are set only once per fragment instance.
        if (rootView != null) {
            return rootView;
        }
        rootView = inflater.inflate(R.layout.fragment_discovery, container, false);
        examLayout = (RelativeLayout) rootView.findViewById(R.id.fragment_discovery_exam_rlay);
        examLayout.setOnClickListener(this);
        databaseLayout = (RelativeLayout) rootView.findViewById(R.id.fragment_discovery_database_rlay);
        databaseLayout.setOnClickListener(this);
        searchQuestionLayout = (RelativeLayout) rootView.findViewById(R.id.fragment_discovery_search_question_rlay);
        searchQuestionLayout.setOnClickListener(this);
        devWorkingLayout = (LinearLayout) rootView.findViewById(R.id.fragment_discovery_dev_working_llay);
        linkListView = (ListView) rootView.findViewById(R.id.link_listview);
        return rootView;
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	// Request code 1 matches takePhoto. photoFileName still holds the name chosen there, so
    	// this is the file the camera wrote through EXTRA_OUTPUT. A cancelled capture launches
    	// nothing.
    	if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
    		File file = new File(screenshotDir, photoFileName);

    		/**
    		 * 拍完一次后将图片传到搜题
    		 */
    		Intent searchQuestion = new Intent(getActivity(), SearchQuestionActivity.class);
    		searchQuestion.putExtra("path", file.getAbsolutePath());
    		startActivity(searchQuestion);
    	}
    	
    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
    	super.setMenuVisibility(menuVisible);
    	// The whole content view follows the menu-visibility flag, so passing false hides the
    	// fragment's content, not just its menu items.
    	if (getView() != null) {
    		getView().setVisibility(menuVisible ? View.VISIBLE : View.GONE);
    	}
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs only for a logged-in user, and runs on every resume so a role change takes effect
        // on return. A teacher sees the datumbase tile but not the exam tile; other users see the
        // reverse.
        if(LoginUserManager.getInstance().getCurrentUser()!=null) {
	        boolean isTeacher = ThemeManager.getInstance().getConfig().isTeacher();
	        examLayout.setVisibility(isTeacher ? View.GONE : View.VISIBLE);
	        databaseLayout.setVisibility(isTeacher ? View.VISIBLE : View.GONE);
        }
    }
    
    /**
     * 拍照搜题
     */
    private void takePhoto() {
    	// When external storage is not mounted, nothing happens and the user gets no feedback.
    	if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
    		try {
    			photoFileName = "";
    			// The name is the current time in milliseconds, for example 1234567890123.png. It
    			// is kept in a static field so that onActivityResult can rebuild the same path.
    			photoFileName = new Date().getTime() + ".png";
    			if (!screenshotDir.exists()) {
    				// Creates every missing parent folder under externalStorageDir; the boolean
    				// result is ignored.
    				screenshotDir.mkdirs();
    			}
    			// The file URI goes to the camera as EXTRA_OUTPUT, so the full image lands at this
    			// path and the result Intent's data is never read.
    			Uri imageUri = Uri.fromFile(new File(screenshotDir, photoFileName));
    			
    			Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
    			openCameraIntent.putExtra("orientation", 0);
    			openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
    			startActivityForResult(openCameraIntent, 1);
    		} catch (ActivityNotFoundException e) {
    			e.printStackTrace();
    		}
    	}
    }
    
    private void loadLinksIfAllowed() {
    	 // Login is judged here by the theme config flag, while onResume checks LoginUserManager's
    	 // current user.
    	 boolean isLogin = ThemeManager.getInstance().getConfig().isLoggedIn();
    	if (isLogin){
    		loadLinks();
    	}
    }
    public void loadLinks(){
    	Map<String, String> paramsMap= new HashMap<String, String>();
    	paramsMap.put("type", "1");
    	// The dialog is dismissed at the top of handleMessage, whatever the message.
    	LoadingDialog.showLoading(getActivity());
		// The handler matches replies by this same tag in arg1. It treats arg2 == 0 as success
		// with a list in obj, and anything else as failure with an error string in obj.
		ApiRequest.post(ApiPaths.discoveryListPath, AppConstants.apiVersion1, paramsMap, messageHandler, 589972, new TypeToken<List<DiscoverLinkEntity>>(){});
    }
    private Handler messageHandler = new Handler() {
    	@Override
    	public void handleMessage(Message msg) {
    		super.handleMessage(msg);
    		LoadingDialog.dismissLoading();
    		switch (msg.arg1) {
    		case 589972:
    			if (msg.arg2 == 0) {
    				List<DiscoverLinkEntity> linkEntities = (List<DiscoverLinkEntity>) msg.obj;
    				// A null or empty list hides the list view entirely.
    				if(linkEntities!=null&&!linkEntities.isEmpty()&&linkEntities.size()!=0)
    				{
    					linkListView.setVisibility(View.VISIBLE);
    					// Each successful response replaces the adapter, so the rows always
    					// reflect only the latest list.
    					linkAdapter = new DiscoveryLinkAdapter(linkEntities,getActivity());
    					linkListView.setAdapter(linkAdapter);
    					linkListView.setDividerHeight(0);
    				}else {
    					linkListView.setVisibility(View.GONE);
					}
    				
    			} else {
    				// The toast uses the application context, so it does not depend on the
    				// fragment still being attached.
    				String error = (String) msg.obj;
    				Toast.makeText(MegrezApplication.getInstance(), error, Toast.LENGTH_SHORT).show();
    			}
    			break;
    		default:
    			break;
    		}
    	}
    };
}
