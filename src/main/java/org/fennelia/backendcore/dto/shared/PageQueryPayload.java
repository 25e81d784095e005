package org.fennelia.backendcore.dto.shared;

import lombok.Getter;
import lombok.Setter;

/**
 * Paging of a list request: zero-based page number and page size, with the optional status and
 * business filters that the list requests share.
 */
@Getter
@Setter
public class PageQueryPayload {
    /**
     * Boxed with defaults, so only an explicit null, not an omission, yields null.
     */
    private Integer page = 0;
    private Integer size = 20;
    private String status;
    private Integer businessId;
}
