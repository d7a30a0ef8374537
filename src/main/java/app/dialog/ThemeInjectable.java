package app.dialog;

import javax.inject.Inject;

import app.core.ThemeStyler;

/**
 * Base of the dialogs that Hilt injects with the app's ThemeStyler.
 */
public abstract class ThemeInjectable extends HiltBaseActivity {
	@Inject
	ThemeStyler themeStyler;
}
