/*
 * Carries one page's id, title and contents as strings; id can be set but not read back, while
 * title and page_contents have both accessors.
 */
package com.callevel.neokapp.model;

/**
 * Plain holder for one server page; page_contents is HTML.
 */
public class PageModel {
    private String id;
    private String title;
    private String page_contents;

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPage_contents() {
        return page_contents;
    }

    public void setPage_contents(String page_contents) {
        this.page_contents = page_contents;
    }
}
