package com.elmelia.ads.lw.vungle;

public final class R {

    private R() {
    }

}
