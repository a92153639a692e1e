/*
 * A plain data holder for one user id, with an empty constructor as well.
 */
package com.fenvidex.sharetheword;

public class ShareVerses {

    public String userId;

    public ShareVerses(){

    }

    public ShareVerses(String userId){
        this.userId = userId;
    }
}
