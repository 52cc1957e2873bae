/*
 * Runs the "choose receivers" screen for a notice: three tab pages let the user tick study groups,
 * students and colleagues (an organisation tree with its users), and the screen reports the total
 * head count. Each tab, when first shown, posts a request through ApiRequest with this activity's
 * handler and a message code; the handler converts the response into NoticeChooseReceiverEntity
 * lists, re-marks items chosen earlier and binds them to adapters whose check listeners call back
 * into this class. Tree nodes and org users live in the AppContext receivers/selectedReceivers
 * lists, where ticks spread to children and parents by matching orgCode against parentOrgCode.
 * Teams, students and searched colleagues go to temporary lists in the shared
 * ChooseReceiverResultEntity instead. refreshSelectedCount sums both stores for the counter
 * button; confirming copies the temporary state into the committed lists through commitSelection,
 * while back or the back key clears it.
 */
package net.ralrivel.project.megrez.function.notice.release;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chatuidemo.domain.User;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.base.SubFragmentActivity;
import net.ralrivel.project.megrez.dictionary.BooleanEnum;
import net.ralrivel.project.megrez.dictionary.NoticeReceiveTypeEnum;
import net.ralrivel.project.megrez.entity.ChooseReceiverResultEntity;
import net.ralrivel.project.megrez.entity.NoticeChooseReceiverEntity;
import net.ralrivel.project.megrez.entity.NoticeReceiverDataEntity;
import net.ralrivel.project.megrez.entity.NoticeReceiverFilterEntity;
import net.ralrivel.project.megrez.entity.NoticeReceiverOrgsEntity;
import net.ralrivel.project.megrez.entity.NoticeReceiverStudentDataEntity;
import net.ralrivel.project.megrez.entity.NoticeReceiverTeamsEntity;
import net.ralrivel.project.megrez.entity.NoticeReceiverUsersEntity;
import net.ralrivel.project.megrez.function.common.ApiRequest;
import net.ralrivel.project.megrez.function.notice.release.adapter.MemberAdapter;
import net.ralrivel.project.megrez.function.notice.release.adapter.OrgAdapter;
import net.ralrivel.project.megrez.function.notice.release.adapter.TeamAdapter;
import net.ralrivel.project.megrez.global.ApiPaths;
import net.ralrivel.project.megrez.global.AppConstants;
import net.ralrivel.project.megrez.global.AppContext;
import net.ralrivel.project.megrez.widget.dialog.LoadingDialog;
import net.ralrivel.project.megrezlib.util.StringUtils2;
import net.ralrivel.project.megrezlib.widget.WrapContentLinearLayoutManager;
import net.ralrivel.project.megrezlib.widget.tabindicator.TabIndicatorView;
import net.ralrivel.project.megrezlib.widget.tabindicator.ViewPagerIndicatorView;

/**
 * @description 选择联系人界面
 */
public class NoticeChooseReceiverActivity extends SubFragmentActivity implements View.OnClickListener, TabIndicatorView.IndicatorChangeListener {

    /**
     * Holds the three tab pages built in onCreate and reports tab switches to onIndicate, which is
     * what triggers each page's first load.
     */
    private ViewPagerIndicatorView      viewPagerIndicator;

    /**
     * Study-group page root and its widgets; the children are looked up in registerSendReceiver,
     * and the handler's team case fills the recycler or swaps it for the no-data text.
     */
    private ViewGroup                   studyGroupView;
    private RecyclerView                studyGroupRecycler;
    private TextView                    studyGroupNoDataView;
    
    /**
     * Student page root and its widgets, bound in layoutHeaderAndContent; filterLayout opens the
     * filter dialog and filterNameText shows the chosen filter names.
     */
    private ViewGroup                   studentView;
    private EditText                    studentSearchEdit;
    private RelativeLayout              filterLayout;
    private TextView                    filterNameText;
    private RecyclerView                studentUsersRecycler;
    private TextView                    studentNoDataView;
    
    /**
     * Colleague page: orgsRecycler and orgMembersRecycler show one level of the organisation tree
     * (sub-orgs and their direct users), while orgUsersRecycler shows keyword search results; the
     * handler shows one group and hides the other.
     */
    private ViewGroup                   orgView;
    private ScrollView                  orgScrollView;
    private EditText                    orgSearchEdit;
    private RecyclerView                orgsRecycler;
    private TextView                    orgNoDataView;
    private RecyclerView                orgMembersRecycler;
    private RecyclerView                orgUsersRecycler;
    
    /**
     * Shows the running head count and opens the result screen; the org adapter also receives it
     * at construction.
     */
    private Button                      selectedNumButton;
    private Button                      sureButton;

    /**
     * studentAdapter is kept across pages so later pages can be appended to it; orgUserAdapter
     * lists users of the current org level, searchUserAdapter lists search hits.
     */
    private MemberAdapter               studentAdapter;
    private OrgAdapter                  orgAdapter;
    private MemberAdapter               orgUserAdapter;
    private MemberAdapter               searchUserAdapter;
    private TeamAdapter                 teamAdapter;
    
    /**
     * Shared by both search boxes: each box's TextWatcher writes here, and onIndicate copies it
     * into the box of the tab being opened, so text typed on one tab carries over to the other.
     */
    private String                      searchText;
    /**
     * Paging state for the student list: totalUserCount comes from the server, totalPages is
     * derived from it in the handler, and pageNo starts at 1 and is reset to 1 by a search, a
     * filter or entering the tab.
     */
    private int                         totalUserCount        = 0;
    private int                         totalPages            = 0;
    private int                         pageSize              = 10;
    private int                         pageNo                = 1;

    /** 已选择的数量 */
    private int                         selectedCount;
    /**
     * Organisation code of the logged-in user, read in onCreate; it becomes the parentOrgCode of
     * every top-level org and user built from responses and scopes the colleague search.
     */
    private String                      orgaCode;
    /**
     * Comma-joined ids picked in the filter dialog, null until the first filter; loadStudents only
     * sends each one when it is non-empty.
     */
    private StringBuilder               batchIdsBuilder;
    private StringBuilder               levelIdsBuilder;
    private StringBuilder               specialtyIdsBuilder;

    /**
     * Backing list of the current studentAdapter; the check listener looks entities up in it by
     * adapter position, so it must stay the list the adapter was built with.
     */
    List<NoticeChooseReceiverEntity>    studentList;
    
    /**
     * True after a search or filter, so the next student response replaces the adapter instead of
     * appending to it; it is cleared once a non-empty result has been bound.
     */
    private boolean                     studentSearchFlag     = false;
    private boolean                     orgSearchFlag         = false;

    /**
     * Index of the tab whose data is loaded, -1 for none; onIndicate only reloads when the index
     * changes, and onResume resets it so the first tab loads again.
     */
    private int                         currentTab = -1;

    /**
     * Lets resetTempSelection copy the committed team and user lists into the temporary ones only
     * once per activity instance, so later calls do not wipe ticks made on this screen.
     */
    private boolean                     tempSelectionLoaded   = false;
    
