// Stand-in for the app store's update manager: it reports no update unless a test's own call to
// setAvailableUpdate set one.
package m3;

import android.app.Activity;
import android.content.IntentSender;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class b_2 {
    private static int availableVersionCode = -1;

    /**
     * For tests only: -1 means no update.
     */
    public static void setAvailableUpdate(int versionCode) {
        availableVersionCode = versionCode;
    }

    public Task<a_2> b() {
        return Tasks.forResult(availableVersionCode < 0 ? new a_2(1, 0) : new a_2(2, availableVersionCode));
    }

    /**
     * Starts the update flow; the store refuses an info that does not allow the type.
     */
    public boolean a(a_2 info, Activity activity, d_2 options, int requestCode) throws IntentSender.SendIntentException {
        if (!info.b(options.updateType)) {
            throw new IntentSender.SendIntentException("Update type not allowed");
        }
        return true;
    }
}
