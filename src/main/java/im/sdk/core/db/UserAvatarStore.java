/*
 * Stores, per user uid, the time that user's avatar was last fetched, in one SQLite table;
 * findByUserId reads it back and save writes or overwrites it. The single instance comes from
 * getInstance.
 */
package im.sdk.core.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.garmevex.wowchat.chatserver_dto_bean.UserAvatarEntity;

/**
 * When each user's avatar file was last fetched, kept in SQLite.
 */
public class UserAvatarStore extends SQLiteOpenHelper {
    private static UserAvatarStore instance;
    private final Context context;

    private UserAvatarStore(Context context) {
        super(context, "user_avatars.db", null, 1);
        this.context = context;
    }

    /** One per application. */
    public static synchronized UserAvatarStore getInstance(Context context) {
        // The instance is rebuilt only when the application context differs from the cached one.
        if (instance == null || instance.context != context.getApplicationContext())
            instance = new UserAvatarStore(context.getApplicationContext());
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The uid is the primary key, so the table holds at most one row per user.
        db.execSQL("CREATE TABLE user_avatar (user_uid TEXT PRIMARY KEY, update_time INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public UserAvatarEntity findByUserId(String uid) {
        try (Cursor c = getReadableDatabase().rawQuery("SELECT update_time FROM user_avatar WHERE user_uid = ?", new String[]{uid})) {
            // A uid with no stored row gives null instead of an entity.
            return c.moveToFirst() ? new UserAvatarEntity(uid, c.getLong(0)) : null;
        }
    }

    public void save(String uid, long updateTime) {
        ContentValues values = new ContentValues();
        values.put("user_uid", uid);
        values.put("update_time", updateTime);
        // CONFLICT_REPLACE makes this an upsert: saving the same uid twice leaves one row holding
        // the later time.
        getWritableDatabase().insertWithOnConflict("user_avatar", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }
}
