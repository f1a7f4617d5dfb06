package com.calsalio.account.model;

/**
 * The location v1/web/env/location/get resolves from the caller's address.
 */
public class UserLocationModel {

    private String province;
    private String city;
    private String address;

    public String getProvince() { return province; }

    public String getCity() { return city; }

    public String getAddress() { return address; }
}
