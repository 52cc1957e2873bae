/*
 * Shows a two-tab exam screen, an English page and a computer-basics page, whose entries either
 * open ExamArrangeActivity for a mock test or fetch one practice arrangement and start
 * WorkDoActivity on it directly. onCreate sets the layout and calls registerSendReceiver, which
 * inflates both pages, wires every entry to onClick and hands the pages to the tab indicator. A
 * practice button calls loadExamList, which shows a loading dialog and posts the request. The
 * reply arrives in handler O, which dismisses the dialog, stores the result in J and K and
 * launches the first arrangement.
 */
package net.ralrivel.project.megrez.function.study;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.base.SubFragmentActivity;
import net.ralrivel.project.megrez.entity.OtsArrangementEntity;
import net.ralrivel.project.megrez.entity.OtsExamListEntity;
import net.ralrivel.project.megrez.function.common.ApiRequest;
import net.ralrivel.project.megrez.global.ApiPaths;
import net.ralrivel.project.megrez.global.AppConstants;
import net.ralrivel.project.megrez.global.LoginUserManager;
import net.ralrivel.project.megrez.global.MegrezApplication;
import net.ralrivel.project.megrez.theme.AppConfig;
import net.ralrivel.project.megrez.theme.ThemeManager;
import net.ralrivel.project.megrez.widget.dialog.LoadingDialog;
import net.ralrivel.project.megrezlib.widget.tabindicator.TabIndicatorView;
import net.ralrivel.project.megrezlib.widget.tabindicator.ViewPagerIndicatorView;

public class ExamActivity extends SubFragmentActivity implements View.OnClickListener,TabIndicatorView.IndicatorChangeListener{

	/**
	 * English-page mock test entry; a click opens ExamArrangeActivity with simulation_test "0".
	 */
	private LinearLayout q;		//模拟测试
    private Button  r;          //英语交际语
    private Button  s;          //阅读理解
    private Button  t;          //完形填空
    private Button  u;          //英译中
    private Button  v;          //写作
    private Button  w;          //词汇语法能力
    private ImageView x;        //去专项演练
    private Button  y;          //操作系统应用
    private Button  z;          //outlook
    private Button A;          //Internet应用
    private Button B;          //电子表格
	private Button C;          //计算机基础知识
	private Button D;          //计算机安全
	private Button E;          //计算机多媒体技术
	private Button F;          //计算机网络
	private Button G;          //文字处理
	private Button H;          //电脑幻灯片
	private LinearLayout I;		//计算机模拟测试
    /**
     * J and K hold the most recent successful reply and its arrangement list; each reply
     * overwrites them, and only K's first element is ever used.
     */
    private OtsExamListEntity J;
    private List<OtsArrangementEntity> K;

    /**
     * L is the tab indicator found in activity_exam_main; M is its English page and N its computer
     * page, both built in registerSendReceiver.
     */
    private ViewPagerIndicatorView  L;
    private ViewGroup M;
    private ViewGroup N;

