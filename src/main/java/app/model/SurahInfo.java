package app.model;

/**
 * One surah_info row: number, ayah count, English, Arabic and translated names, the file name of
 * its zips (audio_link column) and how many font files it has.
 */
public class SurahInfo {
    private int number;
    private int ayahCount;
    private String name;
    private String nameArabic;
    private String nameTrans;
    private String fileName;
    private int fontFileCount;
    private String recitationName;

    /**
     * Derives the recitation name from the file name, "002.zip" giving "002".
     */
    public void load() {
        recitationName = fileName == null ? "" : fileName.replace(".zip", "");
    }

    public String getRecitationName() {
        return recitationName;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public int getAyahCount() {
        return ayahCount;
    }

    public void setAyahCount(int ayahCount) {
        this.ayahCount = ayahCount;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNameArabic() {
        return nameArabic;
    }

    public void setNameArabic(String nameArabic) {
        this.nameArabic = nameArabic;
    }

    public String getNameTrans() {
        return nameTrans;
    }

    public void setNameTrans(String nameTrans) {
        this.nameTrans = nameTrans;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public int getFontFileCount() {
        return fontFileCount;
    }

    public void setFontFileCount(int fontFileCount) {
        this.fontFileCount = fontFileCount;
    }
}
