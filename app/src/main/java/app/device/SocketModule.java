/*
 * Gives scripts a TCP client socket whose events go to handlers the script sets as the onopen,
 * onmessage, onerror and onclose properties. jsConstructor connects on a new thread with a
 * three-second timeout and starts a second thread that fires onopen. The connecting thread then
 * keeps reading and posts each chunk to onmessage on the UI thread. Outgoing data is sent either
 * as raw bytes from a hex string or as text in a given charset. A shared state field lets the
 * reading thread tell a close requested by the script from a failure.
 */
package app.device;

import android.os.Looper;

import app.script.ComponentBase;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.NativeObject;
import org.mozilla.javascript.ScriptableObject;

import app.util.ErrorDialogs;
import app.util.DesCipher;

import com.telnevel.main.ui.Page;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Arrays;

public class SocketModule extends ComponentBase {
    private Page page;
    private Socket socket;
    /**
     * 0 before connecting, 1 once connected, 2 from the start of close, 3 once close has run
     * without an IOException.
     */
    private int state = 0;

    /**
     * A new PrintWriter wraps the stream on each call and is flushed but not closed, because
     * closing it would close the socket's stream. PrintWriter keeps print and flush errors to
     * itself, so onerror fires only when getting the stream or building the writer fails, for
     * example on an unknown charset name.
     */
    private void writeEncoded(String data,String charset) {
        try {
            if (socket != null
                    && socket.getOutputStream() != null) {
                PrintWriter out = new PrintWriter(
                        new OutputStreamWriter(socket.getOutputStream(), charset));
                out.print(data);
                out.flush();
            }
        } catch (IOException e) {
            e.printStackTrace();
            fireError();
        }
    }

