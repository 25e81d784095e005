package org.fennelia.backendcore.service;

import java.time.Instant;
import java.util.HashMap;
import java.util.Map;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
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
import org.fennelia.backendcore.entity.Business;
import org.fennelia.backendcore.entity.DimFinancialEntity;
import org.fennelia.backendcore.entity.FactStatement;
import org.fennelia.backendcore.entity.FactStatementTransaction;
import org.fennelia.backendcore.entity.Tenant;
import org.fennelia.backendcore.model.enums.FinancialEntityType;
import org.fennelia.backendcore.repository.BusinessRepository;
import org.fennelia.backendcore.repository.DimFinancialEntityRepository;
import org.fennelia.backendcore.repository.FactStatementRepository;
import org.fennelia.backendcore.repository.FactStatementTransactionRepository;
import org.fennelia.backendcore.repository.TenantRepository;
import org.fennelia.backendcore.util.TenantContext;
import org.fennelia.backendcore.util.WebhookHeaders;
import org.fennelia.backendcore.util.WebhookPayloadMapper;

import tools.jackson.databind.JsonNode;

/**
 * Service for finance and statement management operations.
 * Handles financial entities, statements (bank/credit card), and statement transactions.
 *
 * <p>This service provides these webhook operations:</p>
 * <ul>
 *   <li>Financial Entity Management: CREATE, GET, UPDATE, DELETE</li>
 *   <li>Statement Management: CREATE, GET, UPDATE, DELETE</li>
 *   <li>Statement Transaction Management: CREATE, GET, UPDATE, DELETE</li>
 * </ul>
 */
@Service
@Transactional
public class FinanceStatementService {

    private final DimFinancialEntityRepository financialEntityRepository;
    private final FactStatementRepository statementRepository;
    private final FactStatementTransactionRepository transactionRepository;
    private final TenantRepository tenantRepository;
    private final BusinessRepository businessRepository;
    private final WebhookPayloadMapper payloadMapper;

    public FinanceStatementService(
            DimFinancialEntityRepository financialEntityRepository,
            FactStatementRepository statementRepository,
            FactStatementTransactionRepository transactionRepository,
            TenantRepository tenantRepository, BusinessRepository businessRepository,
            WebhookPayloadMapper payloadMapper) {
        this.financialEntityRepository = financialEntityRepository;
        this.statementRepository = statementRepository;
        this.transactionRepository = transactionRepository;
        this.tenantRepository = tenantRepository;
        this.businessRepository = businessRepository;
        this.payloadMapper = payloadMapper;
    }

    /**
     * Handle Finance POST webhook events (canonical events plus entity-specific aliases).
     *
     * @param event webhook event type
     * @param body raw JSON payload
     * @return response object for the event
     */
    public Object handlePostEvent(String event, JsonNode body) {
        String normalizedEvent = WebhookHeaders.requireEvent(event);
        // The tenant is resolved before the switch so that an unknown tenant is rejected before
        // any payload is mapped or any handler runs; the returned Tenant is discarded here.
        requireTenant();

        // Aliases for bank and credit-card statements route to the same handler, so the payload
        // shape is identical whatever the alias; the entity type comes from the stored financial
        // entity, not from the event name.
        return switch (normalizedEvent) {
            // Financial Entity operations
            case "CREATE_FINANCIAL_ENTITY" -> createFinancialEntity(
                    payloadMapper.map(body, CreateFinancialEntityPayload.class));
            case "GET_FINANCIAL_ENTITY_LIST" -> getFinancialEntityList(
                    payloadMapper.map(body, GetFinancialEntityListPayload.class));

            // Statement operations (entity-specific aliases map to the same handler)
            case "CREATE_STATEMENT", "CREATE_BANK_STATEMENT",
                    "CREATE_CC_STATEMENT" -> createStatement(
                    payloadMapper.map(body, CreateStatementPayload.class));
            case "GET_STATEMENT_LIST", "GET_BANK_STATEMENT_LIST",
                    "GET_CC_STATEMENT_LIST" -> getStatementList(
                    payloadMapper.map(body, GetStatementListPayload.class));

            // Statement Transaction operations (aliased to the same handler)
            case "CREATE_STATEMENT_TRANSACTION", "CREATE_BANK_TRANSACTION",
                    "CREATE_CC_TRANSACTION" -> createStatementTransaction(
                    payloadMapper.map(body, CreateStatementTransactionPayload.class));
            case "GET_STATEMENT_TRANSACTION_LIST", "GET_BANK_TRANSACTION_LIST",
                    "GET_CC_TRANSACTION_LIST" -> getStatementTransactionList(
                    payloadMapper.map(body, GetStatementTransactionListPayload.class));

            // The message echoes the raw event argument rather than the normalized value that was
            // matched, so the caller sees exactly what it sent.
            default -> throw new IllegalArgumentException("Unknown event type: " + event);
        };
    }

