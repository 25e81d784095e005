/*
 * Names one VAT record by its Long id; null until set.
 */
package org.fennelia.backendcore.dto.finance.payload;

public class GetVatPayload {

    private Long vatId;

    public GetVatPayload() {}

    public Long getVatId() { return vatId; }
    public void setVatId(Long vatId) { this.vatId = vatId; }
}
