/*
 * Stores resource records in one SQLite table, OPS_RESOURCE, with an autoincrement id plus key,
 * resource_id, status, file path, photo type and validity period columns. Each public call opens a
 * writable database and closes it before returning, so no connection is kept between calls.
 * Records are located by identifier in a fixed priority, key then id then resource_id; update and
 * delete fall through to the next identifier when the previous one matched no rows, whereas query
 * uses only the first non-empty one. insert is an upsert built on query, update and
 * insertResource. Errors are logged and swallowed rather than thrown.
 */
package com.garbelix.operations.database.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.garbelix.operations.database.IDataBase;
import com.garbelix.operations.database.dao.bean.DBResource;
import com.garbelix.operations.utils.LogUtils;

import java.util.Iterator;
import java.util.List;

public class OPSResourceDao extends SQLiteOpenHelper implements IDataBase<DBResource> {
    private static final String TAG = "OPSResourceDao";
    public static final String DB_NAME = "OPS_RESOURCE_STORAGE";
    public static final String TABLE_NAME = "OPS_RESOURCE";
    private static final String COLUMN_FILEPATH = "file_path";
    private static final String COLUMN_PHOTO_TYPE = "photo_type";
    private static final String COLUMN_RESOURCE_ID = "resource_id";
    private static final String COLUMN_STATUS = "status";
    private static final String COLUMN_FILE_KEY = "key";
    private static final String COLUMN_VALIDITY_PERIOD = "validity_period";
    private static final String COLUMN_ID = "id";
    private static final String COLUMN_P1 = "p1";
    private static final String COLUMN_P2 = "p2";
    private static final String COLUMN_P3 = "p3";
    private static final String COLUMN_P4 = "p4";
    private static final String COLUMN_P5 = "p5";
    private static final int versionDB = 1;

    public OPSResourceDao(Context context) {
        super(context, "OPS_RESOURCE_STORAGE", null, 1);
    }

    @Override
    public String getTableName() {
        return "OPS_RESOURCE";
    }

    @Override
    public String getDBName() {
        return "OPS_RESOURCE_STORAGE";
    }

    /**
     * Tries up to three deletes, by key, then id, then resource_id, each only if the earlier ones
     * removed nothing and that identifier is non-empty. Example: a bean with key "a" absent from
     * the table and id "7" present removes row 7 in the second step. result stays -1 when every
     * identifier is empty.
     */
    @Override
    public void delete(DBResource bean) {
        SQLiteDatabase db = null;

        try {
            db = this.getWritableDatabase();
            int result = -1;
            if (!TextUtils.isEmpty(bean.getFileKey())) {
                result = db.delete("OPS_RESOURCE", "key=?", new String[]{bean.getFileKey()});
            }

            if (result <= 0 && !TextUtils.isEmpty(bean.getUniqueIdentifier())) {
                result = db.delete("OPS_RESOURCE", "id=?", new String[]{bean.getUniqueIdentifier()});
            }

            if (result <= 0 && !TextUtils.isEmpty(bean.getResourceId())) {
                result = db.delete("OPS_RESOURCE", "resource_id=?", new String[]{bean.getResourceId()});
            }

            LogUtils.d("OPSResourceDao", "delete db,result = " + result);
        } catch (Exception e) {
            LogUtils.e("OPSResourceDao", "", e);
        } finally {
            if (db != null) {
                db.close();
            }

        }

    }

    /**
     * Returns the new row id when no stored row matches, the stored row's id when one does (after
     * overwriting it with the bean's non-empty fields), -1 if SQLite rejects the insert, and 0 if
     * anything throws. Matching goes through query, so a bean whose key is set but unknown is
     * inserted even if its id or resource_id already exists.
     */
    @Override
    public long insert(DBResource bean) {
        long result = 0L;

        try {
            DBResource cacheBean = this.query(bean);
            if (cacheBean == null) {
                result = this.insertResource(bean);
            } else {
                this.update(bean);
                // The stored id comes back from query as a string, hence the parse.
                result = Long.parseLong(cacheBean.getUniqueIdentifier());
            }
        } catch (Exception e) {
            LogUtils.e("OPSResourceDao", "", e);
        }

        return result;
    }

