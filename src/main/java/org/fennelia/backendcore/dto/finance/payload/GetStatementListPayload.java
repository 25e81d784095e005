/*
 * Paging request for statements, scoped by an entity id and entity type that both stay null when
 * unset; page defaults to 0 and size to 20. The bank-statement list payload extends this class, so
 * fields added here reach it too.
 */
package org.fennelia.backendcore.dto.finance.payload;

import org.fennelia.backendcore.model.enums.FinancialEntityType;

public class GetStatementListPayload {

    private Long entityId;
    private FinancialEntityType entityType;
    private int page;
    private int size = 20;

    public GetStatementListPayload() {}

    public Long getEntityId() { return entityId; }
    public void setEntityId(Long entityId) { this.entityId = entityId; }

    public FinancialEntityType getEntityType() { return entityType; }
    public void setEntityType(FinancialEntityType entityType) { this.entityType = entityType; }

    public int getPage() { return page; }
    public void setPage(int page) { this.page = page; }

    public int getSize() { return size; }
    public void setSize(int size) { this.size = size; }
}
