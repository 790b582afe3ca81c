/*
 * Static helpers for asset delivery: downloading a file over HTTP with retries, progress reports
 * and an MD5 check; copying or checking bundled assets from the AssetManager or an asset pack
 * folder; and small path, URL, size and network utilities. downloadAsset and extractAsset take
 * their inputs through DownloadDataParams and ExtractDataParams. An ExtractDataParams is built
 * once with an AssetManager, then setSource and setEntry fill it before each extractAsset call.
 * Both copy routines compare checksums through hashToString. The only shared mutable state is the
 * lazily built OkHttpClient, which every okhttp download reuses.
 */
package com.zalvera.delivery;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.play.core.assetpacks.AssetPackLocation;
import com.google.android.play.core.assetpacks.model.AssetPackStorageMethod;
import com.zalvera.delivery.assetpacks.IAssetPackManager;
import com.unity3d.player.UnityPlayer;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.concurrent.TimeUnit;

import javax.net.SocketFactory;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONObject;

final class DeliverySystemHelper
{
    /**
     * Inputs for one downloadAsset call. A fileSize of 0 means the size is unknown, and
     * downloadAsset then takes the length from the response. An empty or null hash turns off the
     * checksum check.
     */
    public static class DownloadDataParams
    {
        private URL sourceUrl;
        private String destinationPath;
        private String assetKey;
        private String hash;
        private long fileSize;

        public DownloadDataParams(String assetKey, URL url, String destinationPath, String hash, long fileSize)
        {
            this.assetKey = assetKey;
            this.sourceUrl = url;
            this.destinationPath = destinationPath;
            this.hash = hash;
            this.fileSize = fileSize;
        }
    }

    /**
     * Reusable inputs for extractAsset. The AssetManager and the useExtract flag are fixed at
     * construction, while setEntry and setSource change the per-asset fields, so one instance can
     * be reused across many entries.
     */
    public static class ExtractDataParams
    {
        private String assetKey;
        private String hash;
        private File assetRoot;
        private File destination;

        /**
         * When false, extractAsset only checks that the asset exists and copies nothing;
         * destination then stays null.
         */
        private boolean useExtract;

        private AssetManager assetManager;

        public ExtractDataParams(AssetManager assetManager, boolean useExtract)
        {
            this.assetManager = assetManager;
            this.useExtract = useExtract;
        }

        /**
         * Reads key, hash and destination from a JSON entry; optString gives an empty string for a
         * missing field, so a missing hash turns off the MD5 check. destination is only built when
         * copying is enabled.
         */
        public void setEntry(JSONObject assetEntry)
        {
            assetKey = assetEntry.optString("key");
            hash = assetEntry.optString("hash");
            destination = useExtract ? new File(assetEntry.optString("destination")) : null;
        }

        /**
         * Points assetRoot at the pack's assets folder. It returns false only when the pack has no
         * location. A pack that is not stored as plain files, or that has an empty assets path,
         * still returns true but leaves assetRoot null, so extractAsset then reads from the
         * AssetManager instead.
         */
        public boolean setSource(IAssetPackManager assetPackManager, String sourcePack)
        {
            AssetPackLocation assetPackLocation = assetPackManager.getPackLocation(sourcePack);
            if (assetPackLocation == null)
            {
                assetRoot = null;
                return false;
            }
            else
            {
                String assetsPath = assetPackLocation.packStorageMethod() == AssetPackStorageMethod.STORAGE_FILES
                        ? assetPackLocation.assetsPath() : null;
                this.assetRoot = TextUtils.isEmpty(assetsPath) ? null : new File(assetsPath);
                return true;
            }
        }
    }

    private static final String TAG = "DeliverySystemHelper";
    private static final String CACHE_FOLDER = "dstemp";
    /**
     * Built on first use by getHttpClient and shared by all okhttp downloads; volatile so the
     * double-checked creation publishes a fully built client to other threads.
     */
    private static volatile OkHttpClient sharedHttpClient;

    /**
     * Throws rather than returning null, so callers can use the result directly.
     */
    static Activity getActivity()
    {
        final Activity activity = UnityPlayer.currentActivity;
        if (activity == null)
        {
            throw new IllegalStateException("Unity activity not found");
        }
        return activity;
    }

