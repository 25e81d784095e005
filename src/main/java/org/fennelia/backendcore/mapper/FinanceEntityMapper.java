/*
 * Turns finance create payloads, internal commands and related entity objects into new finance
 * entities, and merges partial update payloads into existing ones, as a MapStruct interface whose
 * implementation is generated at build time. Each create method copies only the targets it lists,
 * and then an @AfterMapping hook whose parameters match fills fixed defaults and stamps creation
 * audit fields: the soft-delete flag, timestamps, and the creator taken from TenantContext. Update
 * methods copy only non-null payload fields and set updatedAt and updatedBy. Forecast and VAT
 * updates then recompute their net figure from the merged entity. stampUpdate and stampSoftDelete
 * are plain default methods for callers that change an entity outside a mapping.
 */
package org.fennelia.backendcore.mapper;

import java.math.BigDecimal;
import java.time.Instant;

import org.mapstruct.AfterMapping;
import org.mapstruct.BeanMapping;
import org.mapstruct.Context;
import org.mapstruct.InjectionStrategy;
import org.mapstruct.Mapper;
import org.mapstruct.Mapping;
import org.mapstruct.MappingTarget;
import org.mapstruct.NullValuePropertyMappingStrategy;
import org.mapstruct.ReportingPolicy;
import org.fennelia.backendcore.dto.finance.command.RecordLedgerEntryCommand;
import org.fennelia.backendcore.dto.finance.payload.CreateCategoryPayload;
import org.fennelia.backendcore.dto.finance.payload.CreateCommissionPayload;
import org.fennelia.backendcore.dto.finance.payload.CreateForecastPayload;
import org.fennelia.backendcore.dto.finance.payload.CreateLedgerEntryPayload;
import org.fennelia.backendcore.dto.finance.payload.CreateRealEstateAssetPayload;
import org.fennelia.backendcore.dto.finance.payload.CreateStandardizedCategoryPayload;
import org.fennelia.backendcore.dto.finance.payload.CreateSubcategoryPayload;
import org.fennelia.backendcore.dto.finance.payload.CreateTransactionPayload;
import org.fennelia.backendcore.dto.finance.payload.CreateVatPayload;
import org.fennelia.backendcore.dto.finance.payload.CreateWalletPayload;
import org.fennelia.backendcore.dto.finance.payload.UpdateCategoryPayload;
import org.fennelia.backendcore.dto.finance.payload.UpdateCommissionPayload;
import org.fennelia.backendcore.dto.finance.payload.UpdateForecastPayload;
import org.fennelia.backendcore.dto.finance.payload.UpdateLedgerEntryPayload;
import org.fennelia.backendcore.dto.finance.payload.UpdateRealEstateAssetPayload;
import org.fennelia.backendcore.dto.finance.payload.UpdateStandardizedCategoryPayload;
import org.fennelia.backendcore.dto.finance.payload.UpdateSubcategoryPayload;
import org.fennelia.backendcore.dto.finance.payload.UpdateTransactionStatusPayload;
import org.fennelia.backendcore.dto.finance.payload.UpdateVatPayload;
import org.fennelia.backendcore.dto.finance.payload.UpdateWalletPayload;
import org.fennelia.backendcore.entity.DimCompany;
import org.fennelia.backendcore.entity.DimEmployee;
import org.fennelia.backendcore.entity.DimExpenseCategory;
import org.fennelia.backendcore.entity.DimExpenseSubcategory;
import org.fennelia.backendcore.entity.DimRealEstateAsset;
import org.fennelia.backendcore.entity.DimSalesAgent;
import org.fennelia.backendcore.entity.DimStandardizedCategory;
import org.fennelia.backendcore.entity.DimSupplier;
import org.fennelia.backendcore.entity.DimWallet;
import org.fennelia.backendcore.entity.FactCommission;
import org.fennelia.backendcore.entity.FactForecasting;
import org.fennelia.backendcore.entity.FactInvoice;
import org.fennelia.backendcore.entity.FactLedgerEntry;
import org.fennelia.backendcore.entity.FactOpportunity;
import org.fennelia.backendcore.entity.FactTransaction;
import org.fennelia.backendcore.entity.FactVat;
import org.fennelia.backendcore.entity.Tenant;
import org.fennelia.backendcore.util.TenantContext;

/**
 * The generated implementation is a Spring bean that gets EntityMappingHelper through its
 * constructor; qualifiedByName values such as defaultCurrency, defaultZero, defaultBlank and
 * defaultReferenceEntity resolve to named methods there. Unmapped targets raise no warning, and
 * every method also sets ignoreByDefault, so only the properties listed on a method are ever
 * written.
 */
@Mapper(
        componentModel = "spring",
        uses = EntityMappingHelper.class,
        unmappedTargetPolicy = ReportingPolicy.IGNORE,
        injectionStrategy = InjectionStrategy.CONSTRUCTOR
)
public interface FinanceEntityMapper {

