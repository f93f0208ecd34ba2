package com.galmera.scf.fastscroll;

import android.content.Context;
import android.database.Cursor;

import com.galmera.scf.R;

/**
 * Fast-scroll sections: one per character of R.string.alphabet, indexed on cursor column 1.
 */
public class ContactScrollHelper {

  private String[] _alphabet;
  private AlphabetIndexer _indexer;
  
  public ContactScrollHelper(Context context, Cursor cursor) {
    
    getAlphabet(context);
    
   if (cursor != null) {
     _indexer = new AlphabetIndexer(cursor, 1, _alphabet);
    }
  }

  private void getAlphabet(Context context) {
    String alphabetString = context.getResources().
        getString(R.string.alphabet);
    
    // Each character becomes its own section, e.g. "ABC" gives {"A", "B", "C"}.
    this._alphabet = new String[alphabetString.length()];
    
    for (int i = 0; i < _alphabet.length; i++) {
      _alphabet[i] = String.valueOf(alphabetString.charAt(i));
    }
  }

  public int getPositionForSection(int sectionIndex, Cursor cursor) {
    // Straightforward call to the indexer that return the proper position
    if( _indexer == null) {
     if (cursor == null) {
        // With no cursor yet, every section maps to position 0.
        return 0;
      }
      
      _indexer = new AlphabetIndexer(cursor, 1, _alphabet);
    } else if (cursor != null) {
      // The filter replaces the cursor, and closes the one the indexer was built on.
      _indexer.setCursor(cursor);
    }

    return _indexer.indexOf(sectionIndex);
  }

  public int getSectionForPosition(int position) {
    // Always reports the first section
    return 0;
  }

  public Object[] getSections() {
    return _alphabet;
  }
}
