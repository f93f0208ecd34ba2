package com.galmera.scf.fastscroll;

import android.database.Cursor;
import android.text.TextUtils;

/**
 * Finds where each letter's section starts in a cursor sorted on one column.
 */
public class AlphabetIndexer extends android.widget.AlphabetIndexer {

  public AlphabetIndexer(Cursor cursor, int sortedColumnIndex, String[] alphabet) {
    super(cursor, sortedColumnIndex, TextUtils.join("", alphabet));
  }

  /**
   * @return the first row whose value sorts at or after the section's letter
   */
  public int indexOf(int section) {
    return getPositionForSection(section);
  }
}
