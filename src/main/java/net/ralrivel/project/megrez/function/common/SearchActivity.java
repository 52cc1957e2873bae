/*
 * Implements a search screen whose behaviour is picked by the integer search_type intent extra.
 * Types 1, 3, 4 and 5 search people as the user types, and type 2 looks up a group by ID when the
 * search button is pressed. In the typed modes, a TextWatcher pushes each non-empty input into
 * searchQueue. SearchThread takes from that queue, waits a short debounce, then on the UI thread
 * either searches the local contact database (type 3) or posts a server request whose reply
 * reaches one of three Handlers (types 1, 4, 5). resultListView is switched between a history
 * ArrayAdapter and a UserAdapter, and item clicks check which one is attached. The keyword field
 * is shared by the UI thread and SearchThread, and searches record it in a per-user history kept
 * in preferences.
 */
package net.ralrivel.project.megrez.function.common;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chatuidemo.db.DemoDBManager;
import com.easemob.chatuidemo.domain.User;
import com.google.gson.reflect.TypeToken;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.exceptions.HyphenateException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.base.BaseActivity;
import net.ralrivel.project.megrez.entity.SearchUserInfoReciverEntity;
import net.ralrivel.project.megrez.function.chat.GroupDetailsActivity;
import net.ralrivel.project.megrez.function.common.adapter.UserAdapter;
import net.ralrivel.project.megrez.function.team.ActivityContactDetail;
import net.ralrivel.project.megrez.global.AppConstants;
import net.ralrivel.project.megrez.global.ApiPaths;
import net.ralrivel.project.megrez.global.LoginUserManager;
import net.ralrivel.project.megrez.utils.ContactUtils;
import net.ralrivel.project.megrez.widget.dialog.LoadingDialog;
import net.ralrivel.project.megrezlib.util.StringUtils2;

/**
 * Implements OnClickListener itself, so the clear, back, clean-history and group-search buttons
 * all route into onClick, which tells them apart by view ID.
 */
public class SearchActivity extends BaseActivity implements View.OnClickListener {
    /**
     * 输入框
     */
    private EditText searchInput;
    /**
     * 删除文本按钮
     */
    private ImageView clearButton;
    /**
     * 搜索结果布局
     */
    private LinearLayout resultLayout;
    /**
     * 搜索结果列表
     */
    private ListView resultListView;
    /**
     * Holds the UserAdapter attached most recently. Item clicks compare the list's current adapter
     * with it to tell whether results or history keywords are showing.
     */
    private UserAdapter resultAdapter;
    /**
     * Shows up to three history keywords. Tapping one copies it into the input, and in typed modes
     * that queues a new search through the watcher.
     */
    private ArrayAdapter<String> suggestionAdapter;
    /**
     * 返回按钮
     */
    private ImageButton backButton;
    /**
     * 搜索纪录布局
     */
    private RelativeLayout historyLayout;
    /**
     * 无搜索历史记录提示
     */
    private TextView noHistoryText;
    /**
     * 清除历史按钮
     */
    private TextView cleanHistoryText;
    /**
     * 无搜索数据layout
     */
    private RelativeLayout noDataLayout;
    /**
     * Latest input text, written on the UI thread and read by SearchThread; both sides touch it
     * inside synchronized blocks. It starts as an empty string, so SearchThread's equals calls
     * never meet null.
     */
    private String keyword = "";
    /**
     * Created with room for 10 pending keywords, and only for typed search modes, so it stays null
     * in type 2.
     */
    private ArrayBlockingQueue<String> searchQueue;
    //搜索的线程
    private SearchThread searchThread;
    //异步搜索生成字符串
    private String asynCode;
    //搜索结果封装实体类
    private SearchUserInfoReciverEntity searchResultEntity;
    /**
     * Value 1 to 5 from the search_type extra. It selects the input hint, the item-click branch
     * and the search path inside SearchThread.
     */
    private int searchType;
    /**
     * 搜索按钮
     */
    private Button searchButton;
    /**
     * Assigned by the group-search worker thread in onClick and read when the single type 2 result
     * row is clicked.
     */
    private EMGroup group;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Falls back to type 1 when the extra is absent.
        searchType = getIntent().getIntExtra("search_type", 1);
        setContentView(R.layout.activity_search);
        searchInput = (EditText) findViewById(R.id.et_content);
        clearButton = (ImageView) findViewById(R.id.iv_cancel);
        resultLayout = (LinearLayout) findViewById(R.id.layout_result);
        resultListView = (ListView) findViewById(R.id.lv_result);
        backButton = (ImageButton) findViewById(R.id.btn_back);
        historyLayout = (RelativeLayout) findViewById(R.id.layout_result_history);
        noHistoryText = (TextView) findViewById(R.id.search_no_history_data);
        cleanHistoryText = (TextView) findViewById(R.id.clean_history);
        cleanHistoryText.setOnClickListener(this);
        noDataLayout = (RelativeLayout) findViewById(R.id.layout_no_search_data);

