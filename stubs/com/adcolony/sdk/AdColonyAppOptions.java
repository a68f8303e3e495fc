/* Stand-in for AdColony's AdColonyAppOptions (not the real SDK): the user id and named options
 * given to AdColony.configure, which the stand-in does not keep. */
package com.adcolony.sdk;

public class AdColonyAppOptions {

    public AdColonyAppOptions setUserID(String userId) {
        return this;
    }

    public AdColonyAppOptions setOption(String name, boolean value) {
        return this;
    }
}
