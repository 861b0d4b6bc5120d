/*
 * Holds an ad's title, image URL and target link as read from addinterstitial. setAddId accepts
 * the id but keeps no field for it.
 */
package app.model;

public class InHouseAd {

    private String title;
    private String imageUrl;
    private String gotoLink;

    public String getGotoLink() {
        return gotoLink;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setAddId(int addId) {
    }

    public void setGotoLink(String gotoLink) {
        this.gotoLink = gotoLink;
    }



    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
