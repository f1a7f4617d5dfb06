package lecho.lib.hellocharts.model;

/** Stand-in for the no-data hint of the hellocharts build the app was written against (1.5.8 has none): the text shown when a chart has no data. */
public class NoData {
    private String text;
    private int textColor, textSize, padding;
    private boolean show;

    public NoData setText(String text) { this.text = text; return this; }

    public NoData setTextColor(int textColor) { this.textColor = textColor; return this; }

    public NoData setTextSize(int textSize) { this.textSize = textSize; return this; }

    public NoData setPadding(int padding) { this.padding = padding; return this; }

    public NoData setShow(boolean show) { this.show = show; return this; }

    public String getText() { return text; }

    public boolean isShow() { return show; }
}
