/*
 * Shows the educational tab as a fragment. onCreate sets up the header inherited from the base
 * fragment, and onCreateView inflates the layout once and keeps it. Taps on the teaching-plan row
 * open MyTeachingPlanActivity, and the fragment itself is the click listener for both the header's
 * right button and that row.
 */
package net.ralrivel.project.megrez.function.educational;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.base.BaseFragment;

public class EducationalFragment extends BaseFragment implements View.OnClickListener {

    private View             rootView;
    private RelativeLayout   teachingPlanLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setRefreshing(false);
        setHeaderVisibility(View.VISIBLE, View.GONE, View.VISIBLE, View.GONE, View.GONE);
        setHeaderTitle("教务");

        // rightButton is not declared in this class, so it comes from the base fragment and can be
        // wired up here, before this fragment's own view exists.
        rightButton.setOnClickListener(this);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With no container there is nothing to attach to, so the fragment returns no view.
        if (null == container) return null;

        // Later calls return the cached rootView, so inflation and the row's click binding happen
        // only on the first call.
        if (rootView != null) {
            return rootView;
        } else {
        	rootView = inflater.inflate(R.layout.activity_educational, container, false);
        	teachingPlanLayout = (RelativeLayout) rootView.findViewById(R.id.teaching_plan_rel);
        	teachingPlanLayout.setOnClickListener(this);
            return rootView;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.teaching_plan_rel:
                startActivity(new Intent(activity, MyTeachingPlanActivity.class));
                break;
        }

    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
