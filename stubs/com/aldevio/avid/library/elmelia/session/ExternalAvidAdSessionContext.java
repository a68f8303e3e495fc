/* Stand-in for the AVID library's ExternalAvidAdSessionContext (not the real library): what the
 * integrating partner tells a new session, here its version. */
package com.aldevio.avid.library.elmelia.session;

public class ExternalAvidAdSessionContext {

    private final String partnerVersion;

    public ExternalAvidAdSessionContext(String partnerVersion) {
        this.partnerVersion = partnerVersion;
    }

    public String getPartnerVersion() {
        return partnerVersion;
    }
}
