package org.fennelia.backendcore.dto.finance.payload;

/**
 * The bank-transaction name of SoftDeleteStatementTransactionPayload; the same fields.
 */
public class SoftDeleteBankTransactionPayload extends SoftDeleteStatementTransactionPayload {
}
