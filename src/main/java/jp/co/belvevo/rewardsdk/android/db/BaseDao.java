/*
 * Base for the SDK's DAOs: it keeps a Context, opens a writable SQLite database through its inner
 * helper when open() is called, and hands that handle to subclasses through getSqLiteDatabase().
 * open() must run before any query, and close() releases the handle.
 */
package jp.co.belvevo.rewardsdk.android.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import jp.co.belvevo.rewardsdk.android.constants.BelvevoRewardConstants;

public class BaseDao 
{
	
	protected Context mContext;

	/**
	 * Null until open() runs; subclasses use it without checking.
	 */
	private SQLiteDatabase mSqLiteDatabase;

	public BaseDao(Context context)
	{
		this.mContext = context;
	}

	public void open()
	{
		DatabaseHelp databaseHelp = new DatabaseHelp(mContext);
		mSqLiteDatabase = databaseHelp.getWritableDatabase();
	}

	public void close()
	{
		if (mSqLiteDatabase != null)
		{
			mSqLiteDatabase.close();
		}
	}

	public SQLiteDatabase getSqLiteDatabase()
	{
		return mSqLiteDatabase;
	}

	class DatabaseHelp extends SQLiteOpenHelper implements Tables
	{

		public DatabaseHelp(Context context)
		{
			super(context, BelvevoRewardConstants.DB_NAME, null, BelvevoRewardConstants.DB_VERSION);
		}

		// 建表
		@Override
		public void onCreate(SQLiteDatabase db)
		{
			db.execSQL(UUID.CREATE_SQL);
			db.execSQL(UUID.CREATE_PCODE_SQL);
		}

		// 更新表
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
		{
			// A version 1 database already has tb_uuid but lacks the program-code table, so only
			// that table is created.
			if(oldVersion==1){
				db.execSQL(UUID.CREATE_PCODE_SQL);
			}
		}

	}

}
