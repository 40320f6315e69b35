package app.callbacks;

/** A listener for receiving int and boolean values.
 */
public interface ValueListener {

    /** Called with an int value.
     *
     * @param category The category of the value.
     * @param value The int value.
     */
    void onIntValue(String category, int value);

    /** Called with a boolean value.
     *
     * @param category The category of the value.
     * @param value    The boolean value.
     */
    void onBoolValue(String category, boolean value);
}
