/*
 * Identifies a reconciliation request by the Long id of a statement; null until set.
 */
package org.fennelia.backendcore.dto.finance.payload;

public class GetReconciliationPayload {

    private Long statementId;

    public GetReconciliationPayload() {}

    public Long getStatementId() { return statementId; }
    public void setStatementId(Long statementId) { this.statementId = statementId; }
}
