/*
 * Creates one shared helper for the app's local SQLite database and defines the tables the DAOs
 * read and write. getInstance builds the helper lazily from the application context, so every
 * caller shares the same object. SQLiteOpenHelper calls onCreate once, when the database file is
 * first created. onCreate runs the table and trigger statements in a fixed order, and each
 * statement uses "if not exists".
 */
package net.ralrivel.project.megrez.db.base;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 功能：应用本地数据库（megrez.db），建立各 dao 读写的表
 */
public class DBHelper extends SQLiteOpenHelper {

	public static final String DATABASE_NAME = "megrez.db";
	/**
	 * SQLiteOpenHelper compares this number with the version stored in the database file to choose
	 * between onCreate and onUpgrade.
	 */
	public static final int DATABASE_VERSION = 1;

	/**
	 * Set once, inside the synchronized getInstance, and never reset, so it lives as long as the
	 * process.
	 */
	private static DBHelper instance;

	/** 通讯录联系人状态 */
	private static final String CREATE_CONTACT_STATUS = "create table if not exists m_contact_status ("
			+ "phone_no text, status integer, same_group integer, user_id text, username text)";

	/** 资料库（已下载到本地的附件） */
	private static final String CREATE_DATUME_BASE = "create table if not exists datume_base ("
			+ "res_id text primary key, id text, user_id text, name text, file_type integer, size integer, "
			+ "path text, create_time text)";

	/** 通知（本地草稿及发布中的通知） */
	private static final String CREATE_NOTICE = "create table if not exists notice ("
			+ "id text primary key, res_id text, type integer, title text, need_sign integer, content_type integer, "
			+ "content text, is_local integer, voice_length integer, voice_url text, release_state integer, "
			+ "create_user text, create_time text, sequence integer)";

	/** 通知的顺序号：每次保存（replace）时取当前最大值加一，列表按它倒序、分页 */
	private static final String CREATE_NOTICE_SEQUENCE_TRIGGER = "create trigger if not exists notice_sequence "
			+ "after insert on notice for each row when new.sequence is null begin "
			+ "update notice set sequence = (select ifnull(max(sequence), 0) + 1 from notice) where rowid = new.rowid; "
			+ "end";

	/** 通知附件 */
	private static final String CREATE_NOTICE_ATTACH = "create table if not exists notice_attach ("
			+ "id integer primary key autoincrement, notice_id text, name text, file_type integer, is_local integer, "
			+ "create_user text, create_time text, path text, attach_size integer, "
			+ "unique (notice_id, name))";

	/** 通知接收者 */
	private static final String CREATE_NOTICE_USER = "create table if not exists notice_user ("
			+ "notice_id text, target_id text, org_code text, name text, receive_type integer, create_user text, "
			+ "parent_org_code text, user_count integer, "
			+ "unique (notice_id, receive_type, target_id, org_code))";

	/** 缓存（下载）的课程视频 */
	private static final String CREATE_STUDY_COURSE = "create table if not exists study_course ("
			+ "user_id text, course_name text, course_version_id text, video_path text, video_url text, "
			+ "local_path text, resource_id text, group_name text, video_name text, ts_count integer default 0, "
			+ "video_id text, train_id text, target_type integer, download_state integer default 0, "
			+ "m3u8_download_state integer default 0, "
			+ "unique (user_id, video_id, resource_id, course_version_id))";

	/** 缓存视频的 ts 分片 */
	private static final String CREATE_STUDY_VIDEO_TS = "create table if not exists study_video_ts ("
			+ "user_id text, resource_id text, course_version_id text, video_id text, ts_name text, "
			+ "ts_size integer default 0, ts_local_full_path text, download_state integer default 0, "
			+ "unique (user_id, video_id, resource_id, course_version_id, ts_name))";

	/** 视频对应的试卷 */
	private static final String CREATE_STUDY_COURSE_ASSESSMENT = "create table if not exists study_course_assessment ("
			+ "user_id text, course_version_id text, resource_id text, video_id text, assessment_id text, "
			+ "unique (user_id, course_version_id, resource_id, video_id))";

	/** 播放历史（sync_state 为 BooleanEnum：未同步到服务器的记录待上传） */
	private static final String CREATE_STUDY_COURSE_HISTORY = "create table if not exists studyCourseHistory ("
			+ "name text, resource_id text, url text, history_position integer default 0, duration integer default 0, "
			+ "watch_length integer default 0, watched integer default 0, play_date text, course_name text, "
			+ "user_id text, sync_state integer, video_id text, img_url text, course_version_id text, train_id text, "
			+ "unique (user_id, video_id, resource_id, course_version_id))";

	/**
	 * Synchronized so that two threads calling this for the first time at once cannot each build a
	 * helper. The application context is stored rather than the caller's, so the singleton keeps
	 * no reference to an activity that passed itself in.
	 */
	public static synchronized DBHelper getInstance(Context context) {
		if (instance == null) {
			instance = new DBHelper(context.getApplicationContext());
		}
		return instance;
	}

	private DBHelper(Context context) {
		// The null cursor factory makes queries return the default SQLite cursors.
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(CREATE_CONTACT_STATUS);
		db.execSQL(CREATE_DATUME_BASE);
		db.execSQL(CREATE_NOTICE);
		// The trigger must come after CREATE_NOTICE because it is defined on that table. It fills
		// in the sequence only when the inserted row left it null, using the largest existing
		// value plus one. For example, an empty table gives ifnull(null, 0) + 1 = 1, and rows
		// holding 3 and 7 give the new row 8. max ignores the new row's own null. A replace
		// deletes and reinserts, so a replaced notice moves to the top.
		db.execSQL(CREATE_NOTICE_SEQUENCE_TRIGGER);
		db.execSQL(CREATE_NOTICE_ATTACH);
		db.execSQL(CREATE_NOTICE_USER);
		db.execSQL(CREATE_STUDY_COURSE);
		db.execSQL(CREATE_STUDY_VIDEO_TS);
		db.execSQL(CREATE_STUDY_COURSE_ASSESSMENT);
		db.execSQL(CREATE_STUDY_COURSE_HISTORY);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
