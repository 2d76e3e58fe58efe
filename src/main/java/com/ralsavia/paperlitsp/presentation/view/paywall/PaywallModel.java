package com.ralsavia.paperlitsp.presentation.view.paywall;

import java.io.Serializable;

/**
 * What a paywall shows: its images, colours ("#rrggbb"), the latest issue it advertises, whether
 * it is modal (1) or can be dismissed (0), the SSO end point and three free custom values. The
 * no-argument form is the new paywall with the app's own look.
 */
public class PaywallModel implements Serializable {

    private static final long serialVersionUID = 1L;

    private String backgroundImageUrl;
    private String logoImageUrl;
    private String textColor;
    private String activeTextColor;
    private String bgColor;
    private String latestIssueId;
    private int showAsModal;
    private String ssoEndPointUrl;
    private String custom1;
    private String custom2;
    private String custom3;
    private String publicationId;

    public PaywallModel() {
    }

    public PaywallModel(String backgroundImageUrl, String logoImageUrl, String textColor, String activeTextColor,
                        String bgColor, String latestIssueId, int showAsModal, String ssoEndPointUrl,
                        String custom1, String custom2, String custom3) {
        this.backgroundImageUrl = backgroundImageUrl;
        this.logoImageUrl = logoImageUrl;
        this.textColor = textColor;
        this.activeTextColor = activeTextColor;
        this.bgColor = bgColor;
        this.latestIssueId = latestIssueId;
        this.showAsModal = showAsModal;
        this.ssoEndPointUrl = ssoEndPointUrl;
        this.custom1 = custom1;
        this.custom2 = custom2;
        this.custom3 = custom3;
    }

    /**
     * The issue the paywall is about: the latest issue it advertises; null for the new paywall.
     */
    public String getIssueId() {
        return latestIssueId;
    }

    /**
     * The publication of that issue, when the opener knows it; null otherwise.
     */
    public String getPublicationId() {
        return publicationId;
    }

    public void setPublicationId(String publicationId) {
        this.publicationId = publicationId;
    }

    public String getBackgroundImageUrl() {
        return backgroundImageUrl;
    }

    public String getLogoImageUrl() {
        return logoImageUrl;
    }

    public String getTextColor() {
        return textColor;
    }

    public String getActiveTextColor() {
        return activeTextColor;
    }

    public String getBgColor() {
        return bgColor;
    }

    public int getShowAsModal() {
        return showAsModal;
    }

    public String getSsoEndPointUrl() {
        return ssoEndPointUrl;
    }

    public String getCustom1() {
        return custom1;
    }

    public String getCustom2() {
        return custom2;
    }

    public String getCustom3() {
        return custom3;
    }
}
