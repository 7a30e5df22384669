/*
 * Plain holder for one favorite as FavoriteStore writes and reads it; its three fields match the
 * table's three text columns, and any of them may stay null.
 */
package com.welreria.googleshopping.database;

/**
 * One stored favorite: the story's id, its title and its description.
 */
public class FavoriteItem {
    private String id;
    private String title;
    private String description;

    public FavoriteItem() {
    }

    /**
     * The id alone is enough for FavoriteStore.removeFavorite, which matches rows on id only.
     */
    public FavoriteItem(String id) {
        this.id = id;
    }

    public FavoriteItem(String id, String title, String description) {
        this.id = id;
        this.title = title;
        this.description = description;
    }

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

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
