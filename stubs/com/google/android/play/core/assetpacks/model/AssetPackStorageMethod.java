/*
 * Stand-in for Google Play's asset delivery library: the storage method of a pack whose assets lie
 * as plain files in a folder.
 */
package com.google.android.play.core.assetpacks.model;

public final class AssetPackStorageMethod
{
    public static final int STORAGE_FILES = 0;

    private AssetPackStorageMethod()
    {
    }
}
