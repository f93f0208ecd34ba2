package com.galmera.util;

/**
 * The contact a phone number belongs to.
 */
public class ContactInfo
{
    public long personId;
}
