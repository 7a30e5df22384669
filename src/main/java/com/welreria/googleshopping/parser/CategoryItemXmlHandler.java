/*
 * Collects products while a SAX parser walks the document. startElement opens a new StoryItem at
 * each item tag, characters gathers text, and endElement either stores the trimmed text in the
 * current item's field or appends the finished item. Read getItems only after the parse has
 * finished.
 */
package com.welreria.googleshopping.parser;

import com.welreria.googleshopping.model.StoryItem;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import java.util.ArrayList;

/**
 * SAX handler for an assets/categoryitem_<id>.xml: each item element with its id, title,
 * subtitle and url children becomes one StoryItem, in document order.
 */
public class CategoryItemXmlHandler extends DefaultHandler {
    private ArrayList<StoryItem> items = new ArrayList<StoryItem>();
    private StoryItem item;
    private StringBuilder text = new StringBuilder();

    public ArrayList<StoryItem> getItems() {
        return items;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        // Clearing the buffer at every start tag keeps text from an outer element or a previous
        // sibling out of the next value.
        text.setLength(0);
        if (qName.equals("item")) {
            item = new StoryItem();
        }
    }

    @Override
    public void characters(char[] ch, int start, int length) {
        // SAX may deliver one element's text in several chunks, so each chunk is appended rather
        // than assigned.
        text.append(ch, start, length);
    }

    @Override
    public void endElement(String uri, String localName, String qName) {
        String value = text.toString().trim();
        if (qName.equals("id")) {
            item.setId(value);
        } else if (qName.equals("title")) {
            item.setTitle(value);
        } else if (qName.equals("subtitle")) {
            item.setSubtitle(value);
        } else if (qName.equals("url")) {
            item.setUrl(value);
        } else if (qName.equals("item")) {
            items.add(item);
        }
    }
}
