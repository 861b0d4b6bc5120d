package app.quran.settings;

/**
 * The ad settings: the day they were last saved ("yyyy-MM-dd"), whether that day is today ("1" or
 * "0"), whether ads show ("show") and the ad limit.
 */
public class AdSettings {
    private String date = "";
    private String sameDay = "0";
    private String adVisibility = "show";
    private String adLimit = "0";

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getSameDay() {
        return sameDay;
    }

    public void setSameDay(String sameDay) {
        this.sameDay = sameDay;
    }

    public String getAdVisibility() {
        return adVisibility;
    }

    public void setAdVisibility(String adVisibility) {
        this.adVisibility = adVisibility;
    }

    public String getAdLimit() {
        return adLimit;
    }

    public void setAdLimit(String adLimit) {
        this.adLimit = adLimit;
    }
}
