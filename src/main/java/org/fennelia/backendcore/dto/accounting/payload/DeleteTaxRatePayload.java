/*
 * Carries only the id of the tax rate to delete, null until its setter runs.
 */
package org.fennelia.backendcore.dto.accounting.payload;

public class DeleteTaxRatePayload {

    private Long taxRateId;

    public DeleteTaxRatePayload() {}

    public Long getTaxRateId() { return taxRateId; }
    public void setTaxRateId(Long taxRateId) { this.taxRateId = taxRateId; }
}
