/*
 * Stand-in for the device's contacts provider (authority com.android.contacts). It keeps contacts,
 * with their names and photos, and their numbers in its own SQLite tables, answers the queries that
 * ContactHelper makes, and takes inserts to fill them. The start and the tests register it with
 * Robolectric.setupContentProvider.
 */
package standin;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import java.util.List;

public class ContactsProvider extends ContentProvider {

    private SQLiteDatabase _db;

    @Override
    public boolean onCreate() {
        _db = SQLiteDatabase.create(null);
        _db.execSQL("CREATE TABLE contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " display_name TEXT, photo BLOB)");
        _db.execSQL("CREATE TABLE phones (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " contact_id INTEGER, data1 TEXT)");
        // What both Phone.CONTENT_URI and PhoneLookup show: _id is the contact's id there.
        _db.execSQL("CREATE VIEW phone_view AS SELECT contact_id AS _id, contact_id, data1,"
                + " display_name FROM phones JOIN contacts ON contacts._id = contact_id");
        return true;
    }

    /**
     * contacts, contacts/#/photo, data/phones and phone_lookup/NUMBER.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        List<String> path = uri.getPathSegments();
        switch (path.get(0)) {
        case "contacts":
            if (path.size() == 3 && path.get(2).equals("photo")) {
                return _db.rawQuery("SELECT photo AS data15 FROM contacts"
                        + " WHERE _id = ? AND photo IS NOT NULL", new String[] { path.get(1) });
            }
            return _db.query("contacts", projection, selection, selectionArgs, null, null,
                    sortOrder);
        case "data":
            return _db.query("phone_view", projection, selection, selectionArgs, null, null,
                    sortOrder);
        case "phone_lookup":
            return _db.query("phone_view", projection, "data1 = ?",
                    new String[] { uri.getLastPathSegment() }, null, null, null);
        default:
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    /**
     * contacts (display_name, photo) or data/phones (contact_id, data1 as the number).
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String table = uri.getPathSegments().get(0).equals("contacts") ? "contacts" : "phones";
        return ContentUris.withAppendedId(uri, _db.insert(table, null, values));
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }
}
