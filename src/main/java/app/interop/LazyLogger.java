/*
 * Lazily creates the java.util.logging Logger named after the given class, using double-checked
 * locking on a private lock. The volatile field is read once without locking, and only when it is
 * still null does a thread lock, re-check and publish the logger.
 */
package app.interop;

import java.util.logging.Logger;

public final class LazyLogger {

    public volatile Logger logger;
    public final String loggerName;
    public final app.interop.SerializableToken lock;

    public LazyLogger(Class<?> clazz) {
        this.lock = new app.interop.SerializableToken();
        this.loggerName = clazz.getName();
    }

    public Logger getLogger() {
        Logger logger = this.logger;
        if (logger != null) {
            return logger;
        }
        synchronized (this.lock) {
            // Re-reading under the lock keeps two threads that both saw null from each assigning a
            // logger.
            Logger logger2 = this.logger;
            if (logger2 == null) {
                this.logger = Logger.getLogger(this.loggerName);
                return this.logger;
            }
            return logger2;
        }
    }
}
