/*
 * Hands out a new Logger for the given tag on each call.
 */
package app.core;

public class LoggerFactory {

    public static Logger getLogger(String tag) {
        return new Logger(tag);
    }
}
