/* Stand-in for Amazon ads' Ad: what the listener callbacks name as their source, an InterstitialAd or an AdLayout (not the real SDK). */
package com.amazon.device.ads;

public interface Ad {
}
