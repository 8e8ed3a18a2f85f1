/*
 * Carries one comment's id, author name, text and created_at as strings, each set and read on its
 * own; id can be set but has no getter.
 */
package com.callevel.neokapp.model;

/**
 * Plain holder for one post comment; created_at holds the text made by Config.timeAgo.
 */
public class CommentModel {
    private String id;
    private String author_name;
    /**
     * The comment text itself, stored unchanged.
     */
    private String comment;
    private String created_at;

    public void setId(String id) {
        this.id = id;
    }

    public String getAuthor_name() {
        return author_name;
    }

    public void setAuthor_name(String author_name) {
        this.author_name = author_name;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }
}
