package com.WelreNex.postitial.core;

import java.io.Serializable;

/**
 * Base class for event log jobs.
 *
 */
public abstract class EventJob implements Serializable {
}
