/*
 * Mutable data holder for a user: a unique id, a security key, first and last name, and a photo
 * string.
 */
package ir.lansalia.asay.model;

public class User {
    private String uniqueID;
    /**
     * Held in memory as a plain string and returned unchanged by getSecurityKey.
     */
    private String securityKey;
    private String name;
    private String lastName;
    private String photo;

    public String getUniqueID() {
        return uniqueID;
    }

    public void setUniqueID(String uniqueID) {
        this.uniqueID = uniqueID;
    }

    public String getSecurityKey() {
        return securityKey;
    }

    public void setSecurityKey(String securityKey) {
        this.securityKey = securityKey;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }
}
