package app.desktop;

/**
 * One row of a desktop popup menu: its text and its icon drawable.
 */
public class MenuEntry {
    public String label;
    public int icon;
}
