package ads;

import android.app.Activity;

import consent.ConsentForm;
import consent.FormError;
import utils.AppPrefs;

/**
 * Keeps the consent information of one screen and shows its privacy options form.
 */
public class AdsManager {
    private final Activity activity;

    public AdsManager(Activity activity) {
        this.activity = activity;
    }

    /**
     * Stores whether the privacy options form can be offered.
     */
    public void requestConsentInfo() {
        AppPrefs.setConsentFormAvailable(activity, ConsentForm.isPrivacyOptionsRequired(activity));
    }

    public void prepareForDialog() {
        requestConsentInfo();
    }

    /**
     * The listener hears only of a form that failed.
     */
    public void showPrivacyOptionsForm(FormErrorListener listener) {
        ConsentForm.showPrivacyOptionsForm(activity, error -> {
            if (error != null) {
                listener.onFormError(error);
            }
        });
    }

    public interface FormErrorListener {
        void onFormError(FormError error);
    }
}
