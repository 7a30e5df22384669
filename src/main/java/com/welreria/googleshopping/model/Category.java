package com.welreria.googleshopping.model;

/**
 * One category of assets/category.xml. Its id names the asset categoryitem_<id>.xml that holds
 * its products.
 */
public class Category {
    /**
     * Holds text trimmed by CategoryXmlHandler; it stays null until the id element is parsed.
     */
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
