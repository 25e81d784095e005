package org.fennelia.backendcore.dto.finance;

import io.swagger.v3.oas.annotations.media.Schema;

import java.io.Serializable;

import org.fennelia.backendcore.dto.finance.payload.CreateCcTransactionPayload;
import org.fennelia.backendcore.dto.finance.payload.GetCcTransactionListPayload;
import org.fennelia.backendcore.dto.finance.payload.GetCcTransactionPayload;
import org.fennelia.backendcore.dto.finance.payload.SoftDeleteCcTransactionPayload;
import org.fennelia.backendcore.dto.finance.payload.UpdateCcTransactionPayload;

/**
 * Envelope with one nullable field per operation. The caller fills exactly one, chosen by the
 * X-Event header; all others stay null.
 */
@Schema(description = "Credit card transaction webhook body. Send exactly one nested object matching the X-Event header.")
public class CcTransactionEventRequest implements Serializable {
	/**
	 * Field names are the JSON keys of the nested objects, so renaming one changes the wire
	 * format.
	 */
	private CreateCcTransactionPayload createCcTransaction;
	private GetCcTransactionPayload getCcTransaction;
	private GetCcTransactionListPayload getCcTransactionList;
	private UpdateCcTransactionPayload updateCcTransaction;
	private SoftDeleteCcTransactionPayload softDeleteCcTransaction;

	public CreateCcTransactionPayload getCreateCcTransaction() { return createCcTransaction; }
	public void setCreateCcTransaction(CreateCcTransactionPayload createCcTransaction) { this.createCcTransaction = createCcTransaction; }
	public GetCcTransactionPayload getGetCcTransaction() { return getCcTransaction; }
	public void setGetCcTransaction(GetCcTransactionPayload getCcTransaction) { this.getCcTransaction = getCcTransaction; }
	public GetCcTransactionListPayload getGetCcTransactionList() { return getCcTransactionList; }
	public void setGetCcTransactionList(GetCcTransactionListPayload getCcTransactionList) { this.getCcTransactionList = getCcTransactionList; }
	public UpdateCcTransactionPayload getUpdateCcTransaction() { return updateCcTransaction; }
	public void setUpdateCcTransaction(UpdateCcTransactionPayload updateCcTransaction) { this.updateCcTransaction = updateCcTransaction; }
	public SoftDeleteCcTransactionPayload getSoftDeleteCcTransaction() { return softDeleteCcTransaction; }
	public void setSoftDeleteCcTransaction(SoftDeleteCcTransactionPayload softDeleteCcTransaction) { this.softDeleteCcTransaction = softDeleteCcTransaction; }
}
