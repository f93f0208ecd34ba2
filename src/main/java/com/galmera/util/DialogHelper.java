/*
 * Builds and shows a two-button alert. Each button's listener runs its DialogAction when one was
 * given, and the alert closes itself after either press.
 */
package com.galmera.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class DialogHelper
{
    /**
     * Shows a message with a positive and a negative button; a null action only closes the
     * dialog.
     */
    public static void showInfoDialog(Context ctx, String message, int titleRes, int okRes,
            int cancelRes, DialogAction okAction, DialogAction cancelAction)
    {
        // The title and button labels are resource ids, while the message is a ready string.
        new AlertDialog.Builder(ctx).setTitle(titleRes).setMessage(message)
                .setPositiveButton(okRes, onClick(okAction))
                .setNegativeButton(cancelRes, onClick(cancelAction)).show();
    }

    /**
     * Both buttons get a wrapper from here, so the null check applies to either action.
     */
    private static DialogInterface.OnClickListener onClick(final DialogAction action)
    {
        return new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
                if (action != null)
                {
                    action.doAction();
                }
            }
        };
    }
}
