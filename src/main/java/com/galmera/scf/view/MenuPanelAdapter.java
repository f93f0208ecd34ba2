/*
 * Fills a grid from a context that also implements MenuPanel. The panel gives the number of cells,
 * and each cell shows the icon and label for its position.
 */
package com.galmera.scf.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmera.scf.R;

/**
 * Grid adapter for a context that is also a MenuPanel: one menu_grid_item per menu item.
 */
public class MenuPanelAdapter extends BaseAdapter {

    private Context _ctx;
    private MenuPanel _menuPanel;

    public MenuPanelAdapter(Context ctx) {
        _ctx = ctx;
        // The context must implement MenuPanel, or this cast throws ClassCastException when the
        // adapter is built.
        _menuPanel = (MenuPanel) ctx;
    }

    public int getCount() {
        return _menuPanel.getMenuItemsCount();
    }

    public Object getItem(int position) {
        // Items are identified only by position, which serves as both item and id.
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // A recycled view still shows its previous item, so the icon and label below are set on
        // every call, not only when inflating.
        if (view == null) {
            // Inflated against the parent to get its layout params but not attached, because the
            // grid attaches it.
            view = LayoutInflater.from(_ctx).inflate(R.layout.menu_grid_item, parent, false);
        }
        ((ImageView) view.findViewById(R.id.menu_icon)).setImageResource(
                _menuPanel.getMenuIconResId(position));
        ((TextView) view.findViewById(R.id.menu_text)).setText(
                _menuPanel.getMenuTextResId(position));
        return view;
    }
}
