package org.fennelia.backendcore.dto.finance.payload;

/**
 * The cc-transaction name of SoftDeleteStatementTransactionPayload; the same fields.
 */
public class SoftDeleteCcTransactionPayload extends SoftDeleteStatementTransactionPayload {
}
