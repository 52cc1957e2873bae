/*
 * Shows which users have and have not signed or read one notice, identified by the resId extra.
 * onCreate reads the extras, binds the views, then requests up to eight users per group through
 * ApiRequest.post with code 589842. messageHandler fills two counts and two grids from the
 * returned NoticeSignReadDataEntity. needSign decides throughout whether the text speaks of
 * signing or reading. A grid tap opens a contact's detail, or the full list screen when the eighth
 * cell of a full grid is tapped.
 */
package net.ralrivel.project.megrez.function.notice.list;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.base.SubFragmentActivity;
import net.ralrivel.project.megrez.dictionary.BooleanEnum;
import net.ralrivel.project.megrez.entity.NoticeSignReadDataEntity;
import net.ralrivel.project.megrez.entity.NoticeSignReadEntity;
import net.ralrivel.project.megrez.function.common.ApiRequest;
import net.ralrivel.project.megrez.function.notice.list.adapter.SignReadAdapter;
import net.ralrivel.project.megrez.function.team.ActivityContactDetail;
import net.ralrivel.project.megrez.global.AppConstants;
import net.ralrivel.project.megrez.global.ApiPaths;
import net.ralrivel.project.megrez.widget.dialog.LoadingDialog;

public class NoticeSignReadActivity extends SubFragmentActivity implements View.OnClickListener {
	/**
	 * BooleanEnum value from the intent, defaulting to False; True switches the title, counts and
	 * tips to sign wording, and the value is forwarded to the more screen.
	 */
	private int needSign;
	private String resId;
	private TextView unsignReadTipView;
	private TextView signReadTipView;
	private TextView unsignReadCountView;
	private TextView signReadCountView;
	private GridView unsignReadGridView;
	private GridView signReadGridView;
	private SignReadAdapter unsignReadAdapter;
	private SignReadAdapter signReadAdapter;

