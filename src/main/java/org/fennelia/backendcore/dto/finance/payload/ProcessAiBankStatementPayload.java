/*
 * Groups the caller scope (tenant, user and business ids), the document id and the owning entity
 * type and id with two statement forms: the raw extracted data and the verified one. The two
 * statement fields are independent references, so setting one does not fill or update the other.
 * Every field starts null.
 */
package org.fennelia.backendcore.dto.finance.payload;

import org.fennelia.backendcore.model.enums.FinancialEntityType;

/**
 * The AI worker's webhook body for one extracted statement (bankStatementData), and the verified
 * statement built from it that the stored procedure records.
 */
public class ProcessAiBankStatementPayload {

    private Integer tenantId;
    private Integer userId;
    private Integer businessId;
    /**
     * A String id, unlike the numeric ids beside it, so it is passed through without parsing.
     */
    private String documentId;
    private FinancialEntityType entityType;
    private Long entityId;
    /**
     * Its transactions list holds FastApiTransactionItem rows, whose resolve methods turn debit
     * and credit into a type and amount.
     */
    private FastApiBankStatementData bankStatementData;
    private AiVerifiedBankStatementPayload statement;

    public ProcessAiBankStatementPayload() {}

    public Integer getTenantId() { return tenantId; }
    public void setTenantId(Integer tenantId) { this.tenantId = tenantId; }

    public Integer getUserId() { return userId; }
    public void setUserId(Integer userId) { this.userId = userId; }

    public Integer getBusinessId() { return businessId; }
    public void setBusinessId(Integer businessId) { this.businessId = businessId; }

    public String getDocumentId() { return documentId; }
    public void setDocumentId(String documentId) { this.documentId = documentId; }

    public FinancialEntityType getEntityType() { return entityType; }
    public void setEntityType(FinancialEntityType entityType) { this.entityType = entityType; }

    public Long getEntityId() { return entityId; }
    public void setEntityId(Long entityId) { this.entityId = entityId; }

    public FastApiBankStatementData getBankStatementData() { return bankStatementData; }
    public void setBankStatementData(FastApiBankStatementData bankStatementData) { this.bankStatementData = bankStatementData; }

    public AiVerifiedBankStatementPayload getStatement() { return statement; }
    public void setStatement(AiVerifiedBankStatementPayload statement) { this.statement = statement; }
}
