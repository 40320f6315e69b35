/*
 * Runs page scripts against servers and sockets on the loopback address and checks the status
 * label their callbacks write to. Each test gets a fresh HTTP server on a free port through
 * startServer and stopServer; its /echo path replies with the request's content type and body, and
 * single tests add their own paths. Replies come from other threads, so tests read results with
 * AppLauncher.awaitText starting from the label's waiting text, or poll while idling the main
 * looper.
 */
package com.telnevel.imag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.view.KeyEvent;

import com.sun.net.httpserver.HttpServer;
import com.telnevel.main.ui.Page;

import org.apache.commons.io.IOUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import app.device.PhoneModule;

/** Script services against servers on this machine: form posts, failed requests, remote sounds, sockets. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestImagApplication.class)
public class ScriptServiceJobsTest {

    private HttpServer server;
    private String url;

    @Before
    public void startServer() throws Exception {
        // Port 0 asks the system for a free port; a backlog of 0 leaves the queue length to the
        // system default.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // Answers with the request's content type and body.
        server.createContext("/echo", exchange -> {
            // A request without Content-Type gives the text null before the bar, since string
            // concatenation turns null into null.
            byte[] answer = (exchange.getRequestHeaders().getFirst("Content-Type") + "|"
                    + IOUtils.toString(exchange.getRequestBody(), StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8);
            // The exact length is given so the body is sent as a fixed-length response.
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    /**
     * Every page built here starts its status label at waiting and runs the given script from a
     * top-level script element.
     */
    private static Page page(String script) throws Exception {
        return AppLauncher.openIndex("<imag><page><content><label id='status'>waiting</label></content></page>"
                + "<script>" + script + "</script></imag>");
    }

    @Test
    public void aPostWithAParamsObjectSendsAFormBody() throws Exception {
        // Passing a params object must send a urlencoded body, and the echo shows both the header
        // and the pairs.
        Page page = page("$http.post('" + url + "/echo', {a: 'one', b: 'two'},"
                + " function (r) { $('status').text = r; }, function () { $('status').text = 'error'; });");

        assertEquals("application/x-www-form-urlencoded|a=one&b=two", AppLauncher.awaitText(page, "status", "waiting"));
    }

    @Test
    public void aFailedRequestTakesItsProgressDialogDown() throws Exception {
        // Opening and then closing a server socket yields a local port with nothing listening, so
        // the request is refused.
        int closed;
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            closed = socket.getLocalPort();
        }
        // progress shows a dialog while the request runs; the title and message are split at the
        // bar.
        Page page = page("$http.progress('Loading|Please wait').get('http://127.0.0.1:" + closed + "/',"
                + " function (r) { $('status').text = 'ok'; }, function () { $('status').text = 'error'; });");

        assertEquals("error", AppLauncher.awaitText(page, "status", "waiting"));
        // Runs the dismissal if it was posted to the main thread before the dialog is checked.
        ShadowLooper.idleMainLooper();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aRemoteSoundIsPlayedFromItsDownloadedFile() throws Exception {
        // A four-byte body, so its saved length proves the whole file was downloaded.
        server.createContext("/tone.mp3", exchange -> {
            exchange.sendResponseHeaders(200, 4);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(new byte[]{1, 2, 3, 4});
            }
        });
        File saved = new File(PhoneModule.getAppDataDir(RuntimeEnvironment.getApplication()), "tone.mp3");
        // Registers the downloaded file's path with a 1000 ms duration and no preparation delay,
        // so the shadow player can prepare that local file; the test thereby expects playback from
        // the saved path, not from the URL.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(saved.getPath()), new ShadowMediaPlayer.MediaInfo(1000, 0));
        Page page = page("$phone.playSound('" + url + "/tone.mp3');");

        // Polls for up to 10 seconds, idling the main looper so work posted after the download can
        // create the player.
        long end = System.currentTimeMillis() + 10000;
        while (page.getMediaPlayers().isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        MediaPlayer player = page.getMediaPlayers().get(0);
        assertTrue(player.isPlaying());
        assertEquals(DataSource.toDataSource(saved.getPath()), shadowOf(player).getDataSource());
        assertEquals(4, saved.length());
    }

    @Test
    public void closingASocketFiresOncloseOnly() throws Exception {
        // A backlog of 1 and a 5 second accept timeout keep the test from hanging if the page
        // never connects.
        try (ServerSocket listener = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            listener.setSoTimeout(5000);
            // The port is passed as a string; onopen closes the socket at once, and events gathers
            // every callback in order.
            Page page = page("var s = $phone.openSocket('127.0.0.1', '" + listener.getLocalPort() + "'), events = '';"
                    + "s.onclose = function () { $('status').text = events += 'close;'; };"
                    + "s.onerror = function () { $('status').text = events += 'error;'; };"
                    + "s.onopen = function () { s.close(); };");
            try (Socket client = listener.accept()) {
                // Exactly one close and no error must have been recorded once the socket is
                // closed.
                assertEquals("close;", AppLauncher.awaitText(page, "status", "waiting"));
                // Waits and drains the main looper again so a late second close or an error would
                // still be appended before the final check.
                Thread.sleep(300);
                ShadowLooper.idleMainLooper();

                assertEquals("close;", AppLauncher.text(page, "status"));
            }
        }
    }

    @Test
    public void aHeaderWhoseValueHoldsColonsIsSentWhole() throws Exception {
        server.createContext("/ref", exchange -> {
            // String.valueOf gives the text null when the header is missing, so the test fails on
            // the value rather than on an exception.
            byte[] answer = String.valueOf(exchange.getRequestHeaders().getFirst("X-Ref")).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        // The header value holds more colons after the name's, so it must be split at the first
        // colon only.
        Page page = page("$http.header('X-Ref: http://a/b').get('" + url + "/ref',"
                + " function (r) { $('status').text = r; }, function () { $('status').text = 'error'; });");

        assertEquals("http://a/b", AppLauncher.awaitText(page, "status", "waiting"));
    }

    @Test
    public void aFormPostCancelledWithBackRunsTheErrorCallbackInsteadOfTheSuccessOne() throws Exception {
        // Signals that the request reached the server, so back is pressed while it is still
        // running.
        CountDownLatch arrived = new CountDownLatch(1);
        server.createContext("/slow", exchange -> {
            arrived.countDown();
            try {
                // Holds the reply for 1.5 seconds; if it got through, saved would reach the
                // success callback.
                Thread.sleep(1500);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            exchange.sendResponseHeaders(200, 5);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write("saved".getBytes(StandardCharsets.UTF_8));
            }
        });
        Page page = AppLauncher.openIndex("<imag><page onload=\"$('f').submit(function (r) { $('status').text = r; },"
                + " function () { $('status').text = 'error'; })\"><content><form id='f' action='" + url + "/slow'>"
                + "<input name='q' value='1'/></form><label id='status'>waiting</label></content></page></imag>");
        // Fails the test if the form post has not reached the server within 5 seconds.
        assertTrue(arrived.await(5, TimeUnit.SECONDS));

        // Presses back on the latest dialog, the one shown while the post runs; the test expects
        // this to end the request with the error callback.
        ShadowDialog.getLatestDialog().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));

        assertEquals("error", AppLauncher.awaitText(page, "status", "waiting"));
    }

    @Test
    public void aSecondLocateTakesTheListenerOfTheFirstOff() throws Exception {
        // The same options object is passed to locate twice, using the passive provider, and each
        // fix delivered raises the counter.
        Page page = page("var fixes = 0, options = {provider: 'passive', success: function () { $('status').text = 'fixes: ' + ++fixes; }};"
                + "$phone.locate(options); $phone.locate(options);");
        Location fix = new Location(LocationManager.PASSIVE_PROVIDER);
        fix.setLatitude(1.5);
        fix.setLongitude(2.5);

        // Delivers one location to the listeners registered with the shadow location manager; if
        // the first locate's listener were still registered, the count would reach 2.
        shadowOf((LocationManager) page.getActivity().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        ShadowLooper.idleMainLooper();

        assertEquals("fixes: 1", AppLauncher.text(page, "status"));
    }
}
