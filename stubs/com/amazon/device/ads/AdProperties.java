/* Stand-in for Amazon ads' AdProperties: the properties of a loaded ad, which the SDK does not read (not the real SDK). */
package com.amazon.device.ads;

public final class AdProperties {

    AdProperties() {
    }
}
