/*
 * Persists one UUID string in tb_uuid and reads it back; save writes only while nothing is stored,
 * so the first value kept wins.
 */
package jp.co.belvevo.rewardsdk.android.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

public class UUIDDao extends BaseDao implements Tables.UUID
{

	public UUIDDao(Context context)
	{
		super(context);
	}

	public void insert(String getUUID)
	{
		ContentValues values = new ContentValues();
		// A fixed _id of 1 keeps the table to at most one row under its primary key.
		values.put("_id", 1);
		values.put(UUID, getUUID);
		this.getSqLiteDatabase().insert(TABLE_NAME, null, values);
	}

	public void save(String getUUID)
	{
		if (this.getUUID().equals(""))
		{
			insert(getUUID);
		}
	}

	public String getUUID()
	{
		Cursor cusor = this.getSqLiteDatabase().query(TABLE_NAME, null, null, null, null, null, null);
		String uuid = "";
		if (cusor.moveToNext())
		{
			int keyIndex = cusor.getColumnIndex(UUID);
			uuid = cusor.getString(keyIndex);
		}
		cusor.close();
		return uuid;
	}
}
