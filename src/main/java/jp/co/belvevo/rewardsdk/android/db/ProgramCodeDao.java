/*
 * Stores program codes in the programCode table and reads them back, either as the last row
 * visited or as a lookup for one code. Callers must call open() first and close() afterwards.
 */
package jp.co.belvevo.rewardsdk.android.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import jp.co.belvevo.rewardsdk.android.util.Log;

public class ProgramCodeDao extends BaseDao implements Tables.UUID {

	public ProgramCodeDao(Context context) {
		super(context);
	}

	/**
	 * Each call adds a row carrying only the code; duplicates are not checked here.
	 */
	public void insert(String pCode) {
		ContentValues values = new ContentValues();
		values.put(PROGRAM_CODE, pCode);
		this.getSqLiteDatabase().insert(PCODE_TABLE_NAME, null, values);
	}

	public void save(String pCode) {
		Log.d("", "save save programCode ====" + pCode);
		insert(pCode);
	}

	/**
	 * Walks every row and overwrites pCode each time, so the result is the value from the final
	 * row visited, or an empty string when the table is empty.
	 */
	public String getPCODE() {
		Cursor cusor = this.getSqLiteDatabase().query(PCODE_TABLE_NAME,
				null, null, null, null, null, null);
		String pCode = "";
		while (cusor.moveToNext()) {
			int keyIndex = cusor.getColumnIndex(PROGRAM_CODE);
			pCode = cusor.getString(keyIndex);
			Log.d("", "getPcode中的：：：" + pCode);
		}
		cusor.close();
		return pCode;
	}

	// 判断 programCode 在本地数据库是否存在
	public boolean hasPCODE(String pCode) {
		boolean isExist = false;
		Cursor cursor = null;
		try {
			cursor = this.getSqLiteDatabase().query(PCODE_TABLE_NAME, null,
					PROGRAM_CODE + " = ?", new String[] { pCode }, null, null,
					null);
			String[] str = cursor.getColumnNames();
			for (int j = 0; j < str.length; j++) {
				Log.d("", "str str str====" + str[j]);
			}
			Log.d("", "cursor.getCount===" + cursor.getColumnCount());

			// At least one row matching the code makes the result true.
			if (cursor.getCount() > 0)
				isExist = true;
		} catch (Exception ex) {

		} finally {
			cursor.close();
		}
		return isExist;
	}
}
