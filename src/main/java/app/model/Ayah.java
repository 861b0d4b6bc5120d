package app.model;

/**
 * One ayah_info row: its number, the texts, the recitation and translation clip file names and
 * the font file it is drawn with. The surah number is not read back from the table.
 */
public class Ayah {
    private int ayahNo;
    private String arabicText;
    private String translationText;
    private String arabicAudio;
    private String transliterationText;
    private String transAudio;
    private String fontInfo;
    private int surahNumber;

    public int getAyahNo() {
        return ayahNo;
    }

    public void setAyahNo(int ayahNo) {
        this.ayahNo = ayahNo;
    }

    public String getArabicText() {
        return arabicText;
    }

    public void setArabicText(String arabicText) {
        this.arabicText = arabicText;
    }

    public String getTranslationText() {
        return translationText;
    }

    public void setTranslationText(String translationText) {
        this.translationText = translationText;
    }

    public String getArabicAudio() {
        return arabicAudio;
    }

    public void setArabicAudio(String arabicAudio) {
        this.arabicAudio = arabicAudio;
    }

    public String getTransliterationText() {
        return transliterationText;
    }

    public void setTransliterationText(String transliterationText) {
        this.transliterationText = transliterationText;
    }

    public String getTransAudio() {
        return transAudio;
    }

    public void setTransAudio(String transAudio) {
        this.transAudio = transAudio;
    }

    public String getFontInfo() {
        return fontInfo;
    }

    public void setFontInfo(String fontInfo) {
        this.fontInfo = fontInfo;
    }

    public int getSurahNumber() {
        return surahNumber;
    }
}
