/*
 * Holds an uploaded homework attachment's code, URL and file id as Strings on top of CommonEntity.
 */
package net.ralrivel.project.megrez.entity;

import net.ralrivel.project.megrezlib.entity.CommonEntity;

public class HomeworkAttachDataEntity extends CommonEntity {
    private String asyCode;
    private String attachUrl;
    /**
     * All three fields default to null, and the setters store values without checking them.
     */
    private String fileId;

    public String getAsyCode() {
        return asyCode;
    }

    public String getAttachUrl() {
        return attachUrl;
    }

    public String getFileId() {
        return fileId;
    }

    public void setAsyCode(String asyCode) {
        this.asyCode = asyCode;
    }

    public void setAttachUrl(String attachUrl) {
        this.attachUrl = attachUrl;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }
}
