/* Stand-in for AdColony's AdColonyUserMetadata (not the real SDK): the user's age, gender and
 * marital status sent with an ad request. */
package com.adcolony.sdk;

public class AdColonyUserMetadata {

    private int age;
    private String gender;
    private String maritalStatus;

    public AdColonyUserMetadata setUserAge(int age) {
        this.age = age;
        return this;
    }

    public AdColonyUserMetadata setUserGender(String gender) {
        this.gender = gender;
        return this;
    }

    public AdColonyUserMetadata setUserMaritalStatus(String maritalStatus) {
        this.maritalStatus = maritalStatus;
        return this;
    }
}
