package org.fennelia.backendcore.dto.finance.payload;

/**
 * The cc-transaction name of CreateStatementTransactionPayload; the same fields.
 */
public class CreateCcTransactionPayload extends CreateStatementTransactionPayload {
}
