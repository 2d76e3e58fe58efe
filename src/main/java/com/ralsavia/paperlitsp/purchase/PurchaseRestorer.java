/*
 * Declares an empty class with no members or behaviour of its own.
 */
package com.ralsavia.paperlitsp.purchase;

public class PurchaseRestorer {
}
