package com.ralsavia.paperlitsp.presentation.view.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.ralsavia.billing.services.BillingSPService;
import com.ralsavia.paperlitcore.configuration.AppConfiguration;

import javax.inject.Inject;

/**
 * Base of the app's screens: holds the app settings and tells the subclass when they are there
 * (onSettingsLoaded, after its onCreate) and when the screen is shown (onContentReady, after each
 * resume). Also keeps the open/closed state of the side menu.
 */
public abstract class BaseActivity extends AppCompatActivity {

    @Inject
    protected AppConfiguration settings;

    private View swipeIgnoreArea;
    private boolean menuOpen;

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        onSettingsLoaded(savedInstanceState);
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        onContentReady();
    }

    /**
     * Called once per creation, after the subclass's onCreate, with the settings in place.
     */
    protected void onSettingsLoaded(Bundle savedInstanceState) {
    }

    /**
     * Called when the settings changed while the screen exists.
     */
    protected void onSettingsReloaded(Bundle savedInstanceState) {
    }

    /**
     * Called each time the screen has been resumed and is shown.
     */
    public void onContentReady() {
    }

    /**
     * The area where a swipe does not open the side menu.
     */
    public void setSwipeIgnoreArea(View swipeIgnoreArea) {
        this.swipeIgnoreArea = swipeIgnoreArea;
    }

    public void toggleMenu() {
        menuOpen = !menuOpen;
    }

    public boolean isMenuOpen() {
        return menuOpen;
    }

    public Fragment findFragment(String tag) {
        return getSupportFragmentManager().findFragmentByTag(tag);
    }

    public abstract BillingSPService getBillingService();
}
