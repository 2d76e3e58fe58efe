/*
 * Declares the public class DataSettings, which has no fields or methods.
 */
package com.ralsavia.paperlitsp.data.repository;

public class DataSettings {
}
