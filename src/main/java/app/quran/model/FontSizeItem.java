package app.quran.model;

/**
 * One text size offered by SizeDialog.
 */
public class FontSizeItem {
    private int size;

    public FontSizeItem(int size) {
        this.size = size;
    }

    public int getSize() {
        return size;
    }
}
