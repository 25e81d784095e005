/*
 * Immutable pair of platform name and profile URL, set in the constructor and read through
 * getters.
 */
package org.fennelia.backendcore.dto.web.public_;

/**
 * One social profile link of a site.
 */
public class PublicSocialLinkDto {
    private String platform;
    private String url;

    public PublicSocialLinkDto(String platform, String url) {
        this.platform = platform; this.url = url;
    }
    public String getPlatform() { return platform; }
    public String getUrl() { return url; }
}