    private void startReader() {
        new Thread(new Runnable() {
            public void run() {
                // Without an onopen function this thread ends at once and nothing is fired.
                final Object handler = getProperty(SocketModule.this, "onopen");
                if (handler instanceof Function) {
                    // The thread gets its own Looper and blocks in Looper.loop until the UI-thread
                    // call to onopen finishes and quits it, so the thread lives as long as that
                    // handler call.
                    Looper.prepare();
                    final Looper looper = Looper.myLooper();
                    page.getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                ((Function) handler).call(page.getJsContext(), page, SocketModule.this, new Object[0]);
                            } catch (Exception e) {
                                ErrorDialogs.handleException(page, e);
                                fireError();
                            } finally {
                                // quit is in finally so the waiting thread is released even when
                                // onopen throws.
                                looper.quit();
                            }
                        }
                    });
                    Looper.loop();
                }
            }
        }).start();
    }

    /**
     * Sends the bytes DesCipher.hexToBytes gives, with no charset involved. Any failure, including
     * a closed socket, calls onerror.
     */
    private void writeBytes(String data) {
        try {
            if (socket != null) {
                OutputStream os = socket.getOutputStream();
                if (os != null) {
                    os.write(DesCipher.hexToBytes(data));
                    os.flush();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            fireError();
        }
    }

    /**
     * Exceptions thrown by the onerror handler are reported but not passed back to onerror.
     */
    private void fireError() {
        final Object handler = getProperty(this, "onerror");
        if (handler instanceof Function) {
            // Handlers are called on the UI thread with the page as scope and this module as this.
            page.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        ((Function) handler).call(page.getJsContext(), page, SocketModule.this, new Object[0]);
                    } catch (Exception e) {
                        ErrorDialogs.handleException(page, e);
                    }
                }
            });
        }
    }

    public int getState() {
        return state;
    }

    /**
     * Without a charset, the string is taken as hex and sent as raw bytes through writeBytes.
     */
    public void send(String data){
        writeBytes(data);
    }

    public void send(String data,String charset){
        writeEncoded(data,charset);
    }

    public void close() {
        try {
            // state becomes 2 before the socket closes, so the reading thread, whose read then
            // ends or fails, sees a requested close: it neither fires onerror nor calls close
            // again.
            state = 2;
            // Shutdown failures, for example on a socket that never connected, are only printed,
            // so the close and onclose still happen.
            try {
                if (socket != null) {
                    socket.shutdownInput();
                    socket.shutdownOutput();
                }
            } catch (Exception e){
                e.printStackTrace();
            }
            if (socket != null) {
                socket.close();
            }

            // onclose fires even when socket is null, as long as close raised no IOException.
            final Object handler = getProperty(this, "onclose");
            if (handler instanceof Function) {
                page.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            ((Function) handler).call(page.getJsContext(), page, SocketModule.this, new Object[0]);
                        } catch (Exception e) {
                            ErrorDialogs.handleException(page, e);
                            // If onclose throws, onerror fires as well.
                            fireError();
                        }
                    }
                });
            }

            // Set right after onclose is posted, so state can be 3 before that handler has run on
            // the UI thread.
            state = 3;
        } catch (IOException e) {
            e.printStackTrace();
            fireError();
        }
    }

    public void writeText(String data) {
        // Same as send with a fixed UTF-8 charset.
        writeEncoded(data, "utf-8");
    }

    @Override
    public String getClassName() {
        return "Socket";
    }

    /**
     * port arrives as a string and is parsed as a double, then truncated, so "8080" and "8080.0"
     * give 8080 and "80.9" gives 80. binary is unboxed, so it must not be null.
     */
    public void jsConstructor(final Page page,final String host, final String port, final Boolean binary) {
        // page must be set before the thread starts, because every handler call posts to its
        // activity.
        this.page = page;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    int portInt = (int) Double.parseDouble(port);
                    socket = new Socket();
                    // Linger on with a zero timeout makes close drop unsent data and reset the
                    // connection instead of shutting down normally.
                    socket.setSoLinger(true, 0);
                    InetSocketAddress socketAddress = new InetSocketAddress(host, portInt);
                    // Waits at most 3000 ms; a timeout or refusal goes to the catch, which fires
                    // onerror while state is still 0 and then closes.
                    socket.connect(socketAddress, 3000);
                    // state is set before startReader, so getState already reads 1 inside onopen.
                    state = 1;
                    startReader();

                    // Binary mode reads up to 1024 bytes per chunk and converts them with
                    // DesCipher.bytesToHex. Text mode decodes with the platform default charset, 100
                    // chars per chunk.
                    if(binary){
                        InputStream in = socket.getInputStream();
                        byte[] data = new byte[1024];
                        int read;
                        while((read = in.read(data))!=-1) {
                            // Only the bytes actually read are converted; a 5-byte read converts
                            // data[0..4], not the rest of the reused buffer.
                            String text = DesCipher.bytesToHex(Arrays.copyOfRange(data, 0, read));
                            // The handler is looked up again for each chunk, so a script can set
                            // or change onmessage while the socket is open; chunks that arrive
                            // without one are dropped.
                            final Object handler = getProperty(SocketModule.this, "onmessage");
                            if (handler instanceof Function) {
                                // A new object per chunk, captured by the posted runnable, keeps
                                // each message's data separate although the buffer is reused.
                                NativeObject jsObject = new NativeObject();
                                jsObject.defineProperty("data", text.toString(), ScriptableObject.READONLY);
                                page.getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            ((Function) handler).call(page.getJsContext(), page, SocketModule.this, new Object[]{jsObject});
                                        } catch (Exception e) {
                                            ErrorDialogs.handleException(page, e);
                                        }
                                    }
                                });
                            }
                        }
                    }else {
                        BufferedReader reader = new BufferedReader(new InputStreamReader(
                                socket.getInputStream()));
                        char[] in = new char[100];
                        int read;
                        // Chunks follow read boundaries, not lines, so one message can arrive over
                        // several onmessage calls of at most 100 chars each.
                        while ((read = reader.read(in)) != -1) {
                            final Object handler = getProperty(SocketModule.this, "onmessage");
                            if (handler instanceof Function) {
                                NativeObject jsObject = new NativeObject();
                                jsObject.defineProperty("data", new String(in, 0, read), ScriptableObject.READONLY);
                                page.getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            ((Function) handler).call(page.getJsContext(), page, SocketModule.this, new Object[]{jsObject});
                                        } catch (Exception e) {
                                            ErrorDialogs.handleException(page, e);
                                        }
                                    }
                                });
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // A close asked for by the script also ends the read; it is no error.
                    if (state < 2) {
                        fireError();
                    }
                } finally {
                    // Ends every connection the script did not close itself, including a normal
                    // end of stream, and that close also fires onclose.
                    if (state < 2) {
                        close();
                    }
                }
            }

        }).start();
    }

}
