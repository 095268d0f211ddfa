/*
 * Holds the description of one game package as plain public fields with getters and setters: a
 * title logo, a name, the width and height of the source artwork, a previous and a next pager
 * button, and the ordered list of pages. Nothing here checks or derives values, so every field
 * stays null or zero until something assigns it.
 */
package com.callavio.lastminutead.sorsjegyvilag.database.gson;

import java.util.List;

public class GamePackage
{
    /**
     * Non-static inner class, so each button instance keeps a reference to an enclosing
     * GamePackage; its file and its x and y coordinates are kept as strings, not numbers.
     */
    public class PagerButton
    {
        public String file;
        public String x;
        public String y;
    }

    public String               title_logo;
    public String               name;
    public int source_width, source_height;

    public PagerButton button_prev;
    public PagerButton button_next;

    public List<GamePage> pages;


    public List<GamePage> getPages()
    {
        return pages;
    }

    public void setPages(List<GamePage> pages)
    {
        this.pages = pages;
    }

    public PagerButton getButton_next()
    {
        return button_next;
    }

    public void setButton_next(PagerButton button_next)
    {
        this.button_next = button_next;
    }

    public PagerButton getButton_prev()
    {
        return button_prev;
    }

    public String getTitle_logo()
    {
        return title_logo;
    }

    public void setTitle_logo(String title_logo)
    {
        this.title_logo = title_logo;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public int getSource_width()
    {
        return source_width;
    }

    public void setSource_width(int source_width)
    {
        this.source_width = source_width;
    }

    public int getSource_height()
    {
        return source_height;
    }

    public void setSource_height(int source_height)
    {
        this.source_height = source_height;
    }

    public void setButton_prev(PagerButton button_prev)
    {
        this.button_prev = button_prev;
    }
}
