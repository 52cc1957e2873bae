/*
 * Lists a course's videos for playback. Each row shows the name, highlights the entity marked as
 * playing and shows a cache-complete icon when StudyCourseDao reports the video fully cached. It
 * also shows a watched label when StudyCourseHistoryDao has a history record or the stored watch
 * position is above zero. The click listener is given at construction, and tapping a row container
 * passes the position and the video's id to it. The adapter never changes the playing flag itself,
 * so callers update the entities and notify the adapter to move the highlight.
 */
package net.ralrivel.project.megrez.function.study.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.dao.StudyCourseDao;
import net.ralrivel.project.megrez.dao.StudyCourseHistoryDao;
import net.ralrivel.project.megrez.entity.StudyCourseVideoListEntity;

/**
 * 视频列表适配器
 */
public class VideoListAdapter extends RecyclerView.Adapter implements View.OnClickListener {

    private Context context;
    // 视频列表
    private List<StudyCourseVideoListEntity> videos;
    // 点击视频条目的回调
    private OnVideoClickListener listener;

    public interface OnVideoClickListener {
        /**
         * activityId receives the entity's getId value, the same id used for the cache and history
         * lookups.
         */
        void onVideoClick(int position, String activityId);
    }

    public VideoListAdapter(Context context, List<StudyCourseVideoListEntity> videos,OnVideoClickListener listener) {
        this.context = context;
        this.videos = videos;
        this.listener = listener;
    }

    public VideoListAdapter.VideoViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.study_detail_course_level_video_list_item, parent, false);

        VideoListAdapter.VideoViewHolder viewHolder = new VideoListAdapter.VideoViewHolder(view);
        return viewHolder;
    }

    public void bindItemViewHolder(VideoListAdapter.VideoViewHolder holder, int position) {
        StudyCourseVideoListEntity item = videos.get(position);

        holder.container.setOnClickListener(this);
        holder.container.setTag(position);

        holder.nameText.setText(item.getName());
        // The playing flag drives both the name color and the play icon. INVISIBLE keeps the
        // icon's space, so names line up whether or not a row is playing.
        holder.nameText.setTextColor(item.isPlaying() ? context.getResources().getColor(R.color.frame) : context.getResources().getColor(R.color.gray));

        holder.playImage.setVisibility(item.isPlaying() ? View.VISIBLE : View.INVISIBLE);
        // A DAO exception is only printed; the name and play icon set above are already applied by
        // then.
        try {
            StudyCourseDao cacheVideoDao = new StudyCourseDao(context);
            //判断视频是否缓存完毕
            boolean isSuccess = cacheVideoDao.isCacheComplete(item.getId(), item.getResourceId(), item.getCourseVersionId());
            if (isSuccess) {
                holder.cacheCompleteImage.setVisibility(View.VISIBLE);
            } else {
                // GONE removes the icon's space from the row layout.
                holder.cacheCompleteImage.setVisibility(View.GONE);
            }

            StudyCourseHistoryDao historyDao = new StudyCourseHistoryDao(context);
            //判断视频历史观看记录里是否存在history
            boolean hasHistory = historyDao.hasHistory(item.getId(), item.getResourceId(), item.getCourseVersionId());
            //如果存在history或者是观看位置大于0，就显示为已观看否则不显示
            if (hasHistory || item.getWatchSpot() > 0) {
                holder.watchedText.setVisibility(View.VISIBLE);
            } else {
                holder.watchedText.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public long getItemId(int position) {
        // Ids equal positions, so they shift when items are inserted or removed before them.
        return position;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItemViewHolder((VideoListAdapter.VideoViewHolder) holder, position);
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
    public void onClick(View v) {
        // The tag is the Integer position stored by bindItemViewHolder.
        int position = (Integer)v.getTag();

        switch (v.getId()) {
            case R.id.container:
                StudyCourseVideoListEntity item = videos.get(position);
                // A null listener makes clicks do nothing.
                if(listener != null) {
                    listener.onVideoClick(position, item.getId());
                }
                break;

            default:
                break;
        }
    }

    class VideoViewHolder extends RecyclerView.ViewHolder {
        ImageView playImage;
        TextView nameText;
        ImageView cacheCompleteImage;
        TextView watchedText;

        RelativeLayout container;

        public VideoViewHolder(View itemView) {
            super(itemView);
            container = (RelativeLayout)itemView.findViewById(R.id.container);
            playImage = (ImageView)itemView.findViewById(R.id.iv_video_play_img);
            nameText = (TextView)itemView.findViewById(R.id.tv_video_name);
            cacheCompleteImage = (ImageView)itemView.findViewById(R.id.iv_cache_complete);
            watchedText = (TextView)itemView.findViewById(R.id.tv_watched);
        }
    }
}