    /**
     * Selects on the first non-empty identifier only and reads just the first matching row into a
     * new bean; photo_type is not read back. Returns null when no identifier is set, no row
     * matches, or an exception occurs.
     */
    @Override
    public DBResource query(DBResource bean) {
        SQLiteDatabase db = null;
        Cursor cursor = null;

        DBResource failedResult;
        try {
            db = this.getWritableDatabase();
            DBResource resultBean = null;
            if (!TextUtils.isEmpty(bean.getFileKey())) {
                cursor = db.query("OPS_RESOURCE", (String[])null, "key=?", new String[]{bean.getFileKey()}, (String)null, (String)null, (String)null);
            } else if (!TextUtils.isEmpty(bean.getUniqueIdentifier())) {
                cursor = db.query("OPS_RESOURCE", (String[])null, "id=?", new String[]{bean.getUniqueIdentifier()}, (String)null, (String)null, (String)null);
            } else {
                if (TextUtils.isEmpty(bean.getResourceId())) {
                    // Returning here still runs the finally block, so the database opened above is
                    // closed.
                    return null;
                }

                cursor = db.query("OPS_RESOURCE", (String[])null, "resource_id=?", new String[]{bean.getResourceId()}, (String)null, (String)null, (String)null);
            }

            LogUtils.d("OPSResourceDao", "query db,cursor.count = " + cursor.getCount());
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                resultBean = new DBResource();
                int columnIndex = cursor.getColumnIndex("key");
                // getColumnIndex gives -1 for an unknown column, so each field is copied only when
                // its column exists.
                if (columnIndex >= 0) {
                    resultBean.setFileKey(cursor.getString(columnIndex));
                }

                columnIndex = cursor.getColumnIndex("resource_id");
                if (columnIndex >= 0) {
                    resultBean.setResourceId(cursor.getString(columnIndex));
                }

                columnIndex = cursor.getColumnIndex("file_path");
                if (columnIndex >= 0) {
                    resultBean.setLocalPath(cursor.getString(columnIndex));
                }

                columnIndex = cursor.getColumnIndex("status");
                if (columnIndex >= 0) {
                    resultBean.setStatusStr(cursor.getString(columnIndex));
                }

                columnIndex = cursor.getColumnIndex("id");
                if (columnIndex >= 0) {
                    resultBean.setUniqueIdentifier(cursor.getString(columnIndex));
                }

                columnIndex = cursor.getColumnIndex("validity_period");
                if (columnIndex >= 0) {
                    resultBean.setValidityPeriod(cursor.getString(columnIndex));
                }
            }

            cursor.close();
            DBResource foundResult = resultBean;
            return foundResult;
        } catch (Exception e) {
            LogUtils.e("OPSResourceDao", "", e);
            failedResult = null;
        } finally {
            if (db != null) {
                db.close();
            }

        }

