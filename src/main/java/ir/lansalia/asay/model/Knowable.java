/*
 * Mutable data holder for one text item: its id, the text, a time string, a favorite flag and a
 * font size for that item.
 */
package ir.lansalia.asay.model;

public class Knowable {
    private int id;
    private String text;
    private String time;
    private boolean favorite;
    /**
     * Stays 0 until it is set; likewise id starts at 0 and favorite starts false.
     */
    private int fontSize;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    public int getFontSize() {
        return fontSize;
    }

    public void setFontSize(int fontSize) {
        this.fontSize = fontSize;
    }
}
