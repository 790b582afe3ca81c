/*
 * Tests DeliverySystemHelper's local parts under Robolectric. It covers extractAsset with a pack
 * folder holding a.bin and the fallback to the app's AssetManager. It also covers the activity
 * read from UnityPlayer, the launch-activity check, the temp and persistent folders, file hashing,
 * stream reading, asset URL checks, network reachability, size formatting and URL joining. The
 * params() helper builds ExtractDataParams whose source returns the pack folder with a chosen
 * storage method, and it asserts that setSource accepts that source.
 */
package com.zalvera.delivery;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetManager;
import android.net.ConnectivityManager;

import com.google.android.play.core.assetpacks.AssetPackLocation;
import com.google.android.play.core.assetpacks.model.AssetPackStorageMethod;
import com.unity3d.player.UnityPlayer;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DeliveryHelperTest
{
    /**
     * An asset the Robolectric AssetManager can open; it is used where the pack is not stored as
     * files.
     */
    private static final String FRAMEWORK_ASSET = "images/clock_font.png";
    /**
     * Used as the expected hash of the text "27" that setUp writes to a.bin.
     */
    private static final String CONTENT_27_MD5 = "02e74f10e0327ad868d138f2b4fdd6f0";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private Context context;
    private AssetManager assets;
    private File pack;

    @Before
    public void setUp() throws IOException
    {
        context = RuntimeEnvironment.getApplication();
        assets = context.getAssets();
        pack = tmp.newFolder("pack");
        Files.write(new File(pack, "a.bin").toPath(), "27".getBytes(StandardCharsets.UTF_8));
    }

    private DeliverySystemHelper.ExtractDataParams params(boolean useExtract, int storageMethod, String key, String hash,
                                                          File destination) throws Exception
    {
        DeliverySystemHelper.ExtractDataParams params = new DeliverySystemHelper.ExtractDataParams(assets, useExtract);
        // setSource must return true whenever a location is given, even with a storage method
        // other than STORAGE_FILES.
        assertTrue(params.setSource(name -> new AssetPackLocation(storageMethod, pack.getPath()), "pack"));
        params.setEntry(new JSONObject().put("key", key).put("hash", hash).put("destination", destination.getPath()));
        return params;
    }

    private static String read(File file) throws IOException
    {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void extractCopiesFromPackFolderAndChecksHash() throws Exception
    {
        File destination = new File(tmp.getRoot(), "out/a.bin");
        // The "out" folder does not exist, so extractAsset must create it before copying.
        DeliverySystemHelper.extractAsset(params(true, AssetPackStorageMethod.STORAGE_FILES, "a.bin", CONTENT_27_MD5, destination));
        assertEquals("27", read(destination));

        File wrong = new File(tmp.getRoot(), "out/wrong.bin");
        assertThrows(DeliverySystemManager.WrongChecksumException.class, () -> DeliverySystemHelper.extractAsset(
                params(true, AssetPackStorageMethod.STORAGE_FILES, "a.bin", "0123", wrong)));
        // After a checksum failure, no file may be left at the destination.
        assertFalse(wrong.exists());
    }

    @Test
    public void extractLeavesExistingDestination() throws Exception
    {
        File destination = tmp.newFile("kept.bin");
        Files.write(destination.toPath(), "old".getBytes(StandardCharsets.UTF_8));

        DeliverySystemHelper.extractAsset(params(true, AssetPackStorageMethod.STORAGE_FILES, "a.bin", "", destination));
        // An existing destination is left as it is, and its old content is kept.
        assertEquals("old", read(destination));
    }

    @Test
    public void checkOnlyWithoutExtract() throws Exception
    {
        File destination = new File(tmp.getRoot(), "never.bin");
        // With useExtract false nothing is copied, yet the asset's presence is still checked: the
        // missing key below must throw IOException.
        DeliverySystemHelper.extractAsset(params(false, AssetPackStorageMethod.STORAGE_FILES, "a.bin", "", destination));
        assertFalse(destination.exists());

        assertThrows(IOException.class, () -> DeliverySystemHelper.extractAsset(
                params(false, AssetPackStorageMethod.STORAGE_FILES, "missing.bin", "", destination)));
    }

    @Test
    public void setSourceWithoutLocationOrFilesReadsFromApk() throws Exception
    {
        DeliverySystemHelper.ExtractDataParams none = new DeliverySystemHelper.ExtractDataParams(assets, true);
        // A null location makes setSource return false.
        assertFalse(none.setSource(name -> null, "pack"));

        File destination = new File(tmp.getRoot(), "clock_font.png");
        // STORAGE_FILES + 1, which is 1 because STORAGE_FILES is 0, is not files storage. The key
        // is therefore read from the AssetManager rather than the pack folder, and the copy must
        // match assets.open byte for byte.
        DeliverySystemHelper.extractAsset(params(true, AssetPackStorageMethod.STORAGE_FILES + 1, FRAMEWORK_ASSET, "", destination));
        try (InputStream in = assets.open(FRAMEWORK_ASSET))
        {
            assertArrayEquals(in.readAllBytes(), Files.readAllBytes(destination.toPath()));
        }
    }

    /**
     * A second activity class with no launcher filter.
     */
    public static class OtherActivity extends Activity
    {
    }

    @Test
    public void activityFromUnityPlayerAndLaunchActivity()
    {
        UnityPlayer.currentActivity = null;
        // With no activity set, getActivity must throw IllegalStateException rather than return
        // null.
        assertThrows(IllegalStateException.class, DeliverySystemHelper::getActivity);

        Activity activity = Robolectric.buildActivity(Activity.class).get();
        UnityPlayer.currentActivity = activity;
        assertEquals(activity, DeliverySystemHelper.getActivity());
        // Without a MAIN/LAUNCHER filter in the package manager, the activity is not the launch
        // activity.
        assertFalse(DeliverySystemHelper.isLaunchActivity(activity));

        // As the Unity player's manifest would declare its launch activity.
        ComponentName launcher = new ComponentName(activity.getPackageName(), Activity.class.getName());
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(launcher);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(launcher, filter);

        assertTrue(DeliverySystemHelper.isLaunchActivity(activity));
        // The filter names Activity's class, so an activity of another class is not the launch
        // activity.
        assertFalse(DeliverySystemHelper.isLaunchActivity(Robolectric.buildActivity(OtherActivity.class).get()));
        // Resets the static field so that later tests do not see this activity.
        UnityPlayer.currentActivity = null;
    }

    @Test
    public void storageFolders() throws Exception
    {
        File temp = DeliverySystemHelper.getTempDownloadDir(context);
        // The temp folder is named "dstemp" and exists after the call.
        assertEquals("dstemp", temp.getName());
        assertTrue(temp.isDirectory());

        assertTrue(temp.delete());
        // Replaces the folder with a plain file; the next call must give a directory again.
        assertTrue(temp.createNewFile());
        assertTrue(DeliverySystemHelper.getTempDownloadDir(context).isDirectory());

        // The persistent data path is expected to be the absolute path of the external files
        // folder.
        assertEquals(context.getExternalFilesDir(null).getAbsolutePath(), DeliverySystemHelper.getPersistentDataPath(context));
    }

    @Test
    public void fileHashStreamsAndAssetUrls() throws Exception
    {
        assertEquals(CONTENT_27_MD5, DeliverySystemHelper.calcFileHash(new File(pack, "a.bin").getPath()));
        // A missing file gives null rather than an exception.
        assertNull(DeliverySystemHelper.calcFileHash(new File(pack, "missing.bin").getPath()));

        // Line breaks are dropped, \n and \r\n alike, so "a\nb\r\nc\n" reads as "abc".
        assertEquals("abc", DeliverySystemHelper.streamToString(
                new ByteArrayInputStream("a\nb\r\nc\n".getBytes(StandardCharsets.UTF_8))));

        // A jar: URL counts when the path after "!/assets/" names an asset the AssetManager has.
        assertTrue(DeliverySystemHelper.checkAndroidAssetResource(assets, "jar:file:///data/app/base.apk!/assets/" + FRAMEWORK_ASSET));
        assertFalse(DeliverySystemHelper.checkAndroidAssetResource(assets, "jar:file:///data/app/base.apk!/assets/missing.png"));
        // The same path without the jar: scheme is refused.
        assertFalse(DeliverySystemHelper.checkAndroidAssetResource(assets, "file:///data/app/base.apk!/assets/" + FRAMEWORK_ASSET));
    }

    @Test
    public void networkReachability()
    {
        // Robolectric starts with an active network, which is reported as reachable.
        assertTrue(DeliverySystemHelper.getNetworkReachability(context));

        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // With no active network info, the result is false.
        assertFalse(DeliverySystemHelper.getNetworkReachability(context));
    }

    @Test
    public void formatSizeInBytes()
    {
        // A value below 1000 stays in bytes, still with one decimal.
        assertEquals("500.0 bytes", DeliverySystemHelper.formatSizeInBytes(500, 1));
        // 1536 / 1024 = 1.5, so the result is "1.5 KB".
        assertEquals("1.5 KB", DeliverySystemHelper.formatSizeInBytes(1536, 1));
        // 1000 bytes already moves up a unit: 1000 / 1024 is about 0.98, shown as "1.0 KB". The
        // unit therefore changes at 1000, not at 1024.
        assertEquals("1.0 KB", DeliverySystemHelper.formatSizeInBytes(1000, 1));
        // 1023949 / 1024 is about 999.95 KB, which would round to "1000.0", so the next unit is
        // used: 1023949 / 1048576 is about 0.98, shown as "1.0 MB".
        assertEquals("1.0 MB", DeliverySystemHelper.formatSizeInBytes(1023949, 1));
        // A negative size keeps its sign and is scaled like a positive one.
        assertEquals("-1.5 KB", DeliverySystemHelper.formatSizeInBytes(-1536, 1));
    }

    @Test
    public void concatenateUrl()
    {
        assertEquals("a/b", DeliverySystemHelper.concatenateUrl("a", "b"));
        // Slashes at the join are trimmed or added so that exactly one remains.
        assertEquals("a/b", DeliverySystemHelper.concatenateUrl("a/", "/b"));
        assertEquals("a/b", DeliverySystemHelper.concatenateUrl("a/", "b"));
        assertEquals("a/b", DeliverySystemHelper.concatenateUrl("a", "/b"));
        // A null base gives the path alone, while a null path gives null.
        assertEquals("b", DeliverySystemHelper.concatenateUrl(null, "b"));
        assertNull(DeliverySystemHelper.concatenateUrl("a", null));
    }
}
