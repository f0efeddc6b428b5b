package org.melrilio.monitor.model;

/**
 * One row of the navigation drawer: its icon and its title.
 */
public class AreasList {

    int image;
    String title;

    public AreasList(int image, String title) {
        this.image = image;
        this.title = title;
    }

    public int getImage() {
        return image;
    }

    public String getTitle() {
        return title;
    }
}
