/*
 * Defines the FunnyVideos SQLite schema at version 2: Recommend is keyed by playlist id, while
 * Channel and Later use autoincrement row ids plus a unique id string.
 */
package videos;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class VideoDatabaseHelper extends SQLiteOpenHelper {
    public VideoDatabaseHelper(Context context){
        super(context, "FunnyVideos", null, 2);
    }
    @Override
    public void onCreate(SQLiteDatabase db) {
        String query = "CREATE TABLE IF NOT EXISTS Recommend(playlist_id TEXT PRIMARY KEY, json TEXT, day TEXT);";
        db.execSQL(query);
        // UNIQUE makes a second insert of the same channel_id fail instead of adding a row.
        query = "CREATE TABLE IF NOT EXISTS Channel(id INTEGER PRIMARY KEY AUTOINCREMENT, channel_id TEXT NOT NULL UNIQUE);";
        db.execSQL(query);
        query = "CREATE TABLE IF NOT EXISTS Later(id INTEGER PRIMARY KEY AUTOINCREMENT, video_id TEXT NOT NULL UNIQUE, duration TEXT, title TEXT);";
        db.execSQL(query);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change drops all three tables and rebuilds them, so stored recommendations,
        // channels and saved videos are lost on upgrade.
        db.execSQL("DROP TABLE IF EXISTS Recommend");
        db.execSQL("DROP TABLE IF EXISTS Channel");
        db.execSQL("DROP TABLE IF EXISTS Later");
        onCreate(db);
    }
}
