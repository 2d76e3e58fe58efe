/*
 * An activity that adds nothing to the platform Activity class.
 */
package com.ralsavia.paperlitsp.presentation.view.activity;

import android.app.Activity;

public class SPSignInActivity extends Activity {
}