    /**
     * Handle Finance PUT webhook events (canonical events plus entity-specific aliases).
     *
     * @param event webhook event type
     * @param body raw JSON payload
     * @return response object for the event
     */
    public Object handlePutEvent(String event, JsonNode body) {
        String normalizedEvent = WebhookHeaders.requireEvent(event);
        requireTenant();

        // Same dispatch pattern as POST: updates and soft deletes use PUT, and the aliases for the
        // same operation share one handler.
        return switch (normalizedEvent) {
            // Financial Entity operations
            case "UPDATE_FINANCIAL_ENTITY" -> updateFinancialEntity(
                    payloadMapper.map(body, UpdateFinancialEntityPayload.class));
            case "SOFT_DELETE_FINANCIAL_ENTITY" -> softDeleteFinancialEntity(
                    payloadMapper.map(body, SoftDeleteFinancialEntityPayload.class));

            // Statement operations (entity-specific aliases map to the same handler)
            case "UPDATE_STATEMENT", "UPDATE_BANK_STATEMENT",
                    "UPDATE_CC_STATEMENT" -> updateStatement(
                    payloadMapper.map(body, UpdateStatementPayload.class));
            case "SOFT_DELETE_STATEMENT", "SOFT_DELETE_BANK_STATEMENT",
                    "SOFT_DELETE_CC_STATEMENT" -> softDeleteStatement(
                    payloadMapper.map(body, SoftDeleteStatementPayload.class));

            // Statement Transaction operations (aliased to the same handler)
            case "UPDATE_STATEMENT_TRANSACTION", "UPDATE_BANK_TRANSACTION",
                    "UPDATE_CC_TRANSACTION" -> updateStatementTransaction(
                    payloadMapper.map(body, UpdateStatementTransactionPayload.class));
            case "SOFT_DELETE_STATEMENT_TRANSACTION", "SOFT_DELETE_BANK_TRANSACTION",
                    "SOFT_DELETE_CC_TRANSACTION" -> softDeleteStatementTransaction(
                    payloadMapper.map(body, SoftDeleteStatementTransactionPayload.class));

            // The message echoes the raw event argument rather than the normalized value that was
            // matched.
            default -> throw new IllegalArgumentException("Unknown event type: " + event);
        };
    }

    // ==================== Financial Entity Management ====================

    /**
     * Create new financial entity.
     * Auto-populates tenant_id, business_id, created_at, created_by.
     *
     * @param payload create payload (entityName + entityType + accountNumber + bankOrIssuerName required)
     * @return response map with message and entityId
     */
    private Map<String, Object> createFinancialEntity(CreateFinancialEntityPayload payload) {
        // Validation
        if (payload.getEntityName() == null || payload.getEntityType() == null ||
            payload.getAccountNumber() == null || payload.getBankOrIssuerName() == null) {
            throw new IllegalArgumentException("entityName, entityType, accountNumber, and bankOrIssuerName are required");
        }

        // Get current context
        Tenant tenant = requireTenant();
        // Only creation of a financial entity goes through this lookup, so only it fails fast with
        // a header error when no business id is set; the other handlers read the business id
        // straight from TenantContext and rely on the repository filter.
        Business business = resolveCurrentBusiness();

        // Create table entity
        DimFinancialEntity entity = new DimFinancialEntity();
        entity.setTenant(tenant);
        entity.setBusiness(business);
        entity.setEntityName(payload.getEntityName());
        entity.setEntityType(payload.getEntityType());
        entity.setAccountHolderName(payload.getAccountHolderName());
        entity.setAccountNumber(payload.getAccountNumber());
        entity.setBankOrIssuerName(payload.getBankOrIssuerName());
        entity.setCurrency(payload.getCurrency());
        // When no status is given the entity starts as "Active"; an explicit value, including an
        // empty string, is stored as-is.
        entity.setStatus(payload.getStatus() != null ? payload.getStatus() : "Active");
        entity.setCreatedAt(Instant.now());
        entity.setCreatedBy(TenantContext.getCurrentUser());
        // New rows start not deleted so that every IsDeletedFalse query in this service can find
        // them.
        entity.setIsDeleted(false);

        // Save entity
        entity = financialEntityRepository.save(entity);

        // Return response
        Map<String, Object> response = new HashMap<>();
        response.put("message", "Financial entity created successfully");
        response.put("entityId", entity.getId());

        return response;
    }

