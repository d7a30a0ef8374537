/*
 * Declares an empty final class with no fields, methods or behavior.
 */
package app.ui.adapters;

public final class PlaceholderB2 {
}
