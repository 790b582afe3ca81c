/*
 * Handed in by the helper's caller: tells where an installed asset pack lies, or null when the
 * pack has no location.
 */
package com.zalvera.delivery.assetpacks;

import com.google.android.play.core.assetpacks.AssetPackLocation;

public interface IAssetPackManager
{
    AssetPackLocation getPackLocation(String packName);
}