    /**
     * Turns the numeric error into its text description and passes both it and the extra message
     * to the callback's onFail.
     */
    static void sendErrorToCallback(DeliverySystemCallback callback, int error, String message)
    {
        String description = DeliverySystemErrorCode.errorMessageFromCode(error);
        callback.onFail(description, error, message);
    }

    /**
     * Downloads params.sourceUrl into params.destinationPath, retrying up to the configured CDN
     * attempt count, and reports progress as it goes. The counter holds the tries left, the
     * current one included, and is decremented after each failed try; a caught failure is rethrown
     * on the last try, so a count of 3 gives three tries. If the count is 0 the loop never runs
     * and the method returns without downloading. A successful try leaves the loop by break.
     */
    static void downloadAsset(DownloadDataParams params, ProgressListener progressListener,
                              DeliverySystemSettings settings, IHttpConnectionController connectionController) throws IOException, DeliverySystemManager.WrongChecksumException, FileWriteException
    {

        int attempts = settings.getCdnAttemptsCount();
        long total = params.fileSize;

        for (; attempts > 0; attempts--)
        {
            InputStream in = null;
            OutputStream out = null;
            Response okHttpResponse = null;
            IHttpConnectionCancellable currentConnectionCancellable = null;
            // Any earlier file at the destination is deleted before each try, so a partial file
            // from a failed try never gets appended to.
            final File assetDst = new File(params.destinationPath);
            if (assetDst.exists())
            {
                assetDst.delete();
            }
            try
            {
                // A folder that cannot be created is reported as FileWriteException, so it follows
                // the same retry rule as other write failures instead of being treated as a
                // network error.
                File assetDir = assetDst.getParentFile();
                if (assetDir != null)
                {
                    if (!assetDir.exists() && !assetDir.mkdirs())
                    {
                        throw new FileWriteException("Can't create parent folder for file " + params.destinationPath);
                    }
                }

                URL sourceUrl = params.sourceUrl;
                String userInfo = sourceUrl.getUserInfo();
                String host = null;
                if (!TextUtils.isEmpty(userInfo))
                {
                    // The user info part becomes the address to connect to; the original host is sent in the Host header
                    try
                    {
                        host = sourceUrl.getHost();
                        String newUrl = sourceUrl.toString().replace("//" + userInfo + "@" + host, "//" + userInfo);
                        sourceUrl = new URL(newUrl);
                    }
                    catch (Exception ex)
                    {
                        Log.e(TAG, "Failed to modify ip in url " + sourceUrl);
                    }
                }
                // Any httpClient setting other than "okhttp" selects HttpURLConnection; the cast
                // on openConnection can throw ClassCastException, which is caught below and
                // retried.
                if (!settings.getHttpClient().equals("okhttp"))
                {
                    HttpURLConnection connection = (HttpURLConnection) sourceUrl.openConnection();
                    connection.setConnectTimeout(settings.getCdnConnectTimeoutMs());
                    connection.setReadTimeout(settings.getCdnConnectTimeoutMs());
                    connection.setInstanceFollowRedirects(true);
                    if (!TextUtils.isEmpty(host))
                    {
                        connection.setRequestProperty("Host", host);
                    }
                    // The cancellable is registered before connecting so the controller can stop a
                    // connect or read that hangs by disconnecting the connection.
                    currentConnectionCancellable = new IHttpConnectionCancellable() {
                        @Override
                        public void cancel() {
                            connection.disconnect();
                        }
                    };
                    connectionController.registerCancellable(currentConnectionCancellable);

                    connection.connect();

                    int status = connection.getResponseCode();
                    if (status == HttpURLConnection.HTTP_OK)
                    {
                        // A content length of -1 (unknown) leaves total non-positive, so progress
                        // is later reported as bytes so far over bytes so far.
                        if (total == 0)
                        {
                            total = connection.getContentLengthLong();
                        }
                        if (total > 0)
                        {
                            progressListener.onProgress(0, total);
                        }

                        in = new BufferedInputStream(connection.getInputStream(), 524288);
                    }
                    else
                    {
                        throw new IOException("Http error with status code " + status);
                    }
                }
                else
                {
                    OkHttpClient httpClient = getHttpClient(settings);

                    Request.Builder builder = new Request.Builder()
                            .url(sourceUrl);

                    if (!TextUtils.isEmpty(host))
                    {
                        builder.addHeader("Host", host);
                    }

                    Request request = builder.build();

                    final Call okRequestCall = httpClient.newCall(request);
                    // Cancelling the okhttp Call aborts execute or a blocked read in another
                    // thread, the same way disconnect does for HttpURLConnection.
                    currentConnectionCancellable = new IHttpConnectionCancellable() {
                        @Override
                        public void cancel() {
                            okRequestCall.cancel();
                        }
                    };
                    connectionController.registerCancellable(currentConnectionCancellable);

                    // Kept outside the branch so the finally block can close the response and free
                    // its connection even when a later step throws.
                    okHttpResponse = okRequestCall.execute();
                    int status = okHttpResponse.code();
                    if (status == HttpURLConnection.HTTP_OK)
                    {
                        ResponseBody responseBody = okHttpResponse.body();
                        if (responseBody != null)
                        {
                            if (total == 0)
                            {
                                total = responseBody.contentLength();
                            }

                            if (total > 0)
                            {
                                progressListener.onProgress(0, total);
                            }

                            in = responseBody.byteStream();
                        }
                        else
                        {
                            throw new IOException("Response haven't body");
                        }
                    }
                    else
                    {
                        throw new IOException("Http error with status code " + status);
                    }
                }

                try
                {
                    // Failing to open the output counts as a write failure, not an I/O failure, so
                    // the catch blocks can tell disk problems from network ones.
                    out = new FileOutputStream(assetDst);
                }
                catch (Exception e)
                {
                    // Failed to create or open existing file
                    throw new FileWriteException(e.getMessage());
                }
                MessageDigest digest = null;
                // The digest wraps the input stream, so the hash is updated by the same reads that
                // write the file and the data is read only once. If MD5 is not available, digest
                // stays null and the check at the end is skipped.
                if (!TextUtils.isEmpty(params.hash))
                {
                    try
                    {
                        digest = MessageDigest.getInstance("MD5");
                        in = new DigestInputStream(in, digest);
                    }
                    catch (NoSuchAlgorithmException e)
                    {
                        Log.e(TAG, "Failed to get MD5 digest", e);
                    }
                }
                byte[] buffer = new byte[512 * 1024];
                long downloadTotalSize = 0;
                int dataSize;
                while ((dataSize = in.read(buffer)) != -1)
                {
                    if (dataSize > 0)
                    {
                        // The same cancellable is registered again for every non-empty chunk while
                        // reading.
                        connectionController.registerCancellable(currentConnectionCancellable);
                    }

                    downloadTotalSize += dataSize;

                    try
                    {
                        out.write(buffer, 0, dataSize);
                    }
                    catch (Exception e)
                    {
                        throw new FileWriteException(e.getMessage());
                    }

                    if (total > 0)
                    {
                        // Capped at total so a body longer than the expected size never reports
                        // more than 100 percent, e.g. 1,200 bytes read against a total of 1,000
                        // reports 1,000 of 1,000.
                        progressListener.onProgress(Math.min(downloadTotalSize, total), total);
                    }
                    else
                    {
                        progressListener.onProgress(downloadTotalSize, downloadTotalSize);
                    }
                }

                try
                {
                    out.flush();
                }
                catch (Exception e)
                {
                    throw new FileWriteException(e.getMessage());
                }

                // Unregistered only after the data is flushed; when an exception is thrown
                // earlier, this line is skipped.
                connectionController.unregisterCancellable(currentConnectionCancellable);

                if (total > 0)
                {
                    progressListener.onProgress(total, total);
                }

                // The downloaded file stays on disk when the hash differs; it is deleted only at
                // the start of the next try.
                if (digest != null && !TextUtils.isEmpty(params.hash))
                {
                    String md5sum = hashToString(digest.digest());
                    if (!params.hash.equals(md5sum))
                    {
                        throw new DeliverySystemManager.WrongChecksumException(params.hash, md5sum);
                    }
                }
                break;
            }
            catch (FileWriteException exc)
            {
                Log.e(TAG, "Error asset save " + params.assetKey + ": " + exc.toString());
                if (attempts <= 1)
                {
                    throw exc;
                }
            }
            catch (DeliverySystemManager.WrongChecksumException exc)
            {
                Log.e(TAG, "Downloaded asset " + params.assetKey + " has wrong checksum");
                if (attempts <= 1)
                {
                    throw exc;
                }
            }
            catch (ClassCastException e)
            {
                Log.e(TAG, "Error asset download " + params.assetKey + ": " + e.toString());
                if (attempts <= 1)
                {
                    throw new IOException("HttpUrlConnection ClassCastException " + e.getMessage());
                }
            }
            catch (IOException e)
            {
                Log.e(TAG, "Error asset download " + params.assetKey + ": " + e.toString());
                if (attempts <= 1)
                {
                    throw e;
                }
            }
            finally
            {
                // Streams and the okhttp response are closed after every try, whether it succeeded
                // or failed, before the next try or the return.
                if (out != null)
                {
                    try
                    {
                        out.close();
                    }
                    catch (IOException exc)
                    {
                        exc.printStackTrace();
                    }
                }
                if (in != null)
                {
                    try
                    {
                        in.close();
                    }
                    catch (IOException exc)
                    {
                        exc.printStackTrace();
                    }
                }
                if (okHttpResponse != null)
                {
                    okHttpResponse.close();
                }
            }
        }
    }

