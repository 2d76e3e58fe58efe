/*
 * Declares the public class SettingsFragmentFactory, which has no fields or methods.
 */
package com.ralsavia.paperlitsp.common.presentation.presenters;

public class SettingsFragmentFactory {
}