    // ---------------------------------------------------------------------
    // WALLET
    // ---------------------------------------------------------------------
    @BeanMapping(ignoreByDefault = true)
    @Mapping(target = "tenant", source = "tenant")
    @Mapping(target = "client", source = "client")
    @Mapping(target = "employee", source = "employee")
    @Mapping(target = "vendor", source = "vendor")
    @Mapping(target = "walletName", source = "payload.walletName")
    @Mapping(target = "ownerType", source = "payload.ownerType")
    @Mapping(target = "currency", source = "payload.currency", qualifiedByName = "defaultCurrency")
    @Mapping(target = "type", source = "payload.type")
    @Mapping(target = "bankName", source = "payload.bankName")
    @Mapping(target = "accountNo", source = "payload.accountNo")
    @Mapping(target = "notes", source = "payload.notes")
    DimWallet toWallet(
            CreateWalletPayload payload,
            Tenant tenant,
            DimCompany client,
            DimEmployee employee,
            DimSupplier vendor
    );

    /**
     * MapStruct calls this at the end of toWallet, the mapping with a CreateWalletPayload source
     * and a DimWallet target, so these values override anything mapped before. Balance and status
     * are not taken from the payload: every new wallet starts at zero and "Active".
     */
    @AfterMapping
    default void afterWalletCreate(CreateWalletPayload payload, @MappingTarget DimWallet entity) {
        entity.setBalance(BigDecimal.ZERO);
        entity.setStatus("Active");
        stampCreate(entity);
    }

    /**
     * Partial update: with IGNORE, a null field in the payload leaves the stored value as it is,
     * so callers send only what changes. Tenant, owner links, balance and status are not listed
     * and cannot be changed here.
     */
    @BeanMapping(
            ignoreByDefault = true,
            nullValuePropertyMappingStrategy = NullValuePropertyMappingStrategy.IGNORE
    )
    @Mapping(target = "walletName", source = "walletName")
    @Mapping(target = "currency", source = "currency")
    @Mapping(target = "type", source = "type")
    @Mapping(target = "bankName", source = "bankName")
    @Mapping(target = "accountNo", source = "accountNo")
    @Mapping(target = "notes", source = "notes")
    @Mapping(target = "updatedAt", expression = "java(java.time.Instant.now())")
    @Mapping(target = "updatedBy", expression = "java(org.fennelia.backendcore.util.TenantContext.getCurrentUser())")
    void updateWallet(UpdateWalletPayload payload, @MappingTarget DimWallet entity);

    // ---------------------------------------------------------------------
    // TRANSACTION
    // ---------------------------------------------------------------------
    @BeanMapping(ignoreByDefault = true)
    @Mapping(target = "tenant", source = "tenant")
    @Mapping(target = "fromWallet", source = "fromWallet")
    @Mapping(target = "toWallet", source = "toWallet")
    @Mapping(target = "amount", source = "payload.amount")
    @Mapping(target = "currency", source = "payload.currency", qualifiedByName = "defaultCurrency")
    @Mapping(target = "referenceEntity", source = "payload.referenceEntity")
    @Mapping(target = "referenceId", source = "payload.referenceId")
    @Mapping(target = "reference", source = "payload.reference")
    @Mapping(target = "type", source = "payload.type")
    @Mapping(target = "description", source = "payload.description")
    @Mapping(target = "category", source = "category")
    @Mapping(target = "subcategory", source = "subcategory")
    @Mapping(target = "notes", source = "payload.notes")
    @Mapping(target = "transactionDate", source = "payload.transactionDate", defaultExpression = "java(java.time.Instant.now())")
    @Mapping(target = "status", constant = "Pending")
    FactTransaction toTransaction(
            CreateTransactionPayload payload,
            Tenant tenant,
            DimWallet fromWallet,
            DimWallet toWallet,
            DimExpenseCategory category,
            DimExpenseSubcategory subcategory
    );

    /**
     * Applies only to toTransaction, because it needs a CreateTransactionPayload source; status
     * and the default date are already set by the mapping annotations.
     */
    @AfterMapping
    default void afterTransactionCreate(CreateTransactionPayload payload, @MappingTarget FactTransaction entity) {
        stampCreate(entity);
    }

    /**
     * Builds an already settled transfer between two wallets from its three arguments. Tenant and
     * currency both come from fromWallet, so toWallet's currency is not consulted. Status is
     * "Completed" rather than "Pending", and the reference fields carry fixed constants instead of
     * a link to another record. Category, description and notes stay unset.
     */
    @BeanMapping(ignoreByDefault = true)
    @Mapping(target = "tenant", source = "fromWallet.tenant")
    @Mapping(target = "fromWallet", source = "fromWallet")
    @Mapping(target = "toWallet", source = "toWallet")
    @Mapping(target = "amount", source = "amount")
    @Mapping(target = "currency", source = "fromWallet.currency")
    @Mapping(target = "referenceEntity", constant = "manual_transfer")
    @Mapping(target = "referenceId", constant = "0L")
    @Mapping(target = "transactionDate", expression = "java(java.time.Instant.now())")
    @Mapping(target = "status", constant = "Completed")
    FactTransaction toManualTransferTransaction(
            DimWallet fromWallet,
            DimWallet toWallet,
            BigDecimal amount
    );

