/*
 * Carries a web product webhook body as five optional nested payloads: create, read one, list,
 * update and soft delete. A bean-style JSON mapper fills it through the implicit no-argument
 * constructor and the setters, and payloads absent from the body remain null. Only the create and
 * update payloads are marked for cascaded validation. The others pass through without their inner
 * constraints being checked.
 */
package org.fennelia.backendcore.dto.web;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.Valid;

import java.io.Serializable;

import org.fennelia.backendcore.dto.web.payload.CreateWebProductPayload;
import org.fennelia.backendcore.dto.web.payload.GetWebProductListPayload;
import org.fennelia.backendcore.dto.web.payload.GetWebProductPayload;
import org.fennelia.backendcore.dto.web.payload.SoftDeleteWebProductPayload;
import org.fennelia.backendcore.dto.web.payload.UpdateWebProductPayload;

/**
 * Web product event body.
 * Provide exactly one payload object; {@code X-Event} selects which field is read.
 */
@Schema(description = "Web product webhook body. Send exactly one nested object matching the X-Event header.")
public class WebProductEventRequest implements Serializable {

    /**
     * When the request is validated, the constraints declared in this payload run as well.
     * Cascading skips a null field, so requests for other events still validate.
     */
    @Valid
    @Schema(description = "Payload for CREATE_WEB_PRODUCT event")
    private CreateWebProductPayload createWebProduct;

    @Schema(description = "Payload for GET_WEB_PRODUCT event")
    private GetWebProductPayload getWebProduct;

    @Schema(description = "Payload for GET_WEB_PRODUCT_LIST event")
    private GetWebProductListPayload getWebProductList;

    @Valid
    @Schema(description = "Payload for UPDATE_WEB_PRODUCT event")
    private UpdateWebProductPayload updateWebProduct;

    @Schema(description = "Payload for SOFT_DELETE_WEB_PRODUCT event")
    private SoftDeleteWebProductPayload softDeleteWebProduct;

    public CreateWebProductPayload getCreateWebProduct() { return createWebProduct; }
    public void setCreateWebProduct(CreateWebProductPayload v) { this.createWebProduct = v; }

    /**
     * The property name derived from this getter is getWebProduct, which matches the JSON key for
     * GET_WEB_PRODUCT.
     */
    public GetWebProductPayload getGetWebProduct() { return getWebProduct; }
    public void setGetWebProduct(GetWebProductPayload v) { this.getWebProduct = v; }

    public GetWebProductListPayload getGetWebProductList() { return getWebProductList; }
    public void setGetWebProductList(GetWebProductListPayload v) { this.getWebProductList = v; }

    public UpdateWebProductPayload getUpdateWebProduct() { return updateWebProduct; }
    public void setUpdateWebProduct(UpdateWebProductPayload v) { this.updateWebProduct = v; }

    public SoftDeleteWebProductPayload getSoftDeleteWebProduct() { return softDeleteWebProduct; }
    public void setSoftDeleteWebProduct(SoftDeleteWebProductPayload v) { this.softDeleteWebProduct = v; }
}
