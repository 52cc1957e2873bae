/*
 * First step of the area picker: it loads the top-level areas, lists them, and returns the
 * province, city and county names picked across the following screens. onCreate shows the loading
 * dialog, reads the current names from the intent, binds the views and requests the list.
 * areaHandler installs a ProvinceAdapter whose taps open CityActivity with request 1002.
 * CityActivity's result 1003 becomes result 1001 for this screen's caller, carrying all three
 * names, and the screen finishes.
 */
package net.ralrivel.project.megrez.function.persionalinformation.area;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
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

public class ProvinceActivity extends SubFragmentActivity implements
		View.OnClickListener {
	private TextView provinceText;
	private ProvinceAdapter provinceAdapter;
	private ListView provinceListView;
	private View contentView;
	private LoadingDialog loadingDialog;
	/**
	 * Stored on each tap and read back in onActivityResult for the province name in the result.
	 */
	private AppAreaEntity selectedProvince;
	private String cityName;
	private String countyName;
	private String provinceName;

	/**
	 * 注册需要监听
	 */
	private void registerSendReceiver() {
		provinceListView = (ListView) contentView
				.findViewById(R.id.province_lv);
		provinceText = (TextView) contentView.findViewById(R.id.province_txt);
		// Shows the province name already on the current user until a selection completes.
		provinceText.setText(userManager.getCurrentUser().getProvinceName());
	}

	/**
	 * 请求省份列表
	 */
	private void layoutHeaderAndContent() {
		Map<String, String> params = new HashMap<String, String>();
		// Only the current user's id is sent to the parent-id lookup; replies arrive on
		// areaHandler with arg1 589865, parsed as AppAreaDataEntity.
		params.put("userId", userManager.getCurrentUser().getUserId());

		ApiRequest.post(ApiPaths.findByParentIdPath,
				AppConstants.apiVersion1, params, areaHandler,
				589865,
				AppAreaDataEntity.class);
	}

	private Handler areaHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Closed on every reply, success or not.
			loadingDialog.dismiss();
			switch (msg.arg1) {
			case 589865:
				if (msg.arg2 == 0) {
					AppAreaDataEntity data = (AppAreaDataEntity) msg.obj;
					final List<AppAreaEntity> areas = data.getAreaList();
					// A null or empty list leaves the screen blank with no message.
					if (areas != null && !areas.isEmpty()) {
						provinceAdapter = new ProvinceAdapter(
								ProvinceActivity.this, areas,
								provinceListView);
						provinceAdapter
								.setOnItemClickListener(new AdapterView.OnItemClickListener() {
									@Override
									public void onItemClick(
											AdapterView<?> arg0, View arg1,
											int position, long arg3) {
										selectedProvince = areas
												.get(position);
										// The province name is set on the current user as soon as
										// it is tapped, before the city and county are chosen.
										userManager.getCurrentUser().setProvinceName(
												selectedProvince.getName());
										Intent intent = new Intent(
												ProvinceActivity.this,
												CityActivity.class);
										// CityActivity reads the province id under parentId; the
										// current city and county names are passed along for the
										// later screens.
										intent.putExtra("parentId",
												selectedProvince.getId());
										intent.putExtra("cityName",
												cityName);
										intent.putExtra("countyName",
												countyName);
										intent.putExtra("parentName",
												selectedProvince.getName());
										startActivityForResult(intent, 1002);
									}
								});
						provinceListView.setAdapter(provinceAdapter);
					}
				} else {
					String message = (String) msg.obj;
					Toast.makeText(ProvinceActivity.this, message,
							Toast.LENGTH_SHORT).show();
				}
				break;
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only CityActivity's completion code 1003 for request 1002 is handled; a cancel leaves
		// this screen open with its list.
		if (requestCode == 1002 && resultCode == 1003) {
			provinceText.setText(selectedProvince.getName());
			cityName = data.getStringExtra("cityName");
			Intent intent = new Intent();
			intent.putExtra("provinceName", selectedProvince.getName());
			intent.putExtra("cityName", data.getStringExtra("cityName"));
			intent.putExtra("countyName", data.getStringExtra("countyName"));
			// 1001 is the code this screen's caller receives, together with the province, city and
			// county names.
			setResult(1001, intent);
			this.finish();// 回调ParentActivity
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		contentView = LayoutInflater.from(this).inflate(
				R.layout.persional_province_list, null);
		setContentView(contentView);
		setHeaderVisibility(View.GONE, View.VISIBLE, View.GONE, View.VISIBLE, View.GONE, View.GONE);
		setTitle(R.string.choose_area);
		loadingDialog = new LoadingDialog(ProvinceActivity.this,
				getString(R.string.common_loading_dialog));
		loadingDialog.show();

		provinceName = getIntent().getStringExtra("provinceName");
		cityName = getIntent().getStringExtra("cityName");
		countyName = getIntent().getStringExtra("countyName");

		registerSendReceiver();
		layoutHeaderAndContent();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.province_txt:
			// Opens CityActivity with no extras and without asking for a result, so this screen's
			// onActivityResult is not reached from that path.
			Intent intent = new Intent(ProvinceActivity.this, CityActivity.class);
			startActivity(intent);
			break;
		}
	}
}