    /**
     * Matched to toManualTransferTransaction through its BigDecimal source parameter and
     * FactTransaction target; the amount is not used, and the hook only stamps creation fields.
     */
    @AfterMapping
    default void afterManualTransferCreate(BigDecimal amount, @MappingTarget FactTransaction entity) {
        stampCreate(entity);
    }

    /**
     * Only the status and the update audit fields change. A null status in the payload keeps the
     * current one, while updatedAt and updatedBy are still refreshed from their expressions.
     */
    @BeanMapping(
            ignoreByDefault = true,
            nullValuePropertyMappingStrategy = NullValuePropertyMappingStrategy.IGNORE
    )
    @Mapping(target = "status", source = "status")
    @Mapping(target = "updatedAt", expression = "java(java.time.Instant.now())")
    @Mapping(target = "updatedBy", expression = "java(org.fennelia.backendcore.util.TenantContext.getCurrentUser())")
    void updateTransactionStatus(UpdateTransactionStatusPayload payload, @MappingTarget FactTransaction entity);

    // ---------------------------------------------------------------------
    // LEDGER ENTRY
    // ---------------------------------------------------------------------
    @BeanMapping(ignoreByDefault = true)
    @Mapping(target = "tenant", source = "tenant")
    @Mapping(target = "wallet", source = "wallet")
    @Mapping(target = "subcategory", source = "subcategory")
    @Mapping(target = "entryType", source = "payload.entryType")
    @Mapping(target = "amount", source = "payload.amount")
    @Mapping(target = "referenceEntity", source = "payload.referenceEntity", qualifiedByName = "defaultReferenceEntity")
    @Mapping(target = "referenceId", source = "payload.referenceId")
    FactLedgerEntry toLedgerEntry(
            CreateLedgerEntryPayload payload,
            Tenant tenant,
            DimWallet wallet,
            DimExpenseSubcategory subcategory
    );

    /**
     * Runs after the payload-based toLedgerEntry overload; the command-based overload has its own
     * hook below.
     */
    @AfterMapping
    default void afterLedgerEntryCreate(CreateLedgerEntryPayload payload, @MappingTarget FactLedgerEntry entity) {
        stampCreate(entity);
    }

    /**
     * Overload for internal callers that already hold the wallet. The tenant is read through
     * command.wallet.tenant instead of being passed in, and no subcategory is set. referenceEntity
     * is copied as given, with no defaultReferenceEntity step.
     */
    @BeanMapping(ignoreByDefault = true)
    @Mapping(target = "tenant", source = "command.wallet.tenant")
    @Mapping(target = "wallet", source = "command.wallet")
    @Mapping(target = "entryType", source = "command.entryType")
    @Mapping(target = "amount", source = "command.amount")
    @Mapping(target = "referenceEntity", source = "command.referenceEntity")
    @Mapping(target = "referenceId", source = "command.referenceId")
    FactLedgerEntry toLedgerEntry(RecordLedgerEntryCommand command);

    /**
     * Matched to the RecordLedgerEntryCommand overload by its source type.
     */
    @AfterMapping
    default void afterRecordLedgerCreate(RecordLedgerEntryCommand command, @MappingTarget FactLedgerEntry entity) {
        stampCreate(entity);
    }

    /**
     * Posts an invoice to a wallet as a "Debit" of the gross invoice value, linked back through
     * referenceEntity "fact_invoices" and the invoice id. The amount is the invoice amount plus
     * its tax, with a null tax treated as zero: amount 100.00 and tax 20.00 give 120.00, and
     * amount 100.00 with a null tax gives 100.00. The invoice amount itself must be non-null.
     */
    @BeanMapping(ignoreByDefault = true)
    @Mapping(target = "tenant", source = "tenant")
    @Mapping(target = "wallet", source = "wallet")
    @Mapping(target = "entryType", constant = "Debit")
    @Mapping(target = "amount", expression = "java(invoice.getAmount().add(invoice.getTaxAmount() != null ? invoice.getTaxAmount() : java.math.BigDecimal.ZERO))")
    @Mapping(target = "referenceEntity", constant = "fact_invoices")
    @Mapping(target = "referenceId", source = "invoice.id")
    FactLedgerEntry toInvoiceLedgerEntry(FactInvoice invoice, Tenant tenant, DimWallet wallet);

