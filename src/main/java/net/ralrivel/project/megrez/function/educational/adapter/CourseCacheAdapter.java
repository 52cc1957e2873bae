package net.ralrivel.project.megrez.function.educational.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.entity.CourseCacheEntity;
import net.ralrivel.project.megrez.entity.CourseEntity;

/**
 * 缓存列表适配器
 */
public class CourseCacheAdapter extends BaseAdapter implements OnClickListener {
    private Context                context;
    private List<CourseEntity>     entities;
    private OnItemClickListener    itemClickListener;
    private ListView               listView;
    private boolean                selectable       = true;
    private CacheVideoAdapter      cacheVideoAdapter;
    private Boolean                playBlocked      = false;
    private ArrayList<CourseCacheEntity> selectedEntities = new ArrayList<CourseCacheEntity>();

    public CourseCacheAdapter(Context context, List<CourseEntity> entities, ListView listView, boolean selectable) {
        this.context = context;
        this.entities = entities;
        this.listView = listView;
        this.selectable = selectable;
    }

    public void clearSelection(){
        if(selectedEntities != null && !selectedEntities.isEmpty()){
            getSelectedEntities().clear();
        }
    }
    public void setSelectable(Boolean selectable){
        this.selectable = selectable;
        this.notifyDataSetChanged();
    }
    public void setEntities(List<CourseEntity>entities){
        this.entities = entities;
        this.notifyDataSetChanged();
    }

    public List<CourseEntity> getEntities(){
        return entities;
    }

    public ArrayList<CourseCacheEntity> getSelectedEntities(){
        return this.selectedEntities;
    }

    public int getCount() {
        return entities.size();
    }

    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        CourseCacheHolder holder = null;
        CourseEntity entity = entities.get(position);
        if (convertView == null || (CourseCacheHolder)convertView.getTag() == null) {
            holder = new CourseCacheHolder();
            convertView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)) .inflate(R.layout.course_cache, null);
            holder.nameText = (TextView) convertView.findViewById(R.id.course_cache_name_txt);
            holder.videoListView = (ListView) convertView.findViewById(R.id.video_name_lv);
            convertView.setTag(holder);
        } else {
            holder = (CourseCacheHolder) convertView.getTag();
        }

        final List<CourseCacheEntity> knowledgeList = entity.getKnowledgeList();
        cacheVideoAdapter = new CacheVideoAdapter(context, knowledgeList, holder.videoListView, selectable, new CacheVideoAdapter.CacheSelectListener() {
            @Override
            public void onVideoToggled(String resourceId, String courseVersionId) {
                for (CourseCacheEntity courseCacheEntity : knowledgeList) {
                    if(courseCacheEntity.getResourceId().equals(resourceId) && courseCacheEntity.getCourseVersionId().equals(courseVersionId)){
                        courseCacheEntity.setIsChecked(!courseCacheEntity.isChecked());
                        if(courseCacheEntity.isChecked()){
                            selectedEntities.add(courseCacheEntity);
                        }else{
                            selectedEntities.remove(courseCacheEntity);
                        }
                    }
                }
                notifyDataSetChanged();
            }
        },playBlocked);
        holder.videoListView.setAdapter(cacheVideoAdapter);

        holder.nameText.setText(entity.getCourseName());

        return convertView;
    }

    public void onClick(View view) {
        // tag标记
        int tag = (Integer) view.getTag();
        if (itemClickListener != null) {
            itemClickListener.onItemClick(null, view, tag, 0);
        }
    }

    public static class CourseCacheHolder {
        TextView nameText;
        ListView videoListView;
    }
}
