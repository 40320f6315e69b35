/*
 * Robolectric tests of the app's start against a server run as a separate Java process from
 * ../stubs/server/ImagServer.java, serving a JUnit temporary folder. Each test writes
 * register.json and any resources into the folder before startServer launches the process.
 * startServer then blocks until the process prints its first line, so requests do not race its
 * startup. stopServer kills the process and waits for it after every test. The first test checks
 * that pages are fetched and the home page opened, and the second that an update offer keeps the
 * app where it is until it is dismissed.
 */
package com.telnevel.imag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;

import com.telnevel.main.android.AppActivity;
import com.telnevel.main.android.PageActivity;
import com.telnevel.main.ui.Page;

import org.apache.commons.io.FileUtils;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.zeroturnaround.zip.ZipUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;

/**
 * The start against the server stand-in (stubs/server), serving a temporary folder on
 * 127.0.0.1:7090, where the build's hosts file sends the server's name.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestImagApplication.class)
public class ServerJobsTest {

    /**
     * JSON fragment shared by both register answers; it points resource requests at the server's
     * /mana/res folder.
     */
    private static final String RES_URL = "\"resUrl\": \"http://portal.example:7090/mana/res\"";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private Process server;

    private void startServer(String register) throws Exception {
        FileUtils.write(new File(folder.getRoot(), "register.json"), register, "UTF-8");
        // Runs the server's source file directly with this JVM's java launcher, so the relative
        // path works only when the working directory sits beside stubs. redirectErrorStream merges
        // its errors into the stream read below.
        server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "../stubs/server/ImagServer.java",
                folder.getRoot().getPath()).redirectErrorStream(true).start();
        // It prints a line once it listens.
        System.out.println(new BufferedReader(new InputStreamReader(server.getInputStream())).readLine());
    }

    @After
    public void stopServer() throws InterruptedException {
        // destroy is followed by waitFor, so the process has ended before the next test starts its
        // own.
        server.destroy();
        server.waitFor();
    }

    private static String page(String text) {
        return "<imag><page><content><label id='status'>" + text + "</label></content></page></imag>";
    }

    @Test
    public void theStartSyncsPagesFromTheServerAndOpensItsHomePage() throws Exception {
        File pages = folder.newFolder("pages");
        FileUtils.write(new File(pages, "home.xml"), page("home from the server"), "UTF-8");
        // pages.zip under res carries home.xml, and loose.xml is a plain file beside it; both are
        // new to the app, so the server lists both.
        ZipUtil.pack(pages, new File(folder.newFolder("res"), "pages.zip"));
        FileUtils.write(new File(folder.getRoot(), "res/loose.xml"), page("loose"), "UTF-8");
        startServer("{\"homeUrl\": \"home.xml\", " + RES_URL + "}");

        Page page = ((PageActivity) AppLauncher.launch(PageActivity.class)).getPage();

        assertTrue(page.getUrl().endsWith("home.xml"));
        assertEquals("home from the server", AppLauncher.text(page, "status"));
    }

    @Test
    public void anUpdateOfferHoldsTheStartUntilItIsDismissed() throws Exception {
        startServer("{" + RES_URL + ", \"needUpdate\": true, \"clientVersionName\": 2,"
                + " \"updateUrl\": \"http://portal.example:7090/mana/imag.apk\"}");
        Activity app = AppLauncher.launch(AppActivity.class);
        // Idles the main looper for 3 s so the register request can finish and its dialog can
        // appear.
        for (long end = System.currentTimeMillis() + 3000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            ShadowLooper.idleMainLooper();
        }
        Dialog offer = ShadowDialog.getLatestDialog();
        assertTrue(offer.isShowing());
        assertFalse(app.isFinishing());
        // No activity has been started while the offer is showing.
        assertNull(shadowOf(app.getApplication()).peekNextStartedActivity());

        offer.dismiss();
        // After dismissal the app goes on to PageActivity, which opens index.xml because this
        // register answer names no homeUrl.
        Page page = ((PageActivity) AppLauncher.follow(app, PageActivity.class)).getPage();

        assertTrue(page.getUrl().endsWith("index.xml"));
    }
}
