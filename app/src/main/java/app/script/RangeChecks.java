/*
 * Inclusive range tests: -64 through -1, and 2 through 80.
 */
package app.script;

abstract class RangeChecks {
    static boolean isInNegativeRange(int i) {
        return i >= -64 && i <= -1;
    }

    static boolean isInPositiveRange(int i) {
        return i >= 2 && i <= 80;
    }
}