    /**
     * With useExtract off, this only checks that the asset exists: it opens and closes it through
     * the AssetManager, or checks for the file under assetRoot. With useExtract on, it copies the
     * asset to destination, checking MD5 when a hash is given. On an I/O or checksum failure the
     * partial destination file is deleted and the exception is rethrown.
     */
    static void extractAsset(ExtractDataParams params) throws IOException, DeliverySystemManager.WrongChecksumException
    {
        if (!params.useExtract)
        {
            if (params.assetRoot == null)
            {
                InputStream in = params.assetManager.open(params.assetKey);
                in.close();
            }
            else
            {
                File assetFile = new File(params.assetRoot, params.assetKey);
                if (!assetFile.exists())
                {
                    throw new IOException("Asset " + params.assetKey + " doesn't exist in asset pack");
                }
            }
            return;
        }

        File assetDst = params.destination;
        // An existing destination is taken as already extracted and is not checked against the
        // hash, so a corrupt earlier copy stays until it is removed.
        if (assetDst.exists())
        {
            return;
        }

        InputStream in = null;
        OutputStream out = null;
        try
        {
            File assetDir = assetDst.getParentFile();
            assetDir.mkdirs();
            out = new FileOutputStream(assetDst);
            // assetRoot is null when setSource found no plain-file pack, so the asset is then read
            // from the APK through the AssetManager.
            if (params.assetRoot == null)
            {
                in = params.assetManager.open(params.assetKey);
            }
            else
            {
                in = new FileInputStream(new File(params.assetRoot, params.assetKey));
            }
            MessageDigest digest = null;
            if (!TextUtils.isEmpty(params.hash))
            {
                try
                {
                    digest = MessageDigest.getInstance("MD5");
                    in = new DigestInputStream(in, digest);
                }
                catch (NoSuchAlgorithmException e)
                {
                    Log.e(TAG, "Failed to get MD5 digest", e);
                }
            }

            // 128 KB copy buffer; any size gives the same bytes and hash.
            byte[] buffer = new byte[256 * 512];
            int dataSize;
            while ((dataSize = in.read(buffer)) != -1)
            {
                out.write(buffer, 0, dataSize);
            }

            if (digest != null && !TextUtils.isEmpty(params.hash))
            {
                String md5sum = hashToString(digest.digest());
                if (!params.hash.equals(md5sum))
                {
                    throw new DeliverySystemManager.WrongChecksumException(params.hash, md5sum);
                }
            }
        }
        catch (IOException exc)
        {
            if (params.destination.exists())
            {
                params.destination.delete();
            }
            Log.e(TAG, "Error Asset Copy " + params.assetKey + ": " + exc.toString());
            throw exc;
        }
        catch (DeliverySystemManager.WrongChecksumException exc)
        {
            if (params.destination.exists())
            {
                params.destination.delete();
            }
            Log.e(TAG, "Asset " + params.assetKey + " has wrong checksum");
            throw exc;
        }
        finally
        {
            if (out != null)
            {
                try
                {
                    out.close();
                }
                catch (IOException exc)
                {
                    exc.printStackTrace();
                }
            }
            if (in != null)
            {
                try
                {
                    in.close();
                }
                catch (IOException exc)
                {
                    exc.printStackTrace();
                }
            }
        }
    }

