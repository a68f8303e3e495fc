/*
 * Sorts partners best first.
 */
package com.elmelia.ads.lw;

import java.util.Comparator;

/**
 * Orders partners best first: higher yield first, then the lower priority number.
 */
class PartnerComparator implements Comparator<Partner> {

    @Override
    public int compare(Partner a, Partner b) {
        int byYield = Float.compare(b.getYield(), a.getYield());
        if (byYield != 0) {
            return byYield;
        }
        // Example: yields of 2.0 and 1.5 put 2.0 first; with equal yields, priority 1 comes before
        // priority 3.
        return Integer.compare(a.getPriority(), b.getPriority());
    }
}