    /**
     * Get financial entity list with optional entity type filter and pagination.
     * Returns non-deleted entities for the current tenant and business.
     *
     * @param payload filter payload (entityType optional, page and size for pagination)
     * @return page of financial entities
     */
    private Page<DimFinancialEntity> getFinancialEntityList(GetFinancialEntityListPayload payload) {
        Integer tenantId = TenantContext.getCurrentTenant();
        Integer businessId = TenantContext.getCurrentBusiness();
        // PageRequest.of uses a zero-based page index and throws IllegalArgumentException for a
        // negative page or a size below 1, so bad paging input fails here before any query.
        Pageable pageable = PageRequest.of(payload.getPage(), payload.getSize());

        // Filter by entity type if provided, otherwise return all
        if (payload.getEntityType() != null) {
            return financialEntityRepository.findByTenantIdAndBusinessIdAndEntityTypeAndIsDeletedFalse(
                tenantId, businessId, payload.getEntityType(), pageable);
        }

        return financialEntityRepository.findByTenantIdAndBusinessIdAndIsDeletedFalse(
            tenantId, businessId, pageable);
    }

    // ==================== Statement Management ====================

    /**
     * Create new statement.
     * Auto-populates tenant_id, business_id, entity reference, created_at, created_by.
     *
     * @param payload create payload (entityId, statementPeriod, beginningBalance, currentBalance required)
     * @return response map with message and statementId
     */
    private Map<String, Object> createStatement(CreateStatementPayload payload) {
        // Validation
        if (payload.getEntityId() == null || payload.getStatementPeriod() == null ||
            payload.getBeginningBalance() == null || payload.getCurrentBalance() == null) {
            throw new IllegalArgumentException("entityId, statementPeriod, beginningBalance, and currentBalance are required");
        }

        // Get current context
        Integer tenantId = TenantContext.getCurrentTenant();
        Integer businessId = TenantContext.getCurrentBusiness();

        // Validate entity exists and belongs to current tenant+business
        DimFinancialEntity entity = financialEntityRepository.findByIdAndTenantIdAndBusinessIdAndIsDeletedFalse(
            payload.getEntityId(), tenantId, businessId
        ).orElseThrow(() -> new IllegalArgumentException("Financial entity not found with ID: " + payload.getEntityId()));

        // Create table entity
        FactStatement statement = new FactStatement();
        // Tenant and business are copied from the parent entity; that entity was matched on the
        // current tenant and business ids, so they agree with the request context.
        statement.setTenant(entity.getTenant());
        statement.setBusiness(entity.getBusiness());
        statement.setEntity(entity);
        statement.setStatementPeriod(payload.getStatementPeriod());
        statement.setBeginningBalance(payload.getBeginningBalance());
        statement.setCurrentBalance(payload.getCurrentBalance());
        // The interest rate is optional and may be stored as null.
        statement.setCurrentInterestRate(payload.getCurrentInterestRate());
        statement.setCreatedAt(Instant.now());
        statement.setCreatedBy(TenantContext.getCurrentUser());
        statement.setIsDeleted(false);

        // Save statement
        statement = statementRepository.save(statement);

        // Return response
        Map<String, Object> response = new HashMap<>();
        response.put("message", "Statement created successfully");
        response.put("statementId", statement.getId());

        return response;
    }

