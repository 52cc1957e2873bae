/*
 * Represents one address-book contact and lets it be passed between Android components as a
 * Parcelable. writeToParcel writes phoneNumber, status, sameGroup, userId and username in that
 * order, and CREATOR.createFromParcel reads them back in the same order through the setters.
 * avatar, name and sortKey are not written, so a contact rebuilt from a parcel has them null. The
 * parcel carries no field names, so any change to the written fields must be made in both methods
 * together.
 */
package net.ralrivel.project.megrez.entity;

import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;

import net.ralrivel.project.megrezlib.entity.CommonEntity;

/**
 * <br>
 * Description: 通讯录对象<br>
 */
public class ContactEntity extends CommonEntity implements Parcelable {
    // 电话号码
    private String   phoneNumber;
    
    // 学员模式2或微信模式1
    private int      status;
    
    // 0：未添加，1：未受邀,2：已邀请
    private int      sameGroup;
    
    // 该字段为系统产生的字段，用于在用户输入内容匹配友答好友时用作快速匹配
    private String   sortKey;
    
    // 头像
    private Drawable avatar;
    
    // 用户ID,非邀请好友使用该字段
    private String   userId = "";
    
    // 邀请好友使用该字段
    private String   username;
    
    // 邀请好友使用该字段
    private String   name;
    
    /** 构造方法. */
    public ContactEntity() {
        // Leaves every field at its declared default: userId starts as an empty string, and the
        // other fields start as null or 0. This matters because createFromParcel starts from this
        // constructor.
        super();
    }
    
    /**
     * Returns 0 to report that the parcel holds no special contents such as file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }
    
    /**
     * 返回 avatar.
     * 
     * @return avatar.
     */
    public Drawable getAvatar() {
        // Never parcelled, so it is null on any instance produced by CREATOR unless it is set
        // again afterwards.
        return avatar;
    }
    
    /**
     * 返回 name.
     * 
     * @return name.
     */
    public String getName() {
        return name;
    }
    
    /**
     * 返回 phoneNumber.
     * 
     * @return phoneNumber.
     */
    public String getPhoneNumber() {
        return phoneNumber;
    }
    
    /**
     * 返回 sameGroup.
     * 
     * @return sameGroup.
     */
    public int getSameGroup() {
        return sameGroup;
    }
    
    /**
     * 返回 sortKey.
     * 
     * @return sortKey.
     */
    public String getSortKey() {
        return sortKey;
    }
    
    /**
     * 返回 status.
     * 
     * @return status.
     */
    public int getStatus() {
        return status;
    }
    
    /**
     * 返回 userId.
     * 
     * @return userId.
     */
    public String getUserId() {
        // Starts as an empty string rather than null, but after unparcelling it holds whatever was
        // written, including null if null was written.
        return userId;
    }
    
    /**
     * 返回 username.
     * 
     * @return username.
     */
    public String getUsername() {
        return username;
    }
    
    /**
     * @param avatar  avatar.
     */
    public void setAvatar(Drawable avatar) {
        this.avatar = avatar;
    }
    
    /**
     * @param name  name.
     */
    public void setName(String name) {
        this.name = name;
    }
    
    /**
     * @param phoneNumber  phoneNumber.
     */
    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }
    
    /**
     * @param sameGroup  sameGroup.
     */
    public void setSameGroup(int sameGroup) {
        this.sameGroup = sameGroup;
    }
    
    /**
     * @param sortKey  sortKey.
     */
    public void setSortKey(String sortKey) {
        this.sortKey = sortKey;
    }
    
    /**
     * @param status  status.
     */
    public void setStatus(int status) {
        this.status = status;
    }
    
    /**
     * @param userId  userId.
     */
    public void setUserId(String userId) {
        this.userId = userId;
    }
    
    /**
     * @param username  username.
     */
    public void setUsername(String username) {
        this.username = username;
    }
    
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // These writes fix the parcel layout: phoneNumber, status, sameGroup, userId, username.
        // createFromParcel must read in exactly this order; otherwise values land in the wrong
        // fields, and swapping the two ints, for example, would put sameGroup into status.
        dest.writeString(phoneNumber);
        dest.writeInt(status);
        dest.writeInt(sameGroup);
        dest.writeString(userId);
        dest.writeString(username);
    }
    
    /**
     * The Parcelable contract requires a public static field named CREATOR, which Android looks up
     * by that name to rebuild instances.
     */
    public static final Parcelable.Creator<ContactEntity> CREATOR = new Parcelable.Creator<ContactEntity>() {
        
                                                                      /**
                                                                       * {@inheritDoc}
                                                                       * 
                                                                       */
                                                                      @Override
                                                                      public ContactEntity createFromParcel(Parcel source) {
                                                                          // Builds a new contact with the no-argument
                                                                          // constructor, so fields not read from the parcel
                                                                          // keep their defaults.
                                                                          ContactEntity info2 = new ContactEntity();
                                                                          // Reads follow the write order exactly. A parcel
                                                                          // holding "123", 2, 1, "u1", "u2" yields phoneNumber
                                                                          // "123", status 2, sameGroup 1, userId "u1" and
                                                                          // username "u2".
                                                                          info2.setPhoneNumber(source.readString());
                                                                          info2.setStatus(source.readInt());
                                                                          info2.setSameGroup(source.readInt());
                                                                          info2.setUserId(source.readString());
                                                                          info2.setUsername(source.readString());
                                                                          return info2;
                                                                          
                                                                      }
                                                                      
                                                                      /**
                                                                       * {@inheritDoc}
                                                                       * 
                                                                       */
                                                                      @Override
                                                                      public ContactEntity[] newArray(int size) {
                                                                          // Only allocates the typed array; its slots stay
                                                                          // null until the framework fills them.
                                                                          return new ContactEntity[size];
                                                                      }
                                                                      
                                                                  };
    
}
