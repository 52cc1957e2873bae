/*
 * Second step of the area picker: it takes a province id from the launching intent, sends it to
 * the parent-id lookup and lists the cities that come back. onCreate shows the loading dialog,
 * reads the extras, binds the views and sends the request. The Handler then closes the dialog and
 * installs a CityAdapter whose item taps open CountyActivity with request 1004. When
 * CountyActivity answers with 1005, the chosen city and county names go back to this screen's
 * caller with result 1003 and this screen finishes.
 */
package net.ralrivel.project.megrez.function.persionalinformation.area;

import android.content.Intent;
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

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.base.SubFragmentActivity;
import net.ralrivel.project.megrez.entity.AppAreaDataEntity;
import net.ralrivel.project.megrez.entity.AppAreaEntity;
import net.ralrivel.project.megrez.function.common.ApiRequest;
import net.ralrivel.project.megrez.global.ApiPaths;
import net.ralrivel.project.megrez.global.AppConstants;
import net.ralrivel.project.megrez.widget.dialog.LoadingDialog;

public class CityActivity extends SubFragmentActivity implements View.OnClickListener {

	private TextView cityText;
	private CityAdapter cityAdapter;
	private ListView cityListView;
	/**
	 * Set on each item tap before CountyActivity starts, and read again in onActivityResult to
	 * supply the city name in the result.
	 */
	private AppAreaEntity selectedCity;
	private View contentView;
	private LoadingDialog loadingDialog;
	@SuppressWarnings("unused")
	private static int counter = 0;
	private String provinceId;
	/**
	 * Names passed in by the launching screen and forwarded unchanged to CountyActivity.
	 */
	private String cityName;
	private String countyName;
	private TextView cityLabel;
	private String selectedCountyName;

	/**
	 * 注册需要监听
	 */
	private void registerSendReceiver() {
		// Looks views up by id, so it must run after setContentView in onCreate; the label starts
		// with the city name already stored on the current user.
		cityText = (TextView) findViewById(R.id.the_city);
		cityText.setOnClickListener(this);
		cityText.setText(userManager.getCurrentUser().getCityName());
		cityListView = (ListView) contentView.findViewById(R.id.city_lv);
	}

	/**
	 * 请求下级地区列表
	 */
	private void layoutHeaderAndContent() {
		Map<String, String> params = new HashMap<String, String>();
		// The province id from the intent is the parent whose children are requested; the reply
		// reaches handler with arg1 589865, parsed as AppAreaDataEntity.
		params.put("id", provinceId);
		
		ApiRequest.post(ApiPaths.findByParentIdPath, AppConstants.apiVersion1,
				params, handler, 589865,
				AppAreaDataEntity.class);
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Every reply closes the dialog opened in onCreate, whether it succeeds or fails;
			// onCreate creates the dialog before sending the request, so the field is set by the
			// time a reply arrives.
			loadingDialog.dismiss();
			switch (msg.arg1) {
			case 589865:
				// An arg2 of 0 marks success, with the parsed entity in obj; any other value means
				// obj carries an error text, which is shown as a toast.
				if (msg.arg2 == 0) {
					AppAreaDataEntity data = (AppAreaDataEntity) msg.obj;
					final List<AppAreaEntity> areas = data.getAreaList();
					// A null or empty list leaves the list view without an adapter and shows no
					// message.
					if (areas != null && !areas.isEmpty()) {
						cityAdapter = new CityAdapter(CityActivity.this,
								areas, cityListView);
						cityAdapter.setOnItemClickListener(new AdapterView.OnItemClickListener(){
							@Override
							public void onItemClick(AdapterView<?> arg0,
									View arg1, int position, long arg3) {
								selectedCity = areas.get(position);
								// The name is written onto the current user object at tap time,
								// before a county is chosen or anything is saved.
								userManager.getCurrentUser().setCityName(selectedCity.getName());
								Intent intent = new Intent(CityActivity.this, CountyActivity.class);
								intent.putExtra("cityId", selectedCity.getId());
								intent.putExtra("provinceId", provinceId);
								intent.putExtra("cityName", cityName);
								intent.putExtra("countyName", countyName);
								intent.putExtra("parentName", selectedCity.getName());
								startActivityForResult(intent, 1004);
							}
						});
						cityListView.setAdapter(cityAdapter);
					}
				} else {
					String message = (String) msg.obj;
					Toast.makeText(CityActivity.this, message, Toast.LENGTH_SHORT).show();
				}
				break;
			}
		}
	};
	
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the county screen's success code 1005 for request 1004 is handled; any other
        // result, such as a cancel, is ignored and this screen stays open.
        if(requestCode == 1004 && resultCode == 1005){
        	selectedCountyName = data.getStringExtra("countyName");
	        Intent intent = new Intent();
	        intent.putExtra("cityName", selectedCity.getName());
	        intent.putExtra("countyName", data.getStringExtra("countyName"));
	        setResult(1003,intent);
	        this.finish();//回调ParentActivity
        }        
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		contentView = LayoutInflater.from(this).inflate(
				R.layout.persional_city_list, null);
		setContentView(contentView);
		setHeaderVisibility(View.GONE, View.VISIBLE, View.GONE, View.VISIBLE, View.GONE, View.GONE);
		setTitle(R.string.choose_area);
		loadingDialog = new LoadingDialog(CityActivity.this,
				getString(R.string.common_loading_dialog));
		loadingDialog.show();
		
		//获得省份的ID，城市名字和地区名字(通过上个界面intent传入)
		provinceId = getIntent().getStringExtra("parentId");
		cityName = getIntent().getStringExtra("cityName");
		countyName = getIntent().getStringExtra("countyName");
		
		registerSendReceiver();
		cityLabel = (TextView) findViewById(R.id.the_city);
		layoutHeaderAndContent();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.the_city, menu);
		return true;
	}
}
