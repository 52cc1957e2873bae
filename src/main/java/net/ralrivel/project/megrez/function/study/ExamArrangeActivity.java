/*
 * Lists every exam arrangement of one mock test type and opens the tapped one in WorkDoActivity.
 * onCreate reads the simulation_test extra and calls registerSendReceiver, which posts the list
 * request. resultHandler stores the reply and calls layoutHeaderAndContent to attach
 * ArrangeAdapter and the item listener. The adapter and onItemClick both read the shared
 * arrangements field, so it must be set before the adapter is attached.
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
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.HashMap;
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
import net.ralrivel.project.megrez.widget.dialog.LoadingDialog;

public class ExamArrangeActivity extends SubFragmentActivity implements AdapterView.OnItemClickListener{
	/**
	 * Both are set only by a successful, non-empty reply.
	 */
	private OtsExamListEntity examList;
    private List<OtsArrangementEntity> arrangements;
    private ListView listView;
    /**
     * "1" selects the computer mock test and any other value the English one; the extra must be
     * present, because registerSendReceiver calls equals on it.
     */
    private String simulationTest;
    private Handler resultHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            LoadingDialog.dismissLoading();
            switch (msg.arg1) {
                // This matches the request code passed in registerSendReceiver; for any other arg1
                // only the dialog is dismissed.
                case 589936:
                    if(msg.arg2 != 0) {
                        String errMsg = (String) msg.obj;
                        Toast.makeText(MegrezApplication.getInstance(), errMsg, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    examList = (OtsExamListEntity) msg.obj;
                    // A null reply, a null list or an empty list all show the base class's no-data
                    // view and leave the list without an adapter.
                    if(examList == null 
                        	|| examList.getArrangements() == null
                        	|| examList.getArrangements().size() <= 0) {
						showNoDataView(null);
						return;
			        }
                    arrangements = examList.getArrangements();
                    // The adapter is created only after arrangements is assigned, so getView never
                    // sees a null list.
                    layoutHeaderAndContent();
                    break;
            }
        };
    };

    /**
     * Posts the list query in ascending order, as page 1 with a page size of 10000, so one page
     * holds up to that many arrangements. With "1" it sends only the computer activity type. With
     * any other value it sends the English type plus resourcePackageId set to the user id.
     */
    private void registerSendReceiver() {
        Map<String, String> params = new HashMap<String,String>();
        params.put("userId", LoginUserManager.getInstance().getCurrentUser().getUserId());
        params.put("roleType", String.valueOf(LoginUserManager.getInstance().getCurrentUser().getRoleCode()));
        params.put("order", "asc");
        if(simulationTest.equals("1")){
        	params.put("activityTypeId", "d5a6b154-966d-11e6-bef2-0050568a34f3");
        }else{
        	params.put("activityTypeId", "250a958c-0b68-495a-8440-53178622b61f");
        	params.put("resourcePackageId", LoginUserManager.getInstance().getCurrentUser().getUserId());
        }
        params.put("pageNo", "1");
        params.put("pageSize", "10000");
        // resultHandler dismisses this dialog on every reply.
        LoadingDialog.showLoading(this);
        ApiRequest.post(ApiPaths.examListPath, AppConstants.apiVersion1, params,
                resultHandler, 589936, OtsExamListEntity.class);
    }

    /**
     * 初始化考试列表
     */
    private void layoutHeaderAndContent(){
    	// The list view comes from activity_exam_arrange under the platform id android.R.id.list.
    	listView = (ListView) findViewById(android.R.id.list);
        listView.setAdapter(new ArrangeAdapter(this));
        listView.setOnItemClickListener(this);
    }

    /**
     * Reads the outer arrangements field directly, with no copy; getCount reports 0 while the
     * field is null.
     */
    private class ArrangeAdapter extends BaseAdapter{
        private Context context;
        public ArrangeAdapter(Context context){
            this.context = context;
        }

        @Override
        public int getCount() {
            return arrangements == null ? 0 : arrangements.size();
        }

        @Override
        public Object getItem(int position) {
            return arrangements.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            OtsArrangementEntity info = arrangements.get(position);
            ViewHolder holder;
            // A recycled row is reused only if it carries a ViewHolder tag. Otherwise
            // exam_arrange_list_item is inflated and its tv_name view is cached in the tag, which
            // saves a lookup on later binds.
            if (convertView == null || (ViewHolder)convertView.getTag() == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.exam_arrange_list_item, null);
                holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
                convertView.setTag(holder); 
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.nameView.setText(info.getName());
            return convertView;
        }

        class ViewHolder{
            TextView nameView;
        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exam_arrange);
        setHeaderVisibility(View.GONE, View.VISIBLE, View.GONE, View.VISIBLE, View.GONE, View.GONE);
        setHeaderTitle(R.string.exam_title);
        // Read before registerSendReceiver, which branches on this value.
        simulationTest = getIntent().getStringExtra("simulation_test");
        registerSendReceiver();
    }

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The position indexes arrangements directly, which holds because the adapter is backed by
		// the same list.
		OtsArrangementEntity entity = arrangements.get(position);
	    Intent intent = new Intent(this,WorkDoActivity.class);
	    intent.putExtra("resourceId", entity.getId());
	    intent.putExtra("resourcePackageId", LoginUserManager.getInstance().getCurrentUser().getUserId());
	    intent.putExtra("testPaperType", WorkDoActivity.TYPE_ASSESSMENT);
		intent.putExtra("name", entity.getName());
	    startActivity(intent);		
	}

}
