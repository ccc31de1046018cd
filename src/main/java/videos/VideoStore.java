/*
 * Reads and writes recommendation JSON and a saved-for-later video list through
 * VideoDatabaseHelper. Each method opens the database, runs one query or change, and closes it
 * again, reusing the one database field. Recommendation freshness is checked by matching stored
 * day strings. A later entry is added only when its video id is not already saved.
 */
package videos;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class VideoStore {
    private VideoDatabaseHelper helper;
    private SQLiteDatabase database;

    public VideoStore(Context context) {
        this.helper = new VideoDatabaseHelper(context);
    }

    /**
     * True when a row for id has a day equal to either given string; day is compared as text, so
     * callers must format dates the same way saveRecommendation stored them.
     */
    public boolean hasRecommendation(String id, String today, String tomorrow){
        database = helper.getWritableDatabase();
        Cursor cursor = database.query("Recommend", new String[]{"playlist_id", "day"},
                "playlist_id=? AND (day=? OR day=?)", new String[]{id, today, tomorrow}, null, null, null);
        if(cursor != null && cursor.getCount() > 0){
            cursor.close();
            database.close();
            return true;
        } else {
            if (cursor != null) cursor.close();
            database.close();
            return false;
        }
    }

    public boolean isSavedLater(String id){
        database = helper.getWritableDatabase();
        Cursor cursor = database.query(true, "Later", new String[]{"video_id"},
                "video_id=?", new String[]{id}, null, null, null, null);
        if(cursor != null && cursor.getCount() > 0){
            cursor.close();
            database.close();
            return true;
        } else {
            if (cursor != null) cursor.close();
            database.close();
            return false;
        }
    }
    public int removeLater(String id){
        database = helper.getWritableDatabase();
        // Deletes by the autoincrement id column, not video_id, so pass the row id from
        // getLaterPage; returns the number of rows removed, which is 0 when none match.
        int kq = database.delete("Later", "id=?", new String[]{id});
        database.close();
        return kq;
    }
    public long saveRecommendation(String id, String json, String today){
        database = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("playlist_id", id);
        values.put("json", json);
        values.put("day", today);
        // replace inserts a row or overwrites the one with the same playlist_id, so each playlist
        // keeps one JSON blob with its latest day; returns the row id, or -1 on error.
        long res = database.replace("Recommend", null, values);
        database.close();
        return res;
    }
    public long addLater(String id, String duration, String title){
        // A duplicate video id returns -1 before any insert; insert also returns -1 if the UNIQUE
        // column rejects a row.
        if(isSavedLater(id)){
            return -1;
        }
        database = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("video_id", id);
        values.put("duration", duration);
        values.put("title", title);
        long res = database.insert("Later", null, values);
        database.close();
        return res;
    }

    public Cursor getRecommendation(String id){
        database = helper.getWritableDatabase();
        Cursor cursor = database.query("Recommend", new String[]{"json"},
                "playlist_id=?", new String[]{id}, null, null, null);
        // Moves to the first row; when nothing matches, moveToFirst returns false, so callers
        // should check getCount.
        if(cursor != null)
            cursor.moveToFirst();
        database.close();
        return cursor;
    }
    public Cursor getLaterPage(int page){
        try {
            database = helper.getWritableDatabase();
            Cursor cursor = database.query(true, "Later", new String[]{"id","video_id", "duration", "title"},
                    null, null, null, null, "id DESC", (page * 30) +",30");
            if(cursor != null)
                cursor.moveToFirst();
            database.close();
            return cursor;
        } catch(Exception e){
            return null;
        }
    }
}
