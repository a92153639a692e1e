package com.fenvidex.sharetheword;

/**
 * One row of the top list: rank, verse title, amen count and verse text, as shown.
 */
public class TopListItem {

    private String title;
    private String text;
    private String count;
    private String rank;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getRank() {
        return rank;
    }

    public void setRank(String rank) {
        this.rank = rank;
    }
}
