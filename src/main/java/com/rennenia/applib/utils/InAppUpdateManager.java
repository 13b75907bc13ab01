/*
 * Wraps the Play in-app update API in one shared object that first checks for an update and can
 * then launch the immediate, full-screen update flow. checkForUpdate creates and stores the
 * AppUpdateManager, so it must run before startUpdate; without it, startUpdate does nothing and
 * calls no listener. Both methods fetch update info asynchronously and report through the two
 * callback interfaces. updateInProgress keeps the outcome of the latest check.
 */
package com.rennenia.applib.utils;

import android.app.Activity;
import android.content.Context;
import android.content.IntentSender;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.appupdate.AppUpdateOptions;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.UpdateAvailability;

public class InAppUpdateManager {

    private static InAppUpdateManager instance;
    /**
     * Passed to startUpdateFlowForResult, so the flow's result comes back to the activity's
     * onActivityResult under this request code.
     */
    public final int REQUEST_CODE = 900;
    private final String TAG = "InAppUpdate";
    private AppUpdateManager appUpdateManager;
    private boolean updateInProgress = false;

    private InAppUpdateManager() {
    }

    /**
     * Creates the instance lazily on first use, so the stored appUpdateManager and
     * updateInProgress are shared by every caller.
     */
    public static InAppUpdateManager getInstance() {
        if (instance == null) {
            instance = new InAppUpdateManager();
        }
        return instance;
    }

    public void checkForUpdate(Context context, UpdateCallback updateCallback) {
        appUpdateManager = AppUpdateManagerFactory.create(context);
        Task<AppUpdateInfo> appUpdateInfoTask = appUpdateManager.getAppUpdateInfo();
        // A failed info request gives the callback (false, -1), the same answer as when no update
        // exists.
        appUpdateInfoTask.addOnFailureListener(e -> {
            updateInProgress = false;
            if (updateCallback != null) {
                updateCallback.onResult(false, -1);
            }
            Log.i("AppUpdateLog", "onFailure: " + e.getMessage());
        });
        appUpdateInfoTask.addOnSuccessListener(appUpdateInfo -> {
            // An update counts only if it is available and also allows the IMMEDIATE type;
            // otherwise it is reported as (false, -1).
            if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
                    && appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
                updateInProgress = true;
                if (updateCallback != null) {
                    updateCallback.onResult(true, appUpdateInfo.availableVersionCode());
                }
            } else {
                updateInProgress = false;
                if (updateCallback != null) {
                    updateCallback.onResult(false, -1);
                }
            }
        });

    }

    /**
     * True only after the latest checkForUpdate found an immediate update, and false until a check
     * succeeds.
     */
    public boolean isUpdateInProgress() {
        return updateInProgress;
    }

    public void startUpdate(Activity activity, UpdateListener updateListener) {
        if (appUpdateManager != null) {
            // Fetches fresh update info instead of reusing the checked result, so availability is
            // tested again just before launch.
            Task<AppUpdateInfo> appUpdateInfoTask = appUpdateManager.getAppUpdateInfo();
            appUpdateInfoTask.addOnFailureListener(e -> {
                notifyFailure(updateListener, e);
            });
            appUpdateInfoTask.addOnSuccessListener(appUpdateInfo -> startUpdateFlow(activity, updateListener, appUpdateInfo));
        }
    }

    /**
     * Applies the same available-and-IMMEDIATE test as checkForUpdate; if it fails, the listener
     * gets the message "Update not available".
     */
    private void startUpdateFlow(Activity activity, UpdateListener updateListener, AppUpdateInfo appUpdateInfo) {
        if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
                && appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {

            try {
                appUpdateManager.startUpdateFlowForResult(appUpdateInfo,
                        activity,
                        AppUpdateOptions.newBuilder(AppUpdateType.IMMEDIATE).build(),
                        REQUEST_CODE);

                // onSuccess means the flow was launched, not that the update was installed.
                if (updateListener != null) {
                    updateListener.onSuccess();
                }
            } catch (IntentSender.SendIntentException e) {
                if (updateListener != null) {
                    updateListener.onError(e.getMessage());
                }
            }


        } else {
            if (updateListener != null) {
                updateListener.onError("Update not available");
            }
        }
    }

    private static void notifyFailure(UpdateListener updateListener, Exception e) {
        if (updateListener != null) {
            updateListener.onError(e.getMessage());
        }
        Log.i("AppUpdateLog", "onFailure: " + e.getMessage());
    }

    public interface UpdateCallback {
        void onResult(boolean updateAvailable, int versionCode);
    }

    public interface UpdateListener {
        void onSuccess();

        void onError(String message);
    }

}
