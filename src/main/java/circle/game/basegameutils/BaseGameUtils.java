/*
 * Shows message dialogs for sign-in failures; for a failure that has a resolution, it starts that
 * resolution instead so the user can fix it.
 */
package circle.game.basegameutils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Dialogs for the Play Games sign-in flow.
 */
public class BaseGameUtils {

    public static Dialog makeSimpleDialog(Activity activity, String text) {
        // With a null listener the OK button just dismisses the dialog; the dialog is shown before
        // it is returned.
        Dialog dialog = new AlertDialog.Builder(activity).setMessage(text)
                .setNeutralButton(android.R.string.ok, null).create();
        dialog.show();
        return dialog;
    }

    /**
     * Tells the user that signing in, at requestCode, came back with resultCode.
     */
    public static void showActivityResultError(Activity activity, int requestCode, int resultCode, int errorDescription) {
        // The errorDescription string with the code appended, ending in " (3)" for a resultCode of
        // 3.
        makeSimpleDialog(activity, activity.getString(errorDescription) + " (" + resultCode + ")");
    }

    /**
     * Starts the resolution of a failed sign-in, or tells the user; true when a resolution runs.
     */
    public static boolean resolveConnectionFailure(Activity activity, GoogleApiClient client, ConnectionResult result,
                                                   int requestCode, String fallbackErrorMessage) {
        if (result.hasResolution()) {
            // The outcome comes back to the activity's onActivityResult under requestCode.
            result.startResolutionForResult(activity, requestCode);
            return true;
        }
        makeSimpleDialog(activity, fallbackErrorMessage);
        return false;
    }
}
