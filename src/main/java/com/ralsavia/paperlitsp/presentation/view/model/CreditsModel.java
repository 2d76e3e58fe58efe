/*
 * Declares an empty model class with no members or behaviour.
 */
package com.ralsavia.paperlitsp.presentation.view.model;

public class CreditsModel {
}
