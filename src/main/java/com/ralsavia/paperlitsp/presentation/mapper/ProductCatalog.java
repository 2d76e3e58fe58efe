/*
 * An empty class; BasePresenter holds a field of this type.
 */
package com.ralsavia.paperlitsp.presentation.mapper;

public class ProductCatalog {
}
