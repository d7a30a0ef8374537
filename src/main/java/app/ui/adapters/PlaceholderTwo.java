/*
 * Declares an empty final class with no fields or methods.
 */
package app.ui.adapters;

public final class PlaceholderTwo {
}
