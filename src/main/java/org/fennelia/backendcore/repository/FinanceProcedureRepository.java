/*
 * Calls three stored procedures through SimpleJdbcCall: a wallet transfer, a commission payment
 * and the import of a verified bank statement. Each call object is built once in the constructor
 * from a procedure name read from AbosProcedureProperties and a fixed parameter list, and is
 * reused for every invocation. Each public method fills a parameter map, taking the tenant and the
 * acting user from TenantContext rather than from its arguments. It runs the call through
 * ProcedureSupport.execute with a label and converts the OUT values with ProcedureSupport helpers.
 */
package org.fennelia.backendcore.repository;

import java.sql.Types;
import java.util.Map;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.SqlOutParameter;
import org.springframework.jdbc.core.SqlParameter;
import org.springframework.jdbc.core.simple.SimpleJdbcCall;
import org.springframework.stereotype.Repository;
import org.fennelia.backendcore.config.AbosProcedureProperties;
import org.fennelia.backendcore.dto.finance.payload.AiVerifiedBankStatementPayload;
import org.fennelia.backendcore.dto.finance.payload.ProcessAiBankStatementPayload;
import org.fennelia.backendcore.dto.finance.payload.TransferWalletPayload;
import org.fennelia.backendcore.repository.support.ProcedureSupport;
import org.fennelia.backendcore.util.TenantContext;

import tools.jackson.core.JacksonException;
import tools.jackson.databind.ObjectMapper;
import tools.jackson.databind.node.ObjectNode;

@Repository
public class FinanceProcedureRepository {

    /**
     * Used only to turn the bank statement payload into the two JSON strings the import procedure
     * expects.
     */
    private final ObjectMapper objectMapper;
    private final SimpleJdbcCall transferWalletCall;
    private final SimpleJdbcCall payCommissionCall;
    private final SimpleJdbcCall processAiBankStatementCall;

    public FinanceProcedureRepository(
            JdbcTemplate jdbcTemplate,
            AbosProcedureProperties properties,
            ObjectMapper objectMapper
    ) {
        this.objectMapper = objectMapper;
        // The parameter names and SQL types must match the procedure's signature, and the map keys
        // set in transferWallet must use these same names. The OUT parameter p_transaction_id
        // carries the new transaction id back.
        this.transferWalletCall = ProcedureSupport.buildCall(jdbcTemplate, properties.getTransferWallet(),
                new SqlParameter("p_tenant_id", Types.INTEGER),
                new SqlParameter("p_from_wallet_id", Types.INTEGER),
                new SqlParameter("p_to_wallet_id", Types.INTEGER),
                new SqlParameter("p_amount", Types.DECIMAL),
                new SqlParameter("p_created_by", Types.INTEGER),
                new SqlOutParameter("p_transaction_id", Types.BIGINT));
        // No OUT parameter is declared, so payCommission has no result to read back.
        this.payCommissionCall = ProcedureSupport.buildCall(jdbcTemplate, properties.getPayCommission(),
                new SqlParameter("p_tenant_id", Types.INTEGER),
                new SqlParameter("p_commission_id", Types.BIGINT),
                new SqlParameter("p_corp_wallet_id", Types.INTEGER),
                new SqlParameter("p_agent_wallet_id", Types.INTEGER),
                new SqlParameter("p_performed_by", Types.INTEGER));
        // Both JSON arguments are passed as LONGVARCHAR text, and the two OUT values are read by
        // processAiBankStatement.
        this.processAiBankStatementCall = ProcedureSupport.buildCall(jdbcTemplate, properties.getProcessAiBankStatement(),
                new SqlParameter("p_statement_json", Types.LONGVARCHAR),
                new SqlParameter("p_transactions_json", Types.LONGVARCHAR),
                new SqlParameter("p_created_by", Types.INTEGER),
                new SqlParameter("p_entity_type", Types.VARCHAR),
                new SqlParameter("p_entity_id", Types.BIGINT),
                new SqlOutParameter("p_statement_id", Types.BIGINT),
                new SqlOutParameter("p_transaction_count", Types.INTEGER));
    }

