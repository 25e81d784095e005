/*
 * Accepts AI bank-statement webhooks. The payload is validated synchronously, repeat deliveries
 * are dropped by idempotency key, and accepted work goes to FinanceAiBankStatementAsyncWorker. The
 * method then returns at once with a fresh correlation id. Because the worker's process method is
 * @Async, the response confirms acceptance only, and outcomes appear in the worker's logs under
 * that correlation id. Idempotency keys are kept only in this bean's memory.
 */
package org.fennelia.backendcore.service;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.springframework.stereotype.Service;
import org.fennelia.backendcore.dto.finance.payload.FastApiBankStatementData;
import org.fennelia.backendcore.dto.finance.payload.FastApiTransactionItem;
import org.fennelia.backendcore.dto.finance.payload.ProcessAiBankStatementPayload;
import org.fennelia.backendcore.service.contract.FinanceAiProcessingService;

@Service
public class FinanceAiProcessingServiceImpl implements FinanceAiProcessingService {

    private final FinanceAiBankStatementAsyncWorker asyncWorker;
    /** In-memory set of idempotency keys already accepted. */
    private final Set<String> processedIdempotencyKeys = ConcurrentHashMap.newKeySet();

    public FinanceAiProcessingServiceImpl(FinanceAiBankStatementAsyncWorker asyncWorker) {
        this.asyncWorker = asyncWorker;
    }

    @Override
    public Map<String, Object> acceptProcessAiBankStatement(ProcessAiBankStatementPayload payload,
                                                           String idempotencyKey) {
        // Validation runs before the key is recorded, so a rejected payload does not use up its
        // idempotency key.
        validatePayload(payload);

        // When the key is null or blank, no deduplication applies and every delivery is processed.
        if (idempotencyKey != null && !idempotencyKey.isBlank()) {
            // Set.add on a concurrent key set checks and records in one step, so of two
            // simultaneous deliveries with the same key only one proceeds. Keys are trimmed, so
            // "abc " and "abc" count as the same key. The key is recorded before the worker runs,
            // so a later delivery with that key is reported as a duplicate even if processing
            // failed.
            if (!processedIdempotencyKeys.add(idempotencyKey.trim())) {
                Map<String, Object> duplicate = new HashMap<>();
                duplicate.put("status", "accepted");
                duplicate.put("duplicate", true);
                duplicate.put("message", "Duplicate idempotency key — already accepted");
                return duplicate;
            }
        }

        // The correlation id is generated per accepted call and passed to the worker, so this
        // response can be matched to the worker's log lines.
        String correlationId = UUID.randomUUID().toString();
        // Returns as soon as the task is handed off; the response is built without waiting for the
        // stored procedure.
        asyncWorker.process(payload, correlationId);

        Map<String, Object> response = new HashMap<>();
        response.put("status", "accepted");
        response.put("correlationId", correlationId);
        response.put("documentId", payload.getDocumentId());
        return response;
    }

    private void validatePayload(ProcessAiBankStatementPayload payload) {
        if (payload == null) {
            throw new IllegalArgumentException("Webhook payload is required");
        }
        if (payload.getTenantId() == null) {
            throw new IllegalArgumentException("tenantId is required");
        }
        if (payload.getUserId() == null) {
            throw new IllegalArgumentException("userId is required");
        }
        if (payload.getDocumentId() == null || payload.getDocumentId().isBlank()) {
            throw new IllegalArgumentException("documentId is required");
        }
        if (payload.getEntityType() == null) {
            throw new IllegalArgumentException("entityType is required (Bank or CreditCard)");
        }
        FastApiBankStatementData data = payload.getBankStatementData();
        if (data == null) {
            throw new IllegalArgumentException("bankStatementData is required");
        }
        if (data.getAccountHolder() == null || data.getAccountHolder().isBlank()) {
            throw new IllegalArgumentException("bankStatementData.accountHolder is required");
        }
        if (data.getAccountNumber() == null || data.getAccountNumber().isBlank()) {
            throw new IllegalArgumentException("bankStatementData.accountNumber is required");
        }
        if (data.getStatementPeriod() == null || data.getStatementPeriod().isBlank()) {
            throw new IllegalArgumentException("bankStatementData.statementPeriod is required");
        }
        if (data.getOpeningBalance() == null || data.getClosingBalance() == null) {
            throw new IllegalArgumentException("bankStatementData.openingBalance and closingBalance are required");
        }
        List<FastApiTransactionItem> transactions = data.getTransactions();
        if (transactions == null || transactions.isEmpty()) {
            throw new IllegalArgumentException("bankStatementData.transactions must contain at least one row");
        }
        // Error messages carry the zero-based row index; for example, a third row with no date
        // produces "transactions[2].date is required".
        for (int i = 0; i < transactions.size(); i++) {
            FastApiTransactionItem tx = transactions.get(i);
            if (tx.getDate() == null) {
                throw new IllegalArgumentException("transactions[" + i + "].date is required");
            }
            // A row needs only one of debit or credit; a row with both passes this check.
            if (tx.getDebit() == null && tx.getCredit() == null) {
                throw new IllegalArgumentException("transactions[" + i + "] must have either debit or credit");
            }
        }
    }
}
