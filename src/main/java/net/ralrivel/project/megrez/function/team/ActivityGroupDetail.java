/*
 * Loads the members of one team from the server and shows them in a list with managers first and
 * students after, sorted by initial letter, with a letter side bar for jumping and a search box
 * for filtering. onCreate wires the views, then posts the team id and a role value; the reply
 * comes back to the handler tagged with request code 589847. The handler builds the shared members
 * list and the adapter, and both filterMembers and the side bar do nothing until that adapter
 * exists. Tapping a member opens ActivityContactDetail with that member's username.
 */
package net.ralrivel.project.megrez.function.team;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chatuidemo.domain.User;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.base.SubFragmentActivity;
import net.ralrivel.project.megrez.dictionary.RoleTypeEnum;
import net.ralrivel.project.megrez.dictionary.ShowTypeEnum;
import net.ralrivel.project.megrez.entity.StudyGroupDetailDataEntity;
import net.ralrivel.project.megrez.entity.StudyGroupDetailUserEntity;
import net.ralrivel.project.megrez.function.common.ApiRequest;
import net.ralrivel.project.megrez.function.team.adapter.StudyGroupMemberAdapter2;
import net.ralrivel.project.megrez.function.team.contacts.PinyinUtils;
import net.ralrivel.project.megrez.global.AppConstants;
import net.ralrivel.project.megrez.global.ApiPaths;
import net.ralrivel.project.megrez.global.LoginUserManager;
import net.ralrivel.project.megrez.widget.dialog.LoadingDialog;
import net.ralrivel.project.megrez.widget.sortlistview.PinyinIndex;
import net.ralrivel.project.megrez.widget.sortlistview.SideBar;
import net.ralrivel.project.megrez.widget.sortlistview.SortIndexHelper;
import net.ralrivel.project.megrezlib.util.StringUtils2;

public class ActivityGroupDetail extends SubFragmentActivity {
    private ListView                  listView;
    private StudyGroupMemberAdapter2  adapter;
    private TextView                  dialogText;
    private SideBar                   sideBar;
    private EditText                  searchEdit;
    private SortIndexHelper           sortHelper;
    /**
     * Sent as the "roleType" request parameter: set to 4 when the current user's role is Student
     * and 2 for any other role.
     */
    private int                       roleType   = 0;
    /**
     * The full, unfiltered member list: managers in server order followed by sorted students. It
     * stays null until a reply arrives and is rebuilt on every reply, and filterMembers filters
     * from it.
     */
    private List<StudyGroupDetailUserEntity> members;

    /**
     * Marks each entity with the Student show type and gives it a sort key from the first
     * character of its display name. That character is converted to pinyin and the first letter of
     * the pinyin is upper-cased; a letter A to Z becomes the key, anything else becomes "#". For
     * example, pinyin starting with "l" gives the key "L", and a digit gives "#". The list is
     * changed in place and returned; a null or empty list comes back untouched.
     */
    private List<StudyGroupDetailUserEntity> assignSortKeys(
            List<StudyGroupDetailUserEntity> entities) {
        if (entities != null && !entities.isEmpty()) {

            List<PinyinIndex.PinyinItem> pinyinItems = null;
            for (StudyGroupDetailUserEntity entity : entities) {

                entity.setShowType(ShowTypeEnum.Student.getValue());

                // Needs a non-empty display name, since it takes the first character and then the
                // first pinyin item.
                pinyinItems = PinyinIndex.getInstance().toPinyinItems(
                        getDisplayName(entity).substring(0, 1));
                String name = pinyinItems.get(0).pinyin.substring(0, 1)
                        .toUpperCase();

                if (name.matches("[A-Z]")) {
                    entity.setSortKey(name.toUpperCase());
                } else {
                    entity.setSortKey("#");
                }
            }
        }
        return entities;
    }

