/*
 * Defines the storage error codes in two groups that share suffixes: 4001xx for shelf-time uploads
 * and 4002xx for plain uploads. Each group's GPCExceptionMapping bundles five codes in the same
 * order: unknown, network, remote service, business and remote data. The file codes 400106 and
 * 400206 and the empty-session code 400207 are defined here but placed in neither mapping.
 */
package com.garbelix.sdk.storage.error;

import com.garbelix.sdk.error.GPCExceptionMapping;

public interface GPCStorageErrorCode {

    /**
     * Unknown error for shelf-time uploads; its suffix 01 matches 400201 in the plain group.
     */
    String STORAGE_UPLOAD_SHELF_TIME_ERROR_FOR_UNKNOW = "400101";

    /**
     * network exception
     */
    String STORAGE_UPLOAD_SHELF_TIME_ERROR_FOR_SYSTEM_NETWORK = "400102";

    /**
     * error from remote service
     */
    String STORAGE_UPLOAD_SHELF_TIME_ERROR_FOR_REMOTE_SERVICE = "400103";

    /**
     * business exception
     */
    String STORAGE_UPLOAD_SHELF_TIME_ERROR_FOR_BUSINESS = "400104";

    /**
     * bad remote data
     */
    String STORAGE_UPLOAD_SHELF_TIME_ERROR_FOR_REMOTE_DATA = "400105";

    /**
     * file error
     */
    String STORAGE_UPLOAD_SHELF_TIME_ERROR_FOR_FILE = "400106";

    /**
     * unknown exception
     */
    String STORAGE_UPLOAD_ERROR_FOR_UNKNOW = "400201";

    /**
     * network exception
     */
    String STORAGE_UPLOAD_ERROR_FOR_SYSTEM_NETWORK = "400202";

    /**
     * error from remote service
     */
    String STORAGE_UPLOAD_ERROR_FOR_REMOTE_SERVICE = "400203";

    /**
     * business exception
     */
    String STORAGE_UPLOAD_ERROR_FOR_BUSINESS = "400204";

    /**
     * bad remote data
     */
    String STORAGE_UPLOAD_ERROR_FOR_REMOTE_DATA = "400205";

    /**
     * file error
     */
    String STORAGE_UPLOAD_ERROR_FOR_FILE = "400206";

    /**
     * user session is empty
     */
    String STORAGE_UPLOAD_ERROR_FOR_USER_SESSION_IS_NULL = "400207";

    /**
     * The arguments keep the order unknown, network, remote service, business, remote data; the
     * plain-upload mapping below uses the same order.
     */
    GPCExceptionMapping STORAGE_UPLOAD_SHELF_TIME_EX = new GPCExceptionMapping(
            STORAGE_UPLOAD_SHELF_TIME_ERROR_FOR_UNKNOW, STORAGE_UPLOAD_SHELF_TIME_ERROR_FOR_SYSTEM_NETWORK,
            STORAGE_UPLOAD_SHELF_TIME_ERROR_FOR_REMOTE_SERVICE, STORAGE_UPLOAD_SHELF_TIME_ERROR_FOR_BUSINESS,
            STORAGE_UPLOAD_SHELF_TIME_ERROR_FOR_REMOTE_DATA);

    GPCExceptionMapping STORAGE_UPLOAD_EX = new GPCExceptionMapping(
            STORAGE_UPLOAD_ERROR_FOR_UNKNOW, STORAGE_UPLOAD_ERROR_FOR_SYSTEM_NETWORK,
            STORAGE_UPLOAD_ERROR_FOR_REMOTE_SERVICE, STORAGE_UPLOAD_ERROR_FOR_BUSINESS,
            STORAGE_UPLOAD_ERROR_FOR_REMOTE_DATA);

}
