/*
 * Describes a stored attachment file by its extension, file key, folder and original name, on top
 * of CommitEntity.
 */
package net.ralrivel.project.megrez.entity;

public class HomeworkAttachEntity extends CommitEntity {
    private String extName;
    private String fileKey;
    private String folder;
    private String originalName;
    /**
     * Each getter returns the stored value, or null when the matching setter was never called. No
     * path is built from folder and fileKey here.
     */
    public String getExtName() {
        return extName;
    }

    public String getFileKey() {
        return fileKey;
    }

    public String getFolder() {
        return folder;
    }

    public String getOriginalName() {
        return originalName;
    }

    public void setExtName(String extName) {
        this.extName = extName;
    }

    public void setFileKey(String fileKey) {
        this.fileKey = fileKey;
    }

    public void setFolder(String folder) {
        this.folder = folder;
    }

    public void setOriginalName(String originalName) {
        this.originalName = originalName;
    }
}
