package com.ralsavia.paperlitcore.domain;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks the variant of an issue that suits this device: the device class ("phone", "tablet") and
 * the display resolution ("hd", "sd").
 */
public class IssueVariantSelector {

    private final String deviceProfile;
    private final String displayProfile;

    public IssueVariantSelector(String deviceProfile, String displayProfile) {
        this.deviceProfile = deviceProfile;
        this.displayProfile = displayProfile;
    }

    /**
     * Prefers a variant for this device at this display's resolution, then one for this device,
     * then the first; null for no variants.
     */
    public IssueVariant selectVariant(List<IssueVariant> variants) {
        IssueVariant selected = null;
        for (IssueVariant variant : variants) {
            if (variant.getDevice() != null && !variant.getDevice().equals(deviceProfile)) {
                continue;
            }
            if (displayProfile != null && displayProfile.equals(variant.getResolution())) {
                return variant;
            }
            if (selected == null) {
                selected = variant;
            }
        }
        return selected != null || variants.isEmpty() ? selected : variants.get(0);
    }

    /**
     * Finds the variant in the format and resolution the reader has open. A format the issue no
     * longer comes in gives null; a resolution that is gone falls back to selectVariant. Purchases
     * cover the issue as a whole, so they do not narrow the variants.
     */
    public IssueVariant findVariant(String format, String resolution, List<String> formats, List<IssueVariant> variants, int[] purchasedIssues) {
        if (format == null || !formats.contains(format)) {
            return null;
        }
        List<IssueVariant> sameFormat = new ArrayList<>();
        for (IssueVariant variant : variants) {
            if (format.equals(variant.getFormat())) {
                if (resolution != null && resolution.equals(variant.getResolution())) {
                    return variant;
                }
                sameFormat.add(variant);
            }
        }
        return selectVariant(sameFormat);
    }
}
