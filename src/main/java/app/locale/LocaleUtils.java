package app.locale;

import android.app.Application;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.view.ContextThemeWrapper;

import java.util.Locale;

public abstract class LocaleUtils {
	private static Locale locale = null;

	/**
	 * Use to choose the locale that the apply methods load; null, as at start, keeps the default locale.
	 *
	 * @param newLocale the locale to load, or null.
	 */
	public static void setLocale(Locale newLocale) {
		locale = newLocale;
	}

	/**
	 * Use to set locale to your application.
	 *
	 * @param app the application instance to be loaded locale to.
	 * @param cfg the Configuration to be loaded locale to.
	 */
	public static void applyLocale(Application app, Configuration cfg) {
		// Copy so the caller's Configuration stays unchanged; only the copy gets the locale.
		Configuration newCfg = new Configuration(cfg);
		newCfg.locale = locale;
		Resources r = app.getBaseContext().getResources();
		r.updateConfiguration(newCfg, r.getDisplayMetrics());
	}

	/**
	 * Use to update the ContextThemeWrapper's locale to change language when getLayoutInflater.
	 *
	 * @param wrapper the ContextThemeWrapper instance you want to update locale
	 */
	public static void applyLocaleToContext(ContextThemeWrapper wrapper) {
		// With no locale set, the wrapper keeps its own configuration. Android throws if an
		// override is applied after the wrapper's resources are first used.
		if(locale != null) {
			Configuration cfg = new Configuration();
			cfg.setLocale(locale);
			wrapper.applyOverrideConfiguration(cfg);
		}
	}
}