    /**
     * Matched to toInvoiceLedgerEntry through its FactInvoice source parameter.
     */
    @AfterMapping
    default void afterInvoiceLedgerCreate(FactInvoice invoice, @MappingTarget FactLedgerEntry entity) {
        stampCreate(entity);
    }

    /**
     * Only the amount can change on an existing ledger entry; a null amount keeps the stored one.
     */
    @BeanMapping(
            ignoreByDefault = true,
            nullValuePropertyMappingStrategy = NullValuePropertyMappingStrategy.IGNORE
    )
    @Mapping(target = "amount", source = "amount")
    @Mapping(target = "updatedAt", expression = "java(java.time.Instant.now())")
    @Mapping(target = "updatedBy", expression = "java(org.fennelia.backendcore.util.TenantContext.getCurrentUser())")
    void updateLedgerEntry(UpdateLedgerEntryPayload payload, @MappingTarget FactLedgerEntry entity);

    // ---------------------------------------------------------------------
    // COMMISSION
    // ---------------------------------------------------------------------
    @BeanMapping(ignoreByDefault = true)
    @Mapping(target = "tenant", source = "tenant")
    @Mapping(target = "agent", source = "agent")
    @Mapping(target = "agentName", expression = "java(helper.resolveAgentName(payload, agent))")
    @Mapping(target = "period", source = "payload.period", qualifiedByName = "defaultBlank")
    @Mapping(target = "dealRef", source = "payload.dealRef")
    @Mapping(target = "grossAmount", source = "payload.grossAmount")
    @Mapping(target = "rate", source = "payload.rate")
    @Mapping(target = "earned", source = "payload.earned")
    @Mapping(target = "bonus", source = "payload.bonus", qualifiedByName = "defaultZero")
    @Mapping(target = "total", expression = "java(helper.resolveCommissionTotal(payload))")
    @Mapping(target = "currency", source = "payload.currency", qualifiedByName = "defaultCurrency")
    @Mapping(target = "status", constant = "Pending")
    FactCommission toCommission(
            CreateCommissionPayload payload,
            Tenant tenant,
            DimSalesAgent agent,
            @Context EntityMappingHelper helper
    );

    /**
     * Runs after toCommission. Status "Pending" comes from the mapping constant, and this hook
     * adds only the audit stamp.
     */
    @AfterMapping
    default void afterCommissionCreate(CreateCommissionPayload payload, @MappingTarget FactCommission entity) {
        stampCreate(entity);
    }

    /**
     * Builds a commission for a sales agent on an opportunity. The caller computes the money
     * figures (gross, rate, earned, bonus, total), which are copied unchanged. The name joins
     * first and last name with one space, so "A" and "B" give "A B". The deal reference is "OPP-"
     * plus the opportunity id, so id 42 gives "OPP-42". Tenant and currency come from the
     * opportunity, and the period comes from helper.currentQuarterPeriod.
     */
    @BeanMapping(ignoreByDefault = true)
    @Mapping(target = "tenant", source = "opportunity.tenant")
    @Mapping(target = "agent", source = "agent")
    @Mapping(target = "agentName", expression = "java(agent.getFirstName() + \" \" + agent.getLastName())")
    @Mapping(target = "period", expression = "java(helper.currentQuarterPeriod())")
    @Mapping(target = "dealRef", expression = "java(\"OPP-\" + opportunity.getId())")
    @Mapping(target = "grossAmount", source = "grossAmount")
    @Mapping(target = "rate", source = "rate")
    @Mapping(target = "earned", source = "earned")
    @Mapping(target = "bonus", source = "bonus")
    @Mapping(target = "total", source = "total")
    @Mapping(target = "currency", source = "opportunity.currency")
    @Mapping(target = "status", constant = "Pending")
    FactCommission toDealCommission(
            FactOpportunity opportunity,
            DimSalesAgent agent,
            BigDecimal grossAmount,
            BigDecimal rate,
            BigDecimal earned,
            BigDecimal bonus,
            BigDecimal total,
            @Context EntityMappingHelper helper
    );

    /**
     * Matched to toDealCommission by its FactOpportunity source and FactCommission target.
     */
    @AfterMapping
    default void afterDealCommissionCreate(FactOpportunity opportunity, @MappingTarget FactCommission entity) {
        stampCreate(entity);
    }

    /**
     * Only bonus and notes can change. The total is not recomputed here, so a bonus change leaves
     * the stored total as it was.
     */
    @BeanMapping(
            ignoreByDefault = true,
            nullValuePropertyMappingStrategy = NullValuePropertyMappingStrategy.IGNORE
    )
    @Mapping(target = "bonus", source = "bonus")
    @Mapping(target = "notes", source = "notes")
    @Mapping(target = "updatedAt", expression = "java(java.time.Instant.now())")
    @Mapping(target = "updatedBy", expression = "java(org.fennelia.backendcore.util.TenantContext.getCurrentUser())")
    void updateCommission(UpdateCommissionPayload payload, @MappingTarget FactCommission entity);

