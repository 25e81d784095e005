/*
 * Webhook request body for commission operations, holding seven nullable slots: create, single
 * get, list, report, update, pay and soft delete. Per the schema description, the caller fills
 * only the slot that matches the X-Event header. The class neither validates nor clears the other
 * slots, so a handler must select the slot from the header and null-check it. The fields share no
 * state and can be set in any order.
 */
package org.fennelia.backendcore.dto.finance;

import io.swagger.v3.oas.annotations.media.Schema;

import java.io.Serializable;

import org.fennelia.backendcore.dto.finance.payload.CreateCommissionPayload;
import org.fennelia.backendcore.dto.finance.payload.GetCommissionListPayload;
import org.fennelia.backendcore.dto.finance.payload.GetCommissionPayload;
import org.fennelia.backendcore.dto.finance.payload.GetCommissionReportPayload;
import org.fennelia.backendcore.dto.finance.payload.PayCommissionPayload;
import org.fennelia.backendcore.dto.finance.payload.SoftDeleteCommissionPayload;
import org.fennelia.backendcore.dto.finance.payload.UpdateCommissionPayload;

@Schema(description = "Commission webhook body. Send exactly one nested object matching the X-Event header.")
public class CommissionEventRequest implements Serializable {
	private CreateCommissionPayload createCommission;
	private GetCommissionPayload getCommission;
	private GetCommissionListPayload getCommissionList;
	/**
	 * The report request has its own payload type, separate from both single get and list, so it
	 * binds under its own key, getCommissionReport.
	 */
	private GetCommissionReportPayload getCommissionReport;
	private UpdateCommissionPayload updateCommission;
	/**
	 * Paying a commission is a separate operation with its own slot, not a variant of update, so
	 * callers send a payCommission object rather than an updateCommission one.
	 */
	private PayCommissionPayload payCommission;
	private SoftDeleteCommissionPayload softDeleteCommission;

	public CreateCommissionPayload getCreateCommission() { return createCommission; }
	public void setCreateCommission(CreateCommissionPayload createCommission) { this.createCommission = createCommission; }
	public GetCommissionPayload getGetCommission() { return getCommission; }
	public void setGetCommission(GetCommissionPayload getCommission) { this.getCommission = getCommission; }
	public GetCommissionListPayload getGetCommissionList() { return getCommissionList; }
	public void setGetCommissionList(GetCommissionListPayload getCommissionList) { this.getCommissionList = getCommissionList; }
	public GetCommissionReportPayload getGetCommissionReport() { return getCommissionReport; }
	public void setGetCommissionReport(GetCommissionReportPayload getCommissionReport) { this.getCommissionReport = getCommissionReport; }
	public UpdateCommissionPayload getUpdateCommission() { return updateCommission; }
	public void setUpdateCommission(UpdateCommissionPayload updateCommission) { this.updateCommission = updateCommission; }
	public PayCommissionPayload getPayCommission() { return payCommission; }
	public void setPayCommission(PayCommissionPayload payCommission) { this.payCommission = payCommission; }
	public SoftDeleteCommissionPayload getSoftDeleteCommission() { return softDeleteCommission; }
	public void setSoftDeleteCommission(SoftDeleteCommissionPayload softDeleteCommission) { this.softDeleteCommission = softDeleteCommission; }
}
