/*
 * Builds and matches file names by extension: it appends an extension looked up from a MIME type,
 * and finds a name whose part before the last dot equals a given base name, ignoring case.
 */
package app.format;

import android.webkit.MimeTypeMap;

public class FileNames {

    public static String appendExtension(String name, String contentType) {
        // MimeTypeMap returns null for an unmapped type, and the concatenation then yields a name
        // ending in ".null".
        String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(contentType);
        return name + "." + extension;
    }

    public static String findNameIgnoringExtension(String[] names, String baseName) {
        for (String name : names) {
            // For "Report.PDF" and base name "report" this matches. The first match in array order
            // wins.
            if (stripExtension(name).equalsIgnoreCase(baseName)) {
                return name;
            }
        }
        return null;
    }

    private static String stripExtension(String fileName) {
        // Only the last extension is removed: "a.tar.gz" becomes "a.tar", a name with no dot stays
        // unchanged, and ".hidden" becomes empty.
        int index = fileName.lastIndexOf('.');
        if (index != -1) {
            fileName = fileName.substring(0, index);
        }
        return fileName;
    }
}
