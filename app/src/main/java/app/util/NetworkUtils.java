/*
 * Runs the system ping tool as a child process and uses only its exit status. The call blocks the
 * calling thread until ping exits.
 */
package app.util;

import java.io.IOException;

/**
 * Reachability of hosts on the network.
 */
public class NetworkUtils {

    /**
     * Sends one ICMP echo with the system ping tool and waits at most 3 seconds. True when the host
     * answered; false when it did not, or the name does not resolve.
     */
    public static boolean ping(String host) {
        try {
            // The arguments go as an array, so the host reaches ping as one argument with no shell
            // in between.
            Process process = Runtime.getRuntime().exec(new String[]{"ping", "-c", "1", "-w", "3", host});
            return process.waitFor() == 0;
        } catch (IOException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return false;
    }
}
