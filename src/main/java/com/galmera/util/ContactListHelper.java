package com.galmera.util;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

/**
 * The two lines of a contact row, read from a cursor of fetchPeopleCursor at its current row.
 */
public class ContactListHelper
{
    private final Context _ctx;
    private final Cursor _cursor;

    public ContactListHelper(Context ctx, Cursor cursor)
    {
        _ctx = ctx;
        _cursor = cursor;
    }

    /**
     * @return the contact's name, or the fallback string when it has none
     */
    public String getFirstLine(int fallbackRes)
    {
        String name = _cursor.getString(1);
        return TextUtils.isEmpty(name) ? _ctx.getString(fallbackRes) : name;
    }

    /**
     * @return the contact's first number, or "" when it has none
     */
    public String getSecondLine()
    {
        String[] numbers = ContactHelper.getContactInstance().getNumbers(_ctx, _cursor.getLong(0));
        return numbers.length > 0 ? numbers[0] : "";
    }
}