    /**
     * Rebuilds the adapter's rows from the members list for the given search text. Empty text
     * restores every member. Otherwise a member is kept if its real name contains the text,
     * ignoring case, or if its full pinyin, short pinyin or initials start with the text. For
     * example, "zs" keeps a name whose initials are "ZS". Before the first reply there is no
     * adapter, so typing has no effect.
     */
    private void filterMembers(String filterStr) {
        if (adapter == null) {
            return;
        }
        List<StudyGroupDetailUserEntity> filteredUsers = new ArrayList<StudyGroupDetailUserEntity>();
        if (TextUtils.isEmpty(filterStr)) {
            // Hands the adapter the members list itself rather than a copy.
            filteredUsers = members;
        } else {
            filteredUsers.clear();

            String name = "";
            for (StudyGroupDetailUserEntity entity : members) {
                name = entity.getRealName();

                if (name.toUpperCase().indexOf(
                        filterStr.toString().toUpperCase()) != -1
                        || PinyinUtils.toFullPinyin(name).toUpperCase()
                                .startsWith(filterStr.toString().toUpperCase())
                        || PinyinUtils.toShortPinyin(name).toUpperCase()
                                .startsWith(filterStr.toString().toUpperCase())
                        || PinyinUtils.toInitials(name).toUpperCase()
                                .startsWith(filterStr.toString().toUpperCase())) {
                    filteredUsers.add(entity);
                }
            }
        }

        adapter.setEntities(filteredUsers);

    }

    /**
     * Chooses the name shown for a member according to the logged-in user's role. Teachers, admins
     * and school teachers always get the real name. Every other role gets the nickname, or the
     * real name when the nickname is empty. The sort keys in assignSortKeys come from this name,
     * so they depend on who is logged in. A null entity returns null.
     */
    public String getDisplayName(StudyGroupDetailUserEntity entity) {
        if (entity == null) {
            return null;
        }
        String name = "";

        // 老师角色的显示真实姓名，否则有昵称显示昵称否则显示真实姓名
		User m_user = LoginUserManager.getInstance().getCurrentUser();
		if (m_user.getRoleCode() == RoleTypeEnum.Teacher.getValue()
				|| m_user.getRoleCode() == RoleTypeEnum.Admin.getValue()
				|| m_user.getRoleCode() == RoleTypeEnum.SchoolTeacher
						.getValue()) {
			name = entity.getRealName();
		} else {
			String nickName = entity.getNick();
			if (StringUtils2.isEmpty(nickName)) {
				name = entity.getRealName();
			} else {
				name = entity.getNick();
			}
		}
        return name;
    }

