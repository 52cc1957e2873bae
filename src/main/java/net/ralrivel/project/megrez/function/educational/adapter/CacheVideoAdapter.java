package net.ralrivel.project.megrez.function.educational.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.dao.StudyCourseDao;
import net.ralrivel.project.megrez.dictionary.DownloadStateEnum;
import net.ralrivel.project.megrez.entity.CourseCacheEntity;
import net.ralrivel.project.megrez.entity.StudyCourseVideoListEntity;
import net.ralrivel.project.megrez.function.study.ActivityStudyDetail;
import net.ralrivel.project.megrez.global.DownloadManager;
import net.ralrivel.project.megrez.global.MegrezApplication;
import net.ralrivel.project.megrezlib.widget.dialog.ConfirmDialog;

/**
 * 缓存列表中视频列表适配器
 */
public class CacheVideoAdapter extends BaseAdapter implements OnClickListener {
    private String courseName;
    private String resourceId;
    private String courseVersionId;
    private Context context;
    private List<CourseCacheEntity> entities;
    private CacheSelectListener listener;
    private ListView listView;
    private boolean playBlocked;
    private boolean selectable = true;
    private ArrayList<CourseCacheEntity> selectedVideos = new ArrayList<CourseCacheEntity>();
    private List<CourseCacheEntity> pendingVideos = new ArrayList<CourseCacheEntity>();