        // For types 1, 3, 4 and 5, position indexes into the list that backs resultAdapter (the
        // entity list, contactResults, orgUserResults or roleUserResults), so each branch must
        // read the same list that adapter was built from. When the history adapter is attached
        // instead, the tapped keyword is copied into the input with the cursor placed after its
        // last character.
        resultListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (searchType == 1) {
                    if (resultListView.getAdapter() == resultAdapter) {
                        String mUserName = searchResultEntity.getUserList().get(position).getUsername();
                        Intent intent = new Intent(SearchActivity.this, ActivityContactDetail.class);
                        intent.putExtra("username", mUserName);
                        startActivity(intent);
                    } else {
                        searchInput.setText(resultListView.getAdapter().getItem(position).toString());
                        searchInput.setSelection(resultListView.getAdapter().getItem(position).toString().length());
                    }

                } else if (searchType == 2) {
                    // Type 2 shows one row only, so position is ignored and the group fetched in
                    // onClick is handed to globalManager before its details screen opens.
                    Intent intent = new Intent(new Intent(SearchActivity.this, GroupDetailsActivity.class));
                    intent.putExtra("groupId", group.getGroupId());
                    globalManager.setGroup(group);
                    startActivity(intent);
                } else if (searchType == 3) {
                    if (resultListView.getAdapter() == resultAdapter) {
                        // If no local search has run yet, contactResults is created and filled
                        // with every contact by registerConnectionReceiver before position is used
                        // to index into it.
                        if (contactResults == null) {
                            contactResults = new ArrayList<>();
                            registerConnectionReceiver();
                        }
                        if (contactResults.size() == 0) {
                            resultLayout.setVisibility(View.GONE);
                            noDataLayout.setVisibility(View.VISIBLE);
                            noHistoryText.setVisibility(View.GONE);

                        }
                        String mUserName = contactResults.get(position).getUsername();

                        Intent intent1 = new Intent(SearchActivity.this, ActivityContactDetail.class);
                        intent1.putExtra("username", mUserName);
                        startActivity(intent1);
                    } else {
                        searchInput.setText(resultListView.getAdapter().getItem(position).toString());
                        searchInput.setSelection(resultListView.getAdapter().getItem(position).toString().length());
                    }

                } else if (searchType == 4) {
                    if (resultListView.getAdapter() == resultAdapter) {

                        String mUserName = orgUserResults.get(position).getUsername();

                        Intent intent1 = new Intent(SearchActivity.this, ActivityContactDetail.class);
                        intent1.putExtra("username", mUserName);
                        startActivity(intent1);
                    } else {
                        searchInput.setText(resultListView.getAdapter().getItem(position).toString());
                        searchInput.setSelection(resultListView.getAdapter().getItem(position).toString().length());
                    }
                } else if (searchType == 5) {
                    if (resultListView.getAdapter() == resultAdapter) {
                        String mUserName = roleUserResults.get(position).getUsername();

                        Intent intent1 = new Intent(SearchActivity.this, ActivityContactDetail.class);
                        intent1.putExtra("username", mUserName);
                        startActivity(intent1);
                    } else {
                        searchInput.setText(resultListView.getAdapter().getItem(position).toString());
                        searchInput.setSelection(resultListView.getAdapter().getItem(position).toString().length());
                    }
                }
            }
        });


        // The typed modes show the stored history first, then attach a watcher that feeds the
        // search thread.
        if (searchType == 1 || searchType == 3 || searchType == 4 || searchType == 5) {// 先显示搜索历史记录
            unregisterConnectionReceiver();
            searchInput.setHint("姓名 \\ 昵称 \\ 手机号");
            searchInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                    // Example: deleting the last character leaves length 0, so nothing is queued;
                    // the clear button is hidden and the history list is shown again.
                    if (s.length() > 0) {
                        clearButton.setVisibility(View.VISIBLE);
                        synchronized (keyword) {
                            keyword = searchInput.getEditableText().toString();
                            try {
                                // put waits for space when ten keywords are already pending, and
                                // it does so on the UI thread.
                                searchQueue.put(keyword);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        clearButton.setVisibility(View.INVISIBLE);
                        unregisterConnectionReceiver();
                    }
                }
            });
            //搜索用到的比较耗时的操作放置到线程中执行
            searchQueue = new ArrayBlockingQueue<>(10);
            // A single thread is started per activity and stopped by onDestroy. searchQueue is
            // assigned just before it, still inside onCreate, so keystrokes cannot reach put while
            // the queue is null.
            searchThread = new SearchThread();
            searchThread.start();
        } else if (searchType == 2) {
            // Group mode uses an explicit search button instead of a watcher, so no queue or
            // SearchThread exists in this mode.
            searchInput.setHint("群ID");
            searchButton = (Button) findViewById(R.id.btn_search);
            searchButton.setVisibility(View.VISIBLE);
            searchButton.setOnClickListener(this);
        }
        clearButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }

    /**
     * Receives the type 1 server reply. arg1 carries the code passed to ApiRequest.post. When arg2
     * is 0, obj is read as the parsed entity; otherwise obj is a message shown in a toast. The
     * Handler is built during construction, so it is bound to the looper of the thread creating
     * the activity, which is the UI thread.
     */
    private Handler userInfoHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.arg1) {
                case 589874:
                    if (msg.arg2 == 0) {
                        searchResultEntity = (SearchUserInfoReciverEntity) msg.obj;
                        //异步码不同且输入框非空时才刷新结果
                        if (!asynCode.equals(searchResultEntity.getAsynCode()) && !StringUtils2.isEmpty(searchInput.getText())) {
                            // Saves the keyword again, then shows either the no-data layout or a
                            // new UserAdapter in mode 1 built from the entity's user list.
                            saveSearchKeyword();
                            if (searchResultEntity.getUserList().isEmpty()) {
                                resultLayout.setVisibility(View.GONE);
                                noDataLayout.setVisibility(View.VISIBLE);
                                noHistoryText.setVisibility(View.GONE);
                            } else {
                                resultAdapter = new UserAdapter(SearchActivity.this, searchResultEntity.getUserList(), 1);
                                resultListView.setAdapter(resultAdapter);
                                resultLayout.setVisibility(View.VISIBLE);
                                historyLayout.setVisibility(View.GONE);
                            }


                        }
                    } else {
                        //加载失败
                        String message = (String) msg.obj;
                        Toast.makeText(SearchActivity.this, message, Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
    };

    private List<User> orgUserResults;
    /**
     * Receives the type 4 reply list and shows it without further filtering in a mode 4
     * UserAdapter. The loading dialog is dismissed first on every message, including failures.
     */
    private Handler orgUsersHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            LoadingDialog.dismissLoading();
            super.handleMessage(msg);
            switch (msg.arg1) {
                case 589927://查询用户列表
                    if (msg.arg2 == 0) {
                        orgUserResults = (List<User>) msg.obj;
                        saveSearchKeyword();
                        if (orgUserResults.isEmpty()) {
                            resultLayout.setVisibility(View.GONE);
                            noDataLayout.setVisibility(View.VISIBLE);
                            noHistoryText.setVisibility(View.GONE);
                        } else {
                            resultAdapter = new UserAdapter(SearchActivity.this, orgUserResults, 4);
                            resultListView.setAdapter(resultAdapter);
                            resultLayout.setVisibility(View.VISIBLE);
                            historyLayout.setVisibility(View.GONE);
                        }
                    } else {
                        //加载失败
                        String message = (String) msg.obj;
                        Toast.makeText(SearchActivity.this, message, Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
    };

    private List<User> roleUserResults;
    /**
     * Receives every user of the current role and filters them locally, because the type 5 request
     * carries no keyword.
     */
    private Handler roleUsersHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            LoadingDialog.dismissLoading();
            switch (msg.arg1) {
                case 589921://查询角色下的全部的用户
                    if (msg.arg2 == 0) {
                        List<User> users = (List<User>) msg.obj;
                        //根据角色列表，刷出用户列表
                        Iterator<User> iterator = users.iterator();

                        //过滤掉用户列表当中自己
                        roleUserResults = new ArrayList<User>() {
                        };
                        while (iterator.hasNext()) {
                            User e = iterator.next();
                            if (e.getUserId().equals(LoginUserManager.getInstance().getCurrentUser().getUserId())) {
                                iterator.remove();
                            }
                            // The input is re-read on each iteration, so the filter uses whatever
                            // is typed when the reply arrives. A user is added at most once:
                            // mobile is tried first, then real name, then nickname, each with a
                            // case-sensitive contains. Example: keyword li does not match real
                            // name Li.
                            keyword = searchInput.getEditableText().toString();
                            if (StringUtils2.isNotEmpty(e.getMobile()) && e.getMobile().contains(keyword)) {
                                roleUserResults.add(e);
                            } else if (StringUtils2.isNotEmpty(e.getRealName()) && e.getRealName().contains(keyword)) {
                                roleUserResults.add(e);
                            } else if (StringUtils2.isNotEmpty(e.getNick()) && e.getNick().contains(keyword)) {
                                roleUserResults.add(e);
                            }
                        }
                        saveSearchKeyword();

                        if (roleUserResults.isEmpty()) {
                            resultLayout.setVisibility(View.GONE);
                            noDataLayout.setVisibility(View.VISIBLE);
                            noHistoryText.setVisibility(View.GONE);
                        } else {
                            resultAdapter = new UserAdapter(SearchActivity.this, roleUserResults, 4);
                            resultListView.setAdapter(resultAdapter);
                            resultLayout.setVisibility(View.VISIBLE);
                            historyLayout.setVisibility(View.GONE);
                        }
                    } else {
                        //加载失败
                        String message = (String) msg.obj;
                        Toast.makeText(SearchActivity.this, message, Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
    };

    /**
     * 搜索线程
     */
    private class SearchThread extends Thread {

        /**
         * Runs until interrupted. take blocks while the queue is empty, and an
         * InterruptedException from take or sleep leaves the loop through the outer catch.
         */
        @Override
        public void run() {
            try {
                while (true) {
                    if (Thread.currentThread().isInterrupted()) {
                        return;//线程被中断时结束循环
                    }

                    // This local shadows the field. Inside the Runnable below, the type 1 and type
                    // 4 requests send this dequeued value, while type 3 reads the field.
                    final String keyword = searchQueue.take();//主线程请求的 搜索数据

                    // Example: typing a then b queues a and ab. Taking a while the field holds ab
                    // leaves the wait loop without sleeping. Taking ab finds it equal to the
                    // field, sleeps 1000 ms once, and the elapsed-time check then ends the loop.
                    Long start = new Date().getTime();
                    Long nowTime = new Date().getTime();
                    //防抖：关键字非空且已被新的输入取代时立即搜索，否则等待一秒
                    while (nowTime - start < 1000) {
                        synchronized (SearchActivity.this.keyword) {
                            if (!keyword.equals("") && !keyword.equals(SearchActivity.this.keyword)) {
                                break;
                            }
                        }
                        Thread.sleep(1000);
                        nowTime = new Date().getTime();
                    }

                    // The field is checked again after the wait, so an input cleared meanwhile
                    // posts no search.
                    synchronized (SearchActivity.this.keyword) {
                        //判断用户输入的数据 是否为空
                        if (!StringUtils2.isEmpty(SearchActivity.this.keyword)) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    saveSearchKeyword();
                                    // Tries mobile, then real name, then nickname against the
                                    // local contact database, and stops at the first field that
                                    // yields any contact. Each search method clears contactResults
                                    // first, so only one field's matches are shown.
                                    if (searchType == 3) {
                                        contactResults = new ArrayList<>();
                                        //根据电话
                                        searchByMobile(SearchActivity.this.keyword);
                                        if (contactResults.isEmpty()) {
                                            //根据真实姓名
                                            searchByRealName(SearchActivity.this.keyword);
                                            if (contactResults.isEmpty()) {
                                                //根据昵称查询
                                                searchByNickname(SearchActivity.this.keyword);
                                                if (contactResults.isEmpty()) {
                                                    resultLayout.setVisibility(View.GONE);
                                                    noDataLayout.setVisibility(View.VISIBLE);
                                                    noHistoryText.setVisibility(View.GONE);
                                                } else {
                                                    resultAdapter = new UserAdapter(SearchActivity.this, contactResults, 3);
                                                    resultListView.setAdapter(resultAdapter);
                                                    resultLayout.setVisibility(View.VISIBLE);
                                                    historyLayout.setVisibility(View.GONE);
                                                }
                                            } else {
                                                resultAdapter = new UserAdapter(SearchActivity.this, contactResults, 3);
                                                resultListView.setAdapter(resultAdapter);
                                                resultLayout.setVisibility(View.VISIBLE);
                                                historyLayout.setVisibility(View.GONE);
                                            }
                                        } else {
                                            resultAdapter = new UserAdapter(SearchActivity.this, contactResults, 3);
                                            resultListView.setAdapter(resultAdapter);
                                            resultLayout.setVisibility(View.VISIBLE);
                                            historyLayout.setVisibility(View.GONE);
                                        }


                                    } else if (searchType == 1) {
                                        // The request sends the current user's ID, the dequeued
                                        // keyword and a limitNo of 10000.
                                        Map<String, String> params = new HashMap<>();
                                        params.put("userId", userManager.getCurrentUser().getUserId());
                                        params.put("keyWord", keyword);
                                        params.put("limitNo", String.valueOf(10 * 1000));
                                        // A new random asynCode is created for every request and
                                        // sent with it; userInfoHandler compares the reply's code
                                        // against this value.
                                        asynCode = StringUtils2.randomString();
                                        params.put("asynCode;", asynCode);
                                        List<String> paramsList = new ArrayList<String>(1);
                                        paramsList.add("keyWord");

                                        ApiRequest.post(ApiPaths.SEARCH_USER, AppConstants.SEARCH_USER, params, paramsList, userInfoHandler, 589874, SearchUserInfoReciverEntity.class);
                                    } else if (searchType == 4) {
                                        // Type 4 sends the keyword to the server as param1 and
                                        // lets orgUsersHandler display the returned list.
                                        Map<String, String> params = new HashMap<>();
                                        params.put("orgaCode", LoginUserManager.getInstance().getCurrentUser().getOrgaCode());
                                        params.put("param1", keyword);
                                        ApiRequest.post(ApiPaths.ORG_USER_LIST, AppConstants.ORG_USER_LIST, params, orgUsersHandler, 589927, new TypeToken<List<User>>() {
                                        });
                                    } else if (searchType == 5) {
                                        //搜索当前角色下的所有用户列表，本地进行查询
                                        Map<String, String> params1 = new HashMap<>();
                                        // Type 5 sends only the organization ID and role code, and
                                        // the keyword is applied later in roleUsersHandler.
                                        params1.put("orgaId", LoginUserManager.getInstance().getCurrentUser().getOrgaId());
                                        // Concatenating with an empty string turns the role code
                                        // into the String the map needs.
                                        params1.put("roleType", "" + LoginUserManager.getInstance().getCurrentUser().getCurrentRoleCode());
                                        ApiRequest.post(ApiPaths.ROLE_USER_LIST, AppConstants.ROLE_USER_LIST,
                                                params1, roleUsersHandler, 589921, new TypeToken<List<User>>() {
                                                });

                                    }
                                }
                            });
                        }
                    }
                }

            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Result list shared by the type 3 search methods and item clicks. The search methods and
     * registerConnectionReceiver only clear and refill it, so callers create it before calling
     * them.
     */
    private List<User> contactResults;

    /**
     * 通过真实姓名字段进行搜索
     */
    private void searchByRealName(String realName) {
        // Queries DemoDBManager on the realname column and drops the four special item_ entries.
        // The rest are sorted by username, and the item_groups entry, if the query returned one,
        // is put back at index 0 so it heads the list.
        if (contactResults != null) {
            contactResults.clear();
        }
        Map<String, User> results = DemoDBManager.getInstance().getContactList("realname", realName);
        for (Map.Entry<String, User> entry : results.entrySet()) {
            User e = entry.getValue();
            if (!entry.getKey().equals("item_new_friends") && !entry.getKey().equals("item_groups")
                    && !entry.getKey().equals("item_chatroom") && !entry.getKey().equals("item_robots")) {
                //设置sort key
                ContactUtils.setSortKey(e);
                contactResults.add(e);
            }
        }
        // Ordering uses String.compareTo on usernames, which compares character codes and is
        // case-sensitive. For example, Bob sorts before alice.
        Collections.sort(contactResults, new Comparator<User>() {
            private int compareByUsername(User o1, User o2) {
                return o1.getUsername().compareTo(o2.getUsername());
            }

            @Override
            public int compare(User o1, User o2) {
                return compareByUsername(o1, o2);
            }

        });
        // 添加群聊
        if (results.get("item_groups") != null) {
            contactResults.add(0, results.get("item_groups"));
        }
    }

    /**
     * 通过昵称进行搜索
     */
    private void searchByNickname(String nickname) {
        // Same steps as searchByRealName, matching on the nick column instead. SearchThread tries
        // it last.
        if (contactResults != null) {
            contactResults.clear();
        }
        Map<String, User> results1 = DemoDBManager.getInstance().getContactList("nick", nickname);
        for (Map.Entry<String, User> entry : results1.entrySet()) {
            User e = entry.getValue();
            if (!entry.getKey().equals("item_new_friends") && !entry.getKey().equals("item_groups")
                    && !entry.getKey().equals("item_chatroom") && !entry.getKey().equals("item_robots")) {
                //设置sort key
                ContactUtils.setSortKey(e);
                contactResults.add(e);
            }
        }
        Collections.sort(contactResults, new Comparator<User>() {
            private int compareByUsername(User o1, User o2) {
                return o1.getUsername().compareTo(o2.getUsername());
            }

            @Override
            public int compare(User o1, User o2) {
                return compareByUsername(o1, o2);
            }

        });
        // 添加群聊
        if (results1.get("item_groups") != null) {
            contactResults.add(0, results1.get("item_groups"));
        }
    }

    /**
     * 加载全部联系人
     */
    private void registerConnectionReceiver() {

        // Loads every contact with no filter and applies the same skip, sort and item_groups steps
        // as the search methods.
        if (contactResults != null) {
            contactResults.clear();
        }
        Map<String, User> results1 = DemoDBManager.getInstance().getContactList();
        for (Map.Entry<String, User> entry : results1.entrySet()) {
            User e = entry.getValue();
            if (!entry.getKey().equals("item_new_friends") && !entry.getKey().equals("item_groups")
                    && !entry.getKey().equals("item_chatroom") && !entry.getKey().equals("item_robots")) {
                //设置sort key
                ContactUtils.setSortKey(e);
                contactResults.add(e);
            }
        }
        Collections.sort(contactResults, new Comparator<User>() {
            private int compareByUsername(User o1, User o2) {
                return o1.getUsername().compareTo(o2.getUsername());
            }

            @Override
            public int compare(User o1, User o2) {
                return compareByUsername(o1, o2);
            }

        });
        // 添加群聊
        if (results1.get("item_groups") != null) {
            contactResults.add(0, results1.get("item_groups"));
        }
    }

    /**
     * 通过电话进行搜索
     */
    private void searchByMobile(String mobile) {
        // Same steps, matching on the mobile column. It is the first of the three lookups
        // SearchThread tries.
        if (contactResults != null) {
            contactResults.clear();
        }
        Map<String, User> results1 = DemoDBManager.getInstance().getContactList("mobile", mobile);
        for (Map.Entry<String, User> entry : results1.entrySet()) {
            User e = entry.getValue();
            if (!entry.getKey().equals("item_new_friends") && !entry.getKey().equals("item_groups")
                    && !entry.getKey().equals("item_chatroom") && !entry.getKey().equals("item_robots")) {
                //设置sort key
                ContactUtils.setSortKey(e);
                contactResults.add(e);
            }
        }
        Collections.sort(contactResults, new Comparator<User>() {
            private int compareByUsername(User o1, User o2) {
                return o1.getUsername().compareTo(o2.getUsername());
            }

            @Override
            public int compare(User o1, User o2) {
                return compareByUsername(o1, o2);
            }

        });
        // 添加群聊
        if (results1.get("item_groups") != null) {
            contactResults.add(0, results1.get("item_groups"));
        }
    }

    /**
     * 显示搜索历史记录
     */
    private void unregisterConnectionReceiver() {
        //1，取出所有的缓存数据，使用ListView将数据显示到界面上
        List<String> searchHistory = preferences
                .getList(userManager.getCurrentUser().getUsername(), new ArrayList<String>());
        // History is read from preferences under the current username. An empty or missing list
        // hides the results and shows the no-history text.
        if (searchHistory == null || searchHistory.isEmpty()) {
            //隐藏显示缓存的结果数据的layout
            resultLayout.setVisibility(View.GONE);
            //显示无搜索缓存的提示
            noHistoryText.setVisibility(View.VISIBLE);
        } else {
            resultLayout.setVisibility(View.VISIBLE);
            historyLayout.setVisibility(View.VISIBLE);
            //选取三个搜索的关键字显示
            List<String> data;
            // Example: a history of d, c, b, a shows d, c and b. subList returns a view backed by
            // the stored list, not a separate list.
            if (searchHistory.size() > 3) {
                data = searchHistory.subList(0, 3);
            } else {
                data = searchHistory;
            }
            suggestionAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, data);
            resultListView.setAdapter(suggestionAdapter);
        }
    }

    /**
     * searchButton exists only in type 2, which is why it is null-checked before its ID is
     * compared.
     */
    @Override
    public void onClick(View view) {
        if (clearButton.getId() == view.getId()) {
            // In typed modes, clearing the input fires afterTextChanged with length 0, which hides
            // the clear button and shows the history again.
            searchInput.setText("");
        } else if (backButton.getId() == view.getId()) {
            finish();
        } else if (cleanHistoryText.getId() == view.getId()) {
            String currentUsername = userManager.getCurrentUser().getUsername();
            // Saving an empty list wipes this user's history, so the next history display shows
            // the no-history text.
            preferences.save(currentUsername, new ArrayList<String>());
            resultLayout.setVisibility(View.GONE);
            noHistoryText.setVisibility(View.VISIBLE);
        } else if (searchButton != null && searchButton.getId() == view.getId()) {
            final String groupId = searchInput.getText().toString();
            // getGroupFromServer is a network call, so it runs on a new thread and the list update
            // is posted back through runOnUiThread. On HyphenateException only the stack trace is
            // printed and the list keeps its previous contents.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        group = EMClient.getInstance().groupManager().getGroupFromServer(groupId);
                        //将群信息封装到user中显示
                        final List<User> group1 = new ArrayList<User>();
                        // Wraps the group as one User whose real name and nickname are the group
                        // name and whose username is the group ID, so UserAdapter mode 2 can show
                        // it.
                        User user = new User();
                        user.setRealName(group.getGroupName());
                        user.setNick(group.getGroupName());
                        user.setUsername(groupId);
                        group1.add(user);
                        SearchActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (searchType == 2) {
                                    resultAdapter = new UserAdapter(SearchActivity.this, group1, 2);
                                    resultLayout.setVisibility(View.VISIBLE);
                                    resultListView.setAdapter(resultAdapter);
                                }
                            }
                        });
                    } catch (HyphenateException e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }
    }

    /**
     * Moves the current keyword to the front of this user's history, removing an earlier copy
     * first. Example: with b, a stored, saving a gives a, b, and saving c gives c, b, a. The list
     * is never trimmed; only the display limits it to three.
     */
    private void saveSearchKeyword() {

        //将该关键字保存到搜索历史中
        String key = keyword;
        String currentUsername = userManager.getCurrentUser().getUsername();
        //保存key到缓存key集合中
        List<String> searchHistory = preferences.getList(currentUsername, new ArrayList<String>());
        if (searchHistory == null || searchHistory.isEmpty()) {
            List<String> searchHistory1 = new ArrayList<String>();
            searchHistory1.add(key);
            preferences.save(currentUsername, searchHistory1);
        } else {
            if (searchHistory.contains(key)) {
                searchHistory.remove(key);
            }
            //最近搜索的在最开头显示
            searchHistory.add(0, key);
            preferences.save(currentUsername, searchHistory);
        }
    }

    /**
     * Interrupting stops SearchThread. A blocked take or sleep throws InterruptedException, and
     * the loop also checks the interrupted flag before each take.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (searchThread != null && searchThread.isAlive()) {
            searchThread.interrupt();//如果activity销毁了，将搜索线程在循环体内结束
        }
    }


    /**
     * A first back press finishes the activity, and other keys go to the superclass. false is
     * returned in every case, whatever the superclass answers.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {

            finish();

        } else {

            super.onKeyDown(keyCode, event);

        }
        return false;
    }
}
