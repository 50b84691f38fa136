/*
 * An agreement file subtype that adds no members of its own.
 */
package com.garbelix.sdk.norlaro.bean

class GPCNorlaRoFile internal constructor() : GPCAgreementFile()
