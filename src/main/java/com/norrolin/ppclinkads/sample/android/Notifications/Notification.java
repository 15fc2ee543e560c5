package com.norrolin.ppclinkads.sample.android.Notifications;

/**
 * One entry of the "notifications" array sent by the notifications server: an app the publisher
 * promotes, with its images and texts, and the reward points for installing it.
 */
public class Notification {
	private int notificationId;
	private String appId;
	private String adImage;
	private String adBanner;
	private String adRectangle;
	private String adFullscreen;
	private int type;
	private String title;
	private String description;
	private String tryNowText;
	private String cancelText;
	private String url;
	private int installedRewardPoints;
	private int maxClick;
	private int maxImpression;

	public void setNotificationId(int notificationId) {
		this.notificationId = notificationId;
	}

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public String getAdImage() {
		return adImage;
	}

	public void setAdImage(String adImage) {
		this.adImage = adImage;
	}

	public void setAdBanner(String adBanner) {
		this.adBanner = adBanner;
	}

	public void setAdRectangle(String adRectangle) {
		this.adRectangle = adRectangle;
	}

	public String getAdFullscreen() {
		return adFullscreen;
	}

	public void setAdFullscreen(String adFullscreen) {
		this.adFullscreen = adFullscreen;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setTryNowText(String tryNowText) {
		this.tryNowText = tryNowText;
	}

	public void setCancelText(String cancelText) {
		this.cancelText = cancelText;
	}

	public String getURL() {
		return url;
	}

	public void setURL(String url) {
		this.url = url;
	}

	public int getInstalledRewardPoints() {
		return installedRewardPoints;
	}

	public void setInstalledRewardPoints(int installedRewardPoints) {
		this.installedRewardPoints = installedRewardPoints;
	}

	public void setMaxClick(int maxClick) {
		this.maxClick = maxClick;
	}

	public void setMaxImpression(int maxImpression) {
		this.maxImpression = maxImpression;
	}
}
