/*
 * Opens a screen that only shows the teaching-plan layout, with no data loaded and no listeners
 * bound.
 */
package net.ralrivel.project.megrez.function.educational;

import android.os.Bundle;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.base.SubFragmentActivity;

public class MyTeachingActivity extends SubFragmentActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_my_teaching_plan);
		
		
	}
}
