/*
 * Builds the upgrade endpoint by appending fixed path segments to the shared server URL.
 */
package com.calsalio.version.api;

import com.calsalio.common.constant.ComUrls;

public final class AppVersionUrls {
    private final static String BASE_URL = ComUrls.SERVER_URL + "v1/app/cms/";
    public final static String UPGRADE_URL = BASE_URL + "app/upgrade/get";

}
