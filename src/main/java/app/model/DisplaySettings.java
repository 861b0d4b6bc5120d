/*
 * Holds the ayah list's display choices, with each field's initializer serving as its default.
 * AppData.getDisplaySettings starts from a fresh instance and overwrites only the keys it finds in
 * the stored JSON, so these initializers are also the fallback for any key missing from an older
 * stored object. AppData.storeSettings writes every field back. The setters do no checking, so any
 * size or colour string passes through unchanged.
 */
package app.model;

/**
 * How the ayah list shows its texts: which lines show, whether the translation clip follows each
 * ayah, whether Arabic is reversed, and the size and colour of each text. Colours are "#RRGGBB".
 */
public class DisplaySettings {
    /**
     * The three switches start on, so before anything is stored the list shows both translation
     * and transliteration and plays the translation clip.
     */
    private boolean translationOn = true;
    private boolean transliterationOn = true;
    private boolean translationAudioOn = true;
    private boolean arabicReversed = false;
    /**
     * The default sizes 28, 18 and 16 are each among the even sizes from 12 to 40 that SizeDialog
     * offers.
     */
    private int arabicFontSize = 28;
    private int translationFontSize = 18;
    private int transliterationFontSize = 16;
    /**
     * Each default hex code matches a ColorDialog entry: "#000000" is Black, "#006400" is Dark
     * Green and "#800000" is Maroon.
     */
    private String arabicFontColor = "#000000";
    private String translationFontColor = "#006400";
    private String transliterationFontColor = "#800000";
    /**
     * The colour names are stored separately from the hex codes, and nothing here ties the two
     * together, so a change must set both to keep them matching.
     */
    private String arabicFontColorName = "Black";
    private String translationFontColorName = "Dark Green";
    private String transliterationFontColorName = "Maroon";

    public boolean isTranslationOn() {
        return translationOn;
    }

    public void setTranslationOn(boolean translationOn) {
        this.translationOn = translationOn;
    }

    public boolean isTransliterationOn() {
        return transliterationOn;
    }

    public void setTransliterationOn(boolean transliterationOn) {
        this.transliterationOn = transliterationOn;
    }

    public boolean isTranslationAudioOn() {
        return translationAudioOn;
    }

    public void setTranslationAudioOn(boolean translationAudioOn) {
        this.translationAudioOn = translationAudioOn;
    }

    public boolean isArabicReversed() {
        return arabicReversed;
    }

    public void setArabicReversed(boolean arabicReversed) {
        this.arabicReversed = arabicReversed;
    }

    public int getArabicFontSize() {
        return arabicFontSize;
    }

    /**
     * There is no range check, so zero or a negative size is stored and read back as it is.
     */
    public void setArabicFontSize(int arabicFontSize) {
        this.arabicFontSize = arabicFontSize;
    }

    public int getTranslationFontSize() {
        return translationFontSize;
    }

    public void setTranslationFontSize(int translationFontSize) {
        this.translationFontSize = translationFontSize;
    }

    public int getTransliterationFontSize() {
        return transliterationFontSize;
    }

    public void setTransliterationFontSize(int transliterationFontSize) {
        this.transliterationFontSize = transliterationFontSize;
    }

    public String getArabicFontColor() {
        return arabicFontColor;
    }

    public void setArabicFontColor(String arabicFontColor) {
        this.arabicFontColor = arabicFontColor;
    }

    public String getTranslationFontColor() {
        return translationFontColor;
    }

    public void setTranslationFontColor(String translationFontColor) {
        this.translationFontColor = translationFontColor;
    }

    public String getTransliterationFontColor() {
        return transliterationFontColor;
    }

    public void setTransliterationFontColor(String transliterationFontColor) {
        this.transliterationFontColor = transliterationFontColor;
    }

    public String getArabicFontColorName() {
        return arabicFontColorName;
    }

    public void setArabicFontColorName(String arabicFontColorName) {
        this.arabicFontColorName = arabicFontColorName;
    }

    public String getTranslationFontColorName() {
        return translationFontColorName;
    }

    public void setTranslationFontColorName(String translationFontColorName) {
        this.translationFontColorName = translationFontColorName;
    }

    public String getTransliterationFontColorName() {
        return transliterationFontColorName;
    }

    public void setTransliterationFontColorName(String transliterationFontColorName) {
        this.transliterationFontColorName = transliterationFontColorName;
    }
}
