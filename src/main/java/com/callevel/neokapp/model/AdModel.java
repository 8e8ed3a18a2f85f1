/*
 * Carries one ad's id, title, description, image and url as strings; id has a setter but no
 * getter, while the other four can be read back unchanged.
 */
package com.callevel.neokapp.model;

/**
 * Plain holder for one in-house ad. Each field stays null until its setter runs.
 */
public class AdModel {
    private String id;
    private String title;
    private String description;
    private String image;
    /**
     * Kept as the server sent it; nothing here checks its form.
     */
    private String url;

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