    // ---------------------------------------------------------------------
    // EXPENSE CATEGORY / SUBCATEGORY
    // ---------------------------------------------------------------------
    @BeanMapping(ignoreByDefault = true)
    @Mapping(target = "tenant", source = "tenant")
    @Mapping(target = "categoryName", source = "payload.categoryName")
    DimExpenseCategory toExpenseCategory(CreateCategoryPayload payload, Tenant tenant);

    /**
     * Categories get only the isDeleted flag at creation; no timestamps or creator are stamped for
     * this type.
     */
    @AfterMapping
    default void afterExpenseCategoryCreate(CreateCategoryPayload payload, @MappingTarget DimExpenseCategory entity) {
        // The flag is set explicitly rather than left null.
        entity.setIsDeleted(false);
    }

    @BeanMapping(ignoreByDefault = true)
    @Mapping(target = "tenant", source = "tenant")
    @Mapping(target = "category", source = "category")
    @Mapping(target = "subcategoryName", source = "payload.subcategoryName")
    DimExpenseSubcategory toExpenseSubcategory(
            CreateSubcategoryPayload payload,
            Tenant tenant,
            DimExpenseCategory category
    );

    /**
     * Renames a category when categoryName is non-null. No update audit fields are written for
     * this type.
     */
    @BeanMapping(
            ignoreByDefault = true,
            nullValuePropertyMappingStrategy = NullValuePropertyMappingStrategy.IGNORE
    )
    @Mapping(target = "categoryName", source = "categoryName")
    void updateExpenseCategory(UpdateCategoryPayload payload, @MappingTarget DimExpenseCategory entity);

    /**
     * Renames a subcategory when subcategoryName is non-null, and otherwise leaves it unchanged.
     */
    @BeanMapping(
            ignoreByDefault = true,
            nullValuePropertyMappingStrategy = NullValuePropertyMappingStrategy.IGNORE
    )
    @Mapping(target = "subcategoryName", source = "subcategoryName")
    void updateExpenseSubcategory(UpdateSubcategoryPayload payload, @MappingTarget DimExpenseSubcategory entity);

    // ---------------------------------------------------------------------
    // REAL ESTATE
    // ---------------------------------------------------------------------
    @BeanMapping(ignoreByDefault = true)
    @Mapping(target = "tenant", source = "tenant")
    @Mapping(target = "parcelNumber", source = "payload.parcelNumber")
    @Mapping(target = "address", source = "payload.address")
    @Mapping(target = "state", source = "payload.state")
    @Mapping(target = "status", source = "payload.status")
    @Mapping(target = "listedOwner", source = "payload.listedOwner")
    @Mapping(target = "acquisitionType", source = "payload.acquisitionType")
    @Mapping(target = "acquisitionDate", source = "payload.acquisitionDate")
    @Mapping(target = "taxDueDate", source = "payload.taxDueDate")
    @Mapping(target = "sellingDate", source = "payload.sellingDate")
    @Mapping(target = "amount", source = "payload.amount")
    @Mapping(target = "itemNumber", source = "payload.itemNumber")
    @Mapping(target = "paymentReceivedFrom", source = "payload.paymentReceivedFrom")
    @Mapping(target = "fileLink", source = "payload.fileLink")
    @Mapping(target = "remarks", source = "payload.remarks")
    DimRealEstateAsset toRealEstateAsset(CreateRealEstateAssetPayload payload, Tenant tenant);

    /**
     * Runs after toRealEstateAsset and stamps creation audit fields; the status comes from the
     * payload, with no default.
     */
    @AfterMapping
    default void afterRealEstateAssetCreate(CreateRealEstateAssetPayload payload,
                                            @MappingTarget DimRealEstateAsset entity) {
        // Same creation stamp as the other entity types: not deleted, createdAt equal to
        // updatedAt, creator from TenantContext.
        stampCreate(entity);
    }

    /**
     * Parcel, address, owner and acquisition fields are fixed after creation; only status, the two
     * dates, amount and remarks can change, each only when non-null.
     */
    @BeanMapping(
            ignoreByDefault = true,
            nullValuePropertyMappingStrategy = NullValuePropertyMappingStrategy.IGNORE
    )
    @Mapping(target = "status", source = "status")
    @Mapping(target = "taxDueDate", source = "taxDueDate")
    @Mapping(target = "sellingDate", source = "sellingDate")
    @Mapping(target = "amount", source = "amount")
    @Mapping(target = "remarks", source = "remarks")
    @Mapping(target = "updatedAt", expression = "java(java.time.Instant.now())")
    @Mapping(target = "updatedBy", expression = "java(org.fennelia.backendcore.util.TenantContext.getCurrentUser())")
    void updateRealEstateAsset(UpdateRealEstateAssetPayload payload, @MappingTarget DimRealEstateAsset entity);

