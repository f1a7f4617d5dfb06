/*
 * Holds an entry's id, background, icon, text and mark; the three constructors fill different
 * subsets and leave the rest at 0 or null, and only the mark can change afterwards.
 */
package com.calsalio.cbeauty.model;

/** One menu or function entry: id, icon, background, text and a mark shown beside it. */
public class MenuItem {
    private int id;
    private int bg;
    private int iconId;
    private String text;
    private String mark;

    /**
     * Text-only form, in which bg and iconId stay 0.
     */
    public MenuItem(int id, String text, String mark) {
        this.id = id;
        this.text = text;
        this.mark = mark;
    }

    /**
     * Icon form, in which bg stays 0.
     */
    public MenuItem(int id, int iconId, String text, String mark) {
        this(id, text, mark);
        this.iconId = iconId;
    }

    /**
     * The third argument's type picks between this form and the icon form: new MenuItem(1, bg,
     * icon, "Text") comes here with mark null, while new MenuItem(1, icon, "Text", null) goes to
     * the icon form.
     */
    public MenuItem(int id, int bg, int iconId, String text) {
        this(id, text, null);
        this.bg = bg;
        this.iconId = iconId;
    }

    public int getId() { return id; }

    public int getBg() { return bg; }

    public int getIconId() { return iconId; }

    public String getText() { return text; }

    public String getMark() { return mark; }

    public void setMark(String mark) { this.mark = mark; }
}
