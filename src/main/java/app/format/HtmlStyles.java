/*
 * Wraps an HTML fragment in a centered, padded div with a 14px font and a fallback font-family
 * list.
 */
package app.format;

public class HtmlStyles {

    public static String wrapInStyledDiv(String html) {
        String notes =
                "<div style=\"" +
                    "padding-top: 20px; " +
                    "padding-left: 20px; " +
                    "text-align: center; " +
                    "padding-right: 20px; " +
                    "font-size: 14px; " +
                    "font-family: -apple-system, " +
                        "BlinkMacSystemFont, " +
                        "'Roboto', " +
                        "Arial, " +
                        "Verdana, " +
                        "Sans-Serif; " +
                    "line-height: 1em;\"" +
                ">%s</div>";
        // The fragment is passed as an argument, so percent signs inside it are harmless. Any
        // literal percent added to the template itself would need to be written as %%.
        return String.format(notes, html);
    }
}
