/*
 * Shows each drawable resource id in the given array as one image cell in a list or grid.
 */
package com.galmera.scf.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

public class IconSelectorAdapter extends BaseAdapter {
    
  int[] _resIds = null;
  Context _ctx;
  
  public IconSelectorAdapter(int[] resIds, Context ctx) {
    _resIds = resIds;
    _ctx = ctx;
  }
  
  public int getCount() {
    return this._resIds.length;
  }

  public Object getItem(int position) {
    // Returns the resource id itself, boxed as an Integer.
    return _resIds[position];
  }

  public long getItemId(int position) {
    return position;
  }

  public View getView(int position, View convertView, ViewGroup parent) {
    ImageView i;

    // Only newly built views get a scale type and size; recycled ones already carry them, so only
    // the image is swapped below.
    if (convertView == null) {
      i = new ImageView(_ctx);
      i.setScaleType(ImageView.ScaleType.FIT_CENTER);
      i.setLayoutParams(new AbsListView.LayoutParams(50, 50));

    } else {
      i = (ImageView) convertView;
    }
    
    i.setImageResource(_resIds[position]);
    return i;
  }
  
}
