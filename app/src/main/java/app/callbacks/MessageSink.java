package app.callbacks;

/** Listener for receiving messages.
 */
public interface MessageSink {

    /** Notification that a message is opening.
     *
     * @param msg The message text.
     */
    void onOpen(String msg);

    /** Notification that a message has closed.
     *
     * @param msg The message text.
     */
    void onClose(String msg);
}
