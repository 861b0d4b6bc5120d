/*
 * Bundles a reading position: surah and ayah numbers, the chosen qari's name and link, and the
 * loaded Ayah and SurahInfo objects. The numbers and the objects are set separately, so nothing
 * ties getAyahNumber to getAyah. Int fields start at 0 and references at null until they are set.
 */
package app.model;

public class ReadingPosition {
    private int ayahNumber;
    private int surahNumber;
    private String qariName;
    private String qariLink;
    private Ayah ayah;
    private SurahInfo surah;

    public Ayah getAyah() {
        return ayah;
    }

    public int getSurahNumber() {
        return surahNumber;
    }

    public SurahInfo getSurah() {
        return surah;
    }

    public String getQariLink() {
        return qariLink;
    }

    public String getQariName() {
        return qariName;
    }

    public int getAyahNumber() {
        return ayahNumber;
    }

    public void setAyah(Ayah ayah) {
        this.ayah = ayah;
    }

    public void setSurahNumber(int surahNumber) {
        this.surahNumber = surahNumber;
    }

    public void setSurah(SurahInfo surah) {
        this.surah = surah;
    }

    public void setQariLink(String qariLink) {
        this.qariLink = qariLink;
    }

    public void setQariName(String qariName) {
        this.qariName = qariName;
    }

    public void setAyahNumber(int ayahNumber) {
        this.ayahNumber = ayahNumber;
    }
}
