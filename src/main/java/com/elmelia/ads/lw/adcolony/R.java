package com.elmelia.ads.lw.adcolony;

public final class R {
  private R() {}
}
