/*
 * Manages the notice table. The four list and search queries share one filter: type equals
 * NoticeTypeEnum.UnReleased, release_state is not ReleasedSuccess, and create_user is the user id
 * of LoginUserManager's current user, read at call time. They therefore never return another
 * user's notice or a successfully released one, and they sort by sequence descending. listPaged
 * and listPagedByKeyword page with a cursor on sequence. findById loads the full notice, save
 * writes it with replace, and updateById, updateReleaseState and delete change stored rows. The
 * lists map only id, res_id, title, sequence, create_time and release_state, while findById maps
 * every column.
 */
package net.ralrivel.project.megrez.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import net.ralrivel.project.megrez.dictionary.NoticeTypeEnum;
import net.ralrivel.project.megrez.dictionary.ReleaseStateEnum;
import net.ralrivel.project.megrez.entity.NoticeEntity;
import net.ralrivel.project.megrez.global.LoginUserManager;
import net.ralrivel.project.megrez.db.base.BaseDao;
import net.ralrivel.project.megrezlib.util.DateUtils;
import net.ralrivel.project.megrezlib.util.StringUtils2;

/**
 * 功能：通知dao层
 */
public class NoticeDao extends BaseDao {
	public NoticeDao(Context context) {
		super(context);
	}
	
	/**
	 * 功能：根据创建者获取所有未发布的通知
	 * @return
	 * @throws Exception
	 */
	public synchronized List<NoticeEntity> listUnreleased() throws Exception {
		// Returns every matching notice at once with no page limit, or an empty list when none
		// match or the database is not open.
		SQLiteDatabase db = dbHelper.getReadableDatabase();
        String sql = "select * from notice where type = ? and release_state != ? and create_user = ? order by sequence desc ";
        List<NoticeEntity> resultList = new ArrayList<NoticeEntity>();

        if (db.isOpen()) {
            // Enum values are turned into strings by concatenating with "" because rawQuery takes
            // only String arguments. The argument order must match the placeholders: type,
            // excluded release state, then creator.
            Cursor result = db.rawQuery(sql, new String[] {NoticeTypeEnum.UnReleased.getValue() + "" , ReleaseStateEnum.ReleasedSuccess.getValue() + "", LoginUserManager.getInstance().getCurrentUser().getUserId()});

            while (result.moveToNext()) {
                NoticeEntity entity = new NoticeEntity();
                entity.setId(result.getString(result.getColumnIndex("id")));
                entity.setResId(result.getString(result.getColumnIndex("res_id")));
                entity.setTitle(result.getString(result.getColumnIndex("title")));
                entity.setSequence(result.getInt(result.getColumnIndex("sequence")));
                entity.setCreateTime(DateUtils.parseDate(result.getString(result.getColumnIndex("create_time")), DateUtils.DATE_TIME_PATTERN));
                entity.setReleaseState(result.getInt(result.getColumnIndex("release_state")));

                resultList.add(entity);
            }

            result.close();
        }

        return resultList;
	}
	