    /**
     * Joins all lines with their line terminators removed, so "a\nb" gives "ab". The caller keeps
     * ownership of the stream, which is not closed here.
     */
    static String streamToString(InputStream stream) throws IOException
    {
        StringBuilder buffer = new StringBuilder();
        BufferedReader reader = new BufferedReader(new InputStreamReader(stream, Charset.forName("UTF-8")));
        String line;
        while ((line = reader.readLine()) != null)
        {
            buffer.append(line);
        }
        return buffer.toString();
    }

    /**
     * Returns the lowercase hex MD5 of the file, or null when the file is missing, unreadable or
     * fails to read. Callers must treat null as "no hash" rather than as a mismatch.
     */
    static String calcFileHash(String filePath)
    {
        String result = null;

        File file = new File(filePath);
        if (!file.exists() || !file.canRead())
        {
            return result;
        }

        InputStream in = null;
        try
        {
            in = new FileInputStream(file);
            MessageDigest digest = MessageDigest.getInstance("MD5");
            in = new DigestInputStream(in, digest);
            byte[] buffer = new byte[256 * 512];
            while (in.read(buffer) != -1);
            result = hashToString(digest.digest());
        }
        catch (NoSuchAlgorithmException e)
        {
            Log.e(TAG, "Failed to get MD5 digest", e);
        }
        catch (FileNotFoundException e)
        {
            Log.e(TAG, "File not exist at path " + filePath, e);
        }
        catch (IOException e)
        {
            Log.e(TAG, "Failed to read file in path " + filePath, e);
        }
        finally
        {
            if (in != null)
            {
                try
                {
                    in.close();
                }
                catch (IOException exc)
                {
                    exc.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * True only when this activity's class name matches the component of the package's launch
     * intent; a package without a launch intent gives false.
     */
    static boolean isLaunchActivity(Activity activity)
    {
        Intent launch = activity.getPackageManager()
                .getLaunchIntentForPackage(activity.getPackageName());
        return launch != null && launch.getComponent() != null && activity.getClass().getName().equals(launch.getComponent().getClassName());
    }

    /**
     * Formats a byte count as a human readable value.
     *
     * @param sizeInBytes size to format
     * @param decimals number of fractional digits
     */
    static String formatSizeInBytes(long sizeInBytes, final int decimals)
    {
        // Negative sizes are formatted as their positive value with a leading minus.
        if (sizeInBytes < 0)
        {
            return "-" + formatSizeInBytes(-sizeInBytes, decimals);
        }

        final String[] suffixes = { "bytes", "KB", "MB", "GB", "TB", "PB", "EB", "ZB", "YB" };
        float size = sizeInBytes;
        // The size is rounded to the requested number of decimals before the compare, so a value
        // that would print as 1000.0 moves to the next unit. Example: 1,536 bytes with 1 decimal
        // is not under 1000, so it is divided by 1024 to 1.5 and printed as "1.5 KB". 1,000 bytes
        // also moves up and prints as "1.0 KB", because 0.977 is rounded to one decimal.
        final int scale = (int) Math.pow(10, decimals);
        for (int suffix = 0; ; ++suffix)
        {
            if (Math.round(size * scale) / (float) scale < 1000f)
                return String.format("%1$." + decimals + "f %2$s", size, suffixes[suffix]);
            size /= 1024;
        }
    }

    /**
     * Reports true only when an active network exists and is both connected and available. A
     * missing ACCESS_NETWORK_STATE permission is logged and gives false rather than throwing.
     */
    static boolean getNetworkReachability(Context context)
    {
        boolean reachability = false;
        try
        {
            ConnectivityManager connectivityManager =
                    (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager != null)
            {
                NetworkInfo active = connectivityManager.getActiveNetworkInfo();
                if (active != null && active.isConnected() && active.isAvailable())
                {
                    reachability = true;
                }
            }
        }
        catch (SecurityException exc)
        {
            Log.e(TAG, "Need permission ACCESS_NETWORK_STATE to be added in Manifest");
        }

        return reachability;
    }

    static File getTempDownloadDir(Context context) throws IOException
    {
        // Uses the external cache when external storage is mounted, otherwise the internal cache,
        // and returns the "dstemp" folder inside it.
        File baseDir = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)
                ? context.getExternalCacheDir()
                : context.getCacheDir();

        File tempDir = new File(baseDir, CACHE_FOLDER);
        if (!tempDir.exists() && !tempDir.mkdirs())
        {
            throw new IOException("Failed to create cache directory");
        }
        // Handles a plain file sitting at the folder's path by deleting it and creating the folder
        // in its place.
        if (!tempDir.isDirectory())
        {
            if (!tempDir.delete())
            {
                throw new IOException("Cache directory is read-only file");
            }
            if (!tempDir.mkdirs())
            {
                throw new IOException("Cache directory is write-protected");
            }
        }
        return tempDir;
    }

    /**
     * Prefers the app's external files folder and falls back to internal storage when external
     * storage is not available.
     */
    static String getPersistentDataPath(Context context)
    {
        File result = context.getExternalFilesDir(null);

        if (result == null)
        {
            result = context.getFilesDir();
        }

        return result.getAbsolutePath();
    }

    static boolean checkAndroidAssetResource(AssetManager assetManager, String filePath)
    {
        String prefix = "jar:file:///";
        String secondPrefix = "!/assets/";
        if (filePath.startsWith(prefix))
        {
            int assetPathStart = filePath.indexOf(secondPrefix);
            if (assetPathStart <= 0)
            {
                return false;
            }

            assetPathStart += secondPrefix.length();
            String assetFile = filePath.substring(assetPathStart);
            try (InputStream inputStream = assetManager.open(assetFile))
            {
                inputStream.close();
            }
            catch (IOException exc)
            {
                Log.w(TAG, "Asset resource not found " + filePath);
                return false;
            }
        }
        else
        {
            return false;
        }

        return true;
    }

    /**
     * Joins two URL parts with exactly one slash between them: "a" + "b" and "a/" + "/b" both give
     * "a/b". A null right part gives null; a null left part returns right unchanged.
     */
    static String concatenateUrl(String left, String right)
    {
        if (right == null)
        {
            return null;
        }
        else if (left == null)
        {
            return right;
        }

        StringBuilder builder = new StringBuilder(left);

        boolean hasSlashInEnd = left.endsWith("/");
        boolean hasSlashInBegin = right.startsWith("/");

        if (!hasSlashInEnd && !hasSlashInBegin)
        {
            builder.append("/");
        }

        if (hasSlashInEnd && hasSlashInBegin)
        {
            builder.append(right.substring(1));
        }
        else
        {
            builder.append(right);
        }

        return builder.toString();
    }

    /**
     * Returns the extension including its dot, e.g. ".zip" for "a.zip". A dot in the first
     * position does not count, so ".hidden" gives an empty string.
     */
    private static String getExtension(String fileName)
    {
        String result = "";
        int lastDot = fileName.lastIndexOf(".");
        if (lastDot > 0)
        {
            result = fileName.substring(lastDot);
        }
        return result;
    }

    /**
     * Like getExtension, ignores a dot in the first position, so ".hidden" is returned whole.
     */
    private static String getNameWithoutExtension(String fileName)
    {
        int lastDot = fileName.lastIndexOf(".");
        if (lastDot > 0)
        {
            return fileName.substring(0, lastDot);
        }
        return fileName;
    }

    /**
     * Returns the text before the last slash, or an empty string when there is no slash or the
     * only slash is the first character, e.g. "/file" gives "".
     */
    private static String getParentDirectory(String filePath)
    {
        int lastSlash = filePath.lastIndexOf("/");
        if (lastSlash > 0)
        {
            return filePath.substring(0, lastSlash);
        }

        return "";
    }

    private static String hashToString(byte[] digest)
    {
        StringBuilder sb = new StringBuilder();
        for (byte b : digest)
        {
            // Adding 0x100 forces three hex digits and dropping the first leaves two with a
            // leading zero kept; e.g. byte 0x0a becomes "10a" and then "0a". This matches the
            // lowercase hex form that the stored hashes are compared with.
            sb.append(Integer.toString((b & 0xff) + 0x100, 16).substring(1));
        }
        return sb.toString();
    }

    /**
     * The client is created once, from the settings of the first call; later calls reuse it and
     * ignore the timeouts in their own settings.
     */
    private static OkHttpClient getHttpClient(DeliverySystemSettings settings)
    {
        if (sharedHttpClient == null)
        {
            synchronized (DeliverySystemHelper.class)
            {
                if (sharedHttpClient == null)
                {
                    sharedHttpClient = new OkHttpClient.Builder()
                            .readTimeout(settings.getCdnConnectTimeoutMs(), TimeUnit.MILLISECONDS)
                            .connectTimeout(settings.getCdnConnectTimeoutMs(), TimeUnit.MILLISECONDS)
                            .followRedirects(true)
                            .socketFactory(SocketFactory.getDefault())
                            .build();
                }
            }
        }
        return sharedHttpClient;
    }
}
