/*
 * Read-only serializable holder of the user's campaign flags and delivery contact details.
 */
package com.calsalio.cbeauty.model.advert;

import java.io.Serializable;

/** The user's part in the campaign: applied (1) or not (0), address added (1), and the address. */
public class UserAdvertModel implements Serializable {
    /**
     * An int flag rather than a boolean; an absent value reads as 0, the same as not applied.
     */
    private int applyStatus;
    /**
     * Also 0 when never set.
     */
    private int addAdressStatus;
    private String userName;
    private String phone;
    private String cityName;
    private String address;

    public int getApplyStatus() { return applyStatus; }

    public int getAddAdressStatus() { return addAdressStatus; }

    public String getUserName() { return userName; }

    public String getPhone() { return phone; }

    public String getCityName() { return cityName; }

    public String getAddress() { return address; }
}
