/*
 * Example of the delivery helper, run by Robolectric, Android's stand-in host; it asserts nothing
 * and plays only the host's part. It downloads BASE/NAME, prints its size and MD5, then copies it
 * from the download folder, taken as an asset pack, into the app's persistent data:
 *   mvn -B test -Dtest=DeliveryExample -Dbase=URL -Dasset=NAME [-Dhash=MD5]
 *       [-Dclient=okhttp|urlconnection] [-Dattempts=N]
 */
package com.zalvera.delivery;

import android.app.Activity;

import com.google.android.play.core.assetpacks.AssetPackLocation;
import com.google.android.play.core.assetpacks.model.AssetPackStorageMethod;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.IOException;
import java.net.URL;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * RobolectricTestRunner gives the Android classes a working host on the JVM, so the activity, its
 * assets and its folders exist without a device.
 */
@RunWith(RobolectricTestRunner.class)
public class DeliveryExample
{
    /**
     * Set while a connection is registered and cleared when it is unregistered.
     */
    private IHttpConnectionCancellable currentCancellable;

    @Test
    public void run() throws Exception
    {
        // The Unity player sets its activity when it starts.
        UnityPlayer.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();

        String asset = System.getProperty("asset");
        // Stays null when -Dhash is not given, and is passed on unchanged to both the download and
        // the extract entry.
        String hash = System.getProperty("hash");
        // Integer.parseInt throws NumberFormatException for a non-numeric -Dattempts before
        // anything is downloaded. The connect timeout is fixed at 10000 ms.
        DeliverySystemSettings settings = new DeliverySystemSettings(
                Integer.parseInt(System.getProperty("attempts", "3")), System.getProperty("client", "okhttp"), 10000);
        ProgressListener progress = (downloaded, total) -> System.out.println("Progress: " + downloaded + " of " + total);
        DeliverySystemCallback callback = (description, error, message) ->
                System.out.println("Failed: " + description + " (code " + error + "): " + message);
        IHttpConnectionController controller = new IHttpConnectionController()
        {
            @Override
            public void registerCancellable(IHttpConnectionCancellable cancellable)
            {
                currentCancellable = cancellable;
            }

            @Override
            public void unregisterCancellable(IHttpConnectionCancellable cancellable)
            {
                // Clears the field whichever cancellable is passed; with one download at a time,
                // that is the registered one.
                currentCancellable = null;
            }
        };

        // getActivity reads UnityPlayer.currentActivity, so setting it must come first;
        // DeliveryHelperTest expects IllegalStateException when it is unset.
        Activity activity = DeliverySystemHelper.getActivity();
        System.out.println("Network reachable: " + DeliverySystemHelper.getNetworkReachability(activity));

        File tempDir = DeliverySystemHelper.getTempDownloadDir(activity);
        // The file is saved in the temp folder under the asset's own name, which is the folder the
        // extract step reads from later.
        File downloaded = new File(tempDir, asset);
        // concatenateUrl leaves exactly one slash at the join, so base "a/" and asset "b" give
        // "a/b", as DeliveryHelperTest checks.
        URL url = new URL(DeliverySystemHelper.concatenateUrl(System.getProperty("base"), asset));
        try
        {
            DeliverySystemHelper.downloadAsset(new DeliverySystemHelper.DownloadDataParams(asset, url, downloaded.getPath(), hash, 0),
                    progress, settings, controller);
        }
        catch (DeliverySystemManager.WrongChecksumException e)
        {
            // Each failure maps to its own error code and ends the run, so nothing is extracted
            // after a failed or mismatched download.
            DeliverySystemHelper.sendErrorToCallback(callback, DeliverySystemErrorCode.WRONG_CHECKSUM, e.getMessage());
            return;
        }
        catch (FileWriteException e)
        {
            DeliverySystemHelper.sendErrorToCallback(callback, DeliverySystemErrorCode.FILE_WRITE_FAILED, e.getMessage());
            return;
        }
        catch (IOException e)
        {
            DeliverySystemHelper.sendErrorToCallback(callback, DeliverySystemErrorCode.DOWNLOAD_FAILED, e.getMessage());
            return;
        }
        // Prints the size with one decimal (1536 bytes prints as "1.5 KB") and reads the saved
        // file again to print its MD5.
        System.out.println("Downloaded " + DeliverySystemHelper.formatSizeInBytes(downloaded.length(), 1)
                + ", MD5 " + DeliverySystemHelper.calcFileHash(downloaded.getPath()));

        // The download folder stands in for an asset pack stored as files.
        DeliverySystemHelper.ExtractDataParams extract = new DeliverySystemHelper.ExtractDataParams(activity.getAssets(), true);
        // The manager returns the temp folder for any pack name, marked STORAGE_FILES, so
        // extractAsset reads the file from disk rather than from the APK's assets; the pack is
        // named "downloads".
        extract.setSource(packName -> new AssetPackLocation(AssetPackStorageMethod.STORAGE_FILES, tempDir.getPath()), "downloads");
        // Per DeliveryHelperTest, the persistent data path is the absolute path of the external
        // files folder.
        File destination = new File(DeliverySystemHelper.getPersistentDataPath(activity), asset);
        // The key names the file inside the pack folder, the hash is checked against the copy, and
        // destination is where the copy goes.
        extract.setEntry(new JSONObject().put("key", asset).put("hash", hash).put("destination", destination.getPath()));
        try
        {
            DeliverySystemHelper.extractAsset(extract);
            System.out.println("Copied to " + destination);
        }
        catch (DeliverySystemManager.WrongChecksumException e)
        {
            DeliverySystemHelper.sendErrorToCallback(callback, DeliverySystemErrorCode.WRONG_CHECKSUM, e.getMessage());
        }
        catch (IOException e)
        {
            // An asset missing from the folder or a failed copy is reported as ASSET_COPY_FAILED,
            // while a hash mismatch keeps its own code.
            DeliverySystemHelper.sendErrorToCallback(callback, DeliverySystemErrorCode.ASSET_COPY_FAILED, e.getMessage());
        }
    }
}
