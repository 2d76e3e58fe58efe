package com.ralsavia.paperlitsp.presentation.view.paywall;

import com.ralsavia.paperlitsp.presentation.view.CollapsibleSectionView;

/**
 * Told when the user expands a section of the paywall.
 */
public interface PaywallOpeningListener {

    void onSectionOpened(CollapsibleSectionView section);
}
