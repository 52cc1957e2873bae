/*
 * Fragment form of the exam list: it shows the arrangements returned for the current user and
 * role, and opens a tapped one in WorkDoActivity. onCreateView inflates the layout once, caches it
 * in rootView, wires the list and starts loadArrangements. resultHandler then either fills the
 * list through ArrangeAdapter or hides it and shows the no-data view. Because the handler uses
 * rootView and listView, both are set before the request is posted.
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
import net.ralrivel.project.megrez.base.BaseFragment;
import net.ralrivel.project.megrez.entity.OtsArrangementEntity;
import net.ralrivel.project.megrez.entity.OtsExamListEntity;
import net.ralrivel.project.megrez.function.common.ApiRequest;
import net.ralrivel.project.megrez.global.ApiPaths;
import net.ralrivel.project.megrez.global.AppConstants;
import net.ralrivel.project.megrez.global.LoginUserManager;
import net.ralrivel.project.megrez.global.MegrezApplication;
import net.ralrivel.project.megrez.widget.dialog.LoadingDialog;

public class ExamArrangeFragment extends BaseFragment implements AdapterView.OnItemClickListener{
    /**
     * Cached across onCreateView calls, so later calls reuse the same view and its loaded list and
     * do not post the request again.
     */
    private View rootView;
	private OtsExamListEntity examList;
    private List<OtsArrangementEntity> arrangements;
    private ListView listView;
    

    private Handler resultHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            LoadingDialog.dismissLoading();
            switch (msg.arg1) {
                // This matches the code loadArrangements passes to ApiRequest; a non-zero arg2
                // means an error text in obj.
                case 589936:
                    if(msg.arg2 != 0) {
                        String errMsg = (String) msg.obj;
                        Toast.makeText(MegrezApplication.getInstance(), errMsg, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    examList = (OtsExamListEntity) msg.obj;
                    // On a null or empty reply the list is hidden and work_do_no_data_parent,
                    // looked up in rootView, is shown instead.
                    if(examList == null 
                    	|| examList.getArrangements() == null || examList.getArrangements().size() <= 0) {
				        listView.setVisibility(View.GONE);
				        rootView.findViewById(R.id.work_do_no_data_parent).setVisibility(View.VISIBLE);
				        return;
			        }
                    arrangements = examList.getArrangements();
                    // The adapter uses the host activity as context for inflating rows.
                    listView.setAdapter(new ArrangeAdapter(getActivity()));
                    break;
            }
        };
    };

    /**
     * Sends only the user id and the role code, with no type, order or paging keys, unlike
     * ExamArrangeActivity.
     */
    private void loadArrangements() {
        Map<String, String> params = new HashMap<String,String>();
        params.put("userId", LoginUserManager.getInstance().getCurrentUser().getUserId());
        params.put("roleType", String.valueOf(LoginUserManager.getInstance().getCurrentUser().getRoleCode()));
        LoadingDialog.showLoading(getActivity());
        ApiRequest.post(ApiPaths.examListPath, AppConstants.apiVersion1, params,
                resultHandler, 589936, OtsExamListEntity.class);
    }

    private class ArrangeAdapter extends BaseAdapter{
        private Context context;
        public ArrangeAdapter(Context context){
            this.context = context;
        }

        @Override
        public int getCount() {
            // Returns 0 while arrangements is null; the adapter is only set after it is assigned.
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
            // A recycled row is reused only if it has a ViewHolder tag; otherwise a new row is
            // inflated and its holder cached.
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
        setRefreshing(false);
        setHeaderVisibility(View.VISIBLE, View.GONE, View.VISIBLE, View.GONE, View.GONE);
        setHeaderTitle(R.string.exam_title);
    }

    /**
     * Returns null when there is no container. The first call that has a container builds the view
     * and starts loading; later calls return the cached rootView.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	View view = null;
        if (container != null) {
            if (rootView == null) {
            	rootView = View.inflate(getActivity(), R.layout.activity_exam_arrange, null);
            	listView = (ListView) rootView.findViewById(android.R.id.list);
            	listView.setOnItemClickListener(this);
                loadArrangements();
            }
            view = rootView;
        }
        return view;
    }

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Position maps straight into arrangements, the list backing the adapter; the extras match
		// those ExamArrangeActivity sends.
		OtsArrangementEntity entity = arrangements.get(position);
	    Intent intent = new Intent(getActivity(),WorkDoActivity.class);
	    intent.putExtra("resourceId", entity.getId());
	    intent.putExtra("resourcePackageId", LoginUserManager.getInstance().getCurrentUser().getUserId());
	    intent.putExtra("testPaperType", WorkDoActivity.TYPE_ASSESSMENT);
		intent.putExtra("name", entity.getName());
	    startActivity(intent);		
	}

}