    /**
     * Get statement list with optional entity ID or entity type filter and pagination.
     * Returns non-deleted statements for the current tenant and business.
     *
     * @param payload filter payload (entityId or entityType optional, page and size for pagination)
     * @return page of statements
     */
    private Page<FactStatement> getStatementList(GetStatementListPayload payload) {
        Integer tenantId = TenantContext.getCurrentTenant();
        Integer businessId = TenantContext.getCurrentBusiness();
        Pageable pageable = PageRequest.of(payload.getPage(), payload.getSize());

        // Filter by entity ID if provided, otherwise entity type, otherwise return all
        if (payload.getEntityId() != null) {
            return statementRepository.findByTenantIdAndBusinessIdAndEntityIdAndIsDeletedFalse(
                tenantId, businessId, payload.getEntityId(), pageable);
        }

        if (payload.getEntityType() != null) {
            // The filter follows the statement's entity association, so it matches statements
            // whose financial entity has the given type.
            return statementRepository.findByTenantIdAndBusinessIdAndEntityEntityTypeAndIsDeletedFalse(
                tenantId, businessId, payload.getEntityType(), pageable);
        }

        return statementRepository.findByTenantIdAndBusinessIdAndIsDeletedFalse(
            tenantId, businessId, pageable);
    }

    /**
     * Update statement.
     * Only updates provided fields (currentBalance, currentInterestRate).
     * Updates updated_at and updated_by audit fields.
     *
     * @param payload update payload (statementId required)
     * @return response map with message and statementId
     */
    private Map<String, Object> updateStatement(UpdateStatementPayload payload) {
        // Validation
        if (payload.getStatementId() == null) {
            throw new IllegalArgumentException("statementId is required");
        }

        // Get current context
        Integer tenantId = TenantContext.getCurrentTenant();
        Integer businessId = TenantContext.getCurrentBusiness();

        // Find statement
        FactStatement statement = statementRepository.findByIdAndTenantIdAndBusinessIdAndIsDeletedFalse(
            payload.getStatementId(), tenantId, businessId
        ).orElseThrow(() -> new IllegalArgumentException("Statement not found with ID: " + payload.getStatementId()));

        // Update fields (only provided fields)
        if (payload.getCurrentBalance() != null) {
            statement.setCurrentBalance(payload.getCurrentBalance());
        }
        if (payload.getCurrentInterestRate() != null) {
            statement.setCurrentInterestRate(payload.getCurrentInterestRate());
        }

        // Audit trail
        statement.setUpdatedAt(Instant.now());
        statement.setUpdatedBy(TenantContext.getCurrentUser());

        // Save
        statementRepository.save(statement);

        // Return response
        Map<String, Object> response = new HashMap<>();
        response.put("message", "Statement updated successfully");
        response.put("statementId", statement.getId());

        return response;
    }

    /**
     * Soft delete statement.
     * Sets is_deleted flag and updates audit fields.
     *
     * @param payload soft delete payload (statementId required)
     * @return response map with message and statementId
     */
    private Map<String, Object> softDeleteStatement(SoftDeleteStatementPayload payload) {
        // Validation
        if (payload.getStatementId() == null) {
            throw new IllegalArgumentException("statementId is required");
        }

        // Get current context
        Integer tenantId = TenantContext.getCurrentTenant();
        Integer businessId = TenantContext.getCurrentBusiness();

        // Find statement
        FactStatement statement = statementRepository.findByIdAndTenantIdAndBusinessIdAndIsDeletedFalse(
            payload.getStatementId(), tenantId, businessId
        ).orElseThrow(() -> new IllegalArgumentException("Statement not found with ID: " + payload.getStatementId()));

        // Soft delete
        statement.setIsDeleted(true);
        statement.setUpdatedAt(Instant.now());
        statement.setUpdatedBy(TenantContext.getCurrentUser());

        // Save
        statementRepository.save(statement);

        // Return response
        Map<String, Object> response = new HashMap<>();
        response.put("message", "Statement deleted successfully");
        response.put("statementId", statement.getId());

        return response;
    }

    // ==================== Statement Transaction Management ====================