    /**
     * A Handler built with no looper argument binds to the thread that creates it, here the main
     * thread, so handleMessage may touch views and start activities.
     */
    private Handler O = new Handler(){
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The dialog is dismissed before the reply is inspected, so the error and empty
            // branches below also clear the loading dialog shown by loadExamList.
            LoadingDialog.dismissLoading();
            switch (msg.arg1) {
                // 589936 is the request code loadExamList passes to ApiRequest; a message with any
                // other arg1 only dismisses the dialog.
                case 589936:
                    // A non-zero arg2 is treated as failure, with obj carrying the message text
                    // shown in the toast; nothing is launched.
                    if(msg.arg2 != 0) {
                        String errMsg = (String) msg.obj;
                        Toast.makeText(MegrezApplication.getInstance(), errMsg, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    J = (OtsExamListEntity) msg.obj;
                    K = J.getArrangements();
                    // A missing or empty arrangement list shows the "no questions of this type"
                    // toast and starts nothing.
                    if(K == null || K.isEmpty()){
                    	Toast.makeText(ExamActivity.this, "暂无此项类型题", Toast.LENGTH_SHORT).show();
                    	return;
                    }
                    // loadExamList asks for page 1 with page size 1, so the first arrangement is
                    // the one that gets opened.
                    OtsArrangementEntity activity = K.get(0);
                    Intent intent = new Intent(ExamActivity.this,WorkDoActivity.class);
                    intent.putExtra("resourceId", activity.getId());
                    // resourcePackageId is the current user's id, matching what
                    // ExamArrangeActivity and ExamArrangeFragment send to WorkDoActivity.
                    intent.putExtra("resourcePackageId", LoginUserManager.getInstance().getCurrentUser().getUserId());
                    intent.putExtra("testPaperType", WorkDoActivity.TYPE_ASSESSMENT);
                	intent.putExtra("name", activity.getName());
                    startActivity(intent);
                    break;
            }
        };
    };
    /**
     * Builds the common query (user id, role code as text, descending order, page 1 of size 1, a
     * fixed tenant code) and adds one caller-given pair. For example,
     * loadExamList("activityTypeId", id) adds an activityTypeId filter; a key that matches a fixed
     * one would replace its value. The reply comes back through O tagged 589936.
     */
    private void loadExamList(String key,String value){
        Map<String, String> params = new HashMap<String,String>();
        params.put("userId", LoginUserManager.getInstance().getCurrentUser().getUserId());
        params.put("roleType", String.valueOf(LoginUserManager.getInstance().getCurrentUser().getRoleCode()));
        params.put("order", "desc");
        params.put("pageNo", "1");
        params.put("pageSize", "1");
        params.put("tenantCode", "lzu");
        params.put(key, value);
        // The dialog is shown before the post; O dismisses it on every reply, success or error.
        LoadingDialog.showLoading(this);
        ApiRequest.post(ApiPaths.examListPath, AppConstants.apiVersion1, params, O, 589936, OtsExamListEntity.class);
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    	setContentView(R.layout.activity_exam_main);
                setHeaderVisibility(View.GONE, View.VISIBLE, View.GONE, View.VISIBLE, View.GONE, View.GONE);
                setHeaderTitle(R.string.exam);
                // Must follow setContentView, because registerSendReceiver looks up the indicator
                // view inside that layout.
                registerSendReceiver();
    }

    /**
     * Inflates both tab pages, binds each entry view to this activity as click listener, installs
     * the pages in L and then sets two button labels from the theme config.
     */
    public void registerSendReceiver() {
        LayoutInflater mInflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        L = (ViewPagerIndicatorView) findViewById(R.id.exam_viewPagerIndicatorView);
        // Both pages are inflated without a parent so that the indicator view can attach them
        // itself.
        M = (ViewGroup) mInflater.inflate(R.layout.activity_exam, null);
        N = (ViewGroup) mInflater.inflate(R.layout.activity_computer, null);
        q = (LinearLayout) M.findViewById(R.id.simulation_test_lin);
        q.setOnClickListener(this);

        r = (Button) M.findViewById(R.id.communicative_languag_btn);
        r.setOnClickListener(this);

        s = (Button) M.findViewById(R.id.reading_comprehension_btn);
        s.setOnClickListener(this);

        t = (Button) M.findViewById(R.id.gestalt_fills_up_btn);
        t.setOnClickListener(this);

        u = (Button) M.findViewById(R.id.english_chinese_btn);
        u.setOnClickListener(this);

        v = (Button) M.findViewById(R.id.writing_btn);
        v.setOnClickListener(this);

        w = (Button) M.findViewById(R.id.vocabulary_and_structure_btn);
        w.setOnClickListener(this);

        x = (ImageView) M.findViewById(R.id.special_practice_img);
        x.setOnClickListener(this);

        y = (Button) N.findViewById(R.id.operating_system_application_btn);
        y.setOnClickListener(this);
        
        z = (Button) N.findViewById(R.id.outlook_btn);
        z.setOnClickListener(this);
        
        A = (Button) N.findViewById(R.id.internet_application_btn);
        A.setOnClickListener(this);
        
        B = (Button) N.findViewById(R.id.spreadsheet_btn);
        B.setOnClickListener(this);
        
        C = (Button) N.findViewById(R.id.basic_knowledge_btn);
        C.setOnClickListener(this);
        
        D = (Button) N.findViewById(R.id.computer_security_btn);
        D.setOnClickListener(this);
	    
        E = (Button) N.findViewById(R.id.computer_multimedia_technology_btn);
        E.setOnClickListener(this);
		
        F = (Button) N.findViewById(R.id.computer_network_btn);
        F.setOnClickListener(this);
		
        G = (Button) N.findViewById(R.id.word_processing_btn);
        G.setOnClickListener(this);
		
        H = (Button) N.findViewById(R.id.powerpoint_btn);
        H.setOnClickListener(this);
		
        I = (LinearLayout) N.findViewById(R.id.computer_simulation_test_lin);
        I.setOnClickListener(this);
        
        // LinkedHashMap keeps insertion order, so the English page is tab 0 and the computer page
        // is tab 1; a plain HashMap could reorder the tabs.
        Map<String,View> liistView = new LinkedHashMap<String,View>();
        liistView.put("统考英语", M);
        liistView.put("计算机应用基础", N);
        L.setupLayout(liistView);
        L.setIndicateChangeListener(this);
        onIndicate(0);
        // The labels of r and w come from the current theme config and replace whatever text the
        // layout gave them.
        AppConfig ac = ThemeManager.getInstance().getConfig();
        r.setText(ac.getCommunicativeLanguageText());
        w.setText(ac.getVocabularyText());
    }

	/**
	 * Dispatches on the clicked view's id. The two mock test entries open ExamArrangeActivity with
	 * "0" (English) or "1" (computer). Every other entry calls loadExamList with its own
	 * activityTypeId literal, which is sent verbatim. A new entry needs both a branch here and a
	 * binding in registerSendReceiver.
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
        if (v.getId() == R.id.simulation_test_lin) {
            Intent intent = new Intent(this,
                    ExamArrangeActivity.class);
            intent.putExtra("simulation_test", "0");
            startActivity(intent);
        } else if (v.getId() == R.id.communicative_languag_btn) {// 英语交际语
        	loadExamList("activityTypeId", "483c998e-bef0-4a71-92ba-fa826e34828d");
        } else if (v.getId() == R.id.reading_comprehension_btn) {// 阅读理解
        	loadExamList("activityTypeId", "6dda189c-64dc-11e6-810e-0050568a34f3");
        } else if (v.getId() == R.id.gestalt_fills_up_btn) {// 完形填空
        	loadExamList("activityTypeId", "7ad210da-64dc-11e6-810e-0050568a34f3");
        } else if (v.getId() == R.id.english_chinese_btn) {// 英译中
        	loadExamList("activityTypeId", "80aa5e08-64dc-11e6-810e-0050568a34f3");
        } else if (v.getId() == R.id.writing_btn) {// 写作
        	loadExamList("activityTypeId", "863f1112-64dc-11e6-810e-0050568a34f3");
        } else if (v.getId() == R.id.vocabulary_and_structure_btn) {// 词汇语法能力
        	loadExamList("activityTypeId", "741d2b1a-64dc-11e6-810e-0050568a34f3");
        } else if(v.getId() == R.id.operating_system_application_btn){//操作系统应用
        	loadExamList("activityTypeId","9931b031-965b-11e6-bef2-0050568a34f3");
        } else if(v.getId() == R.id.internet_application_btn){//Internet应用
        	loadExamList("activityTypeId","51ad29ff-965b-11e6-bef2-0050568a34f3");
        } else if(v.getId() == R.id.spreadsheet_btn){//电子表格
        	loadExamList("activityTypeId","e81f1293-965b-11e6-bef2-0050568a34f3");
        } else if(v.getId() == R.id.basic_knowledge_btn){//计算机基础知识
        	loadExamList("activityTypeId","ef4e8846-965b-11e6-bef2-0050568a34f3");
        } else if(v.getId() == R.id.computer_security_btn){//计算机安全
        	loadExamList("activityTypeId","f419cb4a-965b-11e6-bef2-0050568a34f3");
        } else if(v.getId() == R.id.computer_multimedia_technology_btn){//计算机多媒体技术
        	loadExamList("activityTypeId","f8c7d6dd-965b-11e6-bef2-0050568a34f3");
        } else if(v.getId() == R.id.computer_network_btn){//计算机网络
        	loadExamList("activityTypeId","ff318cfa-965b-11e6-bef2-0050568a34f3");
        } else if(v.getId() == R.id.word_processing_btn){//文字处理
        	loadExamList("activityTypeId","03e423d6-965c-11e6-bef2-0050568a34f3");
        } else if(v.getId() == R.id.powerpoint_btn){//电脑幻灯片
        	loadExamList("activityTypeId","0842fe6b-965c-11e6-bef2-0050568a34f3");
        } else if(v.getId() == R.id.computer_simulation_test_lin){//计算机模拟测试
    		Intent intent = new Intent(this, ExamArrangeActivity.class);
            // "1" makes ExamArrangeActivity request the computer mock test type and leave out
            // resourcePackageId.
            intent.putExtra("simulation_test", "1");
    		startActivity(intent);
        } else if(v.getId() == R.id.outlook_btn){//outlook
    		loadExamList("activityTypeId","737ce694-965b-11e6-bef2-0050568a34f3");
        }
	}

	/**
	 * Tab changes trigger no work here; registerSendReceiver also calls this for tab 0.
	 */
	@Override
	public void onIndicate(int position) {
		
	}


}