    /**
     * Created with the looper of the thread building the activity, so responses are handled on
     * that thread; arg1 carries the message code given to ApiRequest.post, arg2 the result code (0
     * is success) and obj either the parsed entity or the error text.
     */
    private Handler                     handler               = new Handler() {
                                                                  @Override
                                                                  public void handleMessage(Message msg) {
                                                                      super.handleMessage(msg);
                                                                      // The loading dialog is dismissed first for every
                                                                      // message, success or failure, before the code is
                                                                      // even inspected.
                                                                      LoadingDialog.dismissLoading();
                                                                      int msgWhat = msg.arg1;
                                                                      int resultCode = msg.arg2;
                                                                      switch (msgWhat) {
                                                                          // Response to searchOrgs with no search text: one
                                                                          // level of the organisation tree (child orgs plus
                                                                          // users directly under the user's org).
                                                                          case 589864:

                                                                              // On failure obj holds the message text rather than
                                                                              // data, so it is shown as a toast and nothing is
                                                                              // rebound.
                                                                              if (resultCode != 0) {
                                                                                  String failedMsgString = (String) msg.obj;
                                                                                  Toast.makeText(
                                                                                          NoticeChooseReceiverActivity.this,
                                                                                          failedMsgString,
                                                                                          Toast.LENGTH_SHORT).show();
                                                                                  return;
                                                                              }

                                                                              // Cleared before the rebuild; the org adapter below
                                                                              // is constructed with this value, so it receives 0
                                                                              // and the real total is set later by
                                                                              // refreshSelectedCount.
                                                                              selectedCount = 0;
                                                                              NoticeReceiverDataEntity data = (NoticeReceiverDataEntity) msg.obj;
                                                                              List<NoticeReceiverOrgsEntity> orgs = data
                                                                                      .getOrgaList();
                                                                              List<NoticeReceiverUsersEntity> users = data
                                                                                      .getUserList();
                                                                              final List<NoticeChooseReceiverEntity> orgsList = new ArrayList<NoticeChooseReceiverEntity>();
                                                                              final List<NoticeChooseReceiverEntity> usersList = new ArrayList<NoticeChooseReceiverEntity>();

                                                                              // Switches the page back to tree mode: the level
                                                                              // recyclers are shown and the search-result list and
                                                                              // no-data text are hidden, undoing what a keyword
                                                                              // search left visible.
                                                                              orgScrollView
                                                                                      .setVisibility(View.VISIBLE);
                                                                              orgsRecycler.setVisibility(View.VISIBLE);
                                                                              orgMembersRecycler
                                                                                      .setVisibility(View.VISIBLE);
                                                                              orgUsersRecycler
                                                                                      .setVisibility(View.GONE);
                                                                              orgNoDataView
                                                                                      .setVisibility(View.GONE);
                                                                              // Each server org becomes a selectable node whose
                                                                              // orgCode is its own code and whose parentOrgCode is
                                                                              // the user's org, which is the link checkChildren,
                                                                              // checkParentOrgs and refreshSelectedCount follow;
                                                                              // saveEntity copies a tick remembered for an equal
                                                                              // cached node onto it.
                                                                              if (orgs != null && !orgs.isEmpty()) {
                                                                                  NoticeChooseReceiverEntity entity = null;
                                                                                  for (NoticeReceiverOrgsEntity org : orgs) {
                                                                                      entity = new NoticeChooseReceiverEntity();
                                                                                      entity.setId(org.getId());
                                                                                      entity.setOrgCode(org.getCode());
                                                                                      entity.setParentOrgCode(orgaCode);
                                                                                      entity.setName(org.getName());
                                                                                      entity.setUserCount(org
                                                                                              .getUserCount());
                                                                                      // 判断是否显示页面的checkbox(是否有user)
                                                                                      entity.setIsParent(org.getUserCount() > 0 ? BooleanEnum.True
                                                                                              .getValue() : BooleanEnum.False
                                                                                              .getValue());
                                                                                      entity.setReceiveType(NoticeReceiveTypeEnum.Org
                                                                                              .getValue());
                                                                                      // 添加缓存
                                                                                      saveEntity(entity);
                                                                                      orgsList.add(entity);
                                                                                  }
                                                                              }
                                                                              // Users directly under the org are counted as one
                                                                              // person each and typed OrgUser, so applyCheckState
                                                                              // matches them by id rather than by orgCode.
                                                                              if (users != null && !users.isEmpty()) {
                                                                                  NoticeChooseReceiverEntity user = null;
                                                                                  for (NoticeReceiverUsersEntity u : users) {
                                                                                      user = new NoticeChooseReceiverEntity();
                                                                                      user.setId(u.getUserId());
                                                                                      user.setName(u.getRealName());
                                                                                      user.setUserCount(1);
                                                                                      user.setImgUrl(u.getAvatar());
                                                                                      user.setParentOrgCode(orgaCode);
                                                                                      user.setReceiveType(NoticeReceiveTypeEnum.OrgUser
                                                                                              .getValue());
                                                                                      // 添加缓存
                                                                                      saveEntity(user);
                                                                                      usersList.add(user);
                                                                                  }
                                                                              }
                                                                              // orgsList is never null here, so only emptiness
                                                                              // matters; with an empty level the previous adapter,
                                                                              // if any, stays on the recycler.
                                                                              if (orgsList != null && !orgsList.isEmpty()) {
                                                                                  orgAdapter = new OrgAdapter(NoticeChooseReceiverActivity.this,
                                                                                      orgsList, new OrgAdapter.OrgCheckListener() {
                                                                                          @Override
                                                                                          public void onOrgChecked(int position,
                                                                                                  boolean isChecked) {
                                                                                              // The listener resolves the ticked row through the
                                                                                              // final orgsList captured above, so the position
                                                                                              // must refer to that same list.
                                                                                              NoticeChooseReceiverEntity checkedEntity = orgsList
                                                                                                      .get(position);
                                                                                              applyCheckState(isChecked,
                                                                                                      checkedEntity);
                                                                                          }
                                                                                      }, selectedNumButton, selectedCount);

                                                                                  orgsRecycler
                                                                                          .setAdapter(orgAdapter);
                                                                              }
                                                                              
                                                                              // Same pattern for the org's direct users: a new
                                                                              // MemberAdapter over usersList whose ticks go
                                                                              // through applyCheckState and so also update the
                                                                              // parent org.
                                                                              if (usersList != null && !usersList.isEmpty()) {
                                                                                  orgUserAdapter = new MemberAdapter(NoticeChooseReceiverActivity.this,
                                                                                      usersList, new MemberAdapter.MemberCheckListener() {
                                                                                          @Override
                                                                                          public void onMemberChecked(int position,
                                                                                                  boolean isChecked) {
                                                                                              NoticeChooseReceiverEntity checkedEntity = usersList
                                                                                                      .get(position);
                                                                                              applyCheckState(isChecked,
                                                                                                      checkedEntity);
                                                                                          }
                                                                                      });

                                                                                  orgMembersRecycler
                                                                                      .setAdapter(orgUserAdapter);
                                                                              }

                                                                              // resetTempSelection copies the cached receivers
                                                                              // (just extended by saveEntity) into
                                                                              // selectedReceivers; only then can
                                                                              // refreshSelectedCount count the restored ticks.
                                                                              resetTempSelection();
                                                                              refreshSelectedCount();
                                                                              break;
                                                                          // Response to a keyword colleague search (searchOrgs
                                                                          // with text): a flat list of users under the user's
                                                                          // org.
                                                                          case 589924:
                                                                              if (resultCode == 0) {
                                                                                  List<NoticeReceiverUsersEntity> teacherList = (List<NoticeReceiverUsersEntity>) msg.obj;
                                                                                  final List<NoticeChooseReceiverEntity> tutorUsersList = new ArrayList<NoticeChooseReceiverEntity>();
                                                                                  // Runs before the temporary user list is read,
                                                                                  // because on the first call it seeds that list from
                                                                                  // the committed users.
                                                                                  resetTempSelection();
                                                                                  ChooseReceiverResultEntity chooseReceiverResult2 = globalManager
                                                                                          .getChooseReceiverResult();
                                                                                  boolean existUserResult = false;
                                                                                  ArrayList<NoticeChooseReceiverEntity> receiveUserList = null;
                                                                                  if (chooseReceiverResult2 != null) {
                                                                                      receiveUserList = chooseReceiverResult2.getTempReceiveUserList();
                                                                                      existUserResult = receiveUserList != null
                                                                                              && !receiveUserList.isEmpty();
                                                                                  }

                                                                                  if (teacherList != null && !teacherList.isEmpty()) {
                                                                                      NoticeChooseReceiverEntity note = null;
                                                                                      for (NoticeReceiverUsersEntity noticeReceiverUsersEntity : teacherList) {
                                                                                          note = new NoticeChooseReceiverEntity();
                                                                                          note.setId(noticeReceiverUsersEntity
                                                                                                  .getUserId());
                                                                                          note.setName(noticeReceiverUsersEntity
                                                                                                  .getRealName());
                                                                                          note.setUserCount(1);
                                                                                          note.setImgUrl(noticeReceiverUsersEntity
                                                                                                  .getAvatar());
                                                                                          note.setParentOrgCode(orgaCode);
                                                                                          note.setReceiveType(NoticeReceiveTypeEnum.OrgUser
                                                                                                  .getValue());
                                                                                          // contains relies on NoticeChooseReceiverEntity's
                                                                                          // equals, so a hit rebuilt from the server is ticked
                                                                                          // when an equal entity was chosen before.
                                                                                          if (existUserResult
                                                                                                  && receiveUserList.contains(note)) {
                                                                                              note.setIsChecked(BooleanEnum.True
                                                                                                      .getValue());
                                                                                          }
                                                                                          tutorUsersList.add(note);
                                                                                      }
                                                                                  }
                                                                                  
                                                                                  // The tree level is hidden while search results are
                                                                                  // shown; the tree case makes it visible again.
                                                                                  orgsRecycler
                                                                                  	.setVisibility(View.GONE);
                                                                                  orgMembersRecycler
                                                                                  	.setVisibility(View.GONE);
                                                                                  
                                                                                  if (tutorUsersList != null
                                                                                          && !tutorUsersList.isEmpty()) {
                                                                                      searchUserAdapter = new MemberAdapter(
                                                                                              NoticeChooseReceiverActivity.this,
                                                                                              tutorUsersList,
                                                                                              new MemberAdapter.MemberCheckListener() {
                                                                                                  @Override
                                                                                                  public void onMemberChecked(
                                                                                                          int position,
                                                                                                          boolean isChecked) {
                                                                                                      // A hit that also exists in the tree cache is ticked
                                                                                                      // through applyCheckState so its parent orgs stay in
                                                                                                      // step; a person not in the cache is recorded in the
                                                                                                      // temporary user list instead, where
                                                                                                      // refreshSelectedCount counts them separately.
                                                                                                      NoticeChooseReceiverEntity checkedEntity = tutorUsersList
                                                                                                              .get(position);
                                                                                                      ArrayList<NoticeChooseReceiverEntity> cachedReceivers = AppContext
                                                                                                              .getInstance().getSelectedReceivers();
                                                                                                      if (cachedReceivers != null
                                                                                                              && cachedReceivers.contains(checkedEntity)) {
                                                                                                          applyCheckState(isChecked,
                                                                                                                  checkedEntity);
                                                                                                      } else {
                                                                                                          updateReceiverResult(isChecked,
                                                                                                                  checkedEntity);
                                                                                                      }
                                                                                                  }
                                                                                              });

                                                                                      orgUsersRecycler
                                                                                              .setAdapter(searchUserAdapter);
                                                                                      // With results the scroll container and result list
                                                                                      // are shown; with none, the no-data text replaces
                                                                                      // them.
                                                                                      orgScrollView
                                                                                              .setVisibility(View.VISIBLE);
                                                                                      orgUsersRecycler
                                                                                              .setVisibility(View.VISIBLE);
                                                                                      orgNoDataView
                                                                                      		.setVisibility(View.GONE);
                                                                                  } else {
                                                                                      orgScrollView
                                                                                              .setVisibility(View.GONE);
                                                                                      orgUsersRecycler
                                                                                              .setVisibility(View.GONE);
                                                                                      orgNoDataView
                                                                                      		.setVisibility(View.VISIBLE);
                                                                                  }
                                                                              } else {
                                                                                  String failedMsgString = (String) msg.obj;
                                                                                  Toast.makeText(
                                                                                          NoticeChooseReceiverActivity.this,
                                                                                          failedMsgString,
                                                                                          Toast.LENGTH_SHORT).show();
                                                                              }
                                                                              break;
                                                                          // Response to loadStudents: one page of students
                                                                          // plus the total count used for paging.
                                                                          case 589923:
                                                                              if (resultCode == 0) {
                                                                                  NoticeReceiverStudentDataEntity studentDataEntity = (NoticeReceiverStudentDataEntity) msg.obj;
                                                                                  List<NoticeChooseReceiverEntity> appTutorScope;
                                                                                  if (studentDataEntity == null) {
                                                                                	  appTutorScope = null;
                                                                                  } else {
                                                                                      appTutorScope = studentDataEntity
                                                                                              .getAppTutorScope();
                                                                                      // 设置总人数
                                                                                      totalUserCount = studentDataEntity
                                                                                              .getUserTotalCount();
                                                                                      // 计算总的页数
                                                                                      totalPages = totalUserCount
                                                                                              % pageSize == 0 ? totalUserCount
                                                                                              / pageSize : totalUserCount
                                                                                              / pageSize + 1;
                                                                                  }
                                                                                  // Seeds the temporary lists on first use before they
                                                                                  // are read to re-mark students chosen earlier.
                                                                                  resetTempSelection();
                                                                                  ChooseReceiverResultEntity chooseReceiverResult = globalManager
                                                                                          .getChooseReceiverResult();
                                                                                  boolean existUserResult = false;
                                                                                  ArrayList<NoticeChooseReceiverEntity> receiveUserList = null;
                                                                                  if (chooseReceiverResult != null) {
                                                                                      receiveUserList = chooseReceiverResult.getTempReceiveUserList();
                                                                                      existUserResult = receiveUserList != null
                                                                                              && !receiveUserList.isEmpty();
                                                                                  }
                                                                                  if (appTutorScope != null
                                                                                          && !appTutorScope.isEmpty()) {
                                                                                      // The server entities are reused directly: the
                                                                                      // display name is taken from the real name, each
                                                                                      // counts as one person, and the Student type routes
                                                                                      // their ticks to updateReceiverResult.
                                                                                      for (NoticeChooseReceiverEntity chooseReceiverEntity : appTutorScope) {
                                                                                          chooseReceiverEntity
                                                                                                  .setName(chooseReceiverEntity
                                                                                                          .getRealName());
                                                                                          chooseReceiverEntity
                                                                                                  .setUserCount(1);
                                                                                          chooseReceiverEntity
                                                                                                  .setReceiveType(NoticeReceiveTypeEnum.Student
                                                                                                          .getValue());
                                                                                          if (existUserResult
                                                                                                  && receiveUserList.contains(chooseReceiverEntity)) {
                                                                                              chooseReceiverEntity
                                                                                                      .setIsChecked(BooleanEnum.True.getValue());
                                                                                          }
                                                                                      }
                                                                                      studentUsersRecycler
                                                                                              .setVisibility(View.VISIBLE);
                                                                                      studentNoDataView
                                                                                              .setVisibility(View.GONE);
                                                                                      // A new adapter is built for the first page or after
                                                                                      // a search or filter; otherwise the page is appended
                                                                                      // to the existing adapter, which is how scrolling to
                                                                                      // the end grows the list.
                                                                                      if (studentAdapter == null || studentSearchFlag) {
                                                                                    	  studentList = appTutorScope;
                                                                                          studentAdapter = new MemberAdapter(NoticeChooseReceiverActivity.this,
                                                                                                  studentList,
                                                                                                  new MemberAdapter.MemberCheckListener() {
                                                                                                      @Override
                                                                                                      public void onMemberChecked(int position, boolean isChecked) {
                                                                                                          NoticeChooseReceiverEntity checkedEntity = studentList
                                                                                                                  .get(position);
                                                                                                          updateReceiverResult(isChecked, checkedEntity);
                                                                                                      }
                                                                                                  });
                                                                                          studentUsersRecycler
                                                                                              .setAdapter(studentAdapter);
                                                                                      } else {
                                                                                    	  studentAdapter.addEntities(appTutorScope);
                                                                                      }
                                                                                      studentSearchFlag = false;
                                                                                      
                                                                                      resetTempSelection();
                                                                                      refreshSelectedCount();
                                                                                  } else {
                                                                                	  // An empty page hides the list and shows the no-data
                                                                                	  // text; the count is still refreshed so the button
                                                                                	  // reflects the current selection.
                                                                                	  resetTempSelection();
                                                                                      refreshSelectedCount();
                                                                                	  studentUsersRecycler
                                                                                	  	.setVisibility(View.GONE);
                                                                                	  studentNoDataView
                                                                                	  	.setVisibility(View.VISIBLE);
                                                                                  }
                                                                              } else {
                                                                                  String failedMsgString = (String) msg.obj;
                                                                                  Toast.makeText(
                                                                                          NoticeChooseReceiverActivity.this,
                                                                                          failedMsgString,
                                                                                          Toast.LENGTH_SHORT).show();
                                                                              }
                                                                              break;
                                                                          // Response to initHeader: the user's study teams.
                                                                          case 589847:
                                                                              if (resultCode == 0) {
                                                                                  List<NoticeReceiverTeamsEntity> teamsEntityList = ((NoticeReceiverDataEntity) msg.obj).getTeamList();
                                                                                  final List<NoticeChooseReceiverEntity> teamList = new ArrayList<NoticeChooseReceiverEntity>();

                                                                                  resetTempSelection();
                                                                                  ChooseReceiverResultEntity chooseReceiverResultEntity = globalManager
                                                                                          .getChooseReceiverResult();
                                                                                  // exsistResult is true only when the temporary team
                                                                                  // list has entries, so the contains test below is
                                                                                  // skipped when nothing was chosen.
                                                                                  boolean exsistResult = false;
                                                                                  ArrayList<NoticeChooseReceiverEntity> receiveTeamList = null;
                                                                                  if (chooseReceiverResultEntity == null) {
                                                                                      exsistResult = false;
                                                                                  } else {
                                                                                      receiveTeamList = chooseReceiverResultEntity.getTempReceiveTeamList();
                                                                                      if (receiveTeamList == null
                                                                                              || receiveTeamList.isEmpty()) {
                                                                                          exsistResult = false;
                                                                                      } else {
                                                                                          exsistResult = true;
                                                                                      }
                                                                                  }
                                                                                  NoticeChooseReceiverEntity note = null;
                                                                                  if (teamsEntityList != null
                                                                                          && !teamsEntityList
                                                                                                  .isEmpty()) {
                                                                                      for (NoticeReceiverTeamsEntity noticeReceiverTeamsEntity : teamsEntityList) {
                                                                                          note = new NoticeChooseReceiverEntity();
                                                                                          note.setId(noticeReceiverTeamsEntity
                                                                                                  .getId());
                                                                                          note.setName(noticeReceiverTeamsEntity
                                                                                                  .getName());
                                                                                          // A team counts as its member count, so ticking a
                                                                                          // team with 12 members adds 12 to the selected
                                                                                          // total.
                                                                                          note.setUserCount(noticeReceiverTeamsEntity
                                                                                                  .getMemberCount());
                                                                                          note.setReceiveType(NoticeReceiveTypeEnum.StudyTeam
                                                                                                  .getValue());

                                                                                          if (exsistResult
                                                                                                  && receiveTeamList
                                                                                                          .contains(note)) {
                                                                                              note.setIsChecked(BooleanEnum.True
                                                                                                      .getValue());
                                                                                          }
                                                                                          teamList.add(note);
                                                                                      }

                                                                                      // A fresh adapter is built for every response; ticks
                                                                                      // go straight into the temporary team list through
                                                                                      // updateReceiverResult.
                                                                                      teamAdapter = new TeamAdapter(NoticeChooseReceiverActivity.this, teamList, new TeamAdapter.TeamCheckListener() {

                                                                                          @Override
                                                                                          public void onTeamChecked(
                                                                                                  int position,
                                                                                                  boolean isChecked) {
                                                                                              NoticeChooseReceiverEntity checkedEntity = teamList
                                                                                                      .get(position);

                                                                                              // 将数据加入选择列表中
                                                                                              updateReceiverResult(
                                                                                                      isChecked,
                                                                                                      checkedEntity);
                                                                                          }
                                                                                      });
                                                                                      studyGroupRecycler
                                                                                              .setAdapter(teamAdapter);

                                                                                      resetTempSelection();
                                                                                      refreshSelectedCount();
                                                                                  } else {
                                                                                	  // With no teams the recycler is hidden and the
                                                                                	  // no-data text shown.
                                                                                	  resetTempSelection();
                                                                                      refreshSelectedCount();
                                                                                	  studyGroupRecycler
                                                                                	  	.setVisibility(View.GONE);
                                                                                	  studyGroupNoDataView
                                                                                	  	.setVisibility(View.VISIBLE);
                                                                                  }
                                                                              } else {
                                                                                  String failedMsgString = (String) msg.obj;
                                                                                  Toast.makeText(
                                                                                          NoticeChooseReceiverActivity.this,
                                                                                          failedMsgString,
                                                                                          Toast.LENGTH_SHORT).show();
                                                                              }
                                                                              break;
                                                                      }
                                                                  }
                                                              };

