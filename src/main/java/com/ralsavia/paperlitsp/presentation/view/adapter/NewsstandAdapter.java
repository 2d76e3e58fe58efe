/*
 * A class with no fields or methods, holding no state.
 */
package com.ralsavia.paperlitsp.presentation.view.adapter;

public class NewsstandAdapter {
}
