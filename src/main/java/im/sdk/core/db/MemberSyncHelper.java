/*
 * Caches group members in one SQLite table and answers reads per group. The single instance comes
 * from getInstance; open must run before saveMembers, which uses the db field, while getMembers
 * opens its own readable handle.
 */
package im.sdk.core.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.garmevex.wowchat.http.logic.dto.GroupMemberEntity;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The groups' members as last synced from the chat server, kept in SQLite.
 */
public class MemberSyncHelper extends SQLiteOpenHelper {
    private static final String TABLE = "group_member";
    private static MemberSyncHelper instance;
    private final Context context;
    private SQLiteDatabase db;

    private MemberSyncHelper(Context context) {
        super(context, "group_members.db", null, 1);
        this.context = context;
    }

    /** One per application. */
    public static synchronized MemberSyncHelper getInstance(Context context) {
        // Identity comparison means a different application context replaces the cached instance,
        // while repeat calls with the same application get the same one.
        if (instance == null || instance.context != context.getApplicationContext())
            instance = new MemberSyncHelper(context.getApplicationContext());
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // There is no key, so a list that names a member twice stores two rows; getMembers reads
        // columns by position, so this column order must match it.
        db.execSQL("CREATE TABLE " + TABLE + " (g_id TEXT, user_uid TEXT, nickname TEXT, nickname_ingroup TEXT,"
                + " avatar TEXT, label INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void open() {
        db = getWritableDatabase();
    }

    /** Replaces the rows of the members' groups with the members. */
    public void saveMembers(ArrayList<GroupMemberEntity> members) {
        // Collects each group once so every affected group is cleared exactly once; for example,
        // two members of g1 and one of g2 give two deletes and then three inserts. Groups absent
        // from the list keep their rows, and an empty list changes nothing.
        Set<String> gids = new LinkedHashSet<>();
        for (GroupMemberEntity m : members)
            gids.add(m.getG_id());
        // Running the deletes and inserts in one transaction means an exception before
        // setTransactionSuccessful rolls everything back, so a group is never left emptied without
        // its new members.
        db.beginTransaction();
        try {
            for (String gid : gids)
                db.delete(TABLE, "g_id = ?", new String[]{gid});
            for (GroupMemberEntity m : members) {
                ContentValues values = new ContentValues();
                values.put("g_id", m.getG_id());
                values.put("user_uid", m.getUser_uid());
                values.put("nickname", m.getNickname());
                values.put("nickname_ingroup", m.getNickname_ingroup());
                values.put("avatar", m.getUserAvatarFileName());
                values.put("label", m.getShowLabelIndex());
                db.insert(TABLE, null, values);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Returns an empty list when the group has no stored rows.
     */
    public ArrayList<GroupMemberEntity> getMembers(String gid) {
        ArrayList<GroupMemberEntity> members = new ArrayList<>();
        try (Cursor c = getReadableDatabase().query(TABLE, null, "g_id = ?", new String[]{gid}, null, null, null)) {
            while (c.moveToNext()) {
                GroupMemberEntity m = new GroupMemberEntity();
                m.setG_id(c.getString(0));
                m.setUser_uid(c.getString(1));
                m.setNickname(c.getString(2));
                m.setNickname_ingroup(c.getString(3));
                m.setUserAvatarFileName(c.getString(4));
                m.setShowLabelIndex(c.getInt(5));
                members.add(m);
            }
        }
        return members;
    }
}
