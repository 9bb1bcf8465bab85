/*
 * Data holder for one playlist: a title, a url and an image string, each null until its setter
 * runs.
 */
package ir.lansalia.asay.model;

public class PlayListModel {
    private String title;
    private String url;
    private String image;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
