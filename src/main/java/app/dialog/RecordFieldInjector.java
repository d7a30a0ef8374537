package app.dialog;

import app.core.ThemeStyler;
import inject.MembersInjector;

public final class RecordFieldInjector implements MembersInjector<ThemeInjectable> {
	public static void injectThemeStyler(ThemeInjectable instance, ThemeStyler themeStyler) {
		instance.themeStyler = themeStyler;
	}
}
