package dialog;

/** Texts of the dialog confirming to leave the screen through the bottom navigation. */
public class DialogOptions {
    private final String title;
    private final String message;
    private final String negativeText;
    private final String positiveText;

    public DialogOptions(String title, String message, String negativeText, String positiveText) {
        this.title = title;
        this.message = message;
        this.negativeText = negativeText;
        this.positiveText = positiveText;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public String getNegativeText() {
        return negativeText;
    }

    public String getPositiveText() {
        return positiveText;
    }
}
