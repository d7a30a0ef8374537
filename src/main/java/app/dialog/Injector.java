/*
 * Injects members into a ThemeInjectable through the generated component.
 */
package app.dialog;

public interface Injector {
	void inject(ThemeInjectable activity);
}
