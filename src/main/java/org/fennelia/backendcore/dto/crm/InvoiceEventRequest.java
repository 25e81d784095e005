/*
 * Holds the invoice webhook body as five optional payload slots, one per invoice event. Each slot
 * is a plain field with a getter and setter, so every slot not set stays null; the class does not
 * check that only one is filled and does not choose among them, leaving that to the code that
 * reads the X-Event header. The @Schema texts only document the fields.
 */
package org.fennelia.backendcore.dto.crm;

import java.io.Serializable;

import org.fennelia.backendcore.dto.crm.payload.CreateInvoicePayload;
import org.fennelia.backendcore.dto.crm.payload.PayInvoicePayload;
import org.fennelia.backendcore.dto.crm.payload.SoftDeleteInvoicePayload;
import org.fennelia.backendcore.dto.crm.payload.UpdateInvoicePayload;
import org.fennelia.backendcore.dto.crm.payload.VoidInvoicePayload;

import io.swagger.v3.oas.annotations.media.Schema;

/**
 * One nested object per event; the X-Event header names the one that is read.
 */
@Schema(description = "Invoice webhook body. Send exactly one nested object matching the X-Event header.")
public class InvoiceEventRequest implements Serializable {

    @Schema(description = "Payload for CREATE_INVOICE event")
    private CreateInvoicePayload createInvoice;

    @Schema(description = "Payload for UPDATE_INVOICE event")
    private UpdateInvoicePayload updateInvoice;

    /**
     * PAY_INVOICE and VOID_INVOICE each get a slot and payload type of their own rather than
     * travelling inside UPDATE_INVOICE.
     */
    @Schema(description = "Payload for PAY_INVOICE event")
    private PayInvoicePayload payInvoice;

    @Schema(description = "Payload for VOID_INVOICE event")
    private VoidInvoicePayload voidInvoice;

    /**
     * Soft delete is a separate event, distinct from voiding.
     */
    @Schema(description = "Payload for SOFT_DELETE_INVOICE event")
    private SoftDeleteInvoicePayload softDeleteInvoice;

    public CreateInvoicePayload getCreateInvoice() {
        return createInvoice;
    }

    public void setCreateInvoice(CreateInvoicePayload createInvoice) {
        this.createInvoice = createInvoice;
    }

    public UpdateInvoicePayload getUpdateInvoice() {
        return updateInvoice;
    }

    public void setUpdateInvoice(UpdateInvoicePayload updateInvoice) {
        this.updateInvoice = updateInvoice;
    }

    /**
     * Null unless a payInvoice object was set; each other getter here behaves the same way.
     */
    public PayInvoicePayload getPayInvoice() {
        return payInvoice;
    }

    public void setPayInvoice(PayInvoicePayload payInvoice) {
        this.payInvoice = payInvoice;
    }

    public VoidInvoicePayload getVoidInvoice() {
        return voidInvoice;
    }

    public void setVoidInvoice(VoidInvoicePayload voidInvoice) {
        this.voidInvoice = voidInvoice;
    }

    public SoftDeleteInvoicePayload getSoftDeleteInvoice() {
        return softDeleteInvoice;
    }

    public void setSoftDeleteInvoice(SoftDeleteInvoicePayload softDeleteInvoice) {
        this.softDeleteInvoice = softDeleteInvoice;
    }
}
