/*
 * Lists contacts in a filterable list and returns the first phone number of the tapped contact,
 * together with the shown name, to the activity that started it. Each change in the text field
 * runs the adapter's Filter with the field's text, and the clear button empties the field, which
 * filters again with an empty string. The result is sent with CallFakeActivity.GET_NUMBER_SUCCESS
 * as its result code.
 */
package com.galmera.scf;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.ListView;
import android.widget.TextView;

import com.galmera.scf.adapter.ContactFilterListAdapter;
import com.galmera.util.ContactHelper;

public class ContactFilterList extends ListActivity implements AdapterView.OnItemClickListener {

    private ContactFilterListAdapter _contactsAdapter;
    private EditText _nameFilter;
    private ListView _listView;

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        setContentView(R.layout.contact_filter_list);

        setTitle(R.string.select_caller);

        init();

    }

    private void init() {
        initEditText();
        initContactListView();
    }

    private void initContactListView() {
        _listView = (ListView) findViewById(android.R.id.list);
        _listView.setOnItemClickListener(this);
        Cursor cursor = fetchPeopleCursor(this);
        // Ties the cursor's life to this activity, so the activity deactivates and closes it.
        startManagingCursor(cursor);
        _contactsAdapter = new ContactFilterListAdapter(this, cursor);
        _listView.setAdapter(_contactsAdapter);

    }

    @Override
    public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
        // The id is the row id the cursor adapter gives, used here as the contact id; a contact
        // with no numbers does nothing, and the list stays open.
        String[] numbers = ContactHelper.getContactInstance().getNumbers(this, id);
        if (numbers.length > 0) {
            Intent resultIntent = new Intent("SUCCESS");
            resultIntent.putExtra("number", numbers[0]);

            // The name is read from the row's own view rather than from the cursor.
            String name = ((TextView) view.findViewById(R.id.field_name)).getText().toString();
            resultIntent.putExtra("name", name);
            // The custom result code is what CallFakeActivity checks; it reads only the extras,
            // not the "SUCCESS" action.
            setResult(CallFakeActivity.GET_NUMBER_SUCCESS, resultIntent);
            finish();
        }
    }

    public static final Cursor fetchPeopleCursor(Context ctx) {
        ContactHelper contactHelper = ContactHelper.getContactInstance();
        return contactHelper.fetchPeopleCursor(ctx, null);
    }

    private void initEditText() {
        _nameFilter = (EditText) findViewById(R.id.name_filter);
        _nameFilter.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The watcher is added before initContactListView creates the adapter, so this
                // guard covers text events that arrive before the adapter exists.
                if (_contactsAdapter != null) {
                    Filter f = _contactsAdapter.getFilter();
                    f.filter(_nameFilter.getText().toString());
                }
            }
        });

        Button clearButton = (Button) findViewById(R.id.clear);
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                _nameFilter.setText("");
            }
        });
    }

}