	/**
	 * 功能：按照游标分页获取
	 * @param sequence
	 * @param seqDirection 1:前 0：后
	 * @return
	 * @throws Exception
	 */
	public synchronized List<NoticeEntity> listPaged(int sequence,int seqDirection) throws Exception {
		// There is no LIMIT, so a page is every qualifying row on the chosen side of the cursor,
		// not a fixed count.
		SQLiteDatabase db = dbHelper.getReadableDatabase();
        StringBuilder strBuilder = new StringBuilder();
        strBuilder.append("select * from notice where type = ? and release_state != ? and create_user = ? and sequence");
        // seqDirection 1 selects sequences greater than the given value, and any other value
        // selects smaller ones. Example: for sequence 50, direction 1 returns rows with sequence
        // 51 and up, and direction 0 returns rows below 50, both newest first because of the
        // descending order.
        strBuilder.append(seqDirection==1?" > ? ":" < ? ");
        strBuilder.append(" order by ").append("sequence").append(" desc ");
        String sql = strBuilder.toString();
        List<NoticeEntity> resultList = new ArrayList<NoticeEntity>();

        if (db.isOpen()) {
            // The fourth argument binds the cursor value, after the same three filter arguments
            // that listUnreleased uses.
            Cursor result = db.rawQuery(sql, new String[] {NoticeTypeEnum.UnReleased.getValue() + "" , ReleaseStateEnum.ReleasedSuccess.getValue() + "", LoginUserManager.getInstance().getCurrentUser().getUserId(), "" + sequence});

            while (result.moveToNext()) {
                NoticeEntity entity = new NoticeEntity();
                entity.setId(result.getString(result.getColumnIndex("id")));
                entity.setResId(result.getString(result.getColumnIndex("res_id")));
                entity.setTitle(result.getString(result.getColumnIndex("title")));
                entity.setSequence(result.getInt(result.getColumnIndex("sequence")));
                entity.setCreateTime(DateUtils.parseDate(result.getString(result.getColumnIndex("create_time")), DateUtils.DATE_TIME_PATTERN));
                entity.setReleaseState(result.getInt(result.getColumnIndex("release_state")));

                resultList.add(entity);
            }

            result.close();
        }

        return resultList;
	}
	
	/**
	 * 功能：按照关键字分页搜索查询
	 * @param sequence
	 * @param seqDirection 1:前 0：后
	 * @param keyword
	 * @return
	 * @throws Exception
	 */
	public synchronized List<NoticeEntity> listPagedByKeyword(int sequence,int seqDirection,String keyword) throws Exception {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
        StringBuilder sqlBuilder = new StringBuilder();
        sqlBuilder.append("select * from notice where type = ? and release_state != ? and create_user = ? and sequence");
        sqlBuilder.append(seqDirection==1?" > ? ":" < ? ");
        // The keyword clause and its two placeholders are added only when the keyword is not
        // empty. The params array below follows the same test, so the number of arguments always
        // matches the placeholders in the SQL.
        sqlBuilder.append(StringUtils2.isNotEmpty(keyword)?" and ( title like ? or content like ? ) ":"");
        sqlBuilder.append(" order by sequence desc ");
        String sql = sqlBuilder.toString(); 
        List<NoticeEntity> resultList = new ArrayList<NoticeEntity>();
        
        String[] params = null;
        if (StringUtils2.isNotEmpty(keyword)) {
        	// With a keyword such as plan, both title and content are matched against %plan%, so
        	// the text may appear anywhere in either column.
        	params = new String[] {NoticeTypeEnum.UnReleased.getValue() + "" , ReleaseStateEnum.ReleasedSuccess.getValue() + "", LoginUserManager.getInstance().getCurrentUser().getUserId(),
        			"" + sequence,"%" + keyword + "%", "%" + keyword + "%"};
        } else {
        	params = new String[] {NoticeTypeEnum.UnReleased.getValue() + "" , ReleaseStateEnum.ReleasedSuccess.getValue() + "", LoginUserManager.getInstance().getCurrentUser().getUserId(),
        			"" + sequence};
        }

        if (db.isOpen()) {
        	Cursor result = db.rawQuery(sql, params);
        	
            while (result.moveToNext()) {
                NoticeEntity entity = new NoticeEntity();
                entity.setId(result.getString(result.getColumnIndex("id")));
                entity.setResId(result.getString(result.getColumnIndex("res_id")));
                entity.setTitle(result.getString(result.getColumnIndex("title")));
                entity.setSequence(result.getInt(result.getColumnIndex("sequence")));
                entity.setCreateTime(DateUtils.parseDate(result.getString(result.getColumnIndex("create_time")), DateUtils.DATE_TIME_PATTERN));
                entity.setReleaseState(result.getInt(result.getColumnIndex("release_state")));

                resultList.add(entity);
            }

            result.close();
        }

        return resultList;
	}
	
