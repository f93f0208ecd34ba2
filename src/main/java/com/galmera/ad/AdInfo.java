package com.galmera.ad;

/**
 * One promo entry: the string ids of its title, detail and package name, and its logo drawable.
 */
public class AdInfo
{
    public int titleRes;
    public int detailRes;
    public int packageNameRes;
    public int logoRes;

    public AdInfo(int titleRes, int detailRes, int packageNameRes, int logoRes)
    {
        this.titleRes = titleRes;
        this.detailRes = detailRes;
        this.packageNameRes = packageNameRes;
        this.logoRes = logoRes;
    }
}