    /** 保存接受人信息到缓存中 */
    private void saveEntity(NoticeChooseReceiverEntity entity) {
        // Merges an entity into the AppContext receiver cache. A new entity is appended; for one
        // equal to a cached entry (equals of the entity class) the cached entry stays in the list
        // and only its tick is copied onto the new object. Example: org X ticked earlier and
        // loaded again gives the new X object checked = True, while the list still holds the old
        // X, so later tree edits change the cached object, found by orgCode or id.
        ArrayList<NoticeChooseReceiverEntity> receivers = AppContext.getInstance().getReceivers();
        if (receivers == null) {
            receivers = new ArrayList<NoticeChooseReceiverEntity>();
            receivers.add(entity);
        } else {
            int index = receivers.indexOf(entity);
            if (index == -1) {
                receivers.add(entity);
            } else {
                int isChecked = receivers.get(index).getIsChecked();
                if (isChecked == BooleanEnum.True.getValue()) {
                    entity.setIsChecked(BooleanEnum.True.getValue());
                }
            }
        }

        // The merged list is stored both as the cache and as the working selection, so tree
        // operations that read selectedReceivers see the newly loaded nodes.
        AppContext.getInstance().setReceivers(receivers);
        AppContext.getInstance().setSelectedReceivers(receivers);
    }

