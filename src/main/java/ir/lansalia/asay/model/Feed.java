/*
 * Mutable data holder for one feed post: its id, like and dislike counts, a date-time string, the
 * post text and the User who posted it.
 */
package ir.lansalia.asay.model;

public class Feed {
    private int id;
    private String senderID;
    private int likes;
    private int dislikes;
    /**
     * The date-time is kept as a plain string, so nothing here parses or validates it.
     */
    private String dateTime;
    private String feedText;
    /**
     * Stores a reference to the User object passed in, so later changes to that User show through
     * getUser.
     */
    private User user;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setSenderID(String senderID) {
        this.senderID = senderID;
    }

    public int getLikes() {
        return likes;
    }

    public void setLikes(int likes) {
        this.likes = likes;
    }

    public int getDislikes() {
        return dislikes;
    }

    public void setDislikes(int dislikes) {
        this.dislikes = dislikes;
    }

    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public String getFeedText() {
        return feedText;
    }

    public void setFeedText(String feedText) {
        this.feedText = feedText;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }
}
