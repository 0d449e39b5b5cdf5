// Stand-in for the WelreNex ad SDK (outside SDK, not rebuilt): writes config jobs by Java serialization, so ObjectDeserializer reads them back.
package com.WelreNex.postitial.core;

public final class ConfigJobSerializer extends ObjectSerializer {
}
