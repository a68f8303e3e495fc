/* Stand-in for AdColony's AdColonyZone (not the real SDK): the zone handed to onRequestNotFilled. */
package com.adcolony.sdk;

public class AdColonyZone {

    AdColonyZone() {
    }
}
