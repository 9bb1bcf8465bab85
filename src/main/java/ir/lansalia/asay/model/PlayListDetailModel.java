/*
 * Mutable data holder for one playlist track, with title, url, image url, album and duration
 * strings. It also holds a nested list of the same type, so one object can carry a whole playlist
 * as its children.
 */
package ir.lansalia.asay.model;

import java.util.List;

public class PlayListDetailModel {
    private String title;
    private String url;
    private String imageUrl;
    private String album;
    private String duration;
    /**
     * Null until it is set; the getter returns the very list that was passed in, so changes to
     * that list show through.
     */
    private List<PlayListDetailModel> playlist;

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

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getAlbum() {
        return album;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public List<PlayListDetailModel> getPlaylist() {
        return playlist;
    }

    public void setPlaylist(List<PlayListDetailModel> playlist) {
        this.playlist = playlist;
    }
}
