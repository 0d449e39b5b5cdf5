// Stand-in for the WelreNex ad SDK (outside SDK, not rebuilt): the SDK logging facade.
package logging.api;

public interface Logger {
    void debug(String message);
}
