/*
 * Pairs a drawable resource id with a link string for one grid tile.
 */
package com.weldania.newacc;

public class AppItem {

    public int iconRes;

    public String link;

    AppItem(int pathInt, String link) {
        this.iconRes = pathInt;
        this.link = link;
    }

    public String getLink() {
        return link;
    }

}
