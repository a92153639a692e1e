/*
 * A plain data holder that pairs a unique id with a verse id.
 */
package com.fenvidex.sharetheword;

public class Shares {

    public int verseId;
    public String uniqueId;

    public Shares(){

    }

    /**
     * The arguments come in the order uniqueId, then verseId, which is the reverse of the field
     * order.
     */
    public Shares(String uniqueId, int verseId){
        this.verseId = verseId;
        this.uniqueId = uniqueId;
    }
}