    /** 根据勾选状态更新组织或同事及其上下级的选中状态 */
    private void applyCheckState(boolean isChecked, NoticeChooseReceiverEntity entity) {
        // Propagates a tick through the cached tree. With nothing cached there is nothing to
        // update, so ticks on an empty cache are ignored.
        ArrayList<NoticeChooseReceiverEntity> receivers = AppContext.getInstance().getSelectedReceivers();
        if (receivers == null || receivers.isEmpty()) {
            return;
        }

        // 按parentOrgCode排序
        Collections.sort(receivers, new Comparator<NoticeChooseReceiverEntity>() {
            public int compare(NoticeChooseReceiverEntity arg0, NoticeChooseReceiverEntity arg1) {
                int result = arg0.getParentOrgCode().compareTo(arg1.getParentOrgCode());
                return result;
            }
        });

        // Org node: every cached entry with the same orgCode gets the new state, then the change
        // cascades down to all descendants and up to ancestors, and the count is refreshed.
        if (entity.getReceiveType() == NoticeReceiveTypeEnum.Org.getValue()) {
        	if (isChecked) {
                for (NoticeChooseReceiverEntity note : receivers) {
                    if (entity.getOrgCode().equals(note.getOrgCode())) {
                        note.setIsChecked(BooleanEnum.True.getValue());
                    }
                }
                // 递归勾选子元素
                checkChildren(entity.getOrgCode());
                // 勾选父元素
                checkParentOrgs(entity.getParentOrgCode());
            	AppContext.getInstance().setSelectedReceivers(receivers);
	            refreshSelectedCount();
            } else {
                for (NoticeChooseReceiverEntity note : receivers) {
                    if (entity.getOrgCode().equals(note.getOrgCode())) {
                        note.setIsChecked(BooleanEnum.False.getValue());
                    }
                }
                // 递归取消勾选子元素
                uncheckChildren(entity.getOrgCode());
                // 取消勾选父元素
                uncheckParentOrgs(entity.getParentOrgCode());
            	AppContext.getInstance().setSelectedReceivers(receivers);
            	refreshSelectedCount();
            }
        } else if (entity.getReceiveType() == NoticeReceiveTypeEnum.OrgUser.getValue()) {
            if (isChecked) {
                for (NoticeChooseReceiverEntity note : receivers) {
                    if (entity.getId().equals(note.getId())) {
                        note.setIsChecked(BooleanEnum.True.getValue());
                    }
                }
                // 勾选父元素
                checkParentOrgs(entity.getParentOrgCode());
            	AppContext.getInstance().setSelectedReceivers(receivers);
            	refreshSelectedCount();
            } else {
                for (NoticeChooseReceiverEntity note : receivers) {
                    if (entity.getId().equals(note.getId())) {
                        note.setIsChecked(BooleanEnum.False.getValue());
                    }
                }
                // 取消勾选父元素
                uncheckParentOrgs(entity.getParentOrgCode());
            	AppContext.getInstance().setSelectedReceivers(receivers);
            	refreshSelectedCount();
            }
        }
    }