    // ---------------------------------------------------------------------
    // FORECASTING
    // ---------------------------------------------------------------------
    @BeanMapping(ignoreByDefault = true)
    @Mapping(target = "tenant", source = "tenant")
    @Mapping(target = "month", source = "payload.month")
    @Mapping(target = "status", source = "payload.status")
    @Mapping(target = "forecastType", source = "payload.forecastType")
    @Mapping(target = "projectOrPerson", source = "payload.projectOrPerson")
    @Mapping(target = "cashIn", source = "payload.cashIn", qualifiedByName = "defaultZero")
    @Mapping(target = "cashOut", source = "payload.cashOut", qualifiedByName = "defaultZero")
    @Mapping(target = "net", expression = "java((payload.getCashIn() != null ? payload.getCashIn() : java.math.BigDecimal.ZERO).subtract(payload.getCashOut() != null ? payload.getCashOut() : java.math.BigDecimal.ZERO))")
    FactForecasting toForecast(CreateForecastPayload payload, Tenant tenant);

    /**
     * Runs after toForecast; net is already derived in the mapping expression from the raw payload
     * values.
     */
    @AfterMapping
    default void afterForecastCreate(CreateForecastPayload payload, @MappingTarget FactForecasting entity) {
        // Audit stamp only; cashIn, cashOut and net are not touched here.
        stampCreate(entity);
    }

    /**
     * The net figure is not mapped from the payload; afterForecastUpdate below derives it once
     * cashIn and cashOut are merged.
     */
    @BeanMapping(
            ignoreByDefault = true,
            nullValuePropertyMappingStrategy = NullValuePropertyMappingStrategy.IGNORE
    )
    @Mapping(target = "status", source = "status")
    @Mapping(target = "cashIn", source = "cashIn")
    @Mapping(target = "cashOut", source = "cashOut")
    @Mapping(target = "updatedAt", expression = "java(java.time.Instant.now())")
    @Mapping(target = "updatedBy", expression = "java(org.fennelia.backendcore.util.TenantContext.getCurrentUser())")
    void updateForecast(UpdateForecastPayload payload, @MappingTarget FactForecasting entity);

    /**
     * Recomputes net on every update, even when neither cash field was sent. It reads the entity
     * after the merge, so an unchanged side keeps its stored value: stored cashIn 500 and cashOut
     * 200 with a payload cashOut of 350 give a net of 150. Both stored values must be non-null.
     */
    @AfterMapping
    default void afterForecastUpdate(UpdateForecastPayload payload, @MappingTarget FactForecasting entity) {
        // For a new forecast, toForecast derives net the same way, with nulls read as zero: cashIn
        // 500 and cashOut 200 give 300, and a null cashIn with cashOut 50 gives -50.
        entity.setNet(entity.getCashIn().subtract(entity.getCashOut()));
    }

    // ---------------------------------------------------------------------
    // VAT
    // ---------------------------------------------------------------------
    @BeanMapping(ignoreByDefault = true)
    @Mapping(target = "tenant", source = "tenant")
    @Mapping(target = "period", source = "payload.period")
    @Mapping(target = "currency", source = "payload.currency", qualifiedByName = "defaultCurrency")
    @Mapping(target = "salesVat", source = "payload.salesVat", qualifiedByName = "defaultZero")
    @Mapping(target = "purchaseVat", source = "payload.purchaseVat", qualifiedByName = "defaultZero")
    @Mapping(target = "netVat", expression = "java(computeNetVat(payload.getSalesVat(), payload.getPurchaseVat(), payload.getNetVat()))")
    @Mapping(target = "dueDate", source = "payload.dueDate")
    @Mapping(target = "status", source = "payload.status")
    @Mapping(target = "notes", source = "payload.notes")
    FactVat toVat(CreateVatPayload payload, Tenant tenant);

    /**
     * Runs after toVat, so payload.status has already been copied; this hook only replaces a
     * missing one and then stamps creation fields.
     */
    @AfterMapping
    default void afterVatCreate(CreateVatPayload payload, @MappingTarget FactVat entity) {
        // isBlank also catches whitespace-only status values such as "  ", not only the empty
        // string.
        if (entity.getStatus() == null || entity.getStatus().isBlank()) {
            entity.setStatus("Draft");
        }
        stampCreate(entity);
    }

    @BeanMapping(
            ignoreByDefault = true,
            nullValuePropertyMappingStrategy = NullValuePropertyMappingStrategy.IGNORE
    )
    @Mapping(target = "period", source = "period")
    @Mapping(target = "currency", source = "currency")
    @Mapping(target = "salesVat", source = "salesVat")
    @Mapping(target = "purchaseVat", source = "purchaseVat")
    @Mapping(target = "netVat", source = "netVat")
    @Mapping(target = "dueDate", source = "dueDate")
    @Mapping(target = "status", source = "status")
    @Mapping(target = "notes", source = "notes")
    @Mapping(target = "updatedAt", expression = "java(java.time.Instant.now())")
    @Mapping(target = "updatedBy", expression = "java(org.fennelia.backendcore.util.TenantContext.getCurrentUser())")
    void updateVat(UpdateVatPayload payload, @MappingTarget FactVat entity);

