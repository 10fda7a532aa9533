package app.core;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.nt.notifylib.data.HistoryBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The notifications the cleaner has taken from the status bar, one row per app and notification
 * id.
 */
public class HistoryDatabase extends SQLiteOpenHelper {
    private static final String TABLE = "history";
    private static HistoryDatabase sInstance;

    private HistoryDatabase(Context context) {
        super(context, "notify_history.db", null, 1);
    }

    public static synchronized HistoryDatabase getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new HistoryDatabase(context.getApplicationContext());
        }
        return sInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " package TEXT, notify_id INTEGER, title TEXT, content TEXT, post_time INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Stores the notification, replacing an earlier one of the same app and id. */
    public synchronized void addNotification(HistoryBean bean) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            deleteItem(bean.packname, bean.id);
            db.insert(TABLE, null, values(bean));
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public synchronized void updateNotification(HistoryBean bean) {
        getWritableDatabase().update(TABLE, values(bean), "package = ? AND notify_id = ?",
                new String[]{bean.packname, String.valueOf(bean.id)});
    }

    public synchronized void removePackageData(String packageName) {
        getWritableDatabase().delete(TABLE, "package = ?", new String[]{packageName});
    }

    public synchronized void clearData() {
        getWritableDatabase().delete(TABLE, null, null);
    }

    public synchronized void deleteItem(String packageName, int id) {
        getWritableDatabase().delete(TABLE, "package = ? AND notify_id = ?",
                new String[]{packageName, String.valueOf(id)});
    }

    /** All stored notifications, newest first. */
    public synchronized List<HistoryBean> getAll() {
        List<HistoryBean> list = new ArrayList<>();
        Cursor c = getReadableDatabase().query(TABLE, new String[]{"package", "notify_id", "title",
                "content", "post_time"}, null, null, null, null, "post_time DESC");
        try {
            while (c.moveToNext()) {
                HistoryBean bean = new HistoryBean();
                bean.packname = c.getString(0);
                bean.id = c.getInt(1);
                bean.title = c.getString(2);
                bean.content = c.getString(3);
                bean.postTime = c.getLong(4);
                list.add(bean);
            }
        } finally {
            c.close();
        }
        return list;
    }

    private static ContentValues values(HistoryBean bean) {
        ContentValues v = new ContentValues();
        v.put("package", bean.packname);
        v.put("notify_id", bean.id);
        v.put("title", bean.title);
        v.put("content", bean.content);
        v.put("post_time", bean.postTime);
        return v;
    }
}
