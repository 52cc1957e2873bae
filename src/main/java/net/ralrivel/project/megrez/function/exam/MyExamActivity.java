/*
 * Shows the logged-in user's exam rooms. Each time the screen resumes, it posts the current user's
 * id to the exam room endpoint and shows a loading dialog. The handler field then receives the
 * parsed result, closes the dialog, and either shows the empty layout or binds the list and fills
 * the batch and location headers from the first entry.
 */
package net.ralrivel.project.megrez.function.exam;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.base.SubFragmentActivity;
import net.ralrivel.project.megrez.entity.MyExamEntity;
import net.ralrivel.project.megrez.function.common.ApiRequest;
import net.ralrivel.project.megrez.function.exam.adapter.MyExamAdapter;
import net.ralrivel.project.megrez.global.ApiPaths;
import net.ralrivel.project.megrez.global.AppConstants;
import net.ralrivel.project.megrez.global.MegrezApplication;
import net.ralrivel.project.megrez.widget.dialog.LoadingDialog;
import net.ralrivel.project.megrez.global.LoginUserManager;

public class MyExamActivity extends SubFragmentActivity {
	private TextView examBatchText, examLocationText;//考试批次，考试地点
	private LinearLayout examDataLayout, noExamLayout;//有数据，没数据
	private MyExamAdapter examAdapter;
	private ListView examListView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_exam);
		setHeaderVisibility(View.GONE, View.VISIBLE, View.GONE, View.VISIBLE, View.GONE, View.GONE);
		setHeaderTitle("考场查询");
		// Only binds the view fields; the handler uses them, so this must run before any request
		// is sent from onResume.
		registerSendReceiver();
	}

	/**
	 * 加载视图
	 */
	private void registerSendReceiver() {
		examListView = (ListView) findViewById(R.id.my_exam_listview);
		noExamLayout = (LinearLayout) findViewById(R.id.exam_no_data);
		examDataLayout = (LinearLayout) findViewById(R.id.exam_data);
		examBatchText = (TextView) findViewById(R.id.exam_batch);
		examLocationText = (TextView) findViewById(R.id.exam_location);
	}

	/**
	 * 加载页面信息
	 */
	private void layoutHeaderAndContent() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("userId", LoginUserManager.getInstance().getCurrentUser().getUserId());
		LoadingDialog.showLoading(this, getString(R.string.common_loading_dialog));
		// The request code passed here must equal the case label in the handler, which reads it
		// from msg.arg1.
		ApiRequest.post(ApiPaths.examRoomListPath, AppConstants.apiVersion1, map, handler, 589925, new TypeToken<List<MyExamEntity>>() {
		});
	}

	//	处理考场列表接口的返回结果
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// The dialog is closed before the switch, so a message with any other request code
			// still closes it.
			LoadingDialog.dismissLoading();
			switch (msg.arg1) {
				case 589925:
					// An arg2 of 0 means msg.obj holds the parsed list; any other value means
					// msg.obj holds the error text shown in the toast.
					if (msg.arg2 == 0) {
						List<MyExamEntity> entity = (List<MyExamEntity>) msg.obj;
						if (entity == null || entity.isEmpty()) {
							noExamLayout.setVisibility(View.VISIBLE);
							examDataLayout.setVisibility(View.GONE);
							examListView.setVisibility(View.GONE);
						} else {
							noExamLayout.setVisibility(View.GONE);
							examDataLayout.setVisibility(View.VISIBLE);
							examListView.setVisibility(View.VISIBLE);
							// Each load builds a new adapter, replacing the previous one rather
							// than updating it.
							examAdapter = new MyExamAdapter(entity, MyExamActivity.this);
							examListView.setAdapter(examAdapter);
						    examListView.setDividerHeight(0);
							// Only the first entry fills the header; with three entries, the batch
							// and location come from entry zero alone.
							examBatchText.setText(entity.get(0).getExamBatchCode());
							if (entity.get(0).getExamRoomList() != null && !entity.get(0).getExamRoomList().isEmpty()) {
								examLocationText.setText(entity.get(0).getExamRoomList().get(0).getExamPlaceAddress());
							} else {
								// Clearing the text keeps a location from an earlier load from
								// staying on screen.
								examLocationText.setText("");
							}
						}
					} else {
						String msgText = (String) msg.obj;
						noExamLayout.setVisibility(View.VISIBLE);
						examDataLayout.setVisibility(View.GONE);
						examListView.setVisibility(View.GONE);
						Toast.makeText(MegrezApplication.getInstance(), msgText, Toast.LENGTH_SHORT).show();
					}
					break;
			}
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads on every resume, so returning to this screen sends the request again.
		layoutHeaderAndContent();
	}
}
