package com.callevel.neokapp.model;

/**
 * Plain holder for one category. Each field stays null until its setter runs; color is
 * kept as the server's text (e.g. "#FF5722").
 */
public class CategoryModel {
    private String id;
    private String parent_id;
    private String type_id;
    private String title;
    private String image;
    private String color;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setParent_id(String parent_id) {
        this.parent_id = parent_id;
    }

    public String getType_id() {
        return type_id;
    }

    public void setType_id(String type_id) {
        this.type_id = type_id;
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

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }
}
