package org.fennelia.backendcore.dto.web.public_;

import java.util.List;

/**
 * One footer column: its title (empty when unset) and its links in order.
 */
public class PublicFooterColumnDto {
    private String title;
    private List<PublicNavLinkDto> links;

    /**
     * The links list is stored as passed, not copied, so later changes to it show through.
     */
    public PublicFooterColumnDto(String title, List<PublicNavLinkDto> links) {
        this.title = title; this.links = links;
    }
    public String getTitle() { return title; }
    public List<PublicNavLinkDto> getLinks() { return links; }
}
