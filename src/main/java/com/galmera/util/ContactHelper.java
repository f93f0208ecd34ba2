package com.galmera.util;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.PhoneLookup;
import android.text.TextUtils;

import java.io.InputStream;

/**
 * Reads names, numbers and photos from the device's contacts.
 */
public class ContactHelper
{
    private static ContactHelper _instance;

    public static synchronized ContactHelper getContactInstance()
    {
        if (_instance == null)
        {
            _instance = new ContactHelper();
        }
        return _instance;
    }

    /**
     * @return _id and display name of every contact, or of those whose name contains the keyword,
     *         sorted by name
     */
    public Cursor fetchPeopleCursor(Context ctx, String keyword)
    {
        String selection = null;
        String[] args = null;
        if (!TextUtils.isEmpty(keyword))
        {
            selection = Contacts.DISPLAY_NAME + " LIKE ?";
            args = new String[] { "%" + keyword + "%" };
        }
        return ctx.getContentResolver().query(Contacts.CONTENT_URI,
                new String[] { Contacts._ID, Contacts.DISPLAY_NAME }, selection, args,
                Contacts.DISPLAY_NAME + " ASC");
    }

    public String[] getNumbers(Context ctx, long contactId)
    {
        Cursor cursor = ctx.getContentResolver().query(Phone.CONTENT_URI,
                new String[] { Phone.NUMBER }, Phone.CONTACT_ID + " = ?",
                new String[] { String.valueOf(contactId) }, null);
        try
        {
            String[] numbers = new String[cursor.getCount()];
            for (int i = 0; cursor.moveToNext(); i++)
            {
                numbers[i] = cursor.getString(0);
            }
            return numbers;
        }
        finally
        {
            cursor.close();
        }
    }

    /**
     * @return the name of the contact with this number, or null when none has it
     */
    public String getNameByNumber(Context ctx, String number)
    {
        return lookup(ctx, number, PhoneLookup.DISPLAY_NAME);
    }

    /**
     * @return the contact with this number, or null when none has it or the number is null
     */
    public ContactInfo getContactInfoByNumber(Context ctx, String number)
    {
        String id = lookup(ctx, number, PhoneLookup._ID);
        if (id == null)
        {
            return null;
        }
        ContactInfo info = new ContactInfo();
        info.personId = Long.parseLong(id);
        return info;
    }

    private String lookup(Context ctx, String number, String column)
    {
        if (TextUtils.isEmpty(number))
        {
            return null;
        }
        Uri uri = Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
        Cursor cursor = ctx.getContentResolver().query(uri, new String[] { column }, null, null,
                null);
        try
        {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        }
        finally
        {
            cursor.close();
        }
    }

    /**
     * @return the contact's photo, or the default drawable when it has none
     */
    public Bitmap fetchPeoplePhone(Context ctx, long personId, int defaultRes)
    {
        Uri uri = ContentUris.withAppendedId(Contacts.CONTENT_URI, personId);
        InputStream in = Contacts.openContactPhotoInputStream(ctx.getContentResolver(), uri);
        Bitmap photo = in == null ? null : BitmapFactory.decodeStream(in);
        return photo != null ? photo : BitmapFactory.decodeResource(ctx.getResources(), defaultRes);
    }
}
