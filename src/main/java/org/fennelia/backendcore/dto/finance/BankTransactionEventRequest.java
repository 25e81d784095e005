/*
 * Webhook request body for bank transaction operations, with six nullable slots: create, single
 * get, list, reconciliation, update and soft delete. As the schema description states, the caller
 * sends only the slot named by the X-Event header. The class stores whatever arrives and does not
 * check it, so if two slots are filled, the header alone decides which one a handler reads. Every
 * accessor pair reads or writes only its own field, with no defaults and no copying.
 */
package org.fennelia.backendcore.dto.finance;

import io.swagger.v3.oas.annotations.media.Schema;

import java.io.Serializable;

import org.fennelia.backendcore.dto.finance.payload.CreateBankTransactionPayload;
import org.fennelia.backendcore.dto.finance.payload.GetBankTransactionListPayload;
import org.fennelia.backendcore.dto.finance.payload.GetBankTransactionPayload;
import org.fennelia.backendcore.dto.finance.payload.GetReconciliationPayload;
import org.fennelia.backendcore.dto.finance.payload.SoftDeleteBankTransactionPayload;
import org.fennelia.backendcore.dto.finance.payload.UpdateBankTransactionPayload;

@Schema(description = "Bank transaction webhook body. Send exactly one nested object matching the X-Event header.")
public class BankTransactionEventRequest implements Serializable {
	private CreateBankTransactionPayload createBankTransaction;
	private GetBankTransactionPayload getBankTransaction;
	private GetBankTransactionListPayload getBankTransactionList;
	/**
	 * The reconciliation request comes in through the transaction body rather than the bank
	 * statement body, so its X-Event value has to be routed to whatever handles transaction
	 * events.
	 */
	private GetReconciliationPayload getReconciliation;
	private UpdateBankTransactionPayload updateBankTransaction;
	private SoftDeleteBankTransactionPayload softDeleteBankTransaction;

	public CreateBankTransactionPayload getCreateBankTransaction() { return createBankTransaction; }
	public void setCreateBankTransaction(CreateBankTransactionPayload createBankTransaction) { this.createBankTransaction = createBankTransaction; }
	public GetBankTransactionPayload getGetBankTransaction() { return getBankTransaction; }
	public void setGetBankTransaction(GetBankTransactionPayload getBankTransaction) { this.getBankTransaction = getBankTransaction; }
	public GetBankTransactionListPayload getGetBankTransactionList() { return getBankTransactionList; }
	public void setGetBankTransactionList(GetBankTransactionListPayload getBankTransactionList) { this.getBankTransactionList = getBankTransactionList; }
	/**
	 * Because the property is named getReconciliation, its getter carries a doubled prefix;
	 * renaming either side changes the JSON key that binding expects.
	 */
	public GetReconciliationPayload getGetReconciliation() { return getReconciliation; }
	public void setGetReconciliation(GetReconciliationPayload getReconciliation) { this.getReconciliation = getReconciliation; }
	public UpdateBankTransactionPayload getUpdateBankTransaction() { return updateBankTransaction; }
	public void setUpdateBankTransaction(UpdateBankTransactionPayload updateBankTransaction) { this.updateBankTransaction = updateBankTransaction; }
	public SoftDeleteBankTransactionPayload getSoftDeleteBankTransaction() { return softDeleteBankTransaction; }
	public void setSoftDeleteBankTransaction(SoftDeleteBankTransactionPayload softDeleteBankTransaction) { this.softDeleteBankTransaction = softDeleteBankTransaction; }
}
