/*
 * Describes one image folder for the attachment picker: its name, how many images it holds and the
 * path of the image shown for it, all kept as plain values.
 */
package net.ralrivel.project.megrez.entity;

import java.io.Serializable;

/***
 * 
 *<p>Title:AttachImageEntity</p> 
 *<p>Description:附件图片选择器，图片文件夹信息</p> 
 */
public class AttachImageEntity implements Serializable {
    
    private String folderName;
    /**
     * A primitive count, so an entity whose count was never set reports 0 images.
     */
    private int    imageCounts;
    private String topImagePath;
    
    public String getFolderName() {
        return folderName;
    }
    
    public int getImageCounts() {
        return imageCounts;
    }
    
    public String getTopImagePath() {
        return topImagePath;
    }
    
    public void setFolderName(String folderName) {
        this.folderName = folderName;
    }
    
    public void setImageCounts(int imageCounts) {
        this.imageCounts = imageCounts;
    }
    
    public void setTopImagePath(String topImagePath) {
        this.topImagePath = topImagePath;
    }
}
