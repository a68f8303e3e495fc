/* Stand-in for Vungle's InitCallback (not the real SDK): told when Vungle.init has succeeded. */
package com.vungle.warren;

public interface InitCallback {
    void onSuccess();
}