    /**
     * Handles replies from ApiRequest. The loading dialog is dismissed for every message before
     * arg1 is checked. For request code 589847, an arg2 of 0 means obj is a
     * StudyGroupDetailDataEntity; any other arg2 means obj is an error text, which is shown in a
     * toast.
     */
    private Handler handler = new Handler() {
                                @Override
                                public void handleMessage(Message msg) {
                                    super.handleMessage(msg);
                                    LoadingDialog.dismissLoading();
                                    switch (msg.arg1) {
                                    case 589847:
                                        if (msg.arg2 == 0) {
                                            StudyGroupDetailDataEntity resultEntity = (StudyGroupDetailDataEntity) msg.obj;
                                            List<StudyGroupDetailUserEntity> managerEntities = resultEntity
                                                    .getManagerList();
                                            List<StudyGroupDetailUserEntity> studentEntities = resultEntity
                                                    .getStudentList();

                                            // A new list is made for each reply, so a repeated
                                            // reply does not add members twice.
                                            members = new ArrayList<StudyGroupDetailUserEntity>();

                                            if (((managerEntities != null && !managerEntities
                                                    .isEmpty()) || (studentEntities != null && !studentEntities
                                                    .isEmpty()))) {
                                                // Managers keep the order the server sent, are
                                                // tagged with the Manager show type, and always come
                                                // before students.
                                                if (managerEntities != null
                                                        && !managerEntities
                                                                .isEmpty()) {
                                                    for (StudyGroupDetailUserEntity entity : managerEntities) {
                                                        entity.setShowType(ShowTypeEnum.Manager
                                                                .getValue());
                                                        members.add(entity);
                                                    }
                                                }

                                                if (studentEntities != null
                                                        && !studentEntities
                                                                .isEmpty()) {
                                                    // Equal keys compare as 0, "@" sorts first, "#"
                                                    // sorts last, and other keys sort alphabetically.
                                                    // For example, the keys "B", "#", "A" end up as A,
                                                    // B, #. Collections.sort is stable, so students with
                                                    // the same key keep their server order.
                                                    studentEntities = assignSortKeys(studentEntities);
                                                    Collections
                                                            .sort(studentEntities,
                                                                    new Comparator() {
                                                                        @Override
                                                                        public int compare(
                                                                                Object o1,
                                                                                Object o2) {
                                                                            StudyGroupDetailUserEntity s1 = (StudyGroupDetailUserEntity) o1;
                                                                            StudyGroupDetailUserEntity s2 = (StudyGroupDetailUserEntity) o2;
                                                                            if (s1.getSortKey()
                                                                                    .equals(s2.getSortKey())) {
                                                                                return 0;
                                                                            } else if (s1.getSortKey()
                                                                                    .equals("@")
                                                                                    || s2.getSortKey()
                                                                                            .equals("#")) {
                                                                                return -1;
                                                                            } else if (s1.getSortKey()
                                                                                    .equals("#")
                                                                                    || s2.getSortKey()
                                                                                            .equals("@")) {
                                                                                return 1;
                                                                            } else {
                                                                                return s1.getSortKey()
                                                                                        .compareTo(
                                                                                                s2.getSortKey());

                                                                            }
                                                                        }
                                                                    });
                                                    members.addAll(studentEntities);
                                                }
                                                // The adapter exists only from here on, which is
                                                // what enables the side bar and the search box.
                                                adapter = new StudyGroupMemberAdapter2(
                                                        ActivityGroupDetail.this,
                                                        members);

												adapter.setOnPositionClickListener(new StudyGroupMemberAdapter2.OnPositionClickListener() {
													@Override
													public void onPositionClick(
															int position) {
														
														// The position refers to the adapter's current rows,
														// which may be a filtered subset, so the entity is
														// looked up through the adapter and not through
														// members.
														StudyGroupDetailUserEntity entity = adapter.getEntity(position);
														Intent intent;
														if(LoginUserManager.getInstance().getCurrentUser().getUserId().equals(entity.getUserId())){
															intent = new Intent(ActivityGroupDetail.this, ActivityContactDetail.class);
															intent.putExtra("username", entity
																	.getUsername());
														}
														else
														{
															intent = new Intent(ActivityGroupDetail.this, ActivityContactDetail.class);
															intent.putExtra("username", entity
																	.getUsername());
														}
														startActivity(intent);
														
													}
												});
                                                listView.setAdapter(adapter);
                                            }
                                            else {
                                                // When the reply has neither managers nor students,
                                                // the list is hidden and the no-data view is shown
                                                // in its place.
                                                listView.setVisibility(View.GONE);
                                                showNoDataView(null);
                                            }

                                        } else {
                                            String err = (String) msg.obj;
                                            Toast.makeText(ActivityGroupDetail.this, err, Toast.LENGTH_SHORT).show();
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
        setContentView(R.layout.activity_study_group_detail);
        setHeaderVisibility(View.GONE, View.VISIBLE, View.GONE, View.VISIBLE,
                View.GONE, View.GONE);
        listView = (ListView) this
                .findViewById(R.id.lv_study_group_detail_listView);
        dialogText = (TextView) this
                .findViewById(R.id.study_group_detail_dialog);
        searchEdit = (EditText) this
                .findViewById(R.id.study_group_member_fragment_received_txt);
        sideBar = (SideBar) this.findViewById(R.id.study_group_detail_sidebar);
        sideBar.setTextView(dialogText);
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // Maps the touched letter to the first row of that section. The result is -1 when
                // there is no adapter yet or no section for the letter, and in that case the list
                // is not moved.
                int position = adapter == null ? -1 : adapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    listView.setSelection(position);
                }
            }
        });

        searchEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
                // Filters again on every keystroke, using the whole current text.
                filterMembers(s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        sortHelper = SortIndexHelper.getInstance();
        Intent intent = getIntent();
        String studyGroupId = intent.getStringExtra("teamId");
        String studyGroupName = intent.getStringExtra("teamName");
        // Limits the header title to 8 ems so a long team name does not take up the whole header.
        titleText.setMaxEms(8);
        setHeaderTitle(studyGroupName);
        Map<String, String> params = new HashMap<String, String>();
        // Student gets role value 4 and every other role gets 2; this is the value sent as
        // "roleType".
        if (LoginUserManager.getInstance().getCurrentUser().getCurrentRoleCode() == RoleTypeEnum.Student
                .getValue()) {
            roleType = 4;
        } else {
            roleType = 2;
        }
        params.put("roleType", roleType + "");
        params.put("teamId", studyGroupId);
        // This dialog is closed by the handler, which dismisses it on any reply.
        LoadingDialog.showLoading(this, getString(R.string.common_loading_dialog));
        // Request code 589847 tags the reply, so the handler's matching case processes it.
        ApiRequest.post(ApiPaths.findTeamUsersPath, AppConstants.apiVersion2,
                params, handler, 589847,
                StudyGroupDetailDataEntity.class);
    }

    @Override
    protected void onResume() {
        super.onResume();

    }
}
