/*
 * A lazily built singleton on "app.db" at version 1, with one events table. insertEvent stores an
 * Event and sets its id from the new row. getEvents rebuilds the oldest events with their ids, and
 * deleteEvents removes exactly those ids, so events inserted in between stay queued. The data
 * methods are synchronized on the instance, and getInstance returns null until init runs.
 */
package bot.touchkin.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's SQLite database. It holds the analytics events waiting to be sent.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
    private static final String TABLE_EVENTS = "events";
    private static DatabaseHelper instance;

    private DatabaseHelper(Context context) {
        super(context, "app.db", null, 1);
    }

    public static void init(Context context) {
        if (instance == null) instance = new DatabaseHelper(context.getApplicationContext());
    }

    public static DatabaseHelper getInstance() {
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_EVENTS + " (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT NOT NULL, params TEXT, time INTEGER NOT NULL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // An upgrade drops the table, so unsent events are lost rather than migrated.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_EVENTS);
        onCreate(db);
    }

    public synchronized void insertEvent(Event event) {
        ContentValues values = new ContentValues();
        values.put("name", event.getName());
        values.put("params", event.getParams());
        values.put("time", event.getTime());
        // insert returns -1 on failure, so the event's id is -1 in that case.
        event.id = getWritableDatabase().insert(TABLE_EVENTS, null, values);
    }

    /**
     * The oldest events first, at most limit of them.
     */
    public synchronized List<Event> getEvents(int limit) {
        List<Event> events = new ArrayList<>();
        // Ordering by the autoincrement id gives insertion order; e.g. limit 50 with ids 3 to 100
        // stored returns ids 3 to 52.
        try (Cursor cursor = getReadableDatabase().query(TABLE_EVENTS, new String[]{"id", "name", "params", "time"},
                null, null, null, null, "id", String.valueOf(limit))) {
            while (cursor.moveToNext()) {
                // Column indices follow the projection: 0 id, 1 name, 2 params, 3 time.
                Event event = new Event(cursor.getString(1), cursor.getString(2), cursor.getLong(3));
                event.id = cursor.getLong(0);
                events.add(event);
            }
        }
        return events;
    }

    public synchronized void deleteEvents(List<Event> events) {
        SQLiteDatabase db = getWritableDatabase();
        // The deletes run in one transaction, so either all of them are kept or, if one throws,
        // none are.
        db.beginTransaction();
        try {
            for (Event event : events)
                db.delete(TABLE_EVENTS, "id = ?", new String[]{String.valueOf(event.id)});
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public synchronized void clearDatabase() {
        getWritableDatabase().delete(TABLE_EVENTS, null, null);
    }
}
