/*
 * Sends a group-changed broadcast that only the app's own package can receive, with the group id
 * under the gid extra that IntentFactory defines.
 */
package im.sdk.core.utils;

import android.content.Context;
import android.content.Intent;

public class GroupNotifier {
    public static final String ACTION_GROUP_CHANGED = "im.sdk.core.action.GROUP_CHANGED";

    /** Tells the app's own screens that the group changed. */
    public static void notifyGroupChanged(Context context, String gid) {
        // Receivers must register for ACTION_GROUP_CHANGED and read the id with
        // IntentFactory.EXTRA_GID.
        context.sendBroadcast(new Intent(ACTION_GROUP_CHANGED).setPackage(context.getPackageName())
                .putExtra(IntentFactory.EXTRA_GID, gid));
    }
}