        return failedResult;
    }

    /**
     * Builds the change set only from non-empty bean fields, so empty fields leave stored values
     * unchanged, then applies it with the same key, id, resource_id fallback as delete. Example: a
     * bean with only resource_id "r1" and status "2" sets status to "2" on rows whose resource_id
     * is r1.
     */
    @Override
    public void update(DBResource bean) {
        SQLiteDatabase db = null;

        try {
            db = this.getWritableDatabase();
            ContentValues values = new ContentValues();
            if (!TextUtils.isEmpty(bean.getLocalPath())) {
                values.put("file_path", bean.getLocalPath());
            }

            if (!TextUtils.isEmpty(bean.getResourceId())) {
                values.put("resource_id", bean.getResourceId());
            }

            if (!TextUtils.isEmpty(bean.getStatusStr())) {
                values.put("status", bean.getStatusStr());
            }

            if (!TextUtils.isEmpty(bean.getFileKey())) {
                values.put("key", bean.getFileKey());
            }

            if (!TextUtils.isEmpty(bean.getValidityPeriod())) {
                values.put("validity_period", bean.getValidityPeriod());
            }

            int result = -1;
            if (!TextUtils.isEmpty(bean.getFileKey())) {
                result = db.update("OPS_RESOURCE", values, "key=?", new String[]{bean.getFileKey()});
            }

            if (result <= 0 && !TextUtils.isEmpty(bean.getUniqueIdentifier())) {
                result = db.update("OPS_RESOURCE", values, "id=?", new String[]{bean.getUniqueIdentifier()});
            }

            if (result <= 0 && !TextUtils.isEmpty(bean.getResourceId())) {
                result = db.update("OPS_RESOURCE", values, "resource_id=?", new String[]{bean.getResourceId()});
            }

            LogUtils.d("OPSResourceDao", "update db,result = " + result);
        } catch (Exception e) {
            LogUtils.e("OPSResourceDao", "", e);
        } finally {
            if (db != null) {
                db.close();
            }

        }

    }

    /**
     * All deletes run in one transaction; setTransactionSuccessful is reached only if the loop
     * finishes, so an exception on any bean rolls back the deletes of earlier beans too.
     */
    @Override
    public void delete(List<DBResource> beanList) {
        SQLiteDatabase db = null;

        try {
            db = this.getWritableDatabase();
            db.beginTransaction();
            Iterator iterator = beanList.iterator();

            while(iterator.hasNext()) {
                DBResource bean = (DBResource)iterator.next();
                int result = -1;
                // Per bean, the same key, id, resource_id fallback as the single-bean delete.
                if (!TextUtils.isEmpty(bean.getFileKey())) {
                    result = db.delete("OPS_RESOURCE", "key=?", new String[]{bean.getFileKey()});
                }

                if (result <= 0 && !TextUtils.isEmpty(bean.getUniqueIdentifier())) {
                    result = db.delete("OPS_RESOURCE", "id=?", new String[]{bean.getUniqueIdentifier()});
                }

                if (result <= 0 && !TextUtils.isEmpty(bean.getResourceId())) {
                    result = db.delete("OPS_RESOURCE", "resource_id=?", new String[]{bean.getResourceId()});
                }

                LogUtils.d("OPSResourceDao", "delete db,result = " + result);
            }

            db.setTransactionSuccessful();
        } catch (Exception e) {
            LogUtils.e("OPSResourceDao", "", e);
        } finally {
            if (db != null) {
                // endTransaction must come before close; it commits only if
                // setTransactionSuccessful ran.
                db.endTransaction();
                db.close();
            }

        }

    }

    /**
     * Runs once when the database file is first created; id is the autoincrement primary key that
     * query, update and delete treat as the second lookup identifier.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        String sb = "create table OPS_RESOURCE( id integer primary key autoincrement" +
                ",status varchar(10)" +
                ",key varchar(50)" +
                ",resource_id varchar(30)" +
                ",photo_type varchar(10)" +
                ",validity_period varchar(15)" +
                ",p1 varchar(10)" +
                ",p2 varchar(10)" +
                ",p3 varchar(10)" +
                ",p4 varchar(10)" +
                ",p5 varchar(10)" +
                ",file_path varchar(200))";
        LogUtils.d("OPSResourceDao", "onCreate sql = " + sb);
        db.execSQL(sb);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int i, int i1) {
    }

    /**
     * Writes every column from the bean, nulls included, unlike update, which skips empty fields;
     * photo_type is stored as the enum ordinal and only when a type is set. Returns the row id
     * from SQLiteDatabase.insert, which is -1 on failure. Called only from insert, after query has
     * already closed its own connection.
     */
    private long insertResource(DBResource bean) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("file_path", bean.getLocalPath());
        if (bean.getType() != null) {
            values.put("photo_type", bean.getType().ordinal());
        }

        values.put("resource_id", bean.getResourceId());
        values.put("status", bean.getStatusStr());
        values.put("key", bean.getFileKey());
        values.put("validity_period", bean.getValidityPeriod());
        long result = db.insert("OPS_RESOURCE", (String) null, values);
        db.close();
        if (result < 0L) {
            LogUtils.d("OPSResourceDao", "insertResource error");
        }

        return result;
    }
}
