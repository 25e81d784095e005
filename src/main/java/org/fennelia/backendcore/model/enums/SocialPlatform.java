/*
 * Social networks the system can reference, as fixed constants.
 */
package org.fennelia.backendcore.model.enums;

public enum SocialPlatform {
    FACEBOOK, INSTAGRAM, TWITTER, LINKEDIN, TIKTOK
}
