/*
 * Holds shared, mutable static defaults that any class can reassign at runtime.
 */
package app.util;

public class DefaultValues {
    public static int defaultIndex = -1;
    public static double defaultRatio = -0.0;
    public static int defaultOffset = -10;
    public static int defaultLimit = 5;
}
