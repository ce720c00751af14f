/*
 * Looks up the region for a phone number in a prebuilt SQLite database bundled as a raw resource.
 * prepareDatabase must run before the first query: it copies the resource to the app's database
 * path when that file can't be opened. After that, getDatabase opens the file through
 * getReadableDatabase and caches the handle for queryMobileLocation and queryTelLocation. onCreate
 * and onUpgrade do nothing, so the tables come only from the copied file.
 */
package com.zennoria.yzjapplication.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import android.util.Log;

import com.zennoria.yzjapplication.R;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class LocationDbHelper extends SQLiteOpenHelper {

    /**
     * Full path of the database file, set by each constructor call from Context.getDatabasePath.
     */
    public static String dbPath;                // 在手机里存放数据库的位置
    public static String DB_NAME = "callerloc.db";
    public static int DB_VERSION = 1;

    public SQLiteDatabase database;
    private Context context;

    public LocationDbHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
        this.context = context;
        dbPath = this.context.getDatabasePath(DB_NAME).getPath();
    }

    /**
     * Treats the database as present only if it can be opened read-only; any exception, such as a
     * missing file, counts as absent.
     */
    private boolean databaseExists() {
        SQLiteDatabase checkDB = null;
        try {
            checkDB = SQLiteDatabase.openDatabase(dbPath, null,
                    SQLiteDatabase.OPEN_READONLY);
        } catch (Exception e) {
        }
        if (checkDB != null) {
            checkDB.close();
        }
        return checkDB == null ? false : true;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    public void prepareDatabase() {
        if (!databaseExists()) {
            try {
                copyDatabase();
            } catch (IOException e) {
                // A failed copy is rethrown as an Error, which ordinary catch (Exception) blocks
                // do not catch.
                throw new Error("Error copying database!");
            }
        } else {
            Log.i(this.getClass().toString(), "Database already exists");
        }
    }

    // 将DB文件从raw资源拷贝到手机内存中
    private void copyDatabase() throws IOException {
        InputStream inputStream = context.getResources().openRawResource(R.raw.callerloc);
        // Creates the databases directory first, since FileOutputStream fails if the parent
        // directory is missing.
        context.getDatabasePath(DB_NAME).getParentFile().mkdirs();
        OutputStream os = new FileOutputStream(dbPath);
        byte[] buffer = new byte[1024];
        int length;                        // 读取的内容存放进buffer，这里是字节长度
        // Copies in chunks of up to 1024 bytes until read returns no more bytes.
        while ((length = inputStream.read(buffer)) > 0) {
            // 将inputStream写进outputStream中，边读边写
            os.write(buffer, 0, length);
        }
        os.flush();
        os.close();
        inputStream.close();
    }

    @Override
    public synchronized void close() {
        if (database != null) {
            database.close();
        }
        super.close();
    }

    public SQLiteDatabase getDatabase() {
        // Reopens when the cached handle is missing or was closed, so a caller may close it and
        // still query later.
        if (database == null || !database.isOpen()) {
            database = this.getReadableDatabase();
        }
        return database;
    }

    public String queryMobileLocation(String number) {
        String locationStr = "";
        // A null or empty number returns a fixed unknown-region text without touching the
        // database.
        if (TextUtils.isEmpty(number)) {
            return "未知地区";
        }
        SQLiteDatabase db = getDatabase();
        String sql = "_id = ?";
        String[] args = new String[]{number};
        // Matches the number exactly against _id as a bound argument; with no matching row the
        // method returns an empty string.
        Cursor cursor = db.query("mob_location", // 表名
                new String[]{"address"}, // 列
                sql, // where
                args, // where条件中的?，按顺序依次取代
                null, null, null);
        if (cursor.moveToFirst()) {
            locationStr = cursor.getString(0);
        }

        if (cursor != null) {
            cursor.close();
        }
        return locationStr;
    }

    /**
     * Same lookup as queryMobileLocation, against the tel_location table instead of mob_location.
     */
    public String queryTelLocation(String number) {
        String locationStr = "";
        if (TextUtils.isEmpty(number)) {
            return "未知地区";
        }
        SQLiteDatabase db = getDatabase();
        String sql = "_id = ?";
        String[] args = new String[]{number};
        Cursor cursor = db.query("tel_location", // 表名
                new String[]{"address"}, // 列
                sql, // where
                args, // where条件中的?，按顺序依次取代
                null, null, null);
        if (cursor.moveToFirst()) {
            locationStr = cursor.getString(0);
        }

        if (cursor != null) {
            cursor.close();
        }
        return locationStr;
    }

}
