/*
 * Navigation link with a label, a target and child links of the same type, so links nest into a
 * tree of any depth.
 */
package org.fennelia.backendcore.dto.web.public_;

import java.util.List;

public class PublicNavLinkDto {
    private String label;
    private String href;
    /**
     * A leaf may hold null or an empty list here, and this class does not distinguish the two.
     */
    private List<PublicNavLinkDto> children;

    public PublicNavLinkDto(String label, String href, List<PublicNavLinkDto> children) {
        this.label = label; this.href = href; this.children = children;
    }
    public String getLabel() { return label; }
    public String getHref() { return href; }
    public List<PublicNavLinkDto> getChildren() { return children; }
}
