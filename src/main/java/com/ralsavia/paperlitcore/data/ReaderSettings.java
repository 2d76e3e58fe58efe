/*
 * An empty class with no fields or methods.
 */
package com.ralsavia.paperlitcore.data;

public class ReaderSettings {
}
