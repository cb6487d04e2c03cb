/*
 * Callback through which BitmapLoader and MediaLoader report a caught exception together with a
 * short label.
 */
package crash;

/**
 * Where caught exceptions are reported, with a label.
 */
public interface ExceptionSink {
    void logException(Throwable t, String customMsg);
}
