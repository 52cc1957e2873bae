/*
 * Lets the user pick course videos to download from a two-level list: each group is a course
 * section and its children are that section's videos. Every bind asks StudyCourseDao whether a
 * video is fully cached. Cached videos are grayed out, their checkbox is disabled and their
 * download state is set to Succeed, and a section whose videos are all cached is disabled the same
 * way. Ticking a section ticks all its uncached videos, and ticking a video recomputes the
 * section's tick, so section and video checks stay in step. Both paths also update selectedVideos,
 * which callers read back through the getters.
 */
package net.ralrivel.project.megrez.function.study.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.dao.StudyCourseDao;
import net.ralrivel.project.megrez.dictionary.DownloadStateEnum;
import net.ralrivel.project.megrez.entity.StudyCourseListDetailEntity;
import net.ralrivel.project.megrez.entity.StudyCourseVideoListEntity;

/**
 * 课程视频下载
 */
public class StudyDownloadExpandableAdapter extends BaseExpandableListAdapter implements
        ExpandableListView.OnChildClickListener {
    private Context context;

    /**
     * 组列表
     */
    private List<StudyCourseListDetailEntity> groups;

    /**
     * Current download selection keyed by resource id, so two videos with the same resource id
     * share one entry. It is changed only by updateGroupSelection and updateVideoSelection, not by
     * the check states themselves.
     */
    private Map<String, StudyCourseVideoListEntity> selectedVideos;

    public StudyDownloadExpandableAdapter(Context context, List<StudyCourseListDetailEntity> groups) {
        super();
        this.context = context;
        this.groups = groups;
        selectedVideos = new HashMap<String, StudyCourseVideoListEntity>();
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Assumes the group's video list is non-null; getChildrenCount makes the same assumption.
        return groups.get(groupPosition).getVideoList().get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild,
                             View convertView,
                             ViewGroup parent) {
        ChildViewHolder holder;
        final StudyCourseVideoListEntity video = groups.get(groupPosition).getChildItem(childPosition);

        // Reuses a recycled row only if it holds a child holder; otherwise the video row layout is
        // inflated and its views are cached in a new holder.
        if (convertView != null && (ChildViewHolder) convertView.getTag() != null) {
            holder = (ChildViewHolder) convertView.getTag();
        } else {
            holder = new ChildViewHolder();

            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.study_download_video_list_item, null);
            holder.nameText = (TextView) convertView.findViewById(R.id.tv_video_name);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.video_checkBox);
            holder.dividerLine = convertView.findViewById(R.id.divider_line);
            convertView.setTag(holder);
        }

        holder.nameText.setText(video.getName());
        holder.checkBox.setChecked(video.isChecked());

        // The divider is drawn only under the last video of a section.
        holder.dividerLine.setVisibility(isLastChild ? View.VISIBLE : View.GONE);

        StudyCourseDao courseDao = new StudyCourseDao(context);
        try {
            // Cache state is queried on every bind, so a video that finished downloading shows as
            // done the next time its row is drawn. Marking it Succeed here is what later keeps
            // updateGroupSelection from adding it to the selection.
            if (courseDao.isCacheComplete(video.getId(),
                                          video.getResourceId(),
                                          video.getCourseVersionId())) {
                video.setDownloadState(DownloadStateEnum.Succeed.getValue());
                holder.nameText.setTextColor(context.getResources().getColor(R.color.gray));
                holder.checkBox.setButtonDrawable(R.mipmap.study_uncheck);
                holder.checkBox.setEnabled(false);
            } else {
                holder.nameText.setTextColor(context.getResources().getColor(R.color.black));
                holder.checkBox.setButtonDrawable(R.drawable.common_checkbox_selector);
                holder.checkBox.setEnabled(true);

                // Only uncached videos get a click handler, and it goes through the same toggle as
                // tapping the row in onChildClick.
                holder.checkBox.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        onChildCheckChanged(childPosition, groupPosition);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return groups.get(groupPosition).getVideoList().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView,
                             ViewGroup parent) {
        GroupViewHolder holder;

        final StudyCourseListDetailEntity group = (StudyCourseListDetailEntity) getGroup(groupPosition);
        if (convertView != null && (GroupViewHolder) convertView.getTag() != null) {
            holder = (GroupViewHolder) convertView.getTag();
        } else {
            holder = new GroupViewHolder();

            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.study_download_topic_list_item, null);
            holder.arrowImage = (ImageView) convertView.findViewById(R.id.iv_arrow);
            holder.titleText = (TextView) convertView.findViewById(R.id.tv_topic_name);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.topic_checkBox);
            holder.dividerLine = convertView.findViewById(R.id.divider_line);
            convertView.setTag(holder);
        }

        holder.titleText.setText(group.getName());
        List<StudyCourseVideoListEntity> videoList = group.getVideoList();
        // A section with no videos also counts as downloaded, so it is shown disabled, with the
        // gray arrow instead of the blue one.
        if (isGroupDownloaded(groupPosition)) {
            if (videoList != null && !videoList.isEmpty()) {
                holder.arrowImage.setImageResource(R.mipmap.arrow_down_blue);
            } else {
                holder.arrowImage.setImageResource(R.mipmap.arrow_down_gray);
            }
            holder.titleText.setTextColor(context.getResources().getColor(R.color.gray));
            holder.checkBox.setButtonDrawable(R.mipmap.study_uncheck);
            holder.checkBox.setEnabled(false);
        } else {
            // The arrow follows the section's own isExtend flag rather than the isExpanded
            // argument.
            holder.arrowImage.setImageResource(group.isExtend() ? R.mipmap.arrow_up_blue : R.mipmap.arrow_down_blue);
            holder.titleText.setTextColor(context.getResources().getColor(R.color.black));
            holder.checkBox.setButtonDrawable(R.drawable.common_checkbox_selector);
            holder.checkBox.setEnabled(true);
        }
        holder.checkBox.setChecked(group.isChecked());
        // The handler captures this bind's section and position; because a new one is set on every
        // bind, a recycled row never toggles the section it showed before.
        holder.checkBox.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    // The section is flipped first, and its new state is then pushed down to its
                    // videos.
                    group.setChecked(!group.isChecked());

                    int videoSum = getChildrenCount(groupPosition);
                    for (int i = 0; i < videoSum; i++) {
                        StudyCourseVideoListEntity video = group.getChildItem(i);

                        StudyCourseDao courseDao = new StudyCourseDao(context);
                        // Cached videos keep their tick as it was and are only marked Succeed, so
                        // a section toggle does not change their selection.
                        if (courseDao.isCacheComplete(video.getId(),
                                                      video.getResourceId(),
                                                      video.getCourseVersionId())) {
                            video.setDownloadState(DownloadStateEnum.Succeed.getValue());
                        } else {
                            video.setChecked(group.isChecked());
                        }
                    }
                    // Example: for a section with video A cached and B, C not cached, ticking it
                    // on adds only B and C to selectedVideos, and ticking it off removes whichever
                    // of the three are there.
                    updateGroupSelection(group.isChecked(), group);
                    notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // The divider is hidden while the section is extended, so its first video follows it
        // directly.
        holder.dividerLine.setVisibility(group.isExtend() ? View.GONE : View.VISIBLE);
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
                                int childPosition,
                                long id) {
        // Returning false for a cached video leaves the click unhandled here. For any other video,
        // including one whose cache check threw, the tap toggles its tick and is consumed.
        StudyCourseVideoListEntity video = groups.get(groupPosition).getChildItem(childPosition);
        StudyCourseDao courseDao = new StudyCourseDao(context);
        try {
            if (courseDao.isCacheComplete(video.getId(),
                                          video.getResourceId(),
                                          video.getCourseVersionId())) {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        onChildCheckChanged(childPosition, groupPosition);
        return true;
    }

    /**
     * 切换单个视频的选中状态，并同步所在组的选中状态
     */
    public void onChildCheckChanged(int childPosition, int groupPosition) {
        StudyCourseListDetailEntity group = groups.get(groupPosition);
        StudyCourseVideoListEntity video = group.getChildItem(childPosition);
        video.setChecked(!video.isChecked());

        int videoSum = getChildrenCount(groupPosition);
        // The section becomes checked only when every one of its videos is checked, and stays
        // checked when it has none. Example: with three videos of which two are ticked, ticking
        // the third sets the section ticked, and unticking any one clears it again.
        boolean isAllSelected = true;

        for (int i = 0; i < videoSum; i++) {
            StudyCourseVideoListEntity item = group.getChildItem(i);
            if (!item.isChecked()) {
                isAllSelected = false;
            }
        }
        group.setChecked(isAllSelected);
        // Unlike updateGroupSelection, this adds the video without looking at its download state.
        updateVideoSelection(video.isChecked(), video);
        notifyDataSetChanged();
    }

    /**
     * 组列表根据选中状态修改视频选中状态
     */
    private void updateGroupSelection(boolean isSelected,
                                      StudyCourseListDetailEntity group) {
        List<StudyCourseVideoListEntity> videoList = group.getVideoList();
        if (videoList != null && !videoList.isEmpty()) {
            for (StudyCourseVideoListEntity video : videoList) {
                String videoId = video.getResourceId();
                // Adding skips videos already in the map and those marked Succeed; the removal
                // below applies to every video of the section, whatever its state.
                if (isSelected && !selectedVideos.containsKey(videoId)) {
                    if (video.getDownloadState() != DownloadStateEnum.Succeed.getValue()) {
                        selectedVideos.put(videoId, video);
                    }
                }
                if (!isSelected && selectedVideos.containsKey(videoId)) {
                    selectedVideos.remove(videoId);
                }
            }
        }
    }

    private void updateVideoSelection(boolean isSelected, StudyCourseVideoListEntity video) {
        String videoId = video.getResourceId();
        if (isSelected && !selectedVideos.containsKey(videoId)) {
            selectedVideos.put(videoId, video);
        }
        if (!isSelected && selectedVideos.containsKey(videoId)) {
            selectedVideos.remove(videoId);
        }
    }

    /**
     * 判断一节课是否都已经下载完成
     */
    private boolean isGroupDownloaded(int groupPosition) {
        // Starts true, so a null or empty video list, or a video whose cache check throws, does
        // not make the section count as not downloaded.
        boolean isGroupDownloaded = true;
        List<StudyCourseVideoListEntity> videoList = groups.get(groupPosition).getVideoList();
        if (videoList != null && !videoList.isEmpty()) {
            for (StudyCourseVideoListEntity video : videoList) {
                StudyCourseDao courseDao = new StudyCourseDao(context);
                try {
                    if (!courseDao.isCacheComplete(video.getId(),
                                                   video.getResourceId(),
                                                   video.getCourseVersionId())) {
                        isGroupDownloaded = false;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return isGroupDownloaded;
    }

    /**
     * Returns the map held by the adapter, so changes made by the caller alter the adapter's
     * selection.
     */
    public Map<String, StudyCourseVideoListEntity> getSelectedVideos() {
        return selectedVideos;
    }

    /**
     * Returns a new list, empty when nothing is selected, in the HashMap's key order, which is
     * unspecified.
     */
    public List<String> getSelectedResourceIds() {
        List<String> resourceIdList = new ArrayList<String>();
        if (selectedVideos != null && !selectedVideos.isEmpty()) {
            for (String resourceId : selectedVideos.keySet()) {
                resourceIdList.add(resourceId);
            }
        }
        return resourceIdList;
    }

    /**
     * Unlike getSelectedResourceIds, this returns null instead of an empty list when nothing is
     * selected.
     */
    public List<StudyCourseVideoListEntity> getSelectedVideoList() {
        List<StudyCourseVideoListEntity> selectedVideoList = null;

        if (selectedVideos != null && !selectedVideos.isEmpty()) {
            selectedVideoList = new ArrayList<StudyCourseVideoListEntity>();
			Iterator<String> iterator = selectedVideos.keySet().iterator();
			while (iterator.hasNext()) {
				String resourceId = iterator.next();
				StudyCourseVideoListEntity video = selectedVideos.get(resourceId);
				selectedVideoList.add(video);
			}
		}
		return selectedVideoList;
    }

    class GroupViewHolder {
        ImageView arrowImage;
        TextView titleText;
        CheckBox checkBox;
        View dividerLine;
    }

    class ChildViewHolder {
        TextView nameText;
        CheckBox checkBox;
        View dividerLine;
    }
}
