/*
 * Mutable data holder for one playlist category with four string fields: name, title, icon and
 * image. No field is validated, and each stays null until its setter runs.
 */
package ir.lansalia.asay.model;

public class PlayListCategoryModel {
    private String name;
    private String title;
    private String icon;
    private String image;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
