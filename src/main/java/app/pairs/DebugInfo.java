package app.pairs;

public final class DebugInfo {

    public final String text;

    public DebugInfo(String text) {
        this.text = text;
    }
}
