package com.dortetix.android.module;

/**
 * One intro page: an image resource id (0 for none), a title and an optional description.
 */
public class IntroDetails {

    private int image;

    private String title;

    private String description;

    public int getImage() {
        return image;
    }

    public String getTitle() {
        return title;
    }

    public void setImage(int image) {
        this.image = image;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
