/*
 * A mutable holder for the targeting values an ad request carries; plain setters store age,
 * gender, marital status and location exactly as given. The collection setters copy the caller's
 * items into internal collections, so later changes to the caller's collection are not seen, and
 * getTestDevices returns a read-only view. isPartnerNameQualified checks a partner name against
 * the excluded names.
 */
package com.elmelia.ads.lw;

import android.location.Location;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Optional targeting for an ad request: age, gender, marital status, location, test devices, the
 * COPPA (child-directed) setting and partners to leave out of the auction. Unset values are null,
 * except the test devices (empty), the COPPA setting ("False") and the excluded partners (none).
 */
public class LVDOAdRequest {

    /**
     * Text forms of the COPPA flag that getCOPPAConfig returns.
     */
    private static final String TRUE = "True";
    private static final String FALSE = "False";

    public enum LVDOGender {
        MALE,
        FEMALE,
        OTHER
    }

    /**
     * Its text form is the lowercase name, e.g. "single", as sent in partners' keywords.
     */
    public enum LVDOMartialStatus {
        SINGLE,
        MARRIED;

        @Override
        public String toString() {
            return name().toLowerCase(Locale.US);
        }
    }

    /**
     * Kept as a string; no format or range is checked.
     */
    private String age;
    private LVDOGender gender;
    private LVDOMartialStatus maritalStatus;
    private Location location;
    /**
     * LinkedHashSet drops duplicate ids and keeps the order in which ids were first added.
     */
    private final Set<String> testDevices = new LinkedHashSet<>();
    /**
     * False by default, which getCOPPAConfig reports as False.
     */
    private boolean coppaEnabled;
    /**
     * Order and duplicates are kept, but isPartnerNameQualified only looks at membership.
     */
    private final List<String> excludedPartnerNames = new ArrayList<>();

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public LVDOGender getGender() {
        return gender;
    }

    public void setGender(LVDOGender gender) {
        this.gender = gender;
    }

    public LVDOMartialStatus getMaritalStatus() {
        return maritalStatus;
    }

    public void setMaritalStatus(LVDOMartialStatus maritalStatus) {
        this.maritalStatus = maritalStatus;
    }

    public Location getLocation() {
        return location;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    /**
     * Never null; unmodifiable.
     */
    public Set<String> getTestDevices() {
        return Collections.unmodifiableSet(testDevices);
    }

    /**
     * Replaces the test device ids; null clears them.
     */
    public void setTestDevices(Collection<String> deviceIds) {
        // Cleared first, so a call replaces the set rather than adding to it; for example, setting
        // [a, b, a] leaves [a, b].
        testDevices.clear();
        if (deviceIds != null) {
            testDevices.addAll(deviceIds);
        }
    }

    /**
     * "True" when the request is child-directed (COPPA), otherwise "False"; never null.
     */
    public String getCOPPAConfig() {
        return coppaEnabled ? TRUE : FALSE;
    }

    public void setCOPPAConfig(boolean childDirected) {
        this.coppaEnabled = childDirected;
    }

    /**
     * Partners whose name is in this list (compared ignoring case) are left out of the auction;
     * null or empty leaves none out.
     */
    public void setExcludedPartnerNames(List<String> partnerNames) {
        // Cleared first, so each call replaces the whole exclusion list.
        excludedPartnerNames.clear();
        if (partnerNames != null) {
            excludedPartnerNames.addAll(partnerNames);
        }
    }

    /**
     * False only when the name is one of the excluded partner names.
     */
    public boolean isPartnerNameQualified(String partnerName) {
        // A null name always qualifies, and with no exclusions every name does.
        if (partnerName == null || excludedPartnerNames.isEmpty()) {
            return true;
        }
        for (String excluded : excludedPartnerNames) {
            // Case is ignored, so excluding "abc" also excludes "ABC".
            if (partnerName.equalsIgnoreCase(excluded)) {
                return false;
            }
        }
        return true;
    }
}