	/**
	 * arg2 of 0 means success with a NoticeSignReadDataEntity in obj; any other value carries an
	 * error string, which is only toasted.
	 */
	private Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// 取消进度显示
			LoadingDialog.dismissLoading();
			switch (msg.arg1) {
			case 589842:
				if (msg.arg2 == 0) {
					NoticeSignReadDataEntity dataEntity = (NoticeSignReadDataEntity) msg.obj;
					// Counts come from the entity's totals, not from the grid sizes, so they can
					// exceed the eight users shown.
					unsignReadCountView
							.setText(needSign == BooleanEnum.True.getValue() ? String.format(
									getString(R.string.notice_sign_read_unsign),
									dataEntity.getNotSignReadCount()) : String.format(
									getString(R.string.notice_sign_read_unread),
									dataEntity.getNotSignReadCount()));
					signReadCountView
							.setText(needSign == BooleanEnum.True.getValue() ? String.format(
									getString(R.string.notice_sign_read_sign),
									dataEntity.getSignReadCount()) : String.format(
									getString(R.string.notice_sign_read_read),
									dataEntity.getSignReadCount()));

					List<NoticeSignReadEntity> unsignReadSubEntities = null;
					List<NoticeSignReadEntity> unsignReadUsers = dataEntity.getNotSignReadUser();
					if (unsignReadUsers != null && !unsignReadUsers.isEmpty()) {
						// The cap of eight matches limitNo in the request; e.g. ten users keep
						// only the first eight.
						unsignReadSubEntities = unsignReadUsers.size() > 8 ? unsignReadUsers
								.subList(0, 8) : unsignReadUsers;

						unsignReadTipView.setVisibility(View.GONE);
						unsignReadGridView.setVisibility(View.VISIBLE);

						unsignReadAdapter = new SignReadAdapter(NoticeSignReadActivity.this,
								unsignReadSubEntities, new SignReadAdapter.OnSignReadClickListener() {
									@Override
									public void onItemClick(int position) {
										Intent intent = null;
										// Only when the adapter reports eight cells and position 7
										// is tapped does this open the full list, with
										// signReadFlag False for this group; with five users every
										// tap opens a contact.
										if (position == unsignReadAdapter.getCount() - 1
												&& position == 7) {
											intent = new Intent(NoticeSignReadActivity.this,
													NoticeSignReadMoreActivity.class);
											intent.putExtra("resId", resId);
											intent.putExtra("needSign", needSign);
											intent.putExtra("signReadFlag", BooleanEnum.False
													.getValue());
										} else {
											intent = new Intent(NoticeSignReadActivity.this,
													ActivityContactDetail.class);
											intent.putExtra("username", unsignReadAdapter
													.getEntities().get(position).getUsername());
										}
										startActivity(intent);
									}
								});
						unsignReadGridView.setAdapter(unsignReadAdapter);
					} else {
						// With no unsigned users the tip keeps its layout text, while the signed
						// tip below is reworded by needSign.
						unsignReadTipView.setVisibility(View.VISIBLE);
						unsignReadGridView.setVisibility(View.GONE);
					}

					List<NoticeSignReadEntity> signReadSubEntities = null;
					List<NoticeSignReadEntity> signReadUsers = dataEntity.getSignReadUser();
					if (signReadUsers != null && !signReadUsers.isEmpty()) {
						signReadSubEntities = signReadUsers.size() > 8 ? signReadUsers.subList(0,
								8) : signReadUsers;

						signReadTipView.setVisibility(View.GONE);
						signReadGridView.setVisibility(View.VISIBLE);

						signReadAdapter = new SignReadAdapter(NoticeSignReadActivity.this,
								signReadSubEntities, new SignReadAdapter.OnSignReadClickListener() {
									@Override
									public void onItemClick(int position) {
										Intent intent = null;
										// Same rule as the unsigned grid, but signReadFlag True
										// selects the signed group on the more screen.
										if (position == signReadAdapter.getCount() - 1
												&& position == 7) {
											intent = new Intent(NoticeSignReadActivity.this,
													NoticeSignReadMoreActivity.class);
											intent.putExtra("resId", resId);
											intent.putExtra("needSign", needSign);
											intent.putExtra("signReadFlag", BooleanEnum.True
													.getValue());
										} else {
											intent = new Intent(NoticeSignReadActivity.this,
													ActivityContactDetail.class);
											intent.putExtra("username", signReadAdapter
													.getEntities().get(position).getUsername());
										}
										startActivity(intent);
									}
								});
						signReadGridView.setAdapter(signReadAdapter);
					} else {
						signReadTipView.setVisibility(View.VISIBLE);
						// Empty signed group: the tip says no one signed or no one read, depending
						// on needSign.
						signReadTipView
								.setText(needSign == BooleanEnum.True.getValue() ? getString(R.string.notice_sign_read_no_one_sign)
										: getString(R.string.notice_sign_read_no_one_read));
						signReadGridView.setVisibility(View.GONE);
					}

				} else {
					String returnMsg = (String) msg.obj;
					Toast.makeText(NoticeSignReadActivity.this, returnMsg, Toast.LENGTH_SHORT)
							.show();
				}
				break;

			default:
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showContentView(getLayoutInflater().inflate(R.layout.activity_notice_sign_read, null),
				false, false);
		setHeaderVisibility(View.GONE, View.VISIBLE, View.GONE, View.VISIBLE, View.GONE, View.GONE);
		Intent intent = getIntent();
		needSign = intent.getIntExtra("needSign", BooleanEnum.False.getValue());
		resId = intent.getStringExtra("resId");

		// 设置标题
		titleText.setText(globalManager.getFormattedString(
				needSign == BooleanEnum.True.getValue() ? R.string.notice_sign_detail
						: R.string.notice_read_detail, globalManager.getCurrentUserId()));

		// Views must be bound before the request is sent, since the handler writes to them when
		// the response arrives.
		registerSendReceiver();

		layoutHeaderAndContent();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);

	}

	private void registerSendReceiver() {
		unsignReadCountView = (TextView) findViewById(R.id.activity_notice_sign_read_detail_unsignread_num);
		signReadCountView = (TextView) findViewById(R.id.activity_notice_sign_read_detail_signread_num);
		unsignReadGridView = (GridView) findViewById(R.id.activity_notice_sign_read_detail_unsignread_gridview);
		signReadGridView = (GridView) findViewById(R.id.activity_notice_sign_read_detail_signread_gridview);
		unsignReadTipView = (TextView) findViewById(R.id.activity_notice_sign_read_detail_unsignread_tip);
		signReadTipView = (TextView) findViewById(R.id.activity_notice_sign_read_detail_signread_tip);
	}

	private void layoutHeaderAndContent() {
		LoadingDialog.showLoading(NoticeSignReadActivity.this);
		Map<String, String> params = new HashMap<String, String>();
		// limitNo 8 matches the eight-cell grids and the position-7 check that opens the full
		// list.
		params.put("limitNo", "8");
		params.put("resId", resId);

		ApiRequest.post(ApiPaths.signReadUserListPath, AppConstants.apiVersion1, params,
				messageHandler, 589842,
				NoticeSignReadDataEntity.class);
	}

}
