// Stand-in for the WelreNex ad SDK (outside SDK, not rebuilt): marker of the services the SDK reaches through proxies.
package app.proxy;

public interface ProxyService {
}
