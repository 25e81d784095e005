/*
 * Request fields for starting an AI bank-statement extraction: the entity type and id the
 * statement belongs to, the bank name, the statement period and a model string. Every field starts
 * null and none is validated here.
 */
package org.fennelia.backendcore.dto.finance.payload;

import org.fennelia.backendcore.model.enums.FinancialEntityType;

public class InitAiBankStatementPayload {

    private FinancialEntityType entityType;
    private Long entityId;
    private String bankName;
    private String statementPeriod;
    /**
     * Passed as an unchecked string; nothing in this class limits which values are allowed.
     */
    private String model;

    public InitAiBankStatementPayload() {}

    public FinancialEntityType getEntityType() { return entityType; }
    public void setEntityType(FinancialEntityType entityType) { this.entityType = entityType; }

    public Long getEntityId() { return entityId; }
    public void setEntityId(Long entityId) { this.entityId = entityId; }

    public String getBankName() { return bankName; }
    public void setBankName(String bankName) { this.bankName = bankName; }

    public String getStatementPeriod() { return statementPeriod; }
    public void setStatementPeriod(String statementPeriod) { this.statementPeriod = statementPeriod; }

    public String getModel() { return model; }
    public void setModel(String model) { this.model = model; }
}
