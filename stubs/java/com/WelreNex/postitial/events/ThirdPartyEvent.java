// Stand-in for the WelreNex ad SDK (outside SDK, not rebuilt): event published to the provider.
package com.WelreNex.postitial.events;

public class ThirdPartyEvent {
}
