/*
 * Shows the friends stored in the local contacts database, with a search bar that a vertical swipe
 * on the list shows or hides. On each setup pass, registerSendReceiver binds the views, creates a
 * new list and fills it through updateNetworkView, switching to the empty placeholder when nothing
 * is loaded. layoutHeaderAndContent then wraps that list in a new adapter. Both run in onCreate
 * and again in onResume, so returning to the screen reloads the data. Tapping the search bar opens
 * the search screen.
 */
package net.ralrivel.project.megrez.function.team;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.easemob.chatuidemo.db.DemoDBManager;
import com.easemob.chatuidemo.domain.User;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.base.SubFragmentActivity;
import net.ralrivel.project.megrez.function.common.SearchActivity;
import net.ralrivel.project.megrez.function.team.adapter.FriendsListAdapter;
import net.ralrivel.project.megrez.utils.ContactUtils;

public class ActivityMyFriends extends SubFragmentActivity implements
		View.OnClickListener, View.OnTouchListener {

	private FriendsListAdapter adapter;

	private RelativeLayout searchLayout;

	private ListView listView;
	// 开始位置.
	private int touchStartY;

	private List<User> friends;

	private LinearLayout emptyView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_friends);
		setHeaderVisibility(View.GONE, View.VISIBLE, View.GONE, View.VISIBLE,
				View.GONE, View.GONE);
		setHeaderTitle("我的好友");
		registerSendReceiver();
		layoutHeaderAndContent();
	}
	
	/**
	 * Must run after registerSendReceiver, which assigns listView and friends; otherwise the
	 * adapter would get null references.
	 */
	private void layoutHeaderAndContent(){
		adapter = new FriendsListAdapter(this,friends,listView);
		listView.setAdapter(adapter);
	}

	/**
	 * 从本地数据库重新加载好友列表
	 */
	private void updateNetworkView() {
		if (friends != null
				&& !friends.isEmpty()) {
			friends.clear();
		}
		// Entries under the four item_ keys are skipped in the loop below, so only real contacts
		// reach the list.
		Map<String, User> users = DemoDBManager
				.getInstance().getContactList();
		Iterator<Entry<String, User>> iterator = users.entrySet()
				.iterator();
		while (iterator.hasNext()) {
			Entry<String, User> entry = iterator.next();
			User user = entry.getValue();
			if (!entry.getKey().equals("item_new_friends")
					&& !entry.getKey().equals("item_groups")
					&& !entry.getKey().equals("item_chatroom")
					&& !entry.getKey().equals("item_robots")) {

				ContactUtils.setSortKey(
						user);
				friends.add(user);
			}
		}
		// 排序
		Collections.sort(friends, new Comparator<User>() {

			@Override
			public int compare(User lhs, User rhs) {
				return (lhs.getUsername().compareTo(rhs
						.getUsername()));
			}
		});

		// The group entry is inserted after sorting so it stays at the top. It also counts toward
		// the size check in registerSendReceiver.
		if (users.get("item_groups") != null) {
			friends.add(0, users.get("item_groups"));
		}
	}
	public void registerSendReceiver() {
		searchLayout = (RelativeLayout) findViewById(R.id.my_friend_search_rel);
		searchLayout.setOnClickListener(this);
		listView = (ListView) findViewById(R.id.my_friend_lv);
		listView.setOnTouchListener(this);
		emptyView = (LinearLayout) findViewById(R.id.my_friend_no_data_lin);
		// A new list replaces the old one on every call, so the adapter built afterwards must
		// receive this instance.
		friends = new ArrayList<User>();
		updateNetworkView();
		if (friends.size() == 0) {
			listView.setVisibility(View.GONE);
			emptyView.setVisibility(View.VISIBLE);
			searchLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.my_friend_search_rel) {
			Intent intent = new Intent(ActivityMyFriends.this,
					SearchActivity.class);
			intent.putExtra("search_type",
					3);
			startActivity(intent);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		registerSendReceiver();
		layoutHeaderAndContent();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Raw screen Y is used, so the measure is not affected by the list's own scrolling.
			touchStartY = (int) event.getRawY();
			break;
		case MotionEvent.ACTION_UP:
			int y = (int) event.getRawY();
			// A positive offset means the finger moved down between press and release.
			int offset = y - touchStartY;

			if (offset > 6 && offset < -6) {
				return true;
			}
			// A drag of more than 60 pixels either way toggles the bar. For example, pressing at
			// 300 and releasing at 380 gives 80, which shows it, while releasing at 220 gives -80,
			// which hides it.
			if (offset > 60) {
				if (v.getId() == R.id.my_friend_lv) {
					searchLayout.setVisibility(View.VISIBLE);
				}
			} else if (offset < -60) {
				if (v.getId() == R.id.my_friend_lv) {
					searchLayout.setVisibility(View.GONE);
				}
			} else {
				// For smaller moves, the release point becomes the new start.
				touchStartY = y;
			}
			break;
		default:
			break;

		}
		// Returning false lets the ListView still handle its own scrolling and item clicks.
		return false;
	}

}
