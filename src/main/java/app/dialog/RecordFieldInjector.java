/*
 * Sets the themeStyler field of a ThemeInjectable from a ThemeStyler provider, asking the provider
 * once per injectMembers call.
 */
package app.dialog;

import app.core.ThemeStyler;
import dagger.MembersInjector;
import javax.inject.Provider;

public final class RecordFieldInjector implements MembersInjector<ThemeInjectable> {
	private final Provider<ThemeStyler> themeStylerProvider;

	public RecordFieldInjector(Provider<ThemeStyler> themeStylerProvider) {
		this.themeStylerProvider = themeStylerProvider;
	}

	@Override
	public void injectMembers(ThemeInjectable instance) {
		injectThemeStyler(instance, themeStylerProvider.get());
	}

	/**
	 * Static so that a caller already holding a ThemeStyler can assign it without the provider.
	 */
	public static void injectThemeStyler(ThemeInjectable instance, ThemeStyler themeStyler) {
		instance.themeStyler = themeStyler;
	}
}
