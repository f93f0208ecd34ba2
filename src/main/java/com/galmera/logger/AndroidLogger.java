package com.galmera.logger;

import android.util.Log;

import java.util.Arrays;

/**
 * Logger that writes to the Android log, tagged with the calling class's simple name.
 */
public class AndroidLogger
{
    public void info(Class<?> clazz, String message)
    {
        Log.i(clazz.getSimpleName(), message);
    }

    /**
     * The optional values are appended to the message, e.g. "soundRes= [content://...]".
     */
    public void error(Class<?> clazz, String message, Object... values)
    {
        if (values.length > 0)
        {
            message += " " + Arrays.toString(values);
        }
        Log.e(clazz.getSimpleName(), message);
    }
}
