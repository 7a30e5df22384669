/*
 * Collects categories during a SAX parse. A category start tag opens a new Category and text is
 * gathered between tags. Each end tag stores the text into id or name, or appends the finished
 * Category when the category element itself ends. Tags are matched on qName, so names must match
 * exactly.
 */
package com.welreria.googleshopping.parser;

import com.welreria.googleshopping.model.Category;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import java.util.ArrayList;

/**
 * SAX handler for assets/category.xml: each category element with its id and name children
 * becomes one Category, in document order.
 */
public class CategoryXmlHandler extends DefaultHandler {
    private ArrayList<Category> categories = new ArrayList<Category>();
    private Category category;
    private StringBuilder text = new StringBuilder();

    public ArrayList<Category> getCategories() {
        return categories;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        text.setLength(0);
        if (qName.equals("category")) {
            category = new Category();
        }
    }

    @Override
    public void characters(char[] ch, int start, int length) {
        text.append(ch, start, length);
    }

    @Override
    public void endElement(String uri, String localName, String qName) {
        // Trimming drops surrounding whitespace, such as the indentation an indented file puts
        // inside an element.
        String value = text.toString().trim();
        if (qName.equals("id")) {
            category.setId(value);
        } else if (qName.equals("name")) {
            category.setName(value);
        } else if (qName.equals("category")) {
            categories.add(category);
        }
    }
}
