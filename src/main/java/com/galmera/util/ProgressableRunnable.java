package com.galmera.util;

/**
 * Work that runs behind a progress dialog; onCancel is called when the user cancels it.
 */
public interface ProgressableRunnable extends Runnable
{
    void onCancel();
}
