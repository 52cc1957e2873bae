/*
 * Lists a course's videos as checkable rows for offline download, keeping each row's checked state
 * on its StudyCourseVideoListEntity rather than in the views. During binding, StudyCourseDao is
 * asked whether the video is fully cached. Cached rows are greyed, marked Succeed on the entity
 * and given a disabled checkbox; the rest show the entity's checked flag. Tapping a row container
 * flips the entity's flag and rebinds that row. The three collector methods then gather the
 * checked entities in list order; they differ in return shape and in what they return for a null
 * or empty list.
 */
package net.ralrivel.project.megrez.function.study.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.dao.StudyCourseDao;
import net.ralrivel.project.megrez.dictionary.DownloadStateEnum;
import net.ralrivel.project.megrez.entity.StudyCourseVideoListEntity;

/**
 * 离线视频列表适配器
 */
public class DownloadVideoAdapter extends RecyclerView.Adapter implements View.OnClickListener {
    private Context context;
    // 缓存视频列表
    private List<StudyCourseVideoListEntity> videos;

    public DownloadVideoAdapter(Context context, List<StudyCourseVideoListEntity> videos) {
        this.context = context;
        this.videos = videos;
    }
    //得到所有被选中的视频
    public Map<String, StudyCourseVideoListEntity> getCheckedVideoMap() {
        // Keyed by resource id, so if two checked videos share a resource id only the later one
        // stays in the map; a null or empty list yields an empty map.
        Map<String, StudyCourseVideoListEntity> result = new HashMap<>();
        if (videos == null || videos.isEmpty()) {
            return result;
        }
        for(StudyCourseVideoListEntity item : videos ) {
            if (item.isChecked()){
                result.put(item.getResourceId(), item);
            }
        }
        return result;
    }

    public DownloadVideoAdapter.DownloadVideoViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.study_download_course_level_video_list_item, parent, false);

        DownloadVideoAdapter.DownloadVideoViewHolder viewHolder = new DownloadVideoAdapter.DownloadVideoViewHolder(view);
        return viewHolder;
    }

    public void bindItemViewHolder(DownloadVideoAdapter.DownloadVideoViewHolder holder, int position) {
        StudyCourseVideoListEntity item = videos.get(position);

        holder.nameText.setText(item.getName());

        holder.container.setOnClickListener(this);
        holder.container.setTag(position);

        // A new DAO is built on every bind, and the cache lookup runs synchronously while the row
        // is being bound.
        StudyCourseDao cacheVideoDao = new StudyCourseDao(context);
        try {
            // The lookup combines the video id, resource id and course version id; all three must
            // match a cached record for the row to count as complete.
            boolean isSuccess = cacheVideoDao.isCacheComplete(item.getId(), item.getResourceId(),item.getCourseVersionId());
            if (isSuccess) {
                // Writes the Succeed state back into the entity, so entity download states reflect
                // the cache only for rows that have been bound at least once.
                item.setDownloadState(DownloadStateEnum.Succeed.getValue());
                holder.nameText.setTextColor(context.getResources().getColor(R.color.gray));
                holder.checkBox.setButtonDrawable(R.mipmap.study_uncheck);
                holder.checkBox.setEnabled(false);
            } else {
                // The checkbox has no listener of its own; its state is only copied from the
                // entity here, and toggling happens through the container click.
                holder.checkBox.setChecked(item.isChecked());
                holder.checkBox.setButtonDrawable(R.drawable.common_checkbox_selector);
                holder.checkBox.setEnabled(true);
            }
        } catch (Exception e) {
            // A DAO exception is only printed, so binding never throws because of the cache check.
            e.printStackTrace();
        }
    }
    @Override
    public long getItemId(int position) {
        // Ids equal positions, so an item's id changes if items before it are inserted or removed.
        return position;
    }
    /**
     * 得到所有选中的视频对象
     * <p>
     * 如果视频列表为空，返回null
     * </p>
     */
    public List<StudyCourseVideoListEntity> getCheckedVideos() {
        if (videos == null || videos.isEmpty()) {
            // Unlike getCheckedVideoMap and getCheckedResourceIds, which return empty collections,
            // this returns null for a null or empty list, so callers must check for null.
            return null;
        }
        List<StudyCourseVideoListEntity> result = new ArrayList<>();
        for(StudyCourseVideoListEntity item : videos ) {
            if (item.isChecked()) {
                result.add(item);
            }
        }
        return result;
    }
    /**
     * 获取所有已经被选中的视频的资源id，以String的方式返回
     * <p>
     * 如果没有被选中的id,返回空集合
     * </p>
     */
    public List<String> getCheckedResourceIds() {
        List<String> result = new ArrayList<String>();
        if (videos == null || videos.isEmpty()) {
            return result;
        }

        for(StudyCourseVideoListEntity item : videos) {
            if (item.isChecked()) {
                // For example, with three videos where only the second and third are checked, the
                // result holds their two resource ids in that order.
                result.add(item.getResourceId());
            }
        }

        return result;
    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItemViewHolder((DownloadVideoViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    @Override
    public void onClick(View view) {
        // The tag is the Integer position stored by bindItemViewHolder.
        int position = (Integer)view.getTag();

        switch (view.getId()) {
            case R.id.container:
                StudyCourseVideoListEntity item = videos.get(position);
                // Flipping the entity's flag and then calling notifyItemChanged makes the row
                // rebind, and the rebind is what updates the checkbox on screen.
                item.setChecked(! item.isChecked());
                notifyItemChanged(position);
                break;

            default:
                break;
        }
    }

    class DownloadVideoViewHolder extends RecyclerView.ViewHolder {
        TextView nameText;
        CheckBox checkBox;
        RelativeLayout container;

        public DownloadVideoViewHolder(View itemView) {
            super(itemView);
            container = (RelativeLayout) itemView.findViewById(R.id.container);
            nameText = (TextView) itemView.findViewById(R.id.tv_video_name);
            checkBox = (CheckBox)itemView.findViewById(R.id.video_checkBox);
        }
    }
}
