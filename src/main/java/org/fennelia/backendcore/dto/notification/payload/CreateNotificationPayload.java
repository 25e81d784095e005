/*
 * Carries what is needed to create one notification: its text, a category, an optional link, pin
 * settings, an owning business and a list of NotificationTargetPayload audiences. Values are only
 * stored; nothing here parses or checks them.
 */
package org.fennelia.backendcore.dto.notification.payload;

import java.io.Serializable;
import java.util.List;

/**
 * A notification with the targets (TENANT, BUSINESS, ROLE, USER) that decide who sees it.
 */
public class CreateNotificationPayload implements Serializable {
	private String title;
	private String body;
	private String category;
	private String linkUrl;
	private Boolean isPinned;
	/**
	 * pinnedUntil is a raw String, not a date type, so its format is whatever the handler parses.
	 * It sits beside the separate isPinned flag.
	 */
	private String pinnedUntil;
	private Integer businessId;
	/**
	 * The list lets one notification reach several audiences at once. It is stored as passed, so a
	 * null list and an empty list both reach the handler unchanged.
	 */
	private List<NotificationTargetPayload> targets;

	public String getTitle() { return title; }
	public void setTitle(String title) { this.title = title; }
	public String getBody() { return body; }
	public void setBody(String body) { this.body = body; }
	public String getCategory() { return category; }
	public void setCategory(String category) { this.category = category; }
	public String getLinkUrl() { return linkUrl; }
	public void setLinkUrl(String linkUrl) { this.linkUrl = linkUrl; }
	public Boolean getIsPinned() { return isPinned; }
	public void setIsPinned(Boolean isPinned) { this.isPinned = isPinned; }
	public String getPinnedUntil() { return pinnedUntil; }
	public void setPinnedUntil(String pinnedUntil) { this.pinnedUntil = pinnedUntil; }
	public Integer getBusinessId() { return businessId; }
	public void setBusinessId(Integer businessId) { this.businessId = businessId; }
	public List<NotificationTargetPayload> getTargets() { return targets; }
	public void setTargets(List<NotificationTargetPayload> targets) { this.targets = targets; }
}
