/*
 * Pairs a unique id with a verse id; the no-argument constructor leaves uniqueId null and verseId
 * 0.
 */
package com.fenvidex.sharetheword;

public class Amens {

     public String uniqueId;
     public int verseId;

    public Amens() {
    }

    public Amens(String uniqueId, int verseId) {
        this.verseId = verseId;
        this.uniqueId = uniqueId;
    }

    public int getVerseId(){
        return verseId;
    }
}
