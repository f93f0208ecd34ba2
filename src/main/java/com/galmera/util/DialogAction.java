package com.galmera.util;

/**
 * What a dialog button does when pressed.
 */
public interface DialogAction
{
    void doAction();
}
