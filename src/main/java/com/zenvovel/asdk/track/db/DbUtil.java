/*
 * Stores queued rows in the SQLite file `zenvovel.db`, one table per instance (a tracker table or
 * a crash table). Each row has an auto id, a `what` text, a JSON payload stored as a blob and an
 * integer status. Callers insert `ContentValues`, then query by status with a row limit or by
 * status and `what`. A query returns the matching ids together with a JSON array string built from
 * the blobs, and callers then update the status or delete rows by id. Every operation opens the
 * database through a counter, runs one statement and closes it in `finally`.
 */
package com.zenvovel.asdk.track.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import android.util.Log;

import com.zenvovel.asdk.core.log.LogUtils;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DbUtil {
    private final String TAG = "DbUtil";
    private final String DB_NAME = "zenvovel.db";
    private String tableName;
    /**
     * `m_idList` and the JSON array are filled in the same loop, so id i belongs to array element
     * i. The ids are strings so they can go straight to `deleteFromById` or `updateStatusById`.
     */
    public class QueryData{
        public ArrayList<String> m_idList;
        public String m_jsonStr;
        public QueryData(ArrayList<String> idList, String jsonStr){
            m_idList = idList;
            m_jsonStr = jsonStr;
        }
    }
    private DBHelper dbHelper;
    /**
     * Counts `open` calls: the connection is fetched when the count goes from 0 to 1 and closed
     * when it returns to 0.
     */
    private AtomicInteger databaseOpenCounter;
    private Context context;

    private SQLiteDatabase sqLiteDataBase;//数据库对象
    private static ConcurrentHashMap<Integer, DbUtil> utilInstances = new ConcurrentHashMap();

    /**
     * DBHelper连接:获取数据库连接，创建数据表
     */
    private class DBHelper extends SQLiteOpenHelper {

        /**
         * The version is fixed at 1, so `onUpgrade` is never called and schema changes need
         * another path.
         */
        public DBHelper(Context context) {
            super(context, DB_NAME, null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // 创建埋点数据表
            db.execSQL("CREATE TABLE IF NOT EXISTS " + tableName + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, what char, value BLOB, status INTEGER);");
        }

        @Override
        public void onOpen(SQLiteDatabase db) {
            super.onOpen(db);
            // Both tables share one file, so the table of the instance that did not create the
            // file is made here.
            onCreate(db);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        }
    }

    /**
     * 构造器：初始化
     *
     * @param context
     */
    private DbUtil(Context context, String tableName) {
        this.context = context;
        this.dbHelper = new DBHelper(context);
        this.tableName = tableName;
        this.databaseOpenCounter = new AtomicInteger();
    }

    /**
     * 获取实例：1为埋点表，2为崩溃表
     *
     * @param context
     * @return
     */
    public static DbUtil getInstance(Context context, Integer dbType) {
        // Each call builds a new `DbUtil` with its own helper and counter. Type 1 maps to the
        // `ZenvovelTracker` table and 2 to `Crash`; any other type returns null.
        if (context == null) {
            LogUtils.printE("DbUtil.getInstance,context is null,return");
            return null;
        }
        String tableName=null;
        switch(dbType){
            case 1:
                tableName="ZenvovelTracker";
                break;
            case 2:
                tableName="Crash";
                break;
        }
        if (TextUtils.isEmpty(tableName)) {
            LogUtils.printE("DbUtil.getInstance,tableName is null,return");
            return null;
        }
        return new DbUtil(context, tableName);
    }

    /**
     * 打开数据库
     */
    private void open() {
        // If the current connection is still open, this returns without changing the counter.
        // Example: a fresh instance goes from 0 to 1 and fetches a writable database.
        if (sqLiteDataBase != null && sqLiteDataBase.isOpen()) {
            Log.w(TAG, "Database was opened!" + databaseOpenCounter.get());
            return;
        }
        if (databaseOpenCounter.incrementAndGet() == 1) {
            sqLiteDataBase = dbHelper.getWritableDatabase();//当前还没开启数据库
        }
        // A read-only database is only logged; the caller's statement still runs inside its own
        // try block.
        if (sqLiteDataBase.isReadOnly()) {
            Log.w(TAG, "Your memory is not enough!");
        }
    }

    /**
     * 关闭数据库 如果满足条件，将当前打开的数据库关闭
     */
    private void close() {
        // Trace: after one `open` the count is 1; `close` brings it to 0 and closes the
        // connection, and the next `open` sees it closed and goes from 0 to 1 again.
        if (sqLiteDataBase != null && !sqLiteDataBase.isOpen()) {
            Log.w(TAG, "Database was closed!" + databaseOpenCounter.get());
            return;
        }
        if (databaseOpenCounter.decrementAndGet() == 0 && sqLiteDataBase != null) {
            sqLiteDataBase.close();
        }
    }

    /**
     * @param table  表名
     * @param values 添加项的各个CloumnValue
     * @return 返回新增的行ID long insert(String table, String nullColumnHack,
     * ContentValues values);
     */
    private long insert(String table, ContentValues values) {
        // Stays -1 when the insert throws; `SQLiteDatabase.insert` also returns -1 on failure.
        long rowID = -1;

        try {
            open();
            rowID = sqLiteDataBase.insert(table, null, values);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close();
        }
        return rowID;
    }

    /**
     * 删除指定表，指定条件的行
     *
     * @param table
     * @param whereClause
     * @param whereArgs
     */
    private void delete(String table, String whereClause, String[] whereArgs) {
        try {
            open();
            sqLiteDataBase.delete(table, whereClause, whereArgs);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close();
        }
    }

    public QueryData queryDataWithLimit(int status, int limit) {
        // Status and limit are bound as arguments, while the table name is concatenated from the
        // two fixed names chosen in `getInstance`.
        String sql = "SELECT * FROM " + tableName + " WHERE status=? limit ?";
        String args[] = new String[2];
        args[0] = String.valueOf(status);
        args[1] = String.valueOf(limit);
        return query(sql, args);
    }

    public QueryData queryDataWithWhat(int status, String what) {
        String sql = "SELECT * FROM " + tableName + " WHERE status=? and what=?";
        String args[] = new String[2];
        args[0] = String.valueOf(status);
        args[1] = what;
        return query(sql, args);
    }

    /**
     * Returns null when the query throws and an empty id list with `[]` when no rows match; the
     * cursor is closed before the database.
     */
    private QueryData query(String sql, String[] args) {
        QueryData data = null;
        Cursor cursor = null;
        try {
            open();
            cursor = sqLiteDataBase.rawQuery(sql, args);
            data = handleCursor(cursor);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
            close();
        }
        return data;
    }

    private QueryData handleCursor(Cursor cursor) {
        QueryData queryData = null;
        if (cursor != null) {
            ArrayList<String> trackerIdList = new ArrayList<String>();
            JSONArray jsonArray = new JSONArray();
            // Example: rows 3 and 7, where 3 holds `{"a":1}` and 7 holds bytes that are not JSON,
            // give ids `["3","7"]` and an array whose second element is null.
            while (cursor.moveToNext()) {
                int id = cursor.getInt(cursor.getColumnIndex("_id"));
                byte[] blobValue = cursor.getBlob(cursor.getColumnIndex("value"));
                trackerIdList.add(String.valueOf(id));
                jsonArray.put(byteArrayToJsonObj(blobValue));
            }
            queryData = new QueryData(trackerIdList, jsonArray.toString());
        }
        return queryData;
    }


    /**
     * 更新指定表的指定数据
     *
     * @param table
     * @param whereClause
     * @param whereArgs
     */
    private void updateStatus(String table, int status, String whereClause, String[] whereArgs) {
        // With no context the update is skipped and only logged.
        if (context == null) {
            Log.w(TAG, "mContext is Null when update status from database" + databaseOpenCounter.get());
            return;
        }

        try {
            open();
            if (sqLiteDataBase != null) {
                ContentValues values = new ContentValues();
                values.put("status", status);
                sqLiteDataBase.update(table, values, whereClause, whereArgs);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close();
        }
    }

    /**
     * @param values 添加项的各个CloumnValue
     * @return 返回新增的行ID long insert(String table, String nullColumnHack,
     * ContentValues values);
     */
    public long insert(ContentValues values) {
        return insert(tableName, values);
    }

    /**
     * 删除指定表，指定条件的行
     *
     * @param id
     */
    public void deleteFromById(String id) {
        delete(tableName, "_id=?", new String[]{id});
    }

    /**
     * 更新指定表的状态
     *
     * @param id
     */
    public void updateStatusById(String id, int status) {
        updateStatus(tableName, status, "_id=?", new String[]{id});
    }

    private JSONObject byteArrayToJsonObj(byte[] bytes){
        // Decodes with the platform default charset, which is UTF-8 on Android.
        String str = new String(bytes);
        JSONObject jsonObject= null;
        try {
            jsonObject = new JSONObject(str);
        } catch (JSONException e) {
            // 无法解析时返回null
        }
        return jsonObject;
    }
}
