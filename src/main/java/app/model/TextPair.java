/*
 * Pair of strings with no setters, so values come only from the two-argument constructor; the
 * empty constructor leaves both null.
 */
package app.model;

public class TextPair {
    public TextPair(){

    }

    public TextPair(String first,String second){
        this.first=first;
        this.second=second;
    }
    private String first;

    public String getSecond() {
        return second;
    }

    public String getFirst() {
        return first;
    }

    private String second;
}
