/*
 * Plain holder for one navigation menu entry, tying a target fragment type and page to label,
 * title and icon IDs and a colour.
 */
package com.callavio.lastminutead.sorsjegyvilag.navigation;

import com.callavio.lastminutead.sorsjegyvilag.fragments.ModelFragment;

/**
 * Navigation menu item model class
 *
 */
public class MenuItem {

    public Class<? extends ModelFragment> targetFragment;

    public int labelID;

    public int titleID;

    public int iconID;

    public Page page;

    public int color;

    protected int position;

    /**
     * titleID comes after page in the argument list, unlike the field order, and position is left
     * unset.
     */
    public MenuItem(Class<? extends ModelFragment> fragment, int labelID, int iconID, Page page, int titleID, int color) {
        this.targetFragment = fragment;
        this.labelID = labelID;
        this.titleID = titleID;
        this.iconID = iconID;
        this.page = page;
        this.color = color;
    }

}