    /**
     * Returns the value the procedure reports in p_transaction_id, converted by
     * ProcedureSupport.toLong; the amount is passed as given in the payload, with the DECIMAL type
     * declared above.
     */
    public Long transferWallet(TransferWalletPayload payload) {
        Map<String, Object> params = ProcedureSupport.params();
        // The tenant comes from TenantContext, not from the payload, so the payload cannot name a
        // different tenant.
        params.put("p_tenant_id", TenantContext.getCurrentTenant());
        params.put("p_from_wallet_id", payload.getFromWalletId());
        params.put("p_to_wallet_id", payload.getToWalletId());
        params.put("p_amount", payload.getAmount());
        params.put("p_created_by", TenantContext.getCurrentUser());
        Map<String, Object> result = ProcedureSupport.execute(transferWalletCall, params, "transfer wallet");
        return ProcedureSupport.toLong(result.get("p_transaction_id"));
    }

    /**
     * Passes the commission id and both wallet ids unchanged, and records the current user from
     * TenantContext as p_performed_by.
     */
    public void payCommission(Long commissionId, Integer corpWalletId, Integer agentWalletId) {
        Map<String, Object> params = ProcedureSupport.params();
        params.put("p_tenant_id", TenantContext.getCurrentTenant());
        params.put("p_commission_id", commissionId);
        params.put("p_corp_wallet_id", corpWalletId);
        params.put("p_agent_wallet_id", agentWalletId);
        params.put("p_performed_by", TenantContext.getCurrentUser());
        ProcedureSupport.execute(payCommissionCall, params, "pay commission");
    }

    /**
     * Splits the statement into header JSON and transactions JSON, runs the procedure, and builds
     * a result from its OUT values. A missing statement id is an error, while a missing count
     * becomes 0.
     */
    public ProcessAiBankStatementResult processAiBankStatement(ProcessAiBankStatementPayload payload) {
        AiVerifiedBankStatementPayload statement = payload.getStatement();
        try {
            // The statement header and its transactions are passed as separate JSON arguments
            ObjectNode statementNode = objectMapper.valueToTree(statement);
            // Removing the transactions field from the tree keeps the lines out of the header
            // JSON; without it they would be sent twice, once nested inside p_statement_json.
            statementNode.remove("transactions");

            Map<String, Object> params = ProcedureSupport.params();
            params.put("p_statement_json", objectMapper.writeValueAsString(statementNode));
            // A null transactions list is written as the JSON text null.
            params.put("p_transactions_json", objectMapper.writeValueAsString(statement.getTransactions()));
            params.put("p_created_by", TenantContext.getCurrentUser());
            // Sends the enum constant's name(), or null when no entity type was given.
            params.put("p_entity_type", payload.getEntityType() != null ? payload.getEntityType().name() : null);
            params.put("p_entity_id", payload.getEntityId());

            Map<String, Object> result = ProcedureSupport.execute(processAiBankStatementCall, params, "process AI bank statement");
            Long statementId = ProcedureSupport.toLong(result.get("p_statement_id"));
            Integer transactionCount = ProcedureSupport.toInteger(result.get("p_transaction_count"));
            // Without a statement id the import cannot be referred to afterwards, so the call is
            // treated as failed.
            if (statementId == null) {
                throw new IllegalStateException("Stored procedure did not return statement ID");
            }
            // A null count becomes 0 because the record's int field cannot take null; unboxing a
            // null would throw.
            return new ProcessAiBankStatementResult(statementId, transactionCount != null ? transactionCount : 0);
        } catch (JacksonException ex) {
            throw new IllegalArgumentException("Invalid AI bank statement payload JSON", ex);
        }
    }

    /**
     * Immutable result handed to callers: the new statement's id and the number of transactions
     * the procedure reported.
     */
    public record ProcessAiBankStatementResult(
            Long statementId,
            int transactionCount
    ) {
    }
}
