package com.galmera.scf.adapter;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.FilterQueryProvider;
import android.widget.TextView;

import com.galmera.scf.R;
import com.galmera.scf.fastscroll.ContactScrollHelper;
import com.galmera.scf.fastscroll.FastScrollView;
import com.galmera.util.ContactHelper;
import com.galmera.util.ContactListHelper;

/**
 * Cursor adapter for the contact picker that also supplies fast-scroll sections through
 * ContactScrollHelper.
 */
public class ContactFilterListAdapter extends CursorAdapter implements
    FastScrollView.SectionIndexer {
  
  LayoutInflater _inflator;
  private ContactScrollHelper _fastScrollHelper;
  public ContactFilterListAdapter(final Context context, Cursor c) {
    super(context, c);
    
    _inflator = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    // The helper is built on the initial cursor; if that cursor is null, it creates its indexer on
    // the first section lookup.
    _fastScrollHelper = new ContactScrollHelper(context, c);
    // Each filter constraint replaces the cursor with the result of fetchPeopleCursor for the
    // typed keyword.
    this.setFilterQueryProvider(new FilterQueryProvider() {
      public Cursor runQuery(CharSequence constraint) {
        String keyword = constraint.toString();
        
        ContactHelper contactHelper = ContactHelper.getContactInstance();
        
        return contactHelper.fetchPeopleCursor(context, keyword);
      }
        
    });
  }

  public void bindView(View view, Context context, Cursor cursor) {
    setFieldValue(view, context, cursor);
  }
  
  /**
   * Makes a new view to hold the data pointed to by cursor.
   *
   * @param context Interface to application's global information
   * @param cursor The cursor from which to get the data. The cursor is already
   *            moved to the correct position.
   * @param parent The parent to which the new view is attached to
   * @return the newly created view.
   */
  @Override
  public View newView(Context context, Cursor cursor, ViewGroup parent) {
    View view = _inflator.inflate(R.layout.contact_filter_list_row, null);
    
    setFieldValue(view, context, cursor);
    
    return view;
  }
  
  /**
   * Fills the name and number of one row from the cursor's current position; getFirstLine is given
   * R.string.unknown_contact as its fallback.
   */
  private void setFieldValue(View view, Context context, Cursor cursor) {
    TextView textViewName = (TextView) view.findViewById(R.id.field_name);
    TextView textViewMobile = (TextView) view.findViewById(R.id.field_mobile);
    
    ContactListHelper helper = new ContactListHelper(context, cursor);
    
    String name = helper.getFirstLine(R.string.unknown_contact);
    textViewName.setText(name);
    
    String number = helper.getSecondLine();
    
    // Rows are reused, so the number field is always overwritten, with "" when the contact has no
    // number.
    if (TextUtils.isEmpty(number)) {
      textViewMobile.setText("");
    } else {
      textViewMobile.setText(number);
    }
  }
  
  public int getPositionForSection(int sectionIndex) {
   // Passes the current cursor so the indexer can still be created when the adapter started
   // without one.
   return _fastScrollHelper.getPositionForSection(sectionIndex, getCursor());
  }
  public int getSectionForPosition(int position) {
   return _fastScrollHelper.getSectionForPosition(position);
  }
  public Object[] getSections() {
    return _fastScrollHelper.getSections();
  }
}
