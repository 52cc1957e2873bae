/*
 * Shows a team hub screen whose rows are clickable layouts: onCreate inflates the content, sets up
 * the header, looks up each row and registers this activity as their shared click listener.
 * onClick tells the rows apart by comparing the clicked view's id with the ids of the stored
 * layouts and starts the matching activity, so every field it reads must be set in onCreate before
 * any click arrives.
 */
package net.ralrivel.project.megrez.function.team;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.base.SubFragmentActivity;
import net.ralrivel.project.megrez.function.chat.MobMainActivity;

public class ActivityTeam extends SubFragmentActivity implements View.OnClickListener {

    /**搜索布局*/
    private LinearLayout searchLayout;
    /**我的部门布局*/
    private RelativeLayout myDeptLayout;
    /**学习组布局*/
    private RelativeLayout studyGroupLayout;
    /**好友布局*/
    private RelativeLayout friendLayout;
    /**群聊布局*/
    private RelativeLayout groupChatLayout;
    /**新朋友布局*/
    private RelativeLayout newFriendLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The inflated layout must be installed before the findViewById calls below, since those
        // lookups search the content view.
        showContentView(getLayoutInflater().inflate(R.layout.activity_team, null), false, false);

        setHeaderVisibility(View.VISIBLE, View.GONE, View.GONE, View.VISIBLE, View.GONE, View.GONE);

        setHeaderTitle("班组");

        searchLayout = (LinearLayout) findViewById(R.id.layout_search);
        EditText contentEditText = (EditText) searchLayout.findViewById(R.id.et_content);
        contentEditText.setHint("\u59d3\u540d / \u624b\u673a\u53f7");
        // The field is disabled so no text can be typed here, and the search row acts as a button
        // that onClick handles.
        contentEditText.setEnabled(false);
        searchLayout.setOnClickListener(this);

        myDeptLayout = (RelativeLayout) findViewById(R.id.layout_my_dept);
        myDeptLayout.setOnClickListener(this);

        studyGroupLayout = (RelativeLayout) findViewById(R.id.layout_study_group);
        studyGroupLayout.setOnClickListener(this);

        friendLayout = (RelativeLayout) findViewById(R.id.layout_friend);
        friendLayout.setOnClickListener(this);

        groupChatLayout = (RelativeLayout) findViewById(R.id.layout_group_chat);
        groupChatLayout.setOnClickListener(this);

        newFriendLayout = (RelativeLayout) findViewById(R.id.layout_new_friend);
        newFriendLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        // Ids are compared rather than view references. The department row and the search row both
        // start ActivityTeamDetail with no extras.
        if (v.getId() == myDeptLayout.getId()) {
            Intent intent = new Intent(ActivityTeam.this, ActivityTeamDetail.class);
            startActivity(intent);
        } else if (v.getId() == studyGroupLayout.getId()) {
            Intent intent = new Intent(ActivityTeam.this, ActivityStudyGroup.class);
            startActivity(intent);
        }
        else if (v.getId() == friendLayout.getId()) {
            Intent intent = new Intent(ActivityTeam.this, MobMainActivity.class);
            // Passes the value 1 under the key fragmentNum to MobMainActivity, so this key string
            // must match the one that activity reads.
            intent.putExtra("fragmentNum", 1);
            startActivity(intent);
        }
        else if (v.getId() == searchLayout.getId()) {
            Intent intent = new Intent(ActivityTeam.this, ActivityTeamDetail.class);
            startActivity(intent);
        }
    }
}
