/*
 * Callbacks for a load: show a loader, dismiss a dialog, receive the loaded unit.
 */
package ads;

public interface AdLoadListener {
    void showLoader();

    void dismissDialog();

    void onAdLoaded(AdUnit unit);
}
