package com.garbelix.sdk.utils.modules.matcher;

import java.util.List;

/**
 * Gives the base URLs of a service that has several (in order of preference).
 */
public interface IURLsMatcher {

    List<String> URLs();
}
