/*
 * Request body naming, by its id, the web product to soft-delete, and nothing else.
 */
package org.fennelia.backendcore.dto.web.payload;

import java.io.Serializable;

public class SoftDeleteWebProductPayload implements Serializable {

    private Long productId;

    public Long getProductId() { return productId; }
    public void setProductId(Long v) { this.productId = v; }
}
