package dialogs;

import android.app.Activity;
import android.app.AlertDialog;

import com.exatools.magnifier.R;

import utils.AppPrefs;

/**
 * Tells the user that ads need consent, with a way to the consent settings.
 */
public class ConsentDialog extends AlertDialog {

    public ConsentDialog(Activity activity) {
        super(activity);
        setMessage(activity.getString(R.string.ads_need_consent));
        setButton(BUTTON_POSITIVE, activity.getString(R.string.consent_settings),
                (dialog, which) -> AppPrefs.openConsentSettings(activity));
        setButton(BUTTON_NEGATIVE, activity.getString(R.string.close), (OnClickListener) null);
    }
}
