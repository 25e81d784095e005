package org.fennelia.backendcore.dto.finance.payload;

/**
 * The bank-statement name of SoftDeleteStatementPayload; the same fields.
 */
public class SoftDeleteBankStatementPayload extends SoftDeleteStatementPayload {
}
