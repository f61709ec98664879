/*
 * Keeps two local SQLite tables, feedback and notification, each an autoincrement id followed by
 * one TEXT column per name in its column array. Inserts pair arguments with those names by
 * position, and reads rebuild items from cursor indexes, so the array order, the table order and
 * the item constructors must stay in step.
 */
package circle.game.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import circle.game.pojo.FeedbackItem;
import circle.game.pojo.NotificationItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The feedback the player sent and the notifications received, kept on the device. The columns
 * after the id follow the constructors of FeedbackItem and NotificationItem.
 */
public class Database extends SQLiteOpenHelper {
    private static final String NAME = "bead16.db";
    private static final String FEEDBACK = "feedback", NOTIFICATION = "notification";
    /**
     * Order matters: insertFeedback pairs its arguments with these names by index, and
     * selectAllFeedback reads them back as cursor columns 1 to 9.
     */
    private static final String[] FEEDBACK_COLUMNS = {"message", "type", "reply_id", "url_title", "url", "image_url",
            "image_local", "timestamp", "is_read"};
    public static final String[] NOTIFICATION_COLUMNS = {"title", "message", "url_title", "url", "image_url",
            "image_local", "notification_type", "timestamp", "is_read"};

    public Database(Context context) {
        // Version 1 with the default cursor factory; onCreate runs when the database is first
        // opened and doesn't exist yet.
        super(context, NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Every column after id is TEXT, timestamp and is_read included, so values go in and come
        // out as strings; AUTOINCREMENT keeps the ids of deleted rows from being reused.
        db.execSQL("CREATE TABLE " + FEEDBACK + " (id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + String.join(" TEXT, ", FEEDBACK_COLUMNS) + " TEXT)");
        db.execSQL("CREATE TABLE " + NOTIFICATION + " (id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + String.join(" TEXT, ", NOTIFICATION_COLUMNS) + " TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * The new row's id.
     */
    public long insertFeedback(String message, String type, String replyId, String urlTitle, String url,
                               String imageUrl, String imageLocal, String timestamp, String isRead) {
        String[] values = {message, type, replyId, urlTitle, url, imageUrl, imageLocal, timestamp, isRead};
        ContentValues row = new ContentValues();
        // Argument i goes to column i, so the parameter order above must match FEEDBACK_COLUMNS.
        for (int i = 0; i < values.length; i++)
            row.put(FEEDBACK_COLUMNS[i], values[i]);
        // SQLiteDatabase.insert returns -1 rather than throwing when the row can't be added.
        return getWritableDatabase().insert(FEEDBACK, null, row);
    }

    /**
     * Oldest first.
     */
    public List<FeedbackItem> selectAllFeedback() {
        List<FeedbackItem> items = new ArrayList<FeedbackItem>();
        // A null column list returns every column in table order, id first, and ordering by the
        // growing id gives insertion order. Try-with-resources closes the cursor even if a
        // constructor throws, and an empty table yields an empty list.
        try (Cursor c = getReadableDatabase().query(FEEDBACK, null, null, null, null, null, "id")) {
            while (c.moveToNext())
                items.add(new FeedbackItem(c.getInt(0), c.getString(1), c.getString(2), c.getString(3), c.getString(4),
                        c.getString(5), c.getString(6), c.getString(7), c.getString(8), c.getString(9)));
        }
        return items;
    }

    public void deleteFeedbackForID(int id) {
        // An id that matches no row deletes nothing and raises no error.
        getWritableDatabase().delete(FEEDBACK, "id = ?", new String[]{String.valueOf(id)});
    }

    public void deleteAllFeedback() {
        getWritableDatabase().delete(FEEDBACK, null, null);
    }

    /**
     * Oldest first.
     */
    public List<NotificationItem> selectAllNotification() {
        List<NotificationItem> items = new ArrayList<NotificationItem>();
        // Same layout as the feedback read: index 0 is id, and 1 to 9 follow NOTIFICATION_COLUMNS.
        try (Cursor c = getReadableDatabase().query(NOTIFICATION, null, null, null, null, null, "id")) {
            while (c.moveToNext())
                items.add(new NotificationItem(c.getInt(0), c.getString(1), c.getString(2), c.getString(3),
                        c.getString(4), c.getString(5), c.getString(6), c.getString(7), c.getString(8), c.getString(9)));
        }
        return items;
    }

    public void deleteNotificationForID(int id) {
        getWritableDatabase().delete(NOTIFICATION, "id = ?", new String[]{String.valueOf(id)});
    }

    public void deleteAllNotification() {
        getWritableDatabase().delete(NOTIFICATION, null, null);
    }
}
