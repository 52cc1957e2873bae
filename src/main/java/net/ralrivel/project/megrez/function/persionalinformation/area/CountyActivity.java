/*
 * Last step of the area picker: it lists the counties under the city id it was given and saves the
 * user's choice to the server. onCreate shows the loading dialog, reads the extras and requests
 * the child areas. areaHandler fills a CountyAdapter, and a tap posts the user, province, city and
 * county ids to the user-info update path. saveHandler then either returns the county name with
 * result 1005 and finishes, or shows the server's message and stays open. Both handlers share the
 * one loading dialog, and both rely on the selectedCounty field set by the tap.
 */
package net.ralrivel.project.megrez.function.persionalinformation.area;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chatuidemo.domain.User;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.base.SubFragmentActivity;
import net.ralrivel.project.megrez.entity.AppAreaDataEntity;
import net.ralrivel.project.megrez.entity.AppAreaEntity;
import net.ralrivel.project.megrez.function.common.ApiRequest;
import net.ralrivel.project.megrez.function.persionalinformation.PersionalInformationActivity;
import net.ralrivel.project.megrez.global.ApiPaths;
import net.ralrivel.project.megrez.global.AppConstants;
import net.ralrivel.project.megrez.widget.dialog.LoadingDialog;

public class CountyActivity extends SubFragmentActivity implements View.OnClickListener  {
	private ListView countyListView;
	private CountyAdapter countyAdapter;
	private View contentView;
	private LoadingDialog loadingDialog;
	@SuppressWarnings("unused")
	private static int counter = 0;
	private String provinceId;
	private String cityId;
	private TextView countyTitle;
	private TextView countyText;
	/**
	 * Set by the tap before the save request is sent; saveHandler reads its name only after the
	 * server replies, so it must be assigned first.
	 */
	private AppAreaEntity selectedCounty;
	private String initialCountyName;
	
	/**
	 * 注册需要监听
	 */
	private void registerSendReceiver() {
		// countyTitle and countyText refer to the same area_county view, which starts with the
		// county name already stored on the current user.
		countyListView = (ListView) contentView.findViewById(R.id.county_lv);
		countyTitle = (TextView) findViewById(R.id.area_county);
		countyText = (TextView) findViewById(R.id.area_county);
		countyText.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG);
		countyText.setOnClickListener(this);
		countyText.setText(userManager.getCurrentUser().getCountyName());
	}

	/**
	 * 请求下级地区列表
	 */
	private void layoutHeaderAndContent(){
		Map<String, String> params = new HashMap<String, String>();
		// The city id from the intent is the parent being expanded; replies come back on
		// areaHandler with arg1 589865.
		params.put("id", cityId);
		ApiRequest.post(ApiPaths.findByParentIdPath, AppConstants.apiVersion1, params,
				areaHandler, 589865,
				AppAreaDataEntity.class);

	}
	
	private Handler areaHandler = new Handler(){
		@Override
		public void handleMessage(Message msg){
			super.handleMessage(msg);
			loadingDialog.dismiss();
			switch (msg.arg1) {
			case 589865:
				// An arg2 of 0 means the parsed list arrived in obj; otherwise obj holds an error
				// text for the toast.
				if (msg.arg2 == 0) {
					AppAreaDataEntity data = (AppAreaDataEntity) msg.obj;
					final List<AppAreaEntity> areas = data.getAreaList();
					// Nothing is shown when the list is null or empty.
					if (areas != null && !areas.isEmpty()) {
						countyAdapter = new CountyAdapter(CountyActivity.this, areas, countyListView);
						countyAdapter.setOnItemClickListener(new AdapterView.OnItemClickListener(){
							@Override
							public void onItemClick(AdapterView<?> arg0,
									View arg1, int position, long arg3) {
								// Reads through the adapter's list, which is the same list passed
								// into it, because the adapter's getItem returns null.
								selectedCounty = countyAdapter.getAreas().get(position);
								// The county name is set on the current user before the save is
								// confirmed, so after a failed save the user object still holds
								// it.
								userManager.getCurrentUser().setCountyName(selectedCounty.getName());
								
								Map<String, String> params = new HashMap<String, String>();
						        params.put("userId", userManager.getCurrentUser().getUserId());
						        params.put("provinceId", provinceId);
						        params.put("cityId", cityId);
						        params.put("countyId", selectedCounty.getId());
						        
								// Uses version 3 of the update path and parses the reply as a User
								// through the TypeToken; the result arrives on saveHandler with
								// arg1 589862.
								ApiRequest.post(ApiPaths.updateUserInfoPath, AppConstants.apiVersion3, params,
										saveHandler, 589862,
										new TypeToken<User>(){});
							}
						});
						countyListView.setAdapter(countyAdapter);
					}
				} else {
					String message = (String) msg.obj;
					Toast.makeText(CountyActivity.this, message, Toast.LENGTH_SHORT)
							.show();
				}
				break;
			}
		}
	};
	
	private Handler saveHandler = new Handler(){
		@Override
		public void handleMessage(Message msg){
			super.handleMessage(msg);
			loadingDialog.dismiss();
			switch (msg.arg1) {
			case 589862:
				// On success the chosen county name goes back as result 1005, the code
				// CityActivity checks for; on failure the screen stays open so another county can
				// be picked.
				if (msg.arg2 == 0) {
					Intent intent = new Intent(CountyActivity.this, PersionalInformationActivity.class);
					intent.putExtra("countyName", selectedCounty.getName());
					setResult(1005,intent);
					CountyActivity.this.finish();//回调ParentActivity
				} else {
					String message = (String) msg.obj;
					Toast.makeText(CountyActivity.this, message, Toast.LENGTH_SHORT)
							.show();
				}
				break;
			}
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		contentView=LayoutInflater.from(this).inflate(R.layout.persional_county_list, null);
		setContentView(contentView);
		setHeaderVisibility(View.GONE, View.VISIBLE, View.GONE, View.VISIBLE, View.GONE, View.GONE);
		setTitle(R.string.choose_area);
		loadingDialog = new LoadingDialog(CountyActivity.this, getString(R.string.common_loading_dialog));
		loadingDialog.show();
		
		initialCountyName = getIntent().getStringExtra("countyName");
		// cityId is the parent for the lookup and, together with provinceId, goes into the save
		// request.
		cityId = getIntent().getStringExtra("cityId");
		provinceId = getIntent().getStringExtra("provinceId");
		
		registerSendReceiver();
		layoutHeaderAndContent();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.county, menu);
		return true;
	}

}
