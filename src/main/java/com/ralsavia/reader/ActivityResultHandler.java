package com.ralsavia.reader;

import android.content.Intent;

/**
 * Hears the activity results of the screen it is registered with (see ActivityResultRegistry).
 */
public interface ActivityResultHandler {

    void onActivityResult(int requestCode, int resultCode, Intent data);
}
