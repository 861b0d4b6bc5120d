/*
 * Holds one Notifications row: an integer id plus title, content and date strings.
 * getNotifications fills it, and insertNotifications reads it back column by column.
 */
package app.model;

public class Notification {
    int id;
    String title;
    String content;
    String date;

    public Notification() {
    }

    public String getContent() {
        return content;
    }

    public String getDate() {
        return date;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
