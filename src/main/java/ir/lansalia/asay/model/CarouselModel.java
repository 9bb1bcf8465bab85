/*
 * Plain data holder for one carousel entry: an int id plus icon and title strings, all read and
 * written through getters and setters.
 */
package ir.lansalia.asay.model;

public class CarouselModel {
    private int id;
    private String icon;
    private String title;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
