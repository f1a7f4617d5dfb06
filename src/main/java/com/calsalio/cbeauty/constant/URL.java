package com.calsalio.cbeauty.constant;

/**
 * The API host ("http://host[:port]/", requests go to apiHost + path) and the CMS (web pages) host
 * ("host[:port]/", pages are "http://" + cmsHost + path). Both come from the setting cloud.host
 * (the cloud's address); without it the test hosts.
 */
public class URL {
    /**
     * Read once at class load, so a property set later is not seen.
     */
    private static final String HOST = System.getProperty("cloud.host");

    /**
     * Not final, so it can be reassigned at run time, while BASE_URL keeps the value taken at
     * class load.
     */
    public static String apiHost = "http://" + (HOST != null ? HOST + "/" : "api.test.example/");

    public static String cmsHost = HOST != null ? HOST + "/" : "cms.test.example/";

    /** The API host as the app started, the prefix of the response cache keys. */
    public static final String BASE_URL = apiHost;
}
