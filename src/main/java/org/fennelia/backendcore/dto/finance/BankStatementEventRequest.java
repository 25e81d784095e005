/*
 * Webhook request body for bank statement operations, with five nullable slots: create, single
 * get, list, update and soft delete. Its schema description asks callers to fill only the slot
 * matching the X-Event header, but nothing in the class checks this. A handler therefore has to
 * choose the slot from the header and treat a null there as a missing payload, because the other
 * slots may also be set or empty.
 */
package org.fennelia.backendcore.dto.finance;

import io.swagger.v3.oas.annotations.media.Schema;

import java.io.Serializable;

import org.fennelia.backendcore.dto.finance.payload.CreateBankStatementPayload;
import org.fennelia.backendcore.dto.finance.payload.GetBankStatementListPayload;
import org.fennelia.backendcore.dto.finance.payload.GetBankStatementPayload;
import org.fennelia.backendcore.dto.finance.payload.SoftDeleteBankStatementPayload;
import org.fennelia.backendcore.dto.finance.payload.UpdateBankStatementPayload;

@Schema(description = "Bank statement webhook body. Send exactly one nested object matching the X-Event header.")
public class BankStatementEventRequest implements Serializable {
	private CreateBankStatementPayload createBankStatement;
	/**
	 * Single-record lookup and list lookup are separate slots with different payload types, and
	 * binding tells them apart only by their full property names, getBankStatement and
	 * getBankStatementList.
	 */
	private GetBankStatementPayload getBankStatement;
	private GetBankStatementListPayload getBankStatementList;
	private UpdateBankStatementPayload updateBankStatement;
	private SoftDeleteBankStatementPayload softDeleteBankStatement;

	public CreateBankStatementPayload getCreateBankStatement() { return createBankStatement; }
	public void setCreateBankStatement(CreateBankStatementPayload createBankStatement) { this.createBankStatement = createBankStatement; }
	public GetBankStatementPayload getGetBankStatement() { return getBankStatement; }
	public void setGetBankStatement(GetBankStatementPayload getBankStatement) { this.getBankStatement = getBankStatement; }
	public GetBankStatementListPayload getGetBankStatementList() { return getBankStatementList; }
	public void setGetBankStatementList(GetBankStatementListPayload getBankStatementList) { this.getBankStatementList = getBankStatementList; }
	public UpdateBankStatementPayload getUpdateBankStatement() { return updateBankStatement; }
	public void setUpdateBankStatement(UpdateBankStatementPayload updateBankStatement) { this.updateBankStatement = updateBankStatement; }
	public SoftDeleteBankStatementPayload getSoftDeleteBankStatement() { return softDeleteBankStatement; }
	public void setSoftDeleteBankStatement(SoftDeleteBankStatementPayload softDeleteBankStatement) { this.softDeleteBankStatement = softDeleteBankStatement; }
}
