/*
 * Holds one ad-network partner's configuration: the identifiers and keys for the partner SDK, the
 * mediator class to load, URLs, and ranking values (priority, yield, floor, efficiency and
 * instance order). Most setters are package-private, so the object is filled inside this package
 * and mostly read from outside it. Yield and floor are stored as strings and parsed on each read,
 * falling back to 0.0 when parsing fails. yieldPriorityEquals compares two partners by these
 * parsed yields and their priorities.
 */
package com.elmelia.ads.lw;

/**
 * Partner Configuration class
 */
public class Partner {
    private static final String TAG = "Partner";
    private int adNetworkId;
    private String partnerId;
    private String type;
    private String partnerName;
    private String accountId;
    private int priority;
    private String zoneId;
    private String apiKey;
    private String sdkKey;
    private String appKey;
    private String appId;
    private String adSpaceName;
    private String adPlacement;
    private String partnerMediatorClassName;
    private String adUnitId;
    /**
     * Stored as text; the default "0.0" parses to 0.0 in getYield, and the same holds for floor in
     * getFloor.
     */
    private String yield = "0.0";
    private String floor = "0.0";
    /**
     * -1 marks an efficiency that has not been set; setEfficiency is its only writer.
     */
    private float efficiency = -1f;
    private String url;
    private String adURL;
    private String adURLSecure;
    /**
     * Starts true; only setIsAdURLSecure changes it.
     */
    private boolean isAdURLSecure = true;
    /**
     * Exposed through getOrder and setOrder rather than under its own name.
     */
    private int multipleInstanceOrder;

    public String getAccountId() {
        return accountId;
    }

    public int getAdNetworkId() {
        return adNetworkId;
    }

    public String getAdPlacement() {
        return adPlacement;
    }

    public String getAdSpaceName() {
        return adSpaceName;
    }

    String getAdURL() {
        return adURL;
    }

    public String getAdURLSecure() {
        return adURLSecure;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public String getApiKey() {
        return apiKey;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public float getEfficiency() {
        return efficiency;
    }

    public float getFloor() {
        // Parses on every call, so a changed string takes effect at once. Both "abc" and null make
        // Float.valueOf throw, which is logged and returns 0.0f.
        try {
            return Float.valueOf(this.floor);
        } catch (Exception e) {
            ElmeliaLogger.e("Partner", "Incorrect floor value.");
            return 0.0f;
        }
    }

    public int getOrder() {
        return multipleInstanceOrder;
    }

    public String getPartnerId() {
        return partnerId;
    }

    String getPartnerMediatorClassName() {
        return partnerMediatorClassName;
    }

    public String getPartnerName() {
        return partnerName;
    }

    int getPriority() {
        return priority;
    }

    public String getSdkKey() {
        return sdkKey;
    }

    public String getType() {
        return type;
    }

    String getUrl() {
        return url;
    }

    float getYield() {
        // Parses the same way as getFloor: "2.75" gives 2.75f, and an unparsable or null value
        // logs an error and gives 0.0f.
        try {
            return Float.valueOf(this.yield);
        } catch (Exception e) {
            ElmeliaLogger.e("Partner", "Incorrect yield value.");
            return 0.0f;
        }
    }

    public String getZoneId() {
        return zoneId;
    }

    public boolean isAdURLSecure() {
        return isAdURLSecure;
    }

    void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    void setAdNetworkId(int adNetworkId) {
        this.adNetworkId = adNetworkId;
    }

    void setAdPlacement(String adPlacement) {
        this.adPlacement = adPlacement;
    }

    void setAdSpaceName(String adSpaceName) {
        this.adSpaceName = adSpaceName;
    }

    void setAdURL(String adURL) {
        this.adURL = adURL;
    }

    void setAdURLSecure(String adURLSecure) {
        this.adURLSecure = adURLSecure;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    void setApiKey(String apiKey) {
        this.apiKey = apiKey;
    }

    void setAppId(String appId) {
        this.appId = appId;
    }

    void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setEfficiency(float efficiency) {
        this.efficiency = efficiency;
    }

    void setFloor(String floor) {
        this.floor = floor;
    }

    void setIsAdURLSecure(boolean isAdURLSecure) {
        this.isAdURLSecure = isAdURLSecure;
    }

    void setOrder(int order) {
        this.multipleInstanceOrder = order;
    }

    void setPartnerId(String partnerId) {
        this.partnerId = partnerId;
    }

    void setPartnerMediatorClassName(String partnerMediatorClassName) {
        this.partnerMediatorClassName = partnerMediatorClassName;
    }

    void setPartnerName(String partnerName) {
        this.partnerName = partnerName;
    }

    void setPriority(int partnerPriority) {
        this.priority = partnerPriority;
    }

    void setSdkKey(String sdkKey) {
        this.sdkKey = sdkKey;
    }

    void setType(String type) {
        this.type = type;
    }

    void setUrl(String url) {
        this.url = url;
    }

    void setYield(String yield) {
        this.yield = yield;
    }

    public void setZoneId(String zoneId) {
        this.zoneId = zoneId;
    }

    @Override
    public String toString() {
        // Any field that is still null prints as "null".
        return partnerName + " id: " + partnerId
                + "type: " + type
                + " adUnitId: [" + adUnitId + "]"
                + " accountId [" + accountId + "]"
                + " zoneId [" + zoneId + "]"
                + " adSpaceName [" + adSpaceName + "]"
                + " adPlacement [" + adPlacement + "] "
                + " sdkKey [" + sdkKey + "]"
                + " apiKey [" + apiKey + "]"
                + " appKey [" + appKey + "]"
                + " appId [" + appId + "]";
    }

    /**
     * Compares parsed yields, so "1.5" and "1.50" count as equal, and also requires the same
     * priority; floor, efficiency and ids are ignored. otherPartner must be non-null, because its
     * getters are called directly.
     */
    public boolean yieldPriorityEquals(Partner otherPartner) {
        if (Float.compare(otherPartner.getYield(), this.getYield()) == 0 &&
                otherPartner.getPriority() == this.getPriority())
            return true;

        return false;
    }
}
