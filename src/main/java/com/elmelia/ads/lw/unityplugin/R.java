package com.elmelia.ads.lw.unityplugin;

public final class R {

    private R() {
    }

}
