/*
 * Carries one promoted_apps row. Only the link is stored and returned by getLink; the other
 * setters accept their values and keep nothing.
 */
package app.model;

public class PromotedApp {
    public void setAppName(String appName) {
    }

    public void setPriority(int priority) {
    }

    private String link;

    public PromotedApp() {
    }

    public void setAppType(String appType) {
    }

    public void setId(int id) {
    }

    public void setImagePath(String imagePath) {
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getLink() {
        return link;
    }

    public void setPackageName(String packageName) {
    }
}
