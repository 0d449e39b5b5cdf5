/*
 * Empty interface with no members, usable only as a type tag.
 */
package com.WelreNex.ad.format;

public interface AdMarker {
}
