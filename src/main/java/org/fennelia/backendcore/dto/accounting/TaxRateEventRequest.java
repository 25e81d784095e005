/*
 * Holds the JSON body for tax rate webhook events as three optional nested payloads, for create,
 * update and delete. The sender fills the one named by the X-Event header, and getter and setter
 * pairs let the body be bound from JSON.
 */
package org.fennelia.backendcore.dto.accounting;

import io.swagger.v3.oas.annotations.media.Schema;

import java.io.Serializable;

import org.fennelia.backendcore.dto.accounting.payload.CreateTaxRatePayload;
import org.fennelia.backendcore.dto.accounting.payload.DeleteTaxRatePayload;
import org.fennelia.backendcore.dto.accounting.payload.UpdateTaxRatePayload;

@Schema(description = "Tax rate webhook body. Send exactly one nested object matching the X-Event header.")
public class TaxRateEventRequest implements Serializable {

    /**
     * Each field binds from its same-named JSON key and stays null otherwise, so whichever getter
     * returns non-null shows the payload that arrived. This class places no limit on how many are
     * filled.
     */
    private CreateTaxRatePayload createTaxRate;

    private UpdateTaxRatePayload updateTaxRate;

    private DeleteTaxRatePayload deleteTaxRate;

    public CreateTaxRatePayload getCreateTaxRate() {
        return createTaxRate;
    }

    public void setCreateTaxRate(CreateTaxRatePayload createTaxRate) {
        this.createTaxRate = createTaxRate;
    }

    public UpdateTaxRatePayload getUpdateTaxRate() {
        return updateTaxRate;
    }

    public void setUpdateTaxRate(UpdateTaxRatePayload updateTaxRate) {
        this.updateTaxRate = updateTaxRate;
    }

    public DeleteTaxRatePayload getDeleteTaxRate() {
        return deleteTaxRate;
    }

    public void setDeleteTaxRate(DeleteTaxRatePayload deleteTaxRate) {
        this.deleteTaxRate = deleteTaxRate;
    }
}
