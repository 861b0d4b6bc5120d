/*
 * Carries one Updates row with every column as a String, numeric ones such as id and totalAyah
 * included. insertUpdates writes each getter to the column of the same meaning, and getUpdates and
 * getLatestUpdate fill it back by column position. The fields are public as well as reachable
 * through accessors, so code can set them without the setters.
 */
package app.model;

public class Update {

    /**
     * Values stay text; a number has to be parsed where it is used. For example,
     * Integer.parseInt(getSurahId()) gives the surah number and throws on null or non-numeric
     * text.
     */
    public String id;
    public String surahId;
    public String ayahId;
    public String updateType;
    public String qariId;
    public String language;
    public String updateVersion;
    public String date;
    public String qariLink;
    public String fileName;
    public String totalAyah;
    public String qariName;

    public String getAyahId() {
        return ayahId;
    }

    public String getDate() {
        return date;
    }

    public String getFileName() {
        return fileName;
    }

    public String getId() {
        return id;
    }

    public String getLanguage() {
        return language;
    }

    public String getQariId() {
        return qariId;
    }

    public String getQariLink() {
        return qariLink;
    }

    public String getQariName() {
        return qariName;
    }

    public String getSurahId() {
        return surahId;
    }

    public String getTotalAyah() {
        return totalAyah;
    }

    public String getUpdateType() {
        return updateType;
    }

    public String getUpdateVersion() {
        return updateVersion;
    }

    public void setAyahId(String ayahId) {
        this.ayahId = ayahId;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setQariId(String qariId) {
        this.qariId = qariId;
    }

    public void setQariLink(String qariLink) {
        this.qariLink = qariLink;
    }

    public void setQariName(String qariName) {
        this.qariName = qariName;
    }

    public void setSurahId(String surahId) {
        this.surahId = surahId;
    }

    public void setTotalAyah(String totalAyah) {
        this.totalAyah = totalAyah;
    }

    public void setUpdateType(String updateType) {
        this.updateType = updateType;
    }

    public void setUpdateVersion(String updateVersion) {
        this.updateVersion = updateVersion;
    }
}
