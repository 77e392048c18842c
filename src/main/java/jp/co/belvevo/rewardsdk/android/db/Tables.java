/*
 * Schema constants for the SDK's two tables, tb_uuid and programCode, each with an _id key and one
 * text column; BaseDao runs both create statements.
 */
package jp.co.belvevo.rewardsdk.android.db;

import android.provider.BaseColumns;

public interface Tables {

	interface UUID extends BaseColumns {
		String TABLE_NAME = "tb_uuid";
		String UUID = "uuid";

		String CREATE_SQL = "create table " + TABLE_NAME + "(_id BIGINT primary key,"+UUID+" TEXT)";

		String PCODE_TABLE_NAME = "programCode";
		String PROGRAM_CODE = "pcode";

		String CREATE_PCODE_SQL = "create table "+PCODE_TABLE_NAME+"(_id BIGINT primary key,"+PROGRAM_CODE+" TEXT)";
	}

}
