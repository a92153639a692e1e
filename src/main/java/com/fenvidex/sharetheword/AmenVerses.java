/*
 * Data holder for one user id, with a no-argument constructor too.
 */
package com.fenvidex.sharetheword;

public class AmenVerses {
     public String userId;

    public AmenVerses() {
    }

    public AmenVerses(String userId) {
        this.userId = userId;
    }
}
