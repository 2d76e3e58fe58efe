/*
 * Declares the public class PublicationCache, which has no fields or methods.
 */
package com.ralsavia.paperlitsp.domain.interactor;

public class PublicationCache {
}
