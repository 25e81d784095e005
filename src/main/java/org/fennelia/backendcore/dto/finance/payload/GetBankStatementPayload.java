/*
 * Names one statement by its Long id for a single-record lookup; null until set.
 */
package org.fennelia.backendcore.dto.finance.payload;

public class GetBankStatementPayload {

    private Long statementId;

    public GetBankStatementPayload() {}

    public Long getStatementId() { return statementId; }
    public void setStatementId(Long statementId) { this.statementId = statementId; }
}
