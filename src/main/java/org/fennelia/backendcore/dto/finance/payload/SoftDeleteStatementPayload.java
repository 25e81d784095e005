/*
 * Names one statement to soft delete by Long id; the bank-statement variant extends it.
 */
package org.fennelia.backendcore.dto.finance.payload;

public class SoftDeleteStatementPayload {

    private Long statementId;

    public SoftDeleteStatementPayload() {}

    public Long getStatementId() { return statementId; }
    public void setStatementId(Long statementId) { this.statementId = statementId; }
}
