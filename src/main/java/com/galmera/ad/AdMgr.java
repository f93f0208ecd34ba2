/*
 * Returns a random int from 0 up to but not including max; a max of zero or less makes nextInt
 * throw IllegalArgumentException.
 */
package com.galmera.ad;

import java.util.Random;

/**
 * super ad manager vendor
 * 
 */
public class AdMgr
{

    public static int getRandom(int max)
    {
        Random random = new Random();
        return random.nextInt(max);
    }
}
