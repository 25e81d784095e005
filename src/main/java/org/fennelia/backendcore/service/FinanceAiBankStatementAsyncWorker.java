/*
 * Runs AI bank-statement ingestion on the "webhookTaskExecutor" executor instead of the caller's
 * thread. process first applies row-level-security session values for the payload's tenant, user
 * and business. It then rebuilds the incoming statement data into the payload shape the stored
 * procedure takes, calls the procedure and logs its statement id and transaction count. Any
 * exception is logged with the correlation id instead of being rethrown. The session values are
 * cleared in finally, so they are removed whether the call succeeded or failed.
 */
package org.fennelia.backendcore.service;

import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.scheduling.annotation.Async;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Transactional;
import org.fennelia.backendcore.dto.finance.payload.AiBankStatementTransactionPayload;
import org.fennelia.backendcore.dto.finance.payload.AiVerifiedBankStatementPayload;
import org.fennelia.backendcore.dto.finance.payload.FastApiBankStatementData;
import org.fennelia.backendcore.dto.finance.payload.FastApiTransactionItem;
import org.fennelia.backendcore.dto.finance.payload.ProcessAiBankStatementPayload;
import org.fennelia.backendcore.repository.FinanceProcedureRepository;
import org.fennelia.backendcore.support.RlsSessionHelper;

@Component
public class FinanceAiBankStatementAsyncWorker {

    private static final Logger log = LoggerFactory.getLogger(FinanceAiBankStatementAsyncWorker.class);
    /**
     * Four-digit year, hyphen, two-digit month; used to fill each transaction's monthYear from its
     * date.
     */
    private static final DateTimeFormatter MONTH_YEAR_FMT = DateTimeFormatter.ofPattern("yyyy-MM");

    private final FinanceProcedureRepository financeProcedureRepository;
    private final RlsSessionHelper rlsSessionHelper;

    public FinanceAiBankStatementAsyncWorker(FinanceProcedureRepository financeProcedureRepository,
                                             RlsSessionHelper rlsSessionHelper) {
        this.financeProcedureRepository = financeProcedureRepository;
        this.rlsSessionHelper = rlsSessionHelper;
    }

    /** One transaction, so the session variables set here are on the connection the procedure runs on. */
    @Async("webhookTaskExecutor")
    @Transactional
    public void process(ProcessAiBankStatementPayload payload, String correlationId) {
        // Because process is @Async and returns void, nothing reaches the caller; the error log
        // below is the only failure record this code produces.
        try {
            // Must run before the procedure call so that the procedure, on the same transactional
            // connection, sees these tenant, user and business values.
            rlsSessionHelper.apply(payload.getTenantId(), payload.getUserId(), payload.getBusinessId());
            // On the path through FinanceAiProcessingServiceImpl, validatePayload has already
            // checked that bankStatementData is present and that the transaction list is
            // non-empty.
            ProcessAiBankStatementPayload storedProcPayload = toStoredProcPayload(payload);
            FinanceProcedureRepository.ProcessAiBankStatementResult result = financeProcedureRepository.processAiBankStatement(storedProcPayload);
            log.info("Processed AI statement documentId={} entityType={} statementId={} transactionCount={} correlationId={}",
                    payload.getDocumentId(), payload.getEntityType(), result.statementId(),
                    result.transactionCount(), correlationId);
        } catch (Exception ex) {
            log.error("Failed async AI statement ingest documentId={} correlationId={}",
                    payload.getDocumentId(), correlationId, ex);
        } finally {
            // Runs on success and failure alike, so the values applied above do not outlast this
            // call.
            rlsSessionHelper.clear();
        }
    }

    /**
     * Builds a fresh payload instead of editing src. The ids are copied as they are, and the raw
     * bankStatementData is replaced by a statement built field by field.
     */
    private ProcessAiBankStatementPayload toStoredProcPayload(ProcessAiBankStatementPayload src) {
        FastApiBankStatementData data = src.getBankStatementData();

        AiVerifiedBankStatementPayload statement = new AiVerifiedBankStatementPayload();
        statement.setAccountHolderName(data.getAccountHolder());
        statement.setAccountNumber(data.getAccountNumber());
        // A null bank name becomes an empty string; the other statement fields pass through as
        // given, nulls included.
        statement.setBankName(data.getBankName() != null ? data.getBankName() : "");
        statement.setEntityLabel(data.getLabel());
        statement.setStatementPeriod(data.getStatementPeriod());
        statement.setBeginningBalance(data.getOpeningBalance());
        statement.setCurrentBalance(data.getClosingBalance());
        statement.setInterestRate(data.getInterestRate());
        statement.setPdfLink(data.getPdfLink());
        statement.setTransactions(mapTransactions(data));

        ProcessAiBankStatementPayload mapped = new ProcessAiBankStatementPayload();
        mapped.setTenantId(src.getTenantId());
        mapped.setUserId(src.getUserId());
        mapped.setBusinessId(src.getBusinessId());
        mapped.setDocumentId(src.getDocumentId());
        mapped.setEntityType(src.getEntityType());
        mapped.setEntityId(src.getEntityId());
        mapped.setStatement(statement);
        return mapped;
    }

    private List<AiBankStatementTransactionPayload> mapTransactions(FastApiBankStatementData data) {
        List<AiBankStatementTransactionPayload> result = new ArrayList<>();
        // The loop has no null guard; the acceptance path's validation rejects a null or empty
        // transaction list before process is called.
        for (FastApiTransactionItem item : data.getTransactions()) {
            AiBankStatementTransactionPayload tx = new AiBankStatementTransactionPayload();
            tx.setTransactionDate(item.getDate());
            tx.setTransactionType(item.resolveTransactionType());
            tx.setDescription(item.getDescription());
            tx.setVendor(item.getVendor());
            // Type, amount and cash direction come from the item's resolve methods, not from its
            // raw debit and credit values.
            tx.setAmount(item.resolveAmount());
            tx.setCashInOrOut(item.resolveCashInOrOut());
            tx.setPersonalOrBusiness(item.getPersonalOrBusiness());
            tx.setPersonOrProject1(item.getPersonOrProject1());
            tx.setExpenseLabels(item.getExpenseLabels());
            // The transaction's own PDF link takes precedence; when it is null, the
            // statement-level link is used instead.
            tx.setPdfLink(item.getPdfLink() != null ? item.getPdfLink() : data.getPdfLink());
            tx.setAssociatedCardNumber(item.getAssociatedCardNumber());
            tx.setHomeTaxPercent(item.getHomeTaxPercent());
            // monthYear is left unset when the date is null. The acceptance validation rejects
            // null dates, so on that path it is always set.
            if (item.getDate() != null) {
                tx.setMonthYear(item.getDate().format(MONTH_YEAR_FMT));
            }
            result.add(tx);
        }
        return result;
    }
}
