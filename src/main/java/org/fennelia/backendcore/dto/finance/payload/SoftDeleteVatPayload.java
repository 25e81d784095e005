/*
 * Names one VAT record to soft delete by Long id; null until set.
 */
package org.fennelia.backendcore.dto.finance.payload;

public class SoftDeleteVatPayload {

    private Long vatId;

    public SoftDeleteVatPayload() {}

    public Long getVatId() { return vatId; }
    public void setVatId(Long vatId) { this.vatId = vatId; }
}
