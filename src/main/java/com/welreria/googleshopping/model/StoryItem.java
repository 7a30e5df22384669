/*
 * Plain holder for one product, filled in by CategoryItemXmlHandler as each child element ends, so
 * a child missing from the asset leaves its field null. StoryAdapter displays only the title and
 * subtitle.
 */
package com.welreria.googleshopping.model;

/**
 * One product of a categoryitem_<id>.xml asset. Its url is the page that Disp_Page opens.
 */
public class StoryItem {
    private String id;
    private String title;
    private String url;
    private String subtitle;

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

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }
}
