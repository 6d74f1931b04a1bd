/*
 * Drives the update extension end to end against a local HTTP server created for each test, then
 * checks the status events, the downloaded file and whether an installer activity was started. The
 * same server is set as the HTTP proxy, so a request to the default URL also lands on it and its
 * path can be read back.
 */
package ie.torletec.www.updateapp;

import static ie.torletec.www.updateapp.UpdateApplicationExample.update;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import com.adobe.fre.FREObject;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.concurrent.locks.LockSupport;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UpdateAppTest {
    private static final File APK = new File("/mnt/sdcard/Download/update.apk");
    private final byte[] served = new byte[5000];
    private volatile String requested;
    private HttpServer server;

    @Before
    public void setUp() throws Exception {
        // Seed 1 makes the 5000 served bytes the same on every run, so the saved file can be
        // compared byte for byte.
        new Random(1).nextBytes(served);
        // the update server, and the proxy that the default URL goes through;
        // held.apk holds the rest of the file for two seconds
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            requested = exchange.getRequestURI().getPath();
            // "/missing.apk" gets a 404 but still declares the full length and sends the body;
            // every other path gets a 200.
            exchange.sendResponseHeaders(requested.equals("/missing.apk") ? 404 : 200, served.length);
            // The first 2048 bytes are flushed on their own so the client has data, and can report
            // progress, before any pause.
            exchange.getResponseBody().write(served, 0, 2048);
            exchange.getResponseBody().flush();
            // For "/held.apk" the remaining 2952 bytes wait two seconds, which gives a cancel sent
            // after the first event time to take effect.
            if (requested.equals("/held.apk")) LockSupport.parkNanos(2000000000L);
            exchange.getResponseBody().write(served, 2048, served.length - 2048);
            exchange.close();
        });
        server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "" + server.getAddress().getPort());
    }

    @After
    public void tearDown() {
        server.stop(0);
        // Proxy settings apply only when a proxy host is set, so clearing the host is enough to
        // turn proxying off.
        System.clearProperty("http.proxyHost");
    }

    private FREObject url(String path) {
        return new FREObject("http://127.0.0.1:" + server.getAddress().getPort() + path);
    }

    /**
     * Returns null when no activity was started; each call takes the next recorded start.
     */
    private Intent installer() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void updateDownloadsTheApkAndOpensTheInstaller() throws Exception {
        List<String> events = update(false, url("/update.apk"));
        // Only the first and last events are compared, because the number of progress events
        // between them depends on how the data arrives.
        assertEquals(Arrays.asList("CHANGESTEP", "DOWNLOAD_COMPLETE"), Arrays.asList(events.get(0), events.get(events.size() - 1)));
        assertArrayEquals(served, Files.readAllBytes(APK.toPath()));
        Intent installer = installer();
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        // 0x10000000 is FLAG_ACTIVITY_NEW_TASK, which is needed because the activity is started
        // from an application context.
        assertEquals("file:///mnt/sdcard/Download/update.apk#Intent;"
                + "type=application/vnd.android.package-archive;launchFlags=0x10000000;end", installer.toUri(0));
    }

    @Test
    public void failedDownloadReportsAnErrorAndOpensNoInstaller() throws Exception {
        assertEquals(Arrays.asList("DOWNLOAD_ERROR"), update(false, url("/missing.apk")));
        assertNull(installer());
    }

    @Test
    public void updateWithoutAStringUrlUsesTheDefaultUrl() throws Exception {
        update(false);
        assertEquals("/test/PocketHire.apk", requested);
        requested = null;
        // A non-string argument makes getAsString throw a type mismatch, and the default URL is
        // expected then as well.
        update(false, new FREObject(42));
        assertEquals("/test/PocketHire.apk", requested);
    }

    @Test
    public void cancelDownloadStopsTheUpdate() throws Exception {
        List<String> events = update(true, url("/held.apk"));
        assertEquals("DOWNLOAD_COMPLETE", events.get(events.size() - 1));
        // The file must be shorter than the 5000 bytes served, showing that the held part was
        // never written.
        assertTrue(APK.length() < served.length);
        assertNull(installer());
    }

    @Test
    public void mainActivityCancelsItsUpdateAndOpensNoInstaller() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        // Waiting on the serial executor makes sure any update the activity queued has finished
        // before checking that no installer started.
        UpdateApplicationExample.waitForUpdate();
        assertNull(installer());
        // its task reports to no runtime: one that runs through still opens the installer
        UpdateApp updateApp = new UpdateApp();
        updateApp.setContext(RuntimeEnvironment.getApplication());
        updateApp.execute(url("/update.apk").getAsString());
        UpdateApplicationExample.waitForUpdate();
        assertEquals(Intent.ACTION_VIEW, installer().getAction());
    }
}
