package com.galmera.scf.view;

/**
 * Supplies the items of a menu grid: how many there are, and each one's icon and label.
 */
public interface MenuPanel {
    int getMenuItemsCount();

    int getMenuIconResId(int position);

    int getMenuTextResId(int position);
}
