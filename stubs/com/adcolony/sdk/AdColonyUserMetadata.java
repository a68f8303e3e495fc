/* Stand-in for AdColony's AdColonyUserMetadata (not the real SDK): the user's age, gender and
 * marital status sent with an ad request, which the stand-in does not keep. */
package com.adcolony.sdk;

public class AdColonyUserMetadata {

    public AdColonyUserMetadata setUserAge(int age) {
        return this;
    }

    public AdColonyUserMetadata setUserGender(String gender) {
        return this;
    }

    public AdColonyUserMetadata setUserMaritalStatus(String maritalStatus) {
        return this;
    }
}
