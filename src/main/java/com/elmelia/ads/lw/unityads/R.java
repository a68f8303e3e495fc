package com.elmelia.ads.lw.unityads;

public final class R {

    private R() {
    }

}
