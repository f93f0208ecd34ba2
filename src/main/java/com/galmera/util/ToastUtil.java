/*
 * Shows a short toast from either a string resource id or a ready string, in the given context.
 */
package com.galmera.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil
{
    public static void alertShort(Context ctx, int resId)
    {
        Toast.makeText(ctx, resId, Toast.LENGTH_SHORT).show();
    }

    public static void alertShort(Context ctx, String text)
    {
        Toast.makeText(ctx, text, Toast.LENGTH_SHORT).show();
    }
}
