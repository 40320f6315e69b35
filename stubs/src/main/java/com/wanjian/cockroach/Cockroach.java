// Stand-in for Cockroach (com.wanjian.cockroach): hands every uncaught exception to one handler.
package com.wanjian.cockroach;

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
        });
    }
}
