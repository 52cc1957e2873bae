/*
 * Holds one notice attachment as a mutable bean. It carries stored metadata (owning notice, name,
 * size, links, type, creator), the identifiers an upload returns, the local path with an
 * upload-finished flag, and three selection flags. Every accessor reads or writes its field
 * directly, and only equals has logic. Two attachments count as the same when their fileType and
 * attachName match, so list lookups and removals on these entities go by that pair alone.
 */
package net.ralrivel.project.megrez.entity;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class NoticeAttachEntity implements Serializable{
		private String resId;
	    private String noticeId;
	    /**
		 * 记录返回值 文件属性
		 */
	    private String attachName;
	    private long attachSize;
	    private String url;
	    private String thumbnail;
	    private int isLocal;
	    private int fileType;
	    private Date createTime;
	    private String createUser;
	    
	    /**
		 * 图片、音频、文档上传后返回值
		 */
	    private String id;
	    
	    /**
	     * 视频上传后返回值
	     */
	    private String asyCode;
	    
	    
	    /**
	     * The field shares its name with its element type; in the setter's unqualified assignment
	     * the name resolves to this field, not to the type.
	     */
	    private List<UserTextAccessorys> UserTextAccessorys;
	    
	    
	    /**
	     * 记录上传文件的属性
	     */
	    private String localUrl;
	    /**
	     * Set only through setIsUploadFinish; nothing in this class changes it when id or asyCode
	     * is filled in.
	     */
	    private boolean isUploadFinish;
	    
	    
	    private boolean selected;
	    private boolean isChecked = false;
	    private boolean isAddButton;
	    
	    
	    /**
	     * Compares only fileType, then attachName, and ignores ids, urls and sizes. Example: two
	     * entries of the same fileType both named "a.jpg" but with different urls are equal, so
	     * List.contains with the first finds the second. The argument's attachName must be
	     * non-null because equals is called on it; a null attachName on this side compares
	     * unequal.
	     */
	    @Override
	    public boolean equals(Object o) {
	        if (this == o) return true;
	        if (o == null ) return false;
	        if(o instanceof NoticeAttachEntity){
	            NoticeAttachEntity noticeAttachEntity = (NoticeAttachEntity)o;
	            // The cheap int check runs first, so the string comparison is reached only for
	            // matching types.
	            if(noticeAttachEntity.getFileType()!= getFileType()){
	                return false;
	            }
	            if(!noticeAttachEntity.getAttachName().equals(getAttachName())){
	                return false;
	            }
	            return true;
	        }
	        return false;
	    }

		public String getResId() {
			return resId;
		}

		public String getNoticeId() {
			return noticeId;
		}

		public String getAttachName() {
			return attachName;
		}

		public long getAttachSize() {
			return attachSize;
		}

		public String getUrl() {
			return url;
		}

		public String getThumbnail() {
			return thumbnail;
		}

		public int getIsLocal() {
			return isLocal;
		}

		public int getFileType() {
			return fileType;
		}

		public Date getCreateTime() {
			return createTime;
		}

		public String getCreateUser() {
			return createUser;
		}

		public String getId() {
			return id;
		}

		public String getAsyCode() {
			return asyCode;
		}

		public List<UserTextAccessorys> getUserTextAccessorys() {
			return UserTextAccessorys;
		}

		public String getLocalUrl() {
			return localUrl;
		}

		public boolean isUploadFinish() {
			return isUploadFinish;
		}

		public boolean isSelected() {
			return selected;
		}

		public boolean isChecked() {
			return isChecked;
		}

		public boolean isAddButton() {
			return isAddButton;
		}

		public void setResId(String resId) {
			this.resId = resId;
		}

		public void setNoticeId(String noticeId) {
			this.noticeId = noticeId;
		}

		public void setAttachName(String attachName) {
			this.attachName = attachName;
		}

		public void setAttachSize(long attachSize) {
			this.attachSize = attachSize;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public void setThumbnail(String thumbnail) {
			this.thumbnail = thumbnail;
		}

		public void setIsLocal(int isLocal) {
			this.isLocal = isLocal;
		}

		public void setFileType(int fileType) {
			this.fileType = fileType;
		}

		public void setCreateTime(Date createTime) {
			this.createTime = createTime;
		}

		public void setCreateUser(String createUser) {
			this.createUser = createUser;
		}

		public void setId(String id) {
			this.id = id;
		}

		public void setAsyCode(String asyCode) {
			this.asyCode = asyCode;
		}

		public void setUserTextAccessorys(List<UserTextAccessorys> userTextAccessorys) {
			UserTextAccessorys = userTextAccessorys;
		}

		public void setLocalUrl(String localUrl) {
			this.localUrl = localUrl;
		}

		public void setIsUploadFinish(boolean isUploadFinish) {
			this.isUploadFinish = isUploadFinish;
		}

		public void setSelected(boolean selected) {
			this.selected = selected;
		}

		public void setIsChecked(boolean isChecked) {
			this.isChecked = isChecked;
		}

		public void setAddButton(boolean isAddButton) {
			this.isAddButton = isAddButton;
		}

	    
}