    /**
     * Update statement transaction.
     * Only updates provided fields.
     * Updates updated_at and updated_by audit fields.
     *
     * @param payload update payload (transactionId required)
     * @return response map with message and transactionId
     */
    private Map<String, Object> updateStatementTransaction(UpdateStatementTransactionPayload payload) {
        // Validation
        if (payload.getTransactionId() == null) {
            throw new IllegalArgumentException("transactionId is required");
        }

        // Get current context
        Integer tenantId = TenantContext.getCurrentTenant();
        Integer businessId = TenantContext.getCurrentBusiness();

        // Find transaction
        FactStatementTransaction tx = transactionRepository.findByIdAndTenantIdAndBusinessIdAndIsDeletedFalse(
            payload.getTransactionId(), tenantId, businessId
        ).orElseThrow(() -> new IllegalArgumentException("Transaction not found with ID: " + payload.getTransactionId()));

        // Update fields (only provided fields)
        if (payload.getTransactionDate() != null) {
            tx.setTransactionDate(payload.getTransactionDate());
        }
        if (payload.getTransactionType() != null) {
            tx.setTransactionType(payload.getTransactionType());
        }
        if (payload.getDescription() != null) {
            tx.setDescription(payload.getDescription());
        }
        if (payload.getVendor() != null) {
            tx.setVendor(payload.getVendor());
        }
        if (payload.getAmount() != null) {
            tx.setAmount(payload.getAmount());
        }
        if (payload.getCashInOrOut() != null) {
            tx.setCashInOrOut(payload.getCashInOrOut());
        }
        if (payload.getPersonalOrBusiness() != null) {
            tx.setPersonalOrBusiness(payload.getPersonalOrBusiness());
        }
        // Unlike creation, the card number and home tax percent are applied here whatever the
        // parent entity's type.
        if (payload.getAssociatedCardNumber() != null) {
            tx.setAssociatedCardNumber(payload.getAssociatedCardNumber());
        }
        if (payload.getHomeTaxPercent() != null) {
            tx.setHomeTaxPercent(payload.getHomeTaxPercent());
        }
        if (payload.getPersonOrProject1() != null) {
            tx.setPersonOrProject1(payload.getPersonOrProject1());
        }
        if (payload.getExpenseLabels() != null) {
            tx.setExpenseLabels(payload.getExpenseLabels());
        }
        if (payload.getPdfLink() != null) {
            tx.setPdfLink(payload.getPdfLink());
        }

        // Audit trail
        tx.setUpdatedAt(Instant.now());
        tx.setUpdatedBy(TenantContext.getCurrentUser());

        // Save
        transactionRepository.save(tx);

        // Return response
        Map<String, Object> response = new HashMap<>();
        response.put("message", "Statement transaction updated successfully");
        response.put("transactionId", tx.getId());

        return response;
    }

    /**
     * Soft delete statement transaction.
     * Sets is_deleted flag and updates audit fields.
     *
     * @param payload soft delete payload (transactionId required)
     * @return response map with message and transactionId
     */
    private Map<String, Object> softDeleteStatementTransaction(SoftDeleteStatementTransactionPayload payload) {
        // Validation
        if (payload.getTransactionId() == null) {
            throw new IllegalArgumentException("transactionId is required");
        }

        // Get current context
        Integer tenantId = TenantContext.getCurrentTenant();
        Integer businessId = TenantContext.getCurrentBusiness();

        // Find transaction
        FactStatementTransaction tx = transactionRepository.findByIdAndTenantIdAndBusinessIdAndIsDeletedFalse(
            payload.getTransactionId(), tenantId, businessId
        ).orElseThrow(() -> new IllegalArgumentException("Transaction not found with ID: " + payload.getTransactionId()));

        // Soft delete
        tx.setIsDeleted(true);
        tx.setUpdatedAt(Instant.now());
        tx.setUpdatedBy(TenantContext.getCurrentUser());

        // Save
        transactionRepository.save(tx);

        // Return response
        Map<String, Object> response = new HashMap<>();
        response.put("message", "Statement transaction deleted successfully");
        response.put("transactionId", tx.getId());

        return response;
    }

