/*
 * Carries one review's id, reviewer first and last name, profile image, title, description, rating
 * and created_at as strings. id and title have setters but no getters, so only the other six of
 * the eight fields can be read back.
 */
package com.callevel.neokapp.model;

/**
 * Plain holder for one file review; created_at holds the text made by Config.timeAgo and
 * rating a numeric string such as "4.5".
 */
public class ReviewModel {
    private String id;
    /**
     * First and last name are kept apart, so a reader that needs a full name must join them.
     */
    private String first_name;
    private String last_name;
    private String profile_image;
    private String title;
    private String description;
    /**
     * Kept as text: a caller that needs the number must parse it, and a non-numeric value would
     * then throw NumberFormatException, for example from Float.parseFloat.
     */
    private String rating;
    private String created_at;

    public void setId(String id) {
        this.id = id;
    }

    public String getFirst_name() {
        return first_name;
    }

    public void setFirst_name(String first_name) {
        this.first_name = first_name;
    }

    public String getLast_name() {
        return last_name;
    }

    public void setLast_name(String last_name) {
        this.last_name = last_name;
    }

    public String getProfile_image() {
        return profile_image;
    }

    public void setProfile_image(String profile_image) {
        this.profile_image = profile_image;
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

    public String getRating() {
        return rating;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }
}
