package org.fennelia.backendcore.dto.inventory;

import io.swagger.v3.oas.annotations.media.Schema;

import java.io.Serializable;

import org.fennelia.backendcore.dto.inventory.payload.CreateProductPayload;
import org.fennelia.backendcore.dto.inventory.payload.SoftDeleteProductPayload;
import org.fennelia.backendcore.dto.inventory.payload.UpdateProductPayload;

/**
 * Main DTO for Product webhook events
 * Contains three optional nested event payloads (one will be populated based on X-Event)
 */
@Schema(description = "Product webhook body. Send exactly one nested object matching the X-Event header.")
public class ProductEventRequest implements Serializable {

    /**
     * Request for CREATE_PRODUCT event
     */
    private CreateProductPayload createProduct;

    /**
     * Request for UPDATE_PRODUCT event
     */
    private UpdateProductPayload updateProduct;

    /**
     * Request for SOFT_DELETE_PRODUCT event
     */
    private SoftDeleteProductPayload softDeleteProduct;

    // Getters and Setters

    public CreateProductPayload getCreateProduct() {
        // Exactly one of the three product payloads is expected per request, matching X-Event; the
        // others stay null.
        return createProduct;
    }

    public void setCreateProduct(CreateProductPayload createProduct) {
        this.createProduct = createProduct;
    }

    public UpdateProductPayload getUpdateProduct() {
        return updateProduct;
    }

    public void setUpdateProduct(UpdateProductPayload updateProduct) {
        this.updateProduct = updateProduct;
    }

    public SoftDeleteProductPayload getSoftDeleteProduct() {
        return softDeleteProduct;
    }

    public void setSoftDeleteProduct(SoftDeleteProductPayload softDeleteProduct) {
        this.softDeleteProduct = softDeleteProduct;
    }
}
