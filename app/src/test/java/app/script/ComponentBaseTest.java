/*
 * Checks how scripts call into host objects: a plugin method that takes an options object holding
 * a function, and a socket method called with one argument or with two. Each test writes an index
 * page through AppLauncher and launches it. The first test then waits for a label to change. The
 * second reads the bytes the script sends to a loopback server socket.
 */
package app.script;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.telnevel.imag.AppLauncher;
import com.telnevel.imag.TestImagApplication;
import com.telnevel.main.ui.Page;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.DataInputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import app.util.JsBridgeHelper;

/**
 * Host classes as scripts see them, defined through ComponentBase.defineClass.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestImagApplication.class)
public class ComponentBaseTest {

    @Test
    public void aMapArgumentWithItsCallbackAndAnInheritedGetter() throws Exception {
        // The complete callback writes the label's own id, a colon and the first ten characters of
        // the image string. The label changes from 'waiting' only once the plugin has called back
        // and the id getter has resolved.
        Page page = AppLauncher.openIndex("<imag><page><content><label id='status'>waiting</label></content></page><script>"
                + "$phone.plugin('ImagQRCode').createQRCode({text: 'imag', width: 64, height: 64,"
                + " complete: function (image) { $('status').text = $('status').id + ':' + image.substring(0, 10); }});"
                + "</script></imag>");

        // awaitText idles the main looper until the text leaves 'waiting', or returns 'waiting'
        // after ten seconds so the assertion shows the failure.
        assertEquals("status:iVBORw0KGg", AppLauncher.awaitText(page, "status", "waiting"));
    }

    @Test
    public void overloadsAreChosenByTheArgumentsGiven() throws Exception {
        // Port 0 lets the system choose a free port, and a backlog of 1 is enough for the single
        // client. The five second timeout makes accept fail instead of hanging if the script never
        // connects.
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            server.setSoTimeout(5000);
            Page page = AppLauncher.openIndex("<imag><page><content><label id='status'/></content></page><script>"
                    + "var socket = $phone.openSocket('127.0.0.1', '" + server.getLocalPort() + "');</script></imag>");
            try (Socket client = server.accept()) {
                client.setSoTimeout(5000);
                DataInputStream in = new DataInputStream(client.getInputStream());

                JsBridgeHelper.runScript(page, "socket.send('one');");
                // The one-argument send is expected to write 'one' as three bytes, which are
                // decoded as UTF-8 below.
                byte[] one = new byte[3];
                in.readFully(one);
                JsBridgeHelper.runScript(page, "socket.send('two', 'UTF-16BE');");
                // UTF-16BE takes two bytes per character here, so 'two' is six bytes; readFully
                // blocks until all six arrive or the socket timeout fires.
                byte[] two = new byte[6];
                in.readFully(two);

                assertEquals("one", new String(one, StandardCharsets.UTF_8));
                assertArrayEquals("two".getBytes(StandardCharsets.UTF_16BE), two);
            }
        }
    }
}