    /**
     * Create new statement transaction.
     * Auto-populates tenant_id, business_id, statement reference, created_at, created_by.
     * For credit card transactions: sets associatedCardNumber and homeTaxPercent.
     *
     * @param payload create payload (statementId, transactionDate, amount, cashInOrOut required)
     * @return response map with message and transactionId
     */
    private Map<String, Object> createStatementTransaction(CreateStatementTransactionPayload payload) {
        // Validation
        if (payload.getStatementId() == null || payload.getTransactionDate() == null ||
            payload.getAmount() == null || payload.getCashInOrOut() == null) {
            throw new IllegalArgumentException("statementId, transactionDate, amount, and cashInOrOut are required");
        }

        // Get current context
        Integer tenantId = TenantContext.getCurrentTenant();
        Integer businessId = TenantContext.getCurrentBusiness();

        // Validate statement exists and belongs to current tenant+business
        FactStatement statement = statementRepository.findByIdAndTenantIdAndBusinessIdAndIsDeletedFalse(
            payload.getStatementId(), tenantId, businessId
        ).orElseThrow(() -> new IllegalArgumentException("Statement not found with ID: " + payload.getStatementId()));

        // The type is read from the statement's financial entity, not from the event alias, so
        // CREATE_BANK_TRANSACTION against a credit card statement still follows the credit card
        // path.
        FinancialEntityType entityType = statement.getEntity().getEntityType();

        // Create table entity
        FactStatementTransaction tx = new FactStatementTransaction();
        // Tenant and business come from the statement, which was matched on the current context
        // ids.
        tx.setTenant(statement.getTenant());
        tx.setBusiness(statement.getBusiness());
        tx.setStatement(statement);
        tx.setTransactionDate(payload.getTransactionDate());
        tx.setTransactionType(payload.getTransactionType());
        tx.setDescription(payload.getDescription());
        tx.setVendor(payload.getVendor());
        tx.setAmount(payload.getAmount());
        tx.setCashInOrOut(payload.getCashInOrOut());
        tx.setPersonalOrBusiness(payload.getPersonalOrBusiness());
        tx.setPersonOrProject1(payload.getPersonOrProject1());
        tx.setExpenseLabels(payload.getExpenseLabels());
        tx.setPdfLink(payload.getPdfLink());

        // The constant is on the left, and enums compare by identity, so a null entity type falls
        // through to the non-card path without an exception.
        if (FinancialEntityType.CreditCard == entityType) {
            // For any other entity type these two payload fields are silently dropped, and the
            // columns stay unset on the new row.
            tx.setAssociatedCardNumber(payload.getAssociatedCardNumber());
            tx.setHomeTaxPercent(payload.getHomeTaxPercent());
        }

        tx.setCreatedAt(Instant.now());
        tx.setCreatedBy(TenantContext.getCurrentUser());
        tx.setIsDeleted(false);

        // Save transaction
        tx = transactionRepository.save(tx);

        // Return response
        Map<String, Object> response = new HashMap<>();
        response.put("message", "Statement transaction created successfully");
        response.put("transactionId", tx.getId());

        return response;
    }

    /**
     * Get statement transaction list with statement ID filter and pagination.
     * Returns non-deleted transactions for the current tenant and business.
     *
     * @param payload filter payload (statementId required, page and size for pagination)
     * @return page of statement transactions
     */
    private Page<FactStatementTransaction> getStatementTransactionList(GetStatementTransactionListPayload payload) {
        // Validation
        if (payload.getStatementId() == null) {
            throw new IllegalArgumentException("statementId is required");
        }

        Integer tenantId = TenantContext.getCurrentTenant();
        Integer businessId = TenantContext.getCurrentBusiness();
        Pageable pageable = PageRequest.of(payload.getPage(), payload.getSize());

        // Only the transaction's own deleted flag is checked, so transactions of a soft-deleted
        // statement are still returned if their statement id is asked for directly.
        return transactionRepository.findByTenantIdAndBusinessIdAndStatementIdAndIsDeletedFalse(
            tenantId, businessId, payload.getStatementId(), pageable
        );
    }

