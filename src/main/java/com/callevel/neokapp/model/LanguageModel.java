/*
 * Holds five text attributes of a language in a mutable bean, one getter and setter per field,
 * with no validation, so any field may be null or hold any string.
 */
package com.callevel.neokapp.model;

public class LanguageModel {
    private String lang_id;
    private String lang_title;
    private String lang_locale;
    private String lang_direction;
    /**
     * Typed as a String rather than a boolean, so turning it into a flag is left to whoever reads
     * it.
     */
    private String lang_default;

    public String getLang_id() {
        return lang_id;
    }

    public void setLang_id(String lang_id) {
        this.lang_id = lang_id;
    }

    public String getLang_title() {
        return lang_title;
    }

    public void setLang_title(String lang_title) {
        this.lang_title = lang_title;
    }

    public String getLang_locale() {
        return lang_locale;
    }

    public void setLang_locale(String lang_locale) {
        this.lang_locale = lang_locale;
    }

    public String getLang_direction() {
        return lang_direction;
    }

    /**
     * Stored unchecked; nothing here limits it to a fixed set of direction values.
     */
    public void setLang_direction(String lang_direction) {
        this.lang_direction = lang_direction;
    }

    public String getLang_default() {
        return lang_default;
    }

    public void setLang_default(String lang_default) {
        this.lang_default = lang_default;
    }
}
