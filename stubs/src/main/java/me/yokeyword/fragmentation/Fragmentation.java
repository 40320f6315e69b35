// Stand-in for Fragmentation (me.yokeyword): process-wide settings installed through a builder.
package me.yokeyword.fragmentation;

import me.yokeyword.fragmentation.helper.ExceptionHandler;

public class Fragmentation {

    /**
     * Only NONE exists here; the library also defines SHAKE and BUBBLE, which show the fragment
     * stack while debugging.
     */
    public static final int NONE = 0;

    private static volatile Fragmentation instance;

    private final int mode;
    private final boolean debug;
    private final ExceptionHandler handler;

    private Fragmentation(FragmentationBuilder builder) {
        this.mode = builder.mode;
        this.debug = builder.debug;
        this.handler = builder.handler;
    }

    public static Fragmentation getDefault() {
        if (instance == null) {
            synchronized (Fragmentation.class) {
                if (instance == null) instance = new FragmentationBuilder().install();
            }
        }
        return instance;
    }

    public static FragmentationBuilder builder() {
        return new FragmentationBuilder();
    }

    public int getMode() {
        return mode;
    }

    /** Rethrows in debug mode or with no handler; otherwise hands the exception to the handler. */
    void handle(RuntimeException e) {
        if (debug || handler == null) throw e;
        handler.onException(e);
    }

    public static class FragmentationBuilder {
        private int mode = NONE;
        private boolean debug;
        private ExceptionHandler handler;

        public FragmentationBuilder stackViewMode(int mode) {
            this.mode = mode;
            return this;
        }

        public FragmentationBuilder debug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public FragmentationBuilder handleException(ExceptionHandler handler) {
            this.handler = handler;
            return this;
        }

        public Fragmentation install() {
            synchronized (Fragmentation.class) {
                instance = new Fragmentation(this);
                return instance;
            }
        }
    }
}