    public CacheVideoAdapter(Context context, List<CourseCacheEntity> entities, ListView listView, boolean selectable, CacheSelectListener listener, boolean playBlocked) {
        this.context = context;
        this.entities = entities;
        this.listView = listView;
        this.selectable = selectable;
        this.listener = listener;
        this.playBlocked = playBlocked;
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
        int tag = position;
        CacheVideoHolder holder = null;
        final CourseCacheEntity entity = entities.get(position);
        if (convertView == null || (CacheVideoHolder) convertView.getTag() == null) {
            holder = new CacheVideoHolder();
            convertView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.course_cache_item, null);
            holder.container = (LinearLayout) convertView.findViewById(R.id.course_cache_lin);
            holder.titleText = (TextView) convertView.findViewById(R.id.video_cache_item_txt);
            holder.sizeText = (TextView) convertView.findViewById(R.id.video_size_txt);
            holder.finishText = (TextView) convertView.findViewById(R.id.finish_du_txt);
            holder.statusImage = (ImageView) convertView.findViewById(R.id.finish_du_img);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.course_cache_cb);
            convertView.setTag(holder);
        } else {
            holder = (CacheVideoHolder) convertView.getTag();
        }
        holder.container.setTag(tag);
        holder.statusImage.setTag(Integer.valueOf(tag));

        holder.container.setOnClickListener(this);
        holder.titleText.setText(entity.getVideoName());
        //区分下载状态：等待中 下载中 下载完成 暂停下载 下载失败
        int cacheState = entity.getCacheState();
        if (cacheState == DownloadStateEnum.Waiting.getValue()||
                cacheState == DownloadStateEnum.Downloading.getValue()||
                cacheState == DownloadStateEnum.Paused.getValue()||
                cacheState == DownloadStateEnum.Succeed.getValue()) {
            DownloadStateEnum status = DownloadStateEnum.fromValue(cacheState);
            String statusLabel = null;
            if(status!=null){
                statusLabel = status.getLabel();
            }
            holder.sizeText.setText(entity.getSize());
            holder.finishText.setText("/"+statusLabel);
        } else if (cacheState == DownloadStateEnum.Failed.getValue()) {
            holder.sizeText.setText(Html.fromHtml("<font color='#EB6877'>" + entity.getSize()));
            holder.finishText.setText(Html.fromHtml("<font color='#EB6877'>/</font><font color='#EB6877'>"+"下载失败"));
        }
        if (cacheState == DownloadStateEnum.Succeed.getValue()) {
            holder.statusImage.setBackgroundResource(R.mipmap.downloadfinish);
        }
        if (cacheState==DownloadStateEnum.Failed.getValue()) {
            holder.statusImage.setBackgroundResource(R.mipmap.downloadflase);
        }
        if (cacheState == DownloadStateEnum.Paused.getValue()) {
            holder.statusImage.setBackgroundResource(R.mipmap.downloadpause);
        }
        if (cacheState == DownloadStateEnum.Waiting.getValue() || cacheState == DownloadStateEnum.Downloading.getValue()) {
            holder.statusImage.setBackgroundResource(0);
        }
        holder.checkBox.setVisibility(selectable ? View.GONE : View.VISIBLE);
        holder.checkBox.setChecked(entity.isChecked());
        return convertView;
    }


    public void onClick(View view) {
        // tag标记
        int tag = (Integer) view.getTag();
        final CourseCacheEntity entity = entities.get(tag);
        if (view.getId() == R.id.course_cache_lin) {
            if(!selectable){
                if(selectedVideos.contains(entity) && entity.isChecked()){
                    selectedVideos.remove(entity);
                }else {
                    selectedVideos.add(entity);
                }
                if(listener != null){
                    listener.onVideoToggled(entity.getResourceId(), entity.getCourseVersionId());
                }
                notifyDataSetChanged();
            }else{
                courseName = entity.getCourseName();
                courseVersionId = entity.getCourseVersionId();
                resourceId = entity.getResourceId();
                if ((entity.getCacheState() == DownloadStateEnum.Succeed.getValue())&&!playBlocked) {
                    Intent intent = new Intent(context, ActivityStudyDetail.class);
                    intent.putExtra("courseVersionId", courseVersionId);
                    intent.putExtra("resourceId", resourceId);
                    intent.putExtra("courseName", courseName);
                    intent.putExtra("playType", 3);
                    intent.putExtra("videoId", entity.getVideoId());
                    intent.putExtra("trainId", entity.getTrainId());
                    intent.putExtra("targetType", entity.getTargetType());
                    context.startActivity(intent);
                } else if ((entity.getCacheState() == DownloadStateEnum.Failed.getValue())&&!playBlocked) {
                    checkNetworkAndDownload(entity);
                } else if ((entity.getCacheState() == DownloadStateEnum.Downloading.getValue())&&!playBlocked) {
                    Toast.makeText(context, "正在下载中，请稍候！", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * 检查网络状态，完成下载功能检查
     */
    private void checkNetworkAndDownload(final CourseCacheEntity courseCacheEntity){
        if(!net.ralrivel.project.megrezlib.util.NetworkUtils.isNetworkAvailable(context)){
            Toast.makeText(MegrezApplication.getInstance(), "你处在非网络环境，请检查网络连接后重试！", Toast.LENGTH_SHORT).show();
        }else{
            /**
             * Wifi
             */
            if(net.ralrivel.project.megrezlib.util.NetworkUtils.isWifiConnected(context)){
                final ConfirmDialog confirmDialog  = new ConfirmDialog(context,context.getResources().getString(R.string.study_download_wifi_tip),"确定","取消");
                confirmDialog.showTwoButtonsPlain(new OnClickListener() {
                    public void onClick(View v) {
                        addDownloadTask(courseCacheEntity);
                        StudyCourseDao dao = new StudyCourseDao(context);
                        try {
                            if(dao.isCacheComplete(courseCacheEntity.getVideoId(), resourceId, courseVersionId)){
                                Toast.makeText(context, "下载完成",Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        confirmDialog.dismiss();
                    }
                }, new OnClickListener() {
                    public void onClick(View v) {
                        confirmDialog.dismiss();
                    }
                });
            }
            /**
             * 2G/3G/4G
             */
            if(!net.ralrivel.project.megrezlib.util.NetworkUtils.isWifiConnected(context) && net.ralrivel.project.megrezlib.util.NetworkUtils.isMobileConnected(context)){
                final ConfirmDialog dialog = new ConfirmDialog(context,context.getResources().getString(R.string.study_download_tip),"暂不缓存","继续缓存");
                dialog.showTwoButtonsPlain(new OnClickListener() {
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                }, new OnClickListener() {
                    public void onClick(View v) {
                        addDownloadTask(courseCacheEntity);
                        dialog.dismiss();
                    }
                });
            }
        }
    }

    private void addDownloadTask(CourseCacheEntity entity){
        if(entity != null){
            StudyCourseVideoListEntity video = new StudyCourseVideoListEntity();
            video.setId(entity.getVideoId());
            video.setName(entity.getVideoName());
            video.setVideoPath(entity.getVideoPath());
            video.setVideoUrl(entity.getVideoUrl());
            video.setLocalPath(entity.getLocalPath());
            video.setCourseName(entity.getCourseName());
            video.setResourceId(entity.getResourceId());
            video.setVideoId(entity.getVideoId());
            video.setCourseVersionId(entity.getCourseVersionId());
            video.setDownloadState(entity.getDownloadState());
            video.setM3u8DownloadState(entity.getM3u8DownloadState());
            video.setTsCount(entity.getTsCount());
            DownloadManager.getInstance().addEntity(video);
        }
    }

    public interface CacheSelectListener{
        void onVideoToggled(String resourceId, String courseVersionId);
    }
    /**
     * 缓存视频列表项控件
     */
    public static class CacheVideoHolder {
        LinearLayout container;
        TextView titleText;
        CheckBox checkBox;
        TextView sizeText;
        TextView finishText;
        ImageView statusImage;
    }

}