    /**
     * Recomputes netVat only when the payload leaves netVat null but sends at least one of the two
     * VAT parts. If the payload sends netVat, updateVat has already copied it unchanged; if it
     * sends neither part, the stored netVat stays.
     */
    @AfterMapping
    default void afterVatUpdate(UpdateVatPayload payload, @MappingTarget FactVat entity) {
        if (payload.getNetVat() == null && (payload.getSalesVat() != null || payload.getPurchaseVat() != null)) {
            // Uses the merged entity, so a side left out of the payload keeps its stored value:
            // stored sales 1000 and purchase 300 with a payload purchaseVat of 400 give 600.
            entity.setNetVat(entity.getSalesVat().subtract(entity.getPurchaseVat()));
        }
    }

    /**
     * Used by toVat to derive netVat on creation. An explicit net value wins over the computed
     * one; otherwise the result is sales minus purchase, with a null side read as zero.
     */
    default BigDecimal computeNetVat(
            BigDecimal salesVat,
            BigDecimal purchaseVat,
            BigDecimal netVat
    ) {
        // A supplied netVat is returned unchanged even if it disagrees with the parts: sales 1200,
        // purchase 450 and netVat 700 give 700.
        if (netVat != null) {
            return netVat;
        }

        // Without netVat, sales 1200 and purchase 450 give 750, and a null purchase gives 1200.
        BigDecimal sales = salesVat != null ? salesVat : BigDecimal.ZERO;
        BigDecimal purchase = purchaseVat != null ? purchaseVat : BigDecimal.ZERO;
        return sales.subtract(purchase);
    }

    // ---------------------------------------------------------------------
    // STANDARDIZED CATEGORY
    // ---------------------------------------------------------------------
    @BeanMapping(ignoreByDefault = true)
    @Mapping(target = "tenant", source = "tenant")
    @Mapping(target = "category", source = "payload.category")
    @Mapping(target = "appliesTo", source = "payload.appliesTo")
    @Mapping(target = "notes", source = "payload.notes")
    DimStandardizedCategory toStandardizedCategory(CreateStandardizedCategoryPayload payload, Tenant tenant);

    /**
     * Runs after toStandardizedCategory and stamps creation audit fields only.
     */
    @AfterMapping
    default void afterStandardizedCategoryCreate(CreateStandardizedCategoryPayload payload,
                                                 @MappingTarget DimStandardizedCategory entity) {
        stampCreate(entity);
    }

    /**
     * Partial update of name, scope and notes; null payload fields keep the stored values, and
     * updatedAt and updatedBy are refreshed on every call.
     */
    @BeanMapping(
            ignoreByDefault = true,
            nullValuePropertyMappingStrategy = NullValuePropertyMappingStrategy.IGNORE
    )
    @Mapping(target = "category", source = "category")
    @Mapping(target = "appliesTo", source = "appliesTo")
    @Mapping(target = "notes", source = "notes")
    @Mapping(target = "updatedAt", expression = "java(java.time.Instant.now())")
    @Mapping(target = "updatedBy", expression = "java(org.fennelia.backendcore.util.TenantContext.getCurrentUser())")
    void updateStandardizedCategory(UpdateStandardizedCategoryPayload payload, @MappingTarget DimStandardizedCategory entity);

    // ---------------------------------------------------------------------
    // DEFAULT STAMPING
    // ---------------------------------------------------------------------
    default void stampCreate(DimWallet entity) {
        // A single Instant is read once, so createdAt and updatedAt are identical on a new row.
        Instant now = Instant.now();
        entity.setIsDeleted(false);
        entity.setCreatedAt(now);
        entity.setUpdatedAt(now);
        // updatedBy stays unset at creation; only createdBy records the current user.
        entity.setCreatedBy(TenantContext.getCurrentUser());
    }

    /**
     * Same stamping as for wallets. Java has no shared setter type across these entities, so each
     * type has its own overload, and MapStruct or callers pick the one that matches the static
     * type.
     */
    default void stampCreate(FactTransaction entity) {
        Instant now = Instant.now();
        entity.setIsDeleted(false);
        entity.setCreatedAt(now);
        entity.setUpdatedAt(now);
        entity.setCreatedBy(TenantContext.getCurrentUser());
    }

    /**
     * Used by all three ledger-entry creation hooks.
     */
    default void stampCreate(FactLedgerEntry entity) {
        Instant now = Instant.now();
        entity.setIsDeleted(false);
        entity.setCreatedAt(now);
        entity.setUpdatedAt(now);
        entity.setCreatedBy(TenantContext.getCurrentUser());
    }

