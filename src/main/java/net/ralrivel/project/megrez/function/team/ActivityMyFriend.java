/*
 * Sets up a sub-screen with no content layout of its own, showing only the second, fourth and
 * fifth header elements, giving it a fixed title and starting an empty contact list.
 */
package net.ralrivel.project.megrez.function.team;

import android.os.Bundle;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import net.ralrivel.project.megrez.base.SubFragmentActivity;
import net.ralrivel.project.megrez.entity.ContactEntity;

public class ActivityMyFriend extends SubFragmentActivity{
	private List<ContactEntity> contacts;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHeaderVisibility(View.GONE, View.VISIBLE, View.GONE, View.VISIBLE, View.VISIBLE, View.GONE);
		setHeaderTitle("学起好友");
		contacts = new ArrayList<ContactEntity>();
	}


}
