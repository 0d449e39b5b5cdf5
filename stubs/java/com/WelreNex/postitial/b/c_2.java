// Stand-in for the WelreNex ad SDK (outside SDK, not rebuilt): listener (ad event); never fired here.
package com.WelreNex.postitial.b;

public interface c_2 {
    void a();
}
