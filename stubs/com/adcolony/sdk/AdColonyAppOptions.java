/* Stand-in for AdColony's AdColonyAppOptions (not the real SDK): the user id and named options
 * given to AdColony.configure. */
package com.adcolony.sdk;

import java.util.HashMap;
import java.util.Map;

public class AdColonyAppOptions {

    private String userId;
    private final Map<String, Object> options = new HashMap<>();

    public AdColonyAppOptions setUserID(String userId) {
        this.userId = userId;
        return this;
    }

    public AdColonyAppOptions setOption(String name, boolean value) {
        options.put(name, value);
        return this;
    }
}