	/**
	 * 功能：根据通知id获取通知
	 * @param id
	 * @return
	 * @throws Exception
	 */
	public synchronized NoticeEntity findById(String id) throws Exception {
		// Returns null when no row matches or the database is not open. If several rows matched,
		// each would overwrite entity and the last one would be returned.
		SQLiteDatabase db = dbHelper.getReadableDatabase();
        String sql = "select * from notice where id = ? ";
        NoticeEntity entity = null;

        if (db.isOpen()) {
            Cursor result = db.rawQuery(sql, new String[] { id });

            while (result.moveToNext()) {
                entity = new NoticeEntity();
                entity.setId(result.getString(result.getColumnIndex("id")));
                entity.setResId(result.getString(result.getColumnIndex("res_id")));
                entity.setType(result.getInt(result.getColumnIndex("type")));
                entity.setTitle(result.getString(result.getColumnIndex("title")));
                entity.setNeedSign(result.getInt(result.getColumnIndex("need_sign")));
                entity.setContentType(result.getInt(result.getColumnIndex("content_type")));
                entity.setContent(result.getString(result.getColumnIndex("content")));
                // The is_local column maps to isLocalVoice and voice_url maps to url. save writes
                // the same pairs back, so the mapping must change on both sides together.
                entity.setIsLocalVoice(result.getInt(result.getColumnIndex("is_local")));
                entity.setVoiceLength(result.getInt(result.getColumnIndex("voice_length")));
                entity.setUrl(result.getString(result.getColumnIndex("voice_url")));
                entity.setSequence(result.getInt(result.getColumnIndex("sequence")));
                entity.setCreateTime(DateUtils.parseDate(result.getString(result.getColumnIndex("create_time")), DateUtils.DATE_TIME_PATTERN));
                entity.setReleaseState(result.getInt(result.getColumnIndex("release_state")));
            }

            result.close();
        }

        return entity;
	}
	
	/**
	 * 功能：更新指定发布状态的所有通知
	 * @param noticeState
	 * @param cv
	 */
	public synchronized void updateReleaseState(int noticeState,ContentValues cv) throws Exception {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
        if (db.isOpen()) {
        	// Updates every notice whose release_state equals noticeState, whatever its creator or
        	// type, with the column and value pairs in cv. The keys in cv must be column names of
        	// notice.
        	db.update("notice", cv, "release_state = ?" , new String[] { noticeState + "" });
        }
	}
	
	/**
     * 功能：根据通知id更新通知
     * @param id
     * @param cv
	 * @throws Exception 
     */
    public synchronized void updateById(String id, ContentValues cv) throws Exception {
    	SQLiteDatabase db = dbHelper.getWritableDatabase();
        
        if (db.isOpen()) {
        	// Applies cv to the notice with this id. An unknown id updates nothing and raises no
        	// error.
        	db.update("notice", cv, "id = ?" , new String[] { id });
        }
    }

