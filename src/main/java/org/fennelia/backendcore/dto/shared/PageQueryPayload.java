package org.fennelia.backendcore.dto.shared;

import lombok.Getter;
import lombok.Setter;

/**
 * Paging of a list request: zero-based page number and page size.
 */
@Getter
@Setter
public class PageQueryPayload {
    private Integer page = 0;
    private Integer size = 20;
}
