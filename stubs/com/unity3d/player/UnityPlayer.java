/*
 * Stand-in for the Unity engine's player, which is not rebuilt here. It holds only the current
 * activity, which the Unity player sets when it starts and DeliverySystemHelper.getActivity reads.
 */
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayer
{
    public static Activity currentActivity;
}
