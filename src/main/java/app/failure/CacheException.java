/*
 * Checked failure used by cache loaders and value sources, carrying a message and optionally the
 * exception that caused it.
 */
package app.failure;

public final class CacheException extends Exception {

    public CacheException(final String msg) {
        super(msg);
    }

    public CacheException(final String msg, final Exception from) {
        super(msg, from);
    }

    protected CacheException() {
        super();
    }
}
