/*
 * Carries one file's six fields as strings, in the shape CategoryFragment copies from each
 * categoryFiles element. category_id and updated_at have setters only, so id, category_title,
 * title and image are the fields that can be read back.
 */
package com.callevel.neokapp.model;

/**
 * Plain holder for one file (app or game) of a list. Each field stays null until its setter runs.
 */
public class FileModel {
    private String id;
    private String category_id;
    private String category_title;
    private String updated_at;
    private String title;
    /**
     * Stored as the reply's string, with nothing added or checked here.
     */
    private String image;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setCategory_id(String category_id) {
        this.category_id = category_id;
    }

    public String getCategory_title() {
        return category_title;
    }

    public void setCategory_title(String category_title) {
        this.category_title = category_title;
    }

    public void setUpdated_at(String updated_at) {
        this.updated_at = updated_at;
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
}
