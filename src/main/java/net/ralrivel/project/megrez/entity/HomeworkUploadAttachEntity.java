/*
 * Tracks attachment uploads for one homework submission: how many attachments were picked locally,
 * how many have finished uploading, and the list to submit.
 */
package net.ralrivel.project.megrez.entity;

import java.util.List;

import net.ralrivel.project.megrezlib.entity.CommonEntity;

public class HomeworkUploadAttachEntity extends CommonEntity {
    /**
     * attachList: 附件数组 提交需要的
     * localAttachTotalCount: 本地上传附件总数
     * uploadAttachTotalCount: 已上传附件总数
     */
    private int localAttachTotalCount ;
    private int uploadAttachTotalCount ;
    private List<NoticeAttachEntity> attachList;

    {
        localAttachTotalCount = 0;
        uploadAttachTotalCount = 0;
    }
    public List<NoticeAttachEntity> getAttachList() {
        return attachList;
    }

    public int getLocalAttachTotalCount() {
        return localAttachTotalCount;
    }

    public int getUploadAttachTotalCount() {
        return uploadAttachTotalCount;
    }

    public void setAttachList(List<NoticeAttachEntity> attachList) {
        this.attachList = attachList;
    }

    public void setLocalAttachTotalCount(int localAttachTotalCount) {
        this.localAttachTotalCount = localAttachTotalCount;
    }

    /**
     * Nothing keeps this count at or below localAttachTotalCount or in step with the size of
     * attachList; callers set each value themselves.
     */
    public void setUploadAttachTotalCount(int uploadAttachTotalCount) {
        this.uploadAttachTotalCount = uploadAttachTotalCount;
    }
}
