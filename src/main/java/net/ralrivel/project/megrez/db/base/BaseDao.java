package net.ralrivel.project.megrez.db.base;

import android.content.Context;

/**
 * 功能：dao 基类，各 dao 通过 dbHelper 访问应用的本地数据库
 */
public class BaseDao {

	protected DBHelper dbHelper;

	public BaseDao(Context context) {
		dbHelper = DBHelper.getInstance(context);
	}
}
