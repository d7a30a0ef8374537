/*
 * Copies every entry of one SharedPreferences into another, keeping each value's type. It then
 * commits all changes in one synchronous write and logs the result.
 */
package app.format

import android.content.SharedPreferences
import com.belsavik.mobilebenefits.Logger

internal object PreferenceMigrator {

    @JvmStatic
    fun migrate(oldPrefs: SharedPreferences, newPrefs: SharedPreferences) {
        val all = oldPrefs.all
        val newPrefsEditor = newPrefs.edit()
        for ((key, value) in all) {
            // A value of any other type is skipped.
            when (value) {
                is Boolean -> newPrefsEditor.putBoolean(key, value)
                is String -> newPrefsEditor.putString(key, value)
                is Int -> newPrefsEditor.putInt(key, value)
                is Long -> newPrefsEditor.putLong(key, value)
                is Float -> newPrefsEditor.putFloat(key, value)
                is Set<*> -> {
                    // Elements of a set that are not Strings are dropped before the set is stored.
                    val stringSet = value.filterIsInstance<String>()
                    newPrefsEditor.putStringSet(key, stringSet.toSet())
                }
            }
        }
        Logger.logDebug("PreferencesMigrationHelper", "Migrated = " + newPrefsEditor.commit())
    }
}
