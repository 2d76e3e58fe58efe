package com.ralsavia.reader.util.loader;

/**
 * Loader of the reader's downloadable resources; the home screen holds one but asks nothing of it.
 */
public class ResourceLoader {
}
