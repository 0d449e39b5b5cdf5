// Stand-in for the WelreNex ad SDK (outside SDK, not rebuilt): listener (reward granted); never fired here.
package com.WelreNex.postitial.b;

public interface a_2 {
    void a();
}
