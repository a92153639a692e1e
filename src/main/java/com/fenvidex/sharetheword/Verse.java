package com.fenvidex.sharetheword;

/**
 * One row of the quotes table, with the text of a single translation.
 */
public class Verse {

    private int verseId;
    private String verseTitle;
    private String verseText;

    public int getVerseId() {
        return verseId;
    }

    public void setVerseId(int verseId) {
        this.verseId = verseId;
    }

    public String getVerseTitle() {
        return verseTitle;
    }

    public void setVerseTitle(String verseTitle) {
        this.verseTitle = verseTitle;
    }

    public String getVerseText() {
        return verseText;
    }

    public void setVerseText(String verseText) {
        this.verseText = verseText;
    }
}
