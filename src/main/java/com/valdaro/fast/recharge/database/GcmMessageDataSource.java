/*
 * Keeps push messages in one SQLite table. The helper creates the table on first use. open must be
 * called before addMessage, getAllMessages or deletemsg, because all three use the database field
 * it sets. getAllMessages reads every row, newest first by the auto-increment id, and turns each
 * row into an FcmMessage.
 */
package com.valdaro.fast.recharge.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.valdaro.fast.recharge.model.FcmMessage;

import java.util.LinkedList;

/** SQLite store of the push messages, newest first. */
public class GcmMessageDataSource extends SQLiteOpenHelper {

    private static final String TABLE = "messages";
    private SQLiteDatabase database;

    public GcmMessageDataSource(Context context) {
        // This is version 1 and onUpgrade does nothing, so raising the number would leave the
        // existing table unchanged.
        super(context, "fcmmessages.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, message TEXT, datetime TEXT, sender TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void open() {
        database = getWritableDatabase();
    }

    public void addMessage(String title, String message, String dateTime, String sender) {
        ContentValues values = new ContentValues();
        values.put("title", title);
        values.put("message", message);
        values.put("datetime", dateTime);
        values.put("sender", sender);
        database.insert(TABLE, null, values);
    }

    public LinkedList<FcmMessage> getAllMessages() {
        LinkedList<FcmMessage> messages = new LinkedList<>();
        // Ordering by id DESC puts the latest insert first, because AUTOINCREMENT ids only grow.
        Cursor cursor = database.query(TABLE, new String[]{"id", "title", "message", "datetime", "sender"}, null, null, null, null, "id DESC");
        while (cursor.moveToNext()) {
            // The column indexes follow the projection above: 0 id, 1 title, 2 message, 3
            // datetime, 4 sender.
            messages.add(new FcmMessage(cursor.getInt(0), cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(4)));
        }
        cursor.close();
        return messages;
    }

    public void deletemsg(int id) {
        // Deletes by primary key; an id with no matching row deletes nothing.
        database.delete(TABLE, "id = ?", new String[]{String.valueOf(id)});
    }
}