    /** 将数据加入或移出选择列表中 */
    private void updateReceiverResult(boolean isChecked, NoticeChooseReceiverEntity result) {
        // Records a tick on a student, searched colleague or team in the shared result entity; a
        // missing entity is created so the first tick has somewhere to go.
        ChooseReceiverResultEntity checkedResultEntity = globalManager.getChooseReceiverResult();
        if (checkedResultEntity == null) {
            checkedResultEntity = new ChooseReceiverResultEntity();
        }
        // Users and students share the temporary user list; a tick appends without checking for an
        // existing equal entry.
        if (result.getReceiveType() == NoticeReceiveTypeEnum.OrgUser.getValue()
                || result.getReceiveType() == NoticeReceiveTypeEnum.Student.getValue()) {
            ArrayList<NoticeChooseReceiverEntity> tutorUserList = checkedResultEntity.getTempReceiveUserList();
            ArrayList<NoticeChooseReceiverEntity> tutorUserInvertList = checkedResultEntity.getReceiveInvertUserList();
            if (isChecked) {
                if (tutorUserList == null) {
                    tutorUserList = new ArrayList<NoticeChooseReceiverEntity>();
                }
                tutorUserList.add(result);
                checkedResultEntity.setTempReceiveUserList(tutorUserList);
                globalManager.setChooseReceiverResult(checkedResultEntity);
                refreshSelectedCount();
                return;
            } else {
                if (tutorUserInvertList == null) {
                    tutorUserInvertList = new ArrayList<NoticeChooseReceiverEntity>();
                }
                tutorUserInvertList.add(result);
                checkedResultEntity.setReceiveInvertUserList(tutorUserInvertList);
                globalManager.setChooseReceiverResult(checkedResultEntity);
                if (tutorUserList == null) {
                    return;
                }
                tutorUserList.remove(result);
            }
        }
        // Teams use only the temporary team list: a tick appends and returns, an untick removes
        // the first equal entry.
        if (result.getReceiveType() == NoticeReceiveTypeEnum.StudyTeam.getValue()) {
            ArrayList<NoticeChooseReceiverEntity> teamList = checkedResultEntity.getTempReceiveTeamList();
            if (isChecked) {
                if (teamList == null) {
                    teamList = new ArrayList<NoticeChooseReceiverEntity>();
                }
                teamList.add(result);
                checkedResultEntity.setTempReceiveTeamList(teamList);
                globalManager.setChooseReceiverResult(checkedResultEntity);
                refreshSelectedCount();
                return;
            }
            if (teamList == null) {
                return;
            }
            teamList.remove(result);
        }
        // Reached after an untick of a user or team, so the counter follows removals too.
        refreshSelectedCount();
    }

    /** 取消父元素的勾选 */
    private void uncheckParentOrgs(String parentOrgCode) {
        // Walks up the tree clearing ticks: the cached node whose orgCode equals the given parent
        // code is unchecked, then the same is done for its own parent. Example: unticking a user
        // in org A (parent R) unchecks A, then looks for R; R is the user's own org, which the
        // handler never adds to the cache, so the walk stops there.
        ArrayList<NoticeChooseReceiverEntity> entitys = AppContext.getInstance().getSelectedReceivers();
        if (entitys == null || entitys.isEmpty()) {
            return;
        }
        NoticeChooseReceiverEntity parentEntity = null;
        // The loop keeps the last match when several entries share the org code.
        for (NoticeChooseReceiverEntity note : entitys) {
            if (parentOrgCode.equals(note.getOrgCode())) {
                parentEntity = note;
            }
        }
        if (parentEntity != null) {
            int index = entitys.indexOf(parentEntity);
            if (index == -1) {
                return;
            }
            entitys.get(index).setIsChecked(BooleanEnum.False.getValue());
            uncheckParentOrgs(parentEntity.getParentOrgCode());
        }
        AppContext.getInstance().setSelectedReceivers(entitys);
    }

    /** 子元素全部勾选时，递归勾选父元素 */
    private void checkParentOrgs(String parentOrgCode) {
        // Walks up the tree setting ticks, but only when no cached child of the parent code is
        // still unticked. Example: org A holds users u1 and u2; ticking u1 while u2 is unticked
        // sets isChild, so A stays unticked; ticking u2 as well lets A become ticked and the check
        // moves on to A's parent.
        ArrayList<NoticeChooseReceiverEntity> entitys = AppContext.getInstance().getSelectedReceivers();
        if (entitys == null || entitys.isEmpty()) {
            return;
        }

        boolean isChild = false;
        NoticeChooseReceiverEntity parentEntity = null;
        for (NoticeChooseReceiverEntity note : entitys) {
            // Any child with a tick value other than False counts as ticked here;
            // note.getParentOrgCode must be non-null for every entry.
            if (note.getParentOrgCode().equals(parentOrgCode)
                    && note.getIsChecked() == BooleanEnum.False.getValue()) {
                isChild = true;
            }
            if (parentOrgCode.equals(note.getOrgCode())) {
                parentEntity = note;
            }
        }
        // The walk ends at the first level that still has an unticked child, or when no cached
        // node has the parent code.
        if (!isChild) {
            if (parentEntity != null) {
                int index = entitys.indexOf(parentEntity);
                if (index == -1) {
                    return;
                }
                entitys.get(index).setIsChecked(BooleanEnum.True.getValue());
                checkParentOrgs(parentEntity.getParentOrgCode());
            }
            AppContext.getInstance().setSelectedReceivers(entitys);
        }
    }

    /** 初始化选学习组页面的控件 */
    private void registerSendReceiver() {
        // Binds the study-group page widgets; WrapContentLinearLayoutManager gives the list a
        // vertical layout.
        studyGroupRecycler = (RecyclerView) studyGroupView.findViewById(R.id.notice_choose_receiver_study_group_rv);
        WrapContentLinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(this);
        studyGroupRecycler.setLayoutManager(layoutManager);
        studyGroupNoDataView = (TextView) studyGroupView.findViewById(R.id.notice_choose_receiver_study_group_no_data);
    }

    /** 取消勾选所有子元素 */
    private void uncheckChildren(String orgCode) {
        // Unticks every cached entry whose parentOrgCode is the given code and recurses into child
        // orgs, so a whole subtree is cleared. Only levels already loaded into the cache are
        // reached.
        ArrayList<NoticeChooseReceiverEntity> entitys = AppContext.getInstance().getSelectedReceivers();
        if (entitys == null || entitys.isEmpty()) {
            return;
        }
        for (NoticeChooseReceiverEntity note : entitys) {
            if (orgCode.equals(note.getParentOrgCode())) {
                note.setIsChecked(BooleanEnum.False.getValue());
                if (note.getReceiveType() == NoticeReceiveTypeEnum.Org.getValue()) {
                    uncheckChildren(note.getOrgCode());
                }
            }
        }
        AppContext.getInstance().setSelectedReceivers(entitys);
    }

