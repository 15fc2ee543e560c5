/*
 * Plain holder for the title, texts, icon, cover image and star rating copied from one loaded
 * native ad, so the UI can read them without going back to the SDK object. Each field has one
 * setter and one getter that store and return the value as given, with no checks, and a field
 * never set reads as null. NativeAdHelper fills a fresh instance each time its popup ad finishes
 * loading.
 */
package com.norrolin.ppclinkads.sample.android.NativeAd;

import com.facebook.ads.NativeAd;

public class NativeAdCustom {
    String titleForAd;
    NativeAd.Image iconForAd;
    /**
     * Read and written through setCoverIcon and getCoverIcon, whose names differ from the field's.
     */
    NativeAd.Image iconCover;
    String socialContextForAd;
    String titleForAdButton;
    String textForAdBody;
    NativeAd.Rating appRatingForAd;

    public void NativeAdCustom() {    }

    public void setTitleForAd(String titleForAd) {
        this.titleForAd = titleForAd;
    }

    public String getTitleForAd() {
        return this.titleForAd;
    }

    public void setIconForAd(NativeAd.Image iconForAd) {
        this.iconForAd = iconForAd;
    }

    public NativeAd.Image getIconForAd() {
        return this.iconForAd;
    }
    public void setCoverIcon(NativeAd.Image iconCover) {
        this.iconCover = iconCover;
    }

    public NativeAd.Image getCoverIcon() {
        return this.iconCover;
    }

    public void setSocialContextForAd(String socialContextForAd) {
        this.socialContextForAd = socialContextForAd;
    }

    public String getSocialContextForAd() {
        return this.socialContextForAd;
    }

    public void setTitleForAdButton(String titleForAdButton) {
        this.titleForAdButton = titleForAdButton;
    }

    public String getTitleForAdButton() {
        return this.titleForAdButton;
    }

    public void setTextForAdBody(String textForAdBody) {
        this.textForAdBody = textForAdBody;
    }

    public String getTextForAdBody() {
        return this.textForAdBody;
    }

    public void setAppRatingForAd(NativeAd.Rating appRatingForAd) {
        this.appRatingForAd = appRatingForAd;
    }

    public NativeAd.Rating getAppRatingForAd() {
        return this.appRatingForAd;
    }
}
