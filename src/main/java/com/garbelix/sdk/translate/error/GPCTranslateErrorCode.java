/*
 * String error codes for unknown, network-request and remote-data translation failures.
 */
package com.garbelix.sdk.translate.error;

public interface GPCTranslateErrorCode {
  String TRANSLATE_ERROR_FOR_UNKNOW = "250101";
  String TRANSLATE_ERROR_FOR_REQUEST_SERVER_NETWORK = "250102";
  String TRANSLATE_ERROR_FOR_REMOTE_DATA = "250103";
}
