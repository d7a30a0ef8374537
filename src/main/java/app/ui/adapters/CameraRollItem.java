package app.ui.adapters;

import java.io.File;

// An image of the device's camera roll: its file path and MIME type.
public class CameraRollItem {

    private final String path;
    private final String mimeType;

    public CameraRollItem(String path, String mimeType) {
        this.path = path;
        this.mimeType = mimeType;
    }

    public String getPath() {
        return path;
    }

    public String getMimeType() {
        return mimeType;
    }

    // What the grid loads the thumbnail from.
    public File getSource() {
        return new File(path);
    }
}
