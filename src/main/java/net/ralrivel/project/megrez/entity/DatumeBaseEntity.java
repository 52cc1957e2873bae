/*
 * In-memory row of the datume_base table for a downloaded library file, with fields named after
 * its columns. createTime is a Date while the column is text. size is a long against an integer
 * column, which fits because SQLite integers hold up to 64 bits.
 */
package net.ralrivel.project.megrez.entity;

import java.util.Date;

import net.ralrivel.project.megrezlib.entity.CommonEntity;

/**
 * 资料库中已下载到本地的文件
 */
public class DatumeBaseEntity extends CommonEntity {

    private String id;
    /**
     * resId, not id, is the table's primary key, so two files with the same resId cannot both be
     * stored.
     */
    private String resId;
    private String userId;
    private String name;
    private int filetype;
    private long size;
    private String path;
    /**
     * The column stores this as text, so a conversion between Date and string is needed on every
     * read and write.
     */
    private Date createTime;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getResId() {
        return resId;
    }

    public void setResId(String resId) {
        this.resId = resId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getFiletype() {
        return filetype;
    }

    public void setFiletype(int filetype) {
        this.filetype = filetype;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }
}
