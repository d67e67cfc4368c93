package com.weldania.newacc;

/**
 * One app of the more-apps list: its logo URL and its store link.
 */
public class MoreAppItem {

    /**
     * Both fields stay null until set; MoreApps parses linkPath as a URI when its logo is tapped.
     */
    private String logo;
    private String linkPath;

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getLinkPath() {
        return linkPath;
    }

    public void setLinkPath(String linkPath) {
        this.linkPath = linkPath;
    }
}
