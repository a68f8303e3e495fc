package com.elmelia.ads.lw.amazon;

public final class R {
  private R() {}
}
