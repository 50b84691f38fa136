package com.garbelix.resourcestorage;

/**
 * Finds where a downloaded resource is kept.
 */
public interface OPSResourceDownloader {
}
