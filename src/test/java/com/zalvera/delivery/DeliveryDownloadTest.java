/*
 * Tests DeliverySystemHelper.downloadAsset against a JDK HttpServer on the loopback address. The
 * server serves CONTENT at /asset and gives 404 for any other path, counting requests and keeping
 * the last Host header. Each download goes through download(), which writes into a sub folder of a
 * fresh temporary folder. The tests then check the saved bytes, the last progress report, the
 * request count or the exception thrown. One more test checks the arguments that
 * sendErrorToCallback hands on.
 */
package com.zalvera.delivery;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DeliveryDownloadTest
{
    private static final byte[] CONTENT = "hello delivery asset".getBytes(StandardCharsets.UTF_8);
    /**
     * Passed as the right hash for CONTENT.
     */
    private static final String CONTENT_MD5 = "91b0cbbc466da0befea90f7853db48f9";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private HttpServer server;
    private final AtomicInteger requests = new AtomicInteger();
    /**
     * Volatile because the server's handler thread writes it while the test thread reads it.
     */
    private volatile String lastHost;
    /**
     * Holds the downloaded and total counts of the last progress call. A full download is expected
     * to end with both equal to CONTENT's length.
     */
    private final long[] lastProgress = new long[2];

    private final ProgressListener progress = (downloaded, total) ->
    {
        lastProgress[0] = downloaded;
        lastProgress[1] = total;
    };

    private final IHttpConnectionController controller = new IHttpConnectionController()
    {
        @Override
        public void registerCancellable(IHttpConnectionCancellable cancellable)
        {
        }

        @Override
        public void unregisterCancellable(IHttpConnectionCancellable cancellable)
        {
        }
    };

    @Before
    public void startServer() throws IOException
    {
        // Port 0 lets the system choose a free port, which url() reads back through getAddress; a
        // backlog of 0 takes the system default.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange ->
        {
            requests.incrementAndGet();
            lastHost = exchange.getRequestHeaders().getFirst("Host");
            boolean found = exchange.getRequestURI().getPath().equals("/asset");
            // A length of -1 sends the 404 with no body. The 200 declares the exact length, so
            // clients know the total.
            exchange.sendResponseHeaders(found ? 200 : 404, found ? CONTENT.length : -1);
            try (OutputStream body = exchange.getResponseBody())
            {
                if (found)
                {
                    body.write(CONTENT);
                }
            }
        });
        server.start();
    }

    @After
    public void stopServer()
    {
        server.stop(0);
    }

    private File download(String url, String hash, String client, int attempts) throws Exception
    {
        // The "sub" folder does not exist yet, so downloadAsset is expected to create it.
        File destination = new File(tmp.getRoot(), "sub/asset.bin");
        DeliverySystemHelper.DownloadDataParams params = new DeliverySystemHelper.DownloadDataParams(
                "asset", new URL(url), destination.getPath(), hash, 0);
        // Uses a 5000 ms connect timeout. The controller ignores every cancellable, so no download
        // here can be stopped.
        DeliverySystemHelper.downloadAsset(params, progress, new DeliverySystemSettings(attempts, client, 5000), controller);
        return destination;
    }

    private String url(String path)
    {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    @Test
    public void downloadsThroughBothClientsWithRightHash() throws Exception
    {
        for (String client : new String[] { "okhttp", "urlconnection" })
        {
            File file = download(url("/asset"), CONTENT_MD5, client, 3);

            assertArrayEquals(client, CONTENT, Files.readAllBytes(file.toPath()));
            assertArrayEquals(client, new long[] { CONTENT.length, CONTENT.length }, lastProgress);
        }
        // One request per client, so a download whose hash matches is not retried.
        assertEquals(2, requests.get());
    }

    @Test
    public void wrongHashThrowsAfterEveryAttempt()
    {
        assertThrows(DeliverySystemManager.WrongChecksumException.class,
                () -> download(url("/asset"), "00000000000000000000000000000000", "okhttp", 3));
        // Three attempts give three requests: each checksum mismatch downloads again before the
        // exception is thrown.
        assertEquals(3, requests.get());
    }

    @Test
    public void httpErrorStatusThrowsIOException()
    {
        assertThrows(IOException.class, () -> download(url("/missing"), null, "okhttp", 1));
        assertThrows(IOException.class, () -> download(url("/missing"), null, "urlconnection", 1));
    }

    @Test
    public void userInfoIsTheAddressAndHostIsSentInHeader() throws Exception
    {
        File file = download("http://127.0.0.1@some.name:" + server.getAddress().getPort() + "/asset", null, "okhttp", 1);

        assertArrayEquals(CONTENT, Files.readAllBytes(file.toPath()));
        assertEquals("some.name", lastHost);
    }

    @Test
    public void sendErrorToCallbackHandsDescriptionCodeAndMessage()
    {
        Object[] got = new Object[3];
        DeliverySystemHelper.sendErrorToCallback((description, error, message) ->
        {
            got[0] = description;
            got[1] = error;
            got[2] = message;
        }, DeliverySystemErrorCode.WRONG_CHECKSUM, "details");

        // For WRONG_CHECKSUM, the description is expected to be errorMessageFromCode's text,
        // "Asset has wrong checksum".
        assertArrayEquals(new Object[] { DeliverySystemErrorCode.errorMessageFromCode(DeliverySystemErrorCode.WRONG_CHECKSUM),
                DeliverySystemErrorCode.WRONG_CHECKSUM, "details" }, got);
    }
}