    /**
     * 功能：通知搜索查询，匹配title和关联内容字段
     * @param keyword
     * @return
     * @throws Exception
     */
    public synchronized List<NoticeEntity> searchByKeyword(String keyword) throws Exception {
        // Same filter, keyword clause and ordering as listPagedByKeyword but without the sequence
        // cursor, so it returns all matches at once. When StringUtils2.isNotEmpty rejects the
        // keyword, it lists every qualifying notice of the current user.
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        StringBuilder sqlBuilder = new StringBuilder();
        sqlBuilder.append("select * from notice where type = ? and release_state != ? and create_user = ? ");
        sqlBuilder.append(StringUtils2.isNotEmpty(keyword)?" and (title like ? or content like ? ) ":"");
        sqlBuilder.append(" order by ").append("sequence").append(" desc ");
        String sql = sqlBuilder.toString();
        List<NoticeEntity> resultList = new ArrayList<NoticeEntity>();

        String[] params = null;
        if (StringUtils2.isNotEmpty(keyword)) {
            // Each list has exactly as many entries as the built SQL has placeholders: five with a
            // keyword and three without.
            params = new String[] {NoticeTypeEnum.UnReleased.getValue() + "" , ReleaseStateEnum.ReleasedSuccess.getValue() + "", LoginUserManager.getInstance().getCurrentUser().getUserId(),"%" + keyword + "%", "%" + keyword + "%"};
        } else {
            params = new String[] {NoticeTypeEnum.UnReleased.getValue() + "" , ReleaseStateEnum.ReleasedSuccess.getValue() + "", LoginUserManager.getInstance().getCurrentUser().getUserId()};
        }

        if (db.isOpen()) {
            Cursor result = db.rawQuery(sql, params);

            while (result.moveToNext()) {
                NoticeEntity entity = new NoticeEntity();
                entity.setId(result.getString(result.getColumnIndex("id")));
                entity.setResId(result.getString(result.getColumnIndex("res_id")));
                entity.setTitle(result.getString(result.getColumnIndex("title")));
                entity.setSequence(result.getInt(result.getColumnIndex("sequence")));
                entity.setCreateTime(DateUtils.parseDate(result.getString(result.getColumnIndex("create_time")), DateUtils.DATE_TIME_PATTERN));
                entity.setReleaseState(result.getInt(result.getColumnIndex("release_state")));

                resultList.add(entity);
            }

            result.close();
        }

        return resultList;
    }
	
	/**
	 * 功能：验证通知是否存在
	 * @param id
	 * @return
	 * @throws Exception
	 */
	public synchronized boolean existsById(String id) throws Exception {
	    SQLiteDatabase db = dbHelper.getReadableDatabase();
	    String sql = "select 1 from notice where id = ? ";
	    int result = 0;

        // select 1 returns one row per match. Any positive count gives true, and a closed database
        // gives false.
        if (db.isOpen()) {
            Cursor adapter = db.rawQuery(sql, new String[] { id });
            result = adapter.getCount();

            adapter.close();
        }

        return (result > 0);
	}
	
	/**
	 * 功能：根据通知id删除通知数据
	 * @param id
	 * @throws Exception
	 */
	public synchronized void delete(String id) throws Exception {
		SQLiteDatabase db = dbHelper.getWritableDatabase();

        if (db.isOpen()) {
            // Deletes only the notice row. Attachments and receivers stored under this notice id
            // in notice_attach and notice_user are left in place unless their own DAOs delete
            // them.
            db.delete("notice", "id = ?", new String[] { id });
        }
	}
	
	/**
     * 功能：保存通知
     * @param notice
	 * @throws Exception 
     */
    public synchronized void save(NoticeEntity notice) throws Exception {
        // replace inserts the row, or on a constraint conflict deletes the conflicting row first,
        // so saving an already stored notice does not fail. sequence is not written here, although
        // the list queries sort and page by it.
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        ContentValues content = new ContentValues();
        content.put("id", notice.getId());
        content.put("res_id", notice.getResId());
        content.put("type", notice.getType());
        content.put("title", notice.getTitle());
        content.put("need_sign", notice.getNeedSign());
        content.put("content_type", notice.getContentType());
        content.put("content", notice.getContent());
        content.put("is_local", notice.getIsLocalVoice());
        content.put("voice_length", notice.getVoiceLength());
        content.put("voice_url", notice.getUrl());
        content.put("release_state", notice.getReleaseState());
        content.put("create_user", notice.getCreateUser());
        // create_time is stored as text with DATE_TIME_PATTERN and read back in the getters
        // through DateUtils.parseDate with the same pattern.
        content.put("create_time", DateUtils.formatDate(DateUtils.DATE_TIME_PATTERN, notice.getCreateTime()));
        
        if (db.isOpen()) {
            db.replace("notice", null, content);
        }
    }
}
