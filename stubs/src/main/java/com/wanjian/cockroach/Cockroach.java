// Stand-in for Cockroach (com.wanjian.cockroach): hands every uncaught exception to one handler,
// and keeps the main thread's loop going after a crash on it.
package com.wanjian.cockroach;

import android.os.Looper;

public final class Cockroach {

    public interface ExceptionHandler {
        void handlerException(Thread thread, Throwable throwable);
    }

    private static boolean installed;

    private Cockroach() {
    }

    /** Later calls while installed are ignored. */
    public static synchronized void install(final ExceptionHandler handler) {
        if (installed) return;
        installed = true;
        Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> {
            if (handler != null) handler.handlerException(thread, throwable);
            if (thread == Looper.getMainLooper().getThread()) keepLooping(thread, handler);
        });
    }

    /**
     * Runs on the main thread in place of its end: its queue goes on being served, so what the
     * handler posted there runs, and each later crash is handed over in turn.
     */
    private static void keepLooping(Thread main, ExceptionHandler handler) {
        while (true) {
            try {
                Looper.loop();
            } catch (Throwable throwable) {
                if (handler != null) handler.handlerException(main, throwable);
            }
        }
    }
}
