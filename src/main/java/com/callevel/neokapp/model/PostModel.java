/*
 * Carries one post's id, title, image, category title and created_at as strings. Every field has a
 * getter and a setter, and no value is checked or converted on the way in or out.
 */
package com.callevel.neokapp.model;

/**
 * Plain holder for one blog post of a list; created_at holds the text made by Config.timeAgo.
 */
public class PostModel {
    private String id;
    private String title;
    private String image;
    /**
     * The category's title, not its id.
     */
    private String category_title;
    private String created_at;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getCategory_title() {
        return category_title;
    }

    public void setCategory_title(String category_title) {
        this.category_title = category_title;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }
}
