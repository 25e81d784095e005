package org.fennelia.backendcore.dto.finance.payload;

/**
 * The cc-transaction name of UpdateStatementTransactionPayload; the same fields.
 */
public class UpdateCcTransactionPayload extends UpdateStatementTransactionPayload {
}