    /** 布局顶部筛选条件区和列表内容区 */
    private void layoutHeaderAndContent() {
    	// Binds the student page: the search box, the filter row and the paged list.
    	studentSearchEdit = (EditText) studentView.findViewById(R.id.notice_choose_receiver_student_search_et);
        studentSearchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Only the keyboard's search action runs a query: it returns to page 1 and sets
                // studentSearchFlag so the response replaces the list instead of appending.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    pageNo = 1;
                    studentSearchFlag = true;
                    loadStudents();
                    handled = true;
                }
                return handled;
            }
        });
        // Only onTextChanged matters: the text goes to the shared searchText, so switching tabs
        // can restore it.
        studentSearchEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                searchText = s.toString();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        
        filterLayout = (RelativeLayout) studentView.findViewById(R.id.notice_choose_receiver_student_bls_rlay);
        filterLayout.setOnClickListener(this);
        filterNameText = (TextView) studentView.findViewById(R.id.notice_choose_receiver_student_bls_name);

        studentUsersRecycler = (RecyclerView) studentView.findViewById(R.id.notice_choose_receiver_student_users_rv);
        final WrapContentLinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(this);
        studentUsersRecycler.setLayoutManager(layoutManager);
        studentUsersRecycler.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView,
                                             int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // Loads the next page once scrolling stops with the last item visible. Example:
                // with totalPages 3 and pageNo 3, pageNo becomes 4, is greater than 3, so it goes
                // back to 3 and a "no more data" toast is shown instead of a request.
                if (newState == RecyclerView.SCROLL_STATE_IDLE
                        && layoutManager.findLastVisibleItemPosition() >= layoutManager.getItemCount() - 1) {
                    // 滚动到了末尾 需要加载下一页数据
                    pageNo++;
                    if (pageNo > totalPages) {
                        pageNo--;
                        Toast.makeText(NoticeChooseReceiverActivity.this, "没有更多的数据了！", Toast.LENGTH_SHORT).show();
                    } else {
                        loadStudents();
                    }
                }
            }
        });
        studentNoDataView = (TextView) studentView.findViewById(R.id.notice_choose_receiver_student_no_data);
    }

    /** 递归勾选所有子元素 */
    private void checkChildren(String parentOrgCode) {
        // Mirror of uncheckChildren: ticks every cached entry under the given org code and
        // recurses into child orgs, so ticking an org marks all loaded descendants.
        ArrayList<NoticeChooseReceiverEntity> entitys = (ArrayList<NoticeChooseReceiverEntity>) AppContext
                .getInstance().getSelectedReceivers();
        if (entitys == null || entitys.isEmpty()) {
            return;
        }

        for (NoticeChooseReceiverEntity note : entitys) {
            if (parentOrgCode.equals(note.getParentOrgCode())) {
                note.setIsChecked(BooleanEnum.True.getValue());
                if (note.getReceiveType() == NoticeReceiveTypeEnum.Org.getValue()) {
                    checkChildren(note.getOrgCode());
                }
            }
        }
        AppContext.getInstance().setSelectedReceivers(entitys);
    }

    /** 初始化选同事页面的控件 */
    private void updateNetworkView() {
        // Binds the colleague page: its search box (which picks the search endpoint in searchOrgs)
        // and the three lists that the handler shows and hides.
        orgSearchEdit = (EditText) orgView.findViewById(R.id.notice_choose_receiver_org_search_et);
        orgSearchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                	orgSearchFlag = true;
                    searchOrgs();
                    handled = true;
                }
                return handled;
            }
        });
        orgSearchEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                searchText = s.toString();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        orgScrollView = (ScrollView) orgView.findViewById(R.id.notice_choose_receiver_org_sv);
        orgsRecycler = (RecyclerView) orgView.findViewById(R.id.notice_choose_receiver_org_orgs_rv);
        orgsRecycler.setLayoutManager(new WrapContentLinearLayoutManager(this));
        orgMembersRecycler = (RecyclerView) orgView.findViewById(R.id.notice_choose_receiver_org_members_rv);
        orgMembersRecycler.setLayoutManager(new WrapContentLinearLayoutManager(this));
        orgUsersRecycler = (RecyclerView) orgView.findViewById(R.id.notice_choose_receiver_org_users_rv);
        orgUsersRecycler.setLayoutManager(new WrapContentLinearLayoutManager(this));
        orgNoDataView = (TextView) orgView.findViewById(R.id.notice_choose_receiver_org_no_data);
    }

    /** 加载学习组列表 */
    private void initHeader() {
    	// Requests the current user's study teams; the response arrives in the handler case for
    	// code 589847. The request is only sent when a user is logged in.
    	LoadingDialog.showLoading(NoticeChooseReceiverActivity.this);
    	
    	Map<String, String> paramsMap = new HashMap<String, String>();
    	if (userManager.getCurrentUser() != null) {
    		paramsMap.put("userId", userManager.getCurrentUser().getUserId());
    		ApiRequest.post(ApiPaths.findMyTeamsPath, AppConstants.apiVersion1, paramsMap, handler, 589847, NoticeReceiverDataEntity.class);
    	}
    }

    /** 加载学员列表 */
    private void loadStudents() {
    	// Requests page pageNo of the students with pageSize rows, adding the search text and the
    	// filter ids only when each is non-empty; the response is handled under code 589923.
    	LoadingDialog.showLoading(NoticeChooseReceiverActivity.this);
    	
    	Map<String, String> paramsMap = new HashMap<String, String>();
    	if (userManager.getCurrentUser() != null) {
    		paramsMap.put("pageNo", String.valueOf(pageNo));
    		paramsMap.put("pageSize", String.valueOf(pageSize));
    		paramsMap.put("userId", userManager.getCurrentUser().getUserId());
    		
    		// TextUtils.isEmpty treats null and "" alike, so search is always a non-null string
    		// before the emptiness check.
    		String search = TextUtils.isEmpty(studentSearchEdit.getText()) ? ""
                    : studentSearchEdit.getText().toString();
            if (StringUtils2.isNotEmpty(search)) {
            	paramsMap.put("param1", search);
            }
            if (batchIdsBuilder != null && StringUtils2.isNotEmpty(batchIdsBuilder.toString())) {
            	paramsMap.put("batchIds", batchIdsBuilder.toString());
            }
            if (levelIdsBuilder != null && StringUtils2.isNotEmpty(levelIdsBuilder.toString())) {
            	paramsMap.put("levelIds", levelIdsBuilder.toString());
            }
            if (specialtyIdsBuilder != null && StringUtils2.isNotEmpty(specialtyIdsBuilder.toString())) {
            	paramsMap.put("specialtyIds", specialtyIdsBuilder.toString());
            }
            ApiRequest.post(ApiPaths.tutorUsersPath, AppConstants.apiVersion1, paramsMap, handler, 589923, NoticeReceiverStudentDataEntity.class);
    	}
    }

    /** 加载同事列表，有搜索内容时按搜索内容查询 */
    private void searchOrgs() {
    	// With search text, queries teachers under the user's org (code 589924, parsed as a list
    	// through the Gson TypeToken); without it, loads the receiver tree for the user (code
    	// 589864). Both use the second API version.
    	LoadingDialog.showLoading(this);
        Map<String, String> paramsMap = new HashMap<String, String>();
        User user = userManager.getCurrentUser();
        String search = TextUtils.isEmpty(orgSearchEdit.getText()) ? ""
                : orgSearchEdit.getText().toString();
        if (StringUtils2.isNotEmpty(search)) {
        	paramsMap.put("orgaCode", orgaCode);
        	paramsMap.put("param1", search);
        	ApiRequest.post(ApiPaths.findAllTeacherUnderOrgPath, AppConstants.apiVersion2, paramsMap, handler, 589924,
                    new TypeToken<List<NoticeReceiverUsersEntity>>(){});
        } else {
        	if (user != null) {
        		paramsMap.put("userId", userManager.getCurrentUser().getUserId());
        		ApiRequest.post(ApiPaths.findReceiverForSendNoticePath, AppConstants.apiVersion2, paramsMap, handler, 589864,
    				NoticeReceiverDataEntity.class);
        	}
        }
    }

    /** 根据已确认的接收人重置本次的临时选择 */
    private void resetTempSelection() {
        // Each call rebuilds the working selection as a copy of the cache. ArrayList.clone is
        // shallow, so both lists share the same entity objects and a tick set on one is visible
        // through the other.
        ArrayList<NoticeChooseReceiverEntity> chooseReceiverEntities = AppContext
                .getInstance().getReceivers();

        ArrayList<NoticeChooseReceiverEntity> mSelectedReceivers = null;
        if (chooseReceiverEntities != null && !chooseReceiverEntities.isEmpty()) {
            // 复制缓存的接受人作为选择的接受者集合
            mSelectedReceivers = (ArrayList<NoticeChooseReceiverEntity>) chooseReceiverEntities.clone();
            AppContext.getInstance().setSelectedReceivers(
                    mSelectedReceivers);
        }

        ChooseReceiverResultEntity chooseReceiverResultEntity = globalManager.getChooseReceiverResult();
        // Runs once per activity (guarded by tempSelectionLoaded): the committed team and user
        // lists are copied into the temporary lists that this screen edits.
        if (chooseReceiverResultEntity != null && !tempSelectionLoaded) {
            tempSelectionLoaded = true;
            ArrayList<NoticeChooseReceiverEntity> mChooseReceiverTeamList = chooseReceiverResultEntity.getReceiveTeamList();
            if (mChooseReceiverTeamList != null && !mChooseReceiverTeamList.isEmpty()) {
                // 存放选择过的学习组
                chooseReceiverResultEntity.setTempReceiveTeamList((ArrayList<NoticeChooseReceiverEntity>) mChooseReceiverTeamList.clone());
            }

            ArrayList<NoticeChooseReceiverEntity> mChooseReceiverUserList = chooseReceiverResultEntity.getReceiveUserList();

            if (mChooseReceiverUserList != null && !mChooseReceiverUserList.isEmpty()) {
                // 存放选择过的人员
                ArrayList<NoticeChooseReceiverEntity> mChooseReceiverTempUserList = (ArrayList<NoticeChooseReceiverEntity>) mChooseReceiverUserList.clone();

                // 去掉已在选择的接受者集合中的人员
                if (mSelectedReceivers != null && !mSelectedReceivers.isEmpty()) {
                    for (Iterator ite = mChooseReceiverTempUserList.iterator(); ite
                            .hasNext();) {
                        NoticeChooseReceiverEntity element = (NoticeChooseReceiverEntity) ite
                                .next();

                        if (mSelectedReceivers.contains(element)) {
                            ite.remove();
                        }
                    }
                }
                chooseReceiverResultEntity
                        .setTempReceiveUserList(mChooseReceiverTempUserList);
            }
            // The seeded result entity is stored back through AppContext so later reads of
            // getChooseReceiverResult see the temporary lists.
            AppContext.getInstance().setChooseReceiverResult(
                    chooseReceiverResultEntity);
        }
    }

    /** 刷新已选人数 */
    private void refreshSelectedCount() {
        // Recomputes the head count from scratch: ticked tree entries first, then the temporary
        // teams and users.
        selectedCount = 0;

        ArrayList<NoticeChooseReceiverEntity> receivers = globalManager.getSelectedReceivers();
        if (receivers != null && !receivers.isEmpty()) {
            // 按parentOrgCode排序
            Collections.sort(receivers, new Comparator<NoticeChooseReceiverEntity>() {
                public int compare(NoticeChooseReceiverEntity arg0,
                                   NoticeChooseReceiverEntity arg1) {
                    int result = arg0.getParentOrgCode().compareTo(
                            arg1.getParentOrgCode());
                    return result;
                }
            });

            // Codes of ticked orgs already counted. A later entry whose parentOrgCode contains one
            // of them as a substring is skipped. Example: org 0101 with 30 users is ticked and
            // adds 30; its ticked user with parentOrgCode 0101 adds nothing, so the total stays 30
            // instead of 31.
            List<String> checkedParentCodes = new ArrayList<String>();
            for (NoticeChooseReceiverEntity note : receivers) {
                boolean parentChecked = false;
                for (String parentCode : checkedParentCodes) {
                    if (note.getParentOrgCode().contains(parentCode)) {
                        parentChecked = true;
                    }
                }
                // Only entries whose tick is not False are counted; users add their count of 1,
                // orgs add their user count and also record their code to cover their descendants.
                if (note.getIsChecked() != BooleanEnum.False.getValue()) {
                    if (!parentChecked) {
                        if (note.getReceiveType() == NoticeReceiveTypeEnum.OrgUser
                                .getValue()) {
                            selectedCount += note.getUserCount();
                        } else {
                            selectedCount += note.getUserCount();
                            checkedParentCodes.add(note.getOrgCode());
                        }
                    }
                }
            }

        }

        // Teams add their member counts and temporary users one each; resetTempSelection has
        // already removed users that also appear in the tree, so they are not counted twice.
        ChooseReceiverResultEntity result = globalManager
                .getChooseReceiverResult();
        if (result != null) {
            ArrayList<NoticeChooseReceiverEntity> tempReceiveTeamList = result
                    .getTempReceiveTeamList();
            if (tempReceiveTeamList != null && !tempReceiveTeamList.isEmpty()) {
                for (NoticeChooseReceiverEntity noticeChooseReceiverEntity : tempReceiveTeamList) {
                    selectedCount += noticeChooseReceiverEntity.getUserCount();
                }
            }

            ArrayList<NoticeChooseReceiverEntity> tempReceiveUserList = result
                    .getTempReceiveUserList();
            if (tempReceiveUserList != null && !tempReceiveUserList.isEmpty()) {
                for (NoticeChooseReceiverEntity noticeChooseReceiverEntity : tempReceiveUserList) {
                    selectedCount += noticeChooseReceiverEntity.getUserCount();
                }
            }
        }

        // The localised format string receives the total as its only argument.
        selectedNumButton.setText(String.format(getString(R.string.notice_choose_receiver_selected_num), selectedCount));
    }

    /** 点击确定处理已选择的接收人 */
    private void commitSelection() {
        // 获取选中的接受人集合
        AppContext application = AppContext.getInstance();
        // Turns this screen's choices into the committed state: the working tree selection becomes
        // the new cache (a shallow copy), unless it is empty, in which case the previous cache is
        // kept.
        ArrayList<NoticeChooseReceiverEntity> selectedReceivers = application.getSelectedReceivers();
        if (selectedReceivers != null && !selectedReceivers.isEmpty()) {
            application.setReceivers((ArrayList<NoticeChooseReceiverEntity>) selectedReceivers.clone());
        } 

        // 获取选中的团队和人，更新result中的接受人
        ChooseReceiverResultEntity result = application.getChooseReceiverResult();
        // Temporary teams and users become the committed lists; an empty temporary list sets the
        // committed one to null, so unticking everything really clears it.
        if (result != null) {
            // 对本次选择的tempTeamList进行转换
            ArrayList<NoticeChooseReceiverEntity> tempReceiveTeamList = result.getTempReceiveTeamList();
            if (tempReceiveTeamList != null && !tempReceiveTeamList.isEmpty()) {
                result.setReceiveTeamList((ArrayList<NoticeChooseReceiverEntity>) tempReceiveTeamList.clone());
            } else {
                result.setReceiveTeamList(null);
            }

            // 对本次选择的tempUserList进行转换
            ArrayList<NoticeChooseReceiverEntity> tempReceiveUserList = result.getTempReceiveUserList();
            if (tempReceiveUserList != null && !tempReceiveUserList.isEmpty()) {
                result.setReceiveUserList((ArrayList<NoticeChooseReceiverEntity>) tempReceiveUserList.clone());
            } else {
                result.setReceiveUserList(null);
            }
        }

        // 清空临时选择缓存
        application.clearTempReceivers();
    }

    /**
     * When the result screen reports back with a matching request/result code pair, this screen
     * also finishes with result 1206; for 1213/1214 the returned totalNum is passed on, which
     * needs a non-null data intent.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 1213
                && resultCode == 1214) {
            Intent intent = new Intent();
            intent.putExtra("totalNum", data.getIntExtra("totalNum", 0));
            setResult(1206, intent);
            finish();
        }

        if (requestCode == 1221
                && resultCode == 1222) {
            Intent intent = new Intent();
            setResult(1206, intent);
            finish();
        }
    }

    /**
     * Loads a tab's data only when the tab changes; tabs 1 and 2 first copy the shared search text
     * into their own box, and tab 2 then searches with it when it is non-empty.
     */
    @Override
    public void onIndicate(int index) {
        switch (index) {
            case 0:
            	if (currentTab != 0) {
            		currentTab = 0;
            		initHeader();
            	}
            	break;
            case 1:
            	studentSearchEdit.setText(searchText);
            	if (currentTab != 1) {
            		currentTab = 1;
	                // Entering the student tab restarts at page 1 and empties the current list in
	                // place, so the reload starts clean.
	                pageNo = 1;
	            	if (studentList != null
	                        && !studentList.isEmpty()) {
	                    studentList.clear();
	                }
	                loadStudents();
            	}
                break;
            case 2:
            	orgSearchEdit.setText(searchText);
            	if (currentTab != 2) {
            		currentTab = 2;
            		searchOrgs();
            	}
                break;
        }
    }

    /**
     * Handles the header back button, the counter button, the confirm button and the student
     * filter row; the base class sees every click first.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
        	case R.id.base_back_btn:
        		// Leaving with back drops the temporary choices, so the committed lists stay as
        		// they were.
        		globalManager.clearTempReceivers();
        		finish();
        		break;
            // 已选择的数量
            case R.id.activity_notice_choose_receiver_selected_num_btn:
                // The result screen is only opened when something is selected; its answer is
                // handled in onActivityResult under request code 1221.
                if (selectedCount <= 0) {
                    Toast.makeText(this, "请先选择接收人!", Toast.LENGTH_LONG).show();
                    return;
                }
                Intent intent = new Intent(this,
                        NoticeChooseReceiverResultActivity.class);
                intent.putExtra("totalNum", selectedCount);
                intent.putExtra("sourceType",
                        NoticeChooseReceiverResultActivity.SOURCE_TYPE_ORG);
                startActivityForResult(intent, 1221);
                break;
            // 确定按钮
            case R.id.activity_notice_choose_receiver_sure_btn:
            	// Confirm commits the temporary selection, then returns the last computed count
            	// with result 1206.
            	commitSelection();
                Intent intent1 = new Intent();
                intent1.putExtra("totalNum", selectedCount);
                setResult(1206, intent1);
                finish();
                break;
            // 筛选
            case R.id.notice_choose_receiver_student_bls_rlay:
            	NoticeReceiverFilterDialog dialog = new NoticeReceiverFilterDialog(NoticeChooseReceiverActivity.this);
                dialog.setOnFilterConfirmListener(new NoticeReceiverFilterDialog.OnFilterConfirmListener() {
                    @Override
                    public void onClick(List<NoticeReceiverFilterEntity> semesterList, List<NoticeReceiverFilterEntity> gradeList, List<NoticeReceiverFilterEntity> departmentList) {
                    	// Builds both the label and the filter ids. Example: semesters A (id 1)
                    	// and B (id 2) and grade C (id 5) give the label "A/B|C", batchIds "1,2"
                    	// and levelIds "5". The three builders are created again on every confirm,
                    	// so an empty pick clears earlier filters.
                    	studentSearchFlag = true;
                    	boolean displayDivider = false;
                        StringBuilder builder = new StringBuilder();
                        batchIdsBuilder = new StringBuilder();
                        levelIdsBuilder = new StringBuilder();
                        specialtyIdsBuilder = new StringBuilder();
                        if (semesterList != null && !semesterList.isEmpty()) {
                            displayDivider = false;
                            for (NoticeReceiverFilterEntity semester : semesterList) {
                            	builder.append(semester.getName() + "/");
                                // displayDivider puts a comma before every id except the first of
                                // its group, giving "1,2" rather than ",1,2".
                                if (displayDivider) {
                                	batchIdsBuilder.append(",");
                                }
                                batchIdsBuilder.append(semester.getId());
                                displayDivider = true;
                            }
                            // The trailing slash after the last name of a group is removed and a
                            // bar separates it from the next group; the final bar is trimmed after
                            // the department group.
                            if (builder.toString().endsWith("/")) {
                                builder.deleteCharAt(builder.lastIndexOf("/"));
                            }
                            builder.append("|");
                        }
                        if (gradeList != null && !gradeList.isEmpty()) {
                            displayDivider = false;
                            for (NoticeReceiverFilterEntity grade : gradeList) {
                            	builder.append(grade.getName() + "/");
                                if (displayDivider) {
                                	levelIdsBuilder.append(",");
                                }
                                levelIdsBuilder.append(grade.getId());
                                displayDivider = true;
                            }
                            if (builder.toString().endsWith("/")) {
                                builder.deleteCharAt(builder.lastIndexOf("/"));
                            }
                            builder.append("|");
                        }
                        if (departmentList != null && !departmentList.isEmpty()) {
                            displayDivider = false;
                            for (NoticeReceiverFilterEntity department : departmentList) {
                            	builder.append(department.getName() + "/");
                                if (displayDivider) {
                                	specialtyIdsBuilder.append(",");
                                }
                                specialtyIdsBuilder.append(department.getId());
                                displayDivider = true;
                            }
                            if (builder.toString().endsWith("/")) {
                                builder.deleteCharAt(builder.lastIndexOf("/"));
                            }
                        }
                        if (builder.toString().endsWith("|")) {
                            builder.deleteCharAt(builder.lastIndexOf("|"));
                        }
                        if (StringUtils2.isNotEmpty(builder.toString())) {
                            String display = builder.toString();
                            SpannableStringBuilder style = new SpannableStringBuilder(display);
                            // The first and last bar separators are coloured black; with only two
                            // groups both spans cover the same bar.
                            if(display.contains("|")) {
                                style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.black)), display.indexOf("|"),(display.indexOf("|")+"|".length()),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.black)), display.lastIndexOf("|"),(display.lastIndexOf("|")+"|".length()),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }
                            filterNameText.setText(style);
                        } else {
                        	filterNameText.setText("");
                        }

                        // 筛选后从第一页加载
                        pageNo = 1;
                        loadStudents();
                    }
                });
                dialog.show();
                break;
        }

    }

    /**
     * Builds the screen: the header with its back button, the three pages inflated from their own
     * layouts, and the two bottom buttons.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice_choose_receiver);
        setHeaderVisibility(View.GONE, View.VISIBLE, View.GONE, View.VISIBLE, View.GONE, View.GONE);
        titleText.setText("选择接收人");

        LayoutInflater inflater = getLayoutInflater();
        studyGroupView = (ViewGroup) inflater.inflate(R.layout.notice_choose_receiver_study_group, null);
        studentView = (ViewGroup) inflater.inflate(R.layout.notice_choose_receiver_student, null);
        orgView = (ViewGroup) inflater.inflate(R.layout.notice_choose_receiver_org, null);

        // LinkedHashMap keeps insertion order, so the tabs appear as study groups, students,
        // colleagues and their indices match the 0, 1, 2 cases in onIndicate.
        Map<String, View> mapResources = new LinkedHashMap<String, View>();
        mapResources.put("选学习组", studyGroupView);
        mapResources.put("选学员", studentView);
        mapResources.put("选同事", orgView);

        viewPagerIndicator = (ViewPagerIndicatorView) this.findViewById(R.id.activity_notice_choose_receiver_viewPagerIndicatorView);
        viewPagerIndicator.setupLayout(mapResources);
        viewPagerIndicator.setIndicateChangeListener(this);

        selectedNumButton = (Button) this.findViewById(R.id.activity_notice_choose_receiver_selected_num_btn);
        selectedNumButton.setOnClickListener(this);
        sureButton = (Button) this.findViewById(R.id.activity_notice_choose_receiver_sure_btn);
        sureButton.setOnClickListener(this);
        
        // Needs a logged-in user here; the org code scopes the colleague requests and the tree
        // built from them.
        orgaCode = userManager.getCurrentUser().getOrgaCode();
        
        // The page widgets are bound here, before onResume selects the first tab and responses can
        // reach the handler.
        registerSendReceiver();
        layoutHeaderAndContent();
        updateNetworkView();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first key-down of a back press is handled: temporary choices are cleared and
        // the screen finishes, and false is returned instead of the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            // 按返回键时清除临时选择的接收人
            globalManager.clearTempReceivers();
            finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

	@Override
	protected void onResume() {
		super.onResume();
		// currentTab is reset before selecting tab 0, so when the indicator reports tab 0 to
		// onIndicate the team list is fetched again.
		currentTab = -1;
		viewPagerIndicator.onIndicate(0);
	}
}