    /**
     * Used by both commission creation hooks.
     */
    default void stampCreate(FactCommission entity) {
        Instant now = Instant.now();
        entity.setIsDeleted(false);
        entity.setCreatedAt(now);
        entity.setUpdatedAt(now);
        entity.setCreatedBy(TenantContext.getCurrentUser());
    }

    /**
     * Same stamping for real estate assets.
     */
    default void stampCreate(DimRealEstateAsset entity) {
        Instant now = Instant.now();
        entity.setIsDeleted(false);
        entity.setCreatedAt(now);
        entity.setUpdatedAt(now);
        entity.setCreatedBy(TenantContext.getCurrentUser());
    }

    /**
     * Same stamping for forecasts.
     */
    default void stampCreate(FactForecasting entity) {
        Instant now = Instant.now();
        entity.setIsDeleted(false);
        entity.setCreatedAt(now);
        entity.setUpdatedAt(now);
        entity.setCreatedBy(TenantContext.getCurrentUser());
    }

    /**
     * Same stamping for standardized categories.
     */
    default void stampCreate(DimStandardizedCategory entity) {
        Instant now = Instant.now();
        entity.setIsDeleted(false);
        entity.setCreatedAt(now);
        entity.setUpdatedAt(now);
        entity.setCreatedBy(TenantContext.getCurrentUser());
    }

    /**
     * Called by afterVatCreate after the status default, so the order of the two steps does not
     * affect the stamp.
     */
    default void stampCreate(FactVat entity) {
        Instant now = Instant.now();
        entity.setIsDeleted(false);
        entity.setCreatedAt(now);
        entity.setUpdatedAt(now);
        entity.setCreatedBy(TenantContext.getCurrentUser());
    }

    /**
     * Sets updatedAt and updatedBy on any of the eight listed entity types by pattern-matching the
     * runtime type. Objects of other types, DimExpenseCategory and DimExpenseSubcategory among
     * them, match no branch and are left as they are, with no error.
     */
    default void stampUpdate(Object entity) {
        Instant now = Instant.now();
        // The user is read once, before the type checks, and the same value is used in whichever
        // branch matches.
        Integer userId = TenantContext.getCurrentUser();

        if (entity instanceof DimWallet wallet) {
            wallet.setUpdatedAt(now);
            wallet.setUpdatedBy(userId);
        } else if (entity instanceof FactTransaction transaction) {
            transaction.setUpdatedAt(now);
            transaction.setUpdatedBy(userId);
        } else if (entity instanceof FactLedgerEntry ledgerEntry) {
            ledgerEntry.setUpdatedAt(now);
            ledgerEntry.setUpdatedBy(userId);
        } else if (entity instanceof FactCommission commission) {
            commission.setUpdatedAt(now);
            commission.setUpdatedBy(userId);
        } else if (entity instanceof FactVat vat) {
            vat.setUpdatedAt(now);
            vat.setUpdatedBy(userId);
        } else if (entity instanceof DimRealEstateAsset realEstateAsset) {
            realEstateAsset.setUpdatedAt(now);
            realEstateAsset.setUpdatedBy(userId);
        } else if (entity instanceof FactForecasting forecast) {
            forecast.setUpdatedAt(now);
            forecast.setUpdatedBy(userId);
        } else if (entity instanceof DimStandardizedCategory standardizedCategory) {
            standardizedCategory.setUpdatedAt(now);
            standardizedCategory.setUpdatedBy(userId);
        }
    }

    /**
     * Marks an entity deleted by setting isDeleted to true rather than removing it, after first
     * stamping the update fields through stampUpdate. The two lists of types differ:
     * DimExpenseCategory gets only the flag, because stampUpdate has no branch for it, and
     * DimWallet gets only the update stamp, because it has no branch below.
     */
    default void stampSoftDelete(Object entity) {
        // The update stamp comes first, so updatedAt and updatedBy record who deleted the row and
        // when.
        stampUpdate(entity);

        if (entity instanceof DimExpenseCategory expenseCategory) {
            expenseCategory.setIsDeleted(true);
        } else if (entity instanceof DimRealEstateAsset realEstateAsset) {
            realEstateAsset.setIsDeleted(true);
        } else if (entity instanceof FactForecasting forecast) {
            forecast.setIsDeleted(true);
        } else if (entity instanceof DimStandardizedCategory standardizedCategory) {
            standardizedCategory.setIsDeleted(true);
        } else if (entity instanceof FactTransaction transaction) {
            transaction.setIsDeleted(true);
        } else if (entity instanceof FactLedgerEntry ledgerEntry) {
            ledgerEntry.setIsDeleted(true);
        } else if (entity instanceof FactCommission commission) {
            commission.setIsDeleted(true);
        } else if (entity instanceof FactVat vat) {
            vat.setIsDeleted(true);
        }
    }
}