    /**
     * Update financial entity.
     * Supports partial updates - only updates provided fields.
     *
     * @param payload update payload (entityId required, other fields optional)
     * @return response map with message and entityId
     */
    private Map<String, Object> updateFinancialEntity(UpdateFinancialEntityPayload payload) {
        // Validation
        if (payload.getEntityId() == null) {
            throw new IllegalArgumentException("entityId is required");
        }

        // Get current context
        Integer tenantId = TenantContext.getCurrentTenant();
        Integer businessId = TenantContext.getCurrentBusiness();

        // Find entity
        DimFinancialEntity entity = financialEntityRepository
            .findByIdAndTenantIdAndBusinessIdAndIsDeletedFalse(payload.getEntityId(), tenantId, businessId)
            .orElseThrow(() -> new IllegalArgumentException("Financial entity not found with ID: " + payload.getEntityId()));

        // Update fields (only provided fields)
        if (payload.getEntityName() != null) {
            entity.setEntityName(payload.getEntityName());
        }
        // Changing the type affects later transaction creation: the credit card fields are kept or
        // dropped based on the type at the time each transaction is created.
        if (payload.getEntityType() != null) {
            entity.setEntityType(payload.getEntityType());
        }
        if (payload.getAccountHolderName() != null) {
            entity.setAccountHolderName(payload.getAccountHolderName());
        }
        if (payload.getAccountNumber() != null) {
            entity.setAccountNumber(payload.getAccountNumber());
        }
        if (payload.getBankOrIssuerName() != null) {
            entity.setBankOrIssuerName(payload.getBankOrIssuerName());
        }
        if (payload.getCurrency() != null) {
            entity.setCurrency(payload.getCurrency());
        }
        if (payload.getStatus() != null) {
            entity.setStatus(payload.getStatus());
        }

        // Audit fields
        entity.setUpdatedAt(Instant.now());
        entity.setUpdatedBy(TenantContext.getCurrentUser());

        // Save
        financialEntityRepository.save(entity);

        // Return response
        Map<String, Object> response = new HashMap<>();
        response.put("message", "Financial entity updated successfully");
        response.put("entityId", entity.getId());

        return response;
    }

    /**
     * Soft delete financial entity.
     * Sets is_deleted=true and updates audit fields.
     *
     * @param payload soft delete payload (entityId required)
     * @return response map with message and entityId
     */
    private Map<String, Object> softDeleteFinancialEntity(SoftDeleteFinancialEntityPayload payload) {
        // Validation
        if (payload.getEntityId() == null) {
            throw new IllegalArgumentException("entityId is required");
        }

        // Get current context
        Integer tenantId = TenantContext.getCurrentTenant();
        Integer businessId = TenantContext.getCurrentBusiness();

        // Find entity
        DimFinancialEntity entity = financialEntityRepository
            .findByIdAndTenantIdAndBusinessIdAndIsDeletedFalse(payload.getEntityId(), tenantId, businessId)
            .orElseThrow(() -> new IllegalArgumentException("Financial entity not found with ID: " + payload.getEntityId()));

        // Soft delete
        entity.setIsDeleted(true);
        entity.setUpdatedAt(Instant.now());
        entity.setUpdatedBy(TenantContext.getCurrentUser());

        // Save
        financialEntityRepository.save(entity);

        // Return response
        Map<String, Object> response = new HashMap<>();
        response.put("message", "Financial entity deleted successfully");
        response.put("entityId", entity.getId());

        return response;
    }

    // ==================== Helper Methods ====================

    /**
     * Resolve current business from TenantContext.
     * Required for Finance operations which are business-scoped.
     *
     * @return Business entity
     * @throws IllegalArgumentException if the business id is missing or the business is not found
     */
    private Business resolveCurrentBusiness() {
        Integer businessId = TenantContext.getCurrentBusiness();
        // A missing business id is reported as a missing header, while an id that has no business
        // row is reported as not found.
        if (businessId == null) {
            throw new IllegalArgumentException("X-Business-Id header is required for Finance operations");
        }
        // The business must belong to the current tenant and must not be soft deleted; a business
        // id from another tenant yields "Business not found".
        return businessRepository.findByIdAndTenantIdAndIsDeletedFalse(businessId, TenantContext.getCurrentTenant())
            .orElseThrow(() -> new IllegalArgumentException("Business not found: " + businessId));
    }

    /**
     * Require tenant from TenantContext.
     *
     * @return Tenant entity
     * @throws IllegalArgumentException if tenant not found
     */
    private Tenant requireTenant() {
        Integer tenantId = TenantContext.getCurrentTenant();
        // Only the id is checked here; the tenant row has no deleted-flag filter, unlike the
        // business lookup.
        return tenantRepository.findById(tenantId)
                .orElseThrow(() -> new IllegalArgumentException("Tenant not found with ID: " + tenantId));
    }
}
