/*
 * Wraps twelve optional nested payloads, one per finance operation on financial entities,
 * statements and statement transactions, in a request envelope with one getter and setter per
 * slot. Each slot holds its own payload type, and any slot not set stays null. The class does not
 * check how many slots are filled, so a body with none or several filled binds without error.
 */
package org.fennelia.backendcore.dto.finance;

import io.swagger.v3.oas.annotations.media.Schema;

import java.io.Serializable;

import org.fennelia.backendcore.dto.finance.payload.CreateFinancialEntityPayload;
import org.fennelia.backendcore.dto.finance.payload.CreateStatementPayload;
import org.fennelia.backendcore.dto.finance.payload.CreateStatementTransactionPayload;
import org.fennelia.backendcore.dto.finance.payload.GetFinancialEntityListPayload;
import org.fennelia.backendcore.dto.finance.payload.GetStatementListPayload;
import org.fennelia.backendcore.dto.finance.payload.GetStatementTransactionListPayload;
import org.fennelia.backendcore.dto.finance.payload.SoftDeleteFinancialEntityPayload;
import org.fennelia.backendcore.dto.finance.payload.SoftDeleteStatementPayload;
import org.fennelia.backendcore.dto.finance.payload.SoftDeleteStatementTransactionPayload;
import org.fennelia.backendcore.dto.finance.payload.UpdateFinancialEntityPayload;
import org.fennelia.backendcore.dto.finance.payload.UpdateStatementPayload;
import org.fennelia.backendcore.dto.finance.payload.UpdateStatementTransactionPayload;

/**
 * The description is OpenAPI documentation only; it does not change how the class binds or
 * validates anything.
 */
@Schema(description = "Finance statement webhook body. Send exactly one nested object matching the X-Event header.")
public class FinanceStatementEventRequest implements Serializable {

    /**
     * Slots come in three groups of four (financial entities, statements, statement transactions),
     * each in the order create, list, update, soft delete. Adding an operation here means adding a
     * field together with its getter and setter.
     */
    private CreateFinancialEntityPayload createFinancialEntity;
    private GetFinancialEntityListPayload getFinancialEntityList;
    private UpdateFinancialEntityPayload updateFinancialEntity;
    private SoftDeleteFinancialEntityPayload softDeleteFinancialEntity;
    private CreateStatementPayload createStatement;
    private GetStatementListPayload getStatementList;
    private UpdateStatementPayload updateStatement;
    private SoftDeleteStatementPayload softDeleteStatement;
    private CreateStatementTransactionPayload createStatementTransaction;
    private GetStatementTransactionListPayload getStatementTransactionList;
    private UpdateStatementTransactionPayload updateStatementTransaction;
    /**
     * A null slot means that operation's body was absent. A non-null payload whose own fields are
     * all null is a different case and is not the same as a missing slot.
     */
    private SoftDeleteStatementTransactionPayload softDeleteStatementTransaction;

    /**
     * Each accessor puts get or set before the field name, which doubles the prefix for the list
     * slots, as in getGetFinancialEntityList. Under JavaBeans naming, that property is still
     * called getFinancialEntityList.
     */
    public CreateFinancialEntityPayload getCreateFinancialEntity() { return createFinancialEntity; }
    public void setCreateFinancialEntity(CreateFinancialEntityPayload createFinancialEntity) { this.createFinancialEntity = createFinancialEntity; }

    public GetFinancialEntityListPayload getGetFinancialEntityList() { return getFinancialEntityList; }
    public void setGetFinancialEntityList(GetFinancialEntityListPayload getFinancialEntityList) { this.getFinancialEntityList = getFinancialEntityList; }

    public UpdateFinancialEntityPayload getUpdateFinancialEntity() { return updateFinancialEntity; }
    public void setUpdateFinancialEntity(UpdateFinancialEntityPayload updateFinancialEntity) { this.updateFinancialEntity = updateFinancialEntity; }

    public SoftDeleteFinancialEntityPayload getSoftDeleteFinancialEntity() { return softDeleteFinancialEntity; }
    public void setSoftDeleteFinancialEntity(SoftDeleteFinancialEntityPayload softDeleteFinancialEntity) { this.softDeleteFinancialEntity = softDeleteFinancialEntity; }

    public CreateStatementPayload getCreateStatement() { return createStatement; }
    public void setCreateStatement(CreateStatementPayload createStatement) { this.createStatement = createStatement; }

    public GetStatementListPayload getGetStatementList() { return getStatementList; }
    public void setGetStatementList(GetStatementListPayload getStatementList) { this.getStatementList = getStatementList; }

    public UpdateStatementPayload getUpdateStatement() { return updateStatement; }
    public void setUpdateStatement(UpdateStatementPayload updateStatement) { this.updateStatement = updateStatement; }

    public SoftDeleteStatementPayload getSoftDeleteStatement() { return softDeleteStatement; }
    public void setSoftDeleteStatement(SoftDeleteStatementPayload softDeleteStatement) { this.softDeleteStatement = softDeleteStatement; }

    /**
     * The statement-transaction slots use their own create, list, update and soft-delete payload
     * types, separate from the statement ones above.
     */
    public CreateStatementTransactionPayload getCreateStatementTransaction() { return createStatementTransaction; }
    public void setCreateStatementTransaction(CreateStatementTransactionPayload createStatementTransaction) { this.createStatementTransaction = createStatementTransaction; }

    public GetStatementTransactionListPayload getGetStatementTransactionList() { return getStatementTransactionList; }
    public void setGetStatementTransactionList(GetStatementTransactionListPayload getStatementTransactionList) { this.getStatementTransactionList = getStatementTransactionList; }

    public UpdateStatementTransactionPayload getUpdateStatementTransaction() { return updateStatementTransaction; }
    public void setUpdateStatementTransaction(UpdateStatementTransactionPayload updateStatementTransaction) { this.updateStatementTransaction = updateStatementTransaction; }

    public SoftDeleteStatementTransactionPayload getSoftDeleteStatementTransaction() { return softDeleteStatementTransaction; }
    /**
     * Like every setter here, it stores the reference it is given, so setting one slot leaves the
     * other eleven as they were and never clears them.
     */
    public void setSoftDeleteStatementTransaction(SoftDeleteStatementTransactionPayload softDeleteStatementTransaction) { this.softDeleteStatementTransaction = softDeleteStatementTransaction; }
}
