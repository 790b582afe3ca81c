/*
 * Stand-in for Google Play's asset delivery library: where an installed asset pack lies, given as
 * its storage method and the path of its assets folder.
 */
package com.google.android.play.core.assetpacks;

public class AssetPackLocation
{
    private final int packStorageMethod;
    private final String assetsPath;

    public AssetPackLocation(int packStorageMethod, String assetsPath)
    {
        this.packStorageMethod = packStorageMethod;
        this.assetsPath = assetsPath;
    }

    public int packStorageMethod()
    {
        return packStorageMethod;
    }

    public String assetsPath()
    {
        return assetsPath;
    }
}
