package highlights;

/**
 * Provides the key under which HighlightsViewModel is found in the Hilt view model map.
 */
public final class HighlightsViewModelKey {
    private HighlightsViewModelKey() {
    }

    public static String provide() {
        return "com.belsavik.mobilebenefits.presentation.screen.highlights.HighlightsViewModel";
    }
}
