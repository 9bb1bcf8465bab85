/*
 * Data holder that pairs an int id with a word string, both read and written through getters and
 * setters.
 */
package ir.lansalia.asay.model;

public class ListModel {
    private int id;
    private String word;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getWord() {
        return word;
    }

    public void setWord(String word) {
        this.word = word;
    }
}
