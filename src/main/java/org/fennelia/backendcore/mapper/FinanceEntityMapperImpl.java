/*
 * Builds new finance entities (wallets, transactions, ledger entries, commissions, expense
 * categories, real-estate assets, forecasts, VAT records and standardized categories) from request
 * payloads, commands and already-loaded related entities, and applies partial updates to existing
 * ones. Each create method returns null only when every argument is null. Otherwise it copies
 * payload fields when a payload is present, then attaches the given related entities and fixed
 * values such as status. Most create methods end by passing the source and the built entity to an
 * after hook. Update methods overwrite only non-null payload fields, and most also stamp the
 * update time and the current user from TenantContext.
 */
package org.fennelia.backendcore.mapper;

import java.math.BigDecimal;
import java.time.Instant;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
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

@Component
public class FinanceEntityMapperImpl implements FinanceEntityMapper {

    /**
     * Supplies the default substitutions (currency, reference entity, blank text and zero amounts)
     * that the create methods apply to optional payload values.
     */
    private final EntityMappingHelper entityMappingHelper;

    /**
     * The helper is injected by Spring, and this class keeps no other state, so one instance can
     * serve every mapping call.
     */
    @Autowired
    public FinanceEntityMapperImpl( EntityMappingHelper entityMappingHelper) {
        this.entityMappingHelper = entityMappingHelper;
    }

    /**
     * The payload and the four owner references are independent. A wallet is still built when only
     * the tenant or an owner is given, and its payload fields then stay unset. Client, employee
     * and vendor are stored as given, even if null.
     */
    @Override
    public DimWallet toWallet(CreateWalletPayload dto, Tenant tenant, DimCompany client, DimEmployee employee, DimSupplier vendor) {
        if (dto == null && tenant == null && client == null && employee == null && vendor == null) {
            return null;
        }

        DimWallet wallet = new DimWallet();
        if (dto != null) {
            wallet.setWalletName(dto.getWalletName());
            wallet.setOwnerType(dto.getOwnerType());
            wallet.setCurrency(entityMappingHelper.defaultCurrency(dto.getCurrency()));
            wallet.setType(dto.getType());
            wallet.setBankName(dto.getBankName());
            wallet.setAccountNo(dto.getAccountNo());
            wallet.setNotes(dto.getNotes());
        }

        wallet.setTenant(tenant);
        wallet.setClient(client);
        wallet.setEmployee(employee);
        wallet.setVendor(vendor);

        // The hook runs after all fields and owners are set, so it sees the finished wallet. It
        // can receive a null payload when only references were passed.
        afterWalletCreate(dto, wallet);

        return wallet;
    }

    /**
     * Owner type and the tenant/owner links cannot be changed here. Currency is stored as sent,
     * without the defaultCurrency substitution that toWallet applies.
     */
    @Override
    public void updateWallet(UpdateWalletPayload dto, DimWallet wallet) {
        if (dto == null) {
            return;
        }

        if (dto.getWalletName() != null) {
            wallet.setWalletName(dto.getWalletName());
        }
        if (dto.getCurrency() != null) {
            wallet.setCurrency(dto.getCurrency());
        }
        if (dto.getType() != null) {
            wallet.setType(dto.getType());
        }
        if (dto.getBankName() != null) {
            wallet.setBankName(dto.getBankName());
        }
        if (dto.getAccountNo() != null) {
            wallet.setAccountNo(dto.getAccountNo());
        }
        if (dto.getNotes() != null) {
            wallet.setNotes(dto.getNotes());
        }

        // The audit stamp is written even when every payload field was null, so an empty update
        // still marks the wallet as modified.
        wallet.setUpdatedAt(Instant.now());
        wallet.setUpdatedBy(TenantContext.getCurrentUser());
    }

    /**
     * Wallet, category and subcategory references are resolved by the caller and attached as
     * given. This method only links them and does not check that they belong to the tenant.
     */
    @Override
    public FactTransaction toTransaction(CreateTransactionPayload dto, Tenant tenant, DimWallet fromWallet, DimWallet toWallet, DimExpenseCategory category, DimExpenseSubcategory subcategory) {
        if (dto == null && tenant == null && fromWallet == null && toWallet == null && category == null && subcategory == null) {
            return null;
        }

        FactTransaction transaction = new FactTransaction();
        if (dto != null) {
            transaction.setAmount(dto.getAmount());
            transaction.setCurrency(entityMappingHelper.defaultCurrency(dto.getCurrency()));
            transaction.setReferenceEntity(dto.getReferenceEntity());
            transaction.setReferenceId(dto.getReferenceId());
            transaction.setReference(dto.getReference());
            transaction.setType(dto.getType());
            transaction.setDescription(dto.getDescription());
            transaction.setNotes(dto.getNotes());
            // A missing transaction date falls back to the moment of mapping. When there is no
            // payload at all, the date stays unset.
            if (dto.getTransactionDate() != null) {
                transaction.setTransactionDate(dto.getTransactionDate());
            } else {
                transaction.setTransactionDate(Instant.now());
            }
        }

        transaction.setTenant(tenant);
        transaction.setFromWallet(fromWallet);
        transaction.setToWallet(toWallet);
        transaction.setCategory(category);
        transaction.setSubcategory(subcategory);
        // Status is always forced to Pending here, whatever the payload holds. Moving it on is
        // left to updateTransactionStatus.
        transaction.setStatus("Pending");

        afterTransactionCreate(dto, transaction);

        return transaction;
    }

    /**
     * Builds a wallet-to-wallet transfer with no payload. Tenant and currency come from the source
     * wallet, so with a null source wallet both stay unset.
     */
    @Override
    public FactTransaction toManualTransferTransaction(DimWallet fromWallet, DimWallet toWallet, BigDecimal amount) {
        if (fromWallet == null && toWallet == null && amount == null) {
            return null;
        }

        FactTransaction transaction = new FactTransaction();
        if (fromWallet != null) {
            transaction.setTenant(fromWallet.getTenant());
            transaction.setFromWallet(fromWallet);
            transaction.setCurrency(fromWallet.getCurrency());
        }
        transaction.setToWallet(toWallet);
        transaction.setAmount(amount);
        // The fixed reference entity and reference id 0 mark the row as a manual transfer with no
        // linked record. The status is Completed at once, unlike the Pending status toTransaction
        // sets.
        transaction.setReferenceEntity("manual_transfer");
        transaction.setReferenceId(0L);
        transaction.setTransactionDate(Instant.now());
        transaction.setStatus("Completed");

        afterManualTransferCreate(amount, transaction);

        return transaction;
    }

    /**
     * Only the status can change. The audit stamp is written even when the status is null.
     */
    @Override
    public void updateTransactionStatus(UpdateTransactionStatusPayload dto, FactTransaction transaction) {
        if (dto == null) {
            return;
        }

        if (dto.getStatus() != null) {
            transaction.setStatus(dto.getStatus());
        }
        transaction.setUpdatedAt(Instant.now());
        transaction.setUpdatedBy(TenantContext.getCurrentUser());
    }

    /**
     * The reference entity passes through defaultReferenceEntity, while entry type, amount and
     * reference id are copied unchanged.
     */
    @Override
    public FactLedgerEntry toLedgerEntry(CreateLedgerEntryPayload dto, Tenant tenant, DimWallet wallet, DimExpenseSubcategory subcategory) {
        if (dto == null && tenant == null && wallet == null && subcategory == null) {
            return null;
        }

        FactLedgerEntry entry = new FactLedgerEntry();
        if (dto != null) {
            entry.setEntryType(dto.getEntryType());
            entry.setAmount(dto.getAmount());
            entry.setReferenceEntity(entityMappingHelper.defaultReferenceEntity(dto.getReferenceEntity()));
            entry.setReferenceId(dto.getReferenceId());
        }

        entry.setTenant(tenant);
        entry.setWallet(wallet);
        entry.setSubcategory(subcategory);

        afterLedgerEntryCreate(dto, entry);

        return entry;
    }

    /**
     * Unlike the payload overload, only a null command yields null. The tenant is not passed in
     * but read from the command's wallet.
     */
    @Override
    public FactLedgerEntry toLedgerEntry(RecordLedgerEntryCommand command) {
        if (command == null) {
            return null;
        }

        FactLedgerEntry ledgerEntry = new FactLedgerEntry();
        ledgerEntry.setTenant(commandWalletTenant(command));
        ledgerEntry.setWallet(command.wallet());
        ledgerEntry.setEntryType(command.entryType());
        ledgerEntry.setAmount(command.amount());
        ledgerEntry.setReferenceEntity(command.referenceEntity());
        ledgerEntry.setReferenceId(command.referenceId());

        afterRecordLedgerCreate(command, ledgerEntry);

        return ledgerEntry;
    }

    /**
     * Invoice ledger rows are always Debit entries that point back to the invoice through the
     * fact_invoices reference entity and the invoice id.
     */
    @Override
    public FactLedgerEntry toInvoiceLedgerEntry(FactInvoice invoice, Tenant tenant, DimWallet wallet) {
        if (invoice == null && tenant == null && wallet == null) {
            return null;
        }

        FactLedgerEntry ledgerEntry = new FactLedgerEntry();
        if (invoice != null) {
            ledgerEntry.setReferenceId(invoice.getId());
            // The stored amount is the invoice amount plus its tax amount as returned by
            // defaultZero, so the ledger records the gross figure.
            ledgerEntry.setAmount(invoice.getAmount().add(entityMappingHelper.defaultZero(invoice.getTaxAmount())));
        }
        ledgerEntry.setTenant(tenant);
        ledgerEntry.setWallet(wallet);
        ledgerEntry.setEntryType("Debit");
        ledgerEntry.setReferenceEntity("fact_invoices");

        afterInvoiceLedgerCreate(invoice, ledgerEntry);

        return ledgerEntry;
    }

    /**
     * Only the amount is editable. Entry type, wallet and reference stay as created.
     */
    @Override
    public void updateLedgerEntry(UpdateLedgerEntryPayload dto, FactLedgerEntry ledgerEntry) {
        if (dto == null) {
            return;
        }

        if (dto.getAmount() != null) {
            ledgerEntry.setAmount(dto.getAmount());
        }

        ledgerEntry.setUpdatedAt(Instant.now());
        ledgerEntry.setUpdatedBy(TenantContext.getCurrentUser());
    }

    /**
     * Two helpers are in play: the injected one supplies field defaults, and the helper argument
     * resolves the agent name and total. That argument must be non-null, because it is called
     * whenever this method gets past the all-null check.
     */
    @Override
    public FactCommission toCommission(CreateCommissionPayload dto, Tenant tenant, DimSalesAgent agent, EntityMappingHelper helper) {
        if (dto == null && tenant == null && agent == null) {
            return null;
        }

        FactCommission commission = new FactCommission();
        if (dto != null) {
            commission.setPeriod(entityMappingHelper.defaultBlank(dto.getPeriod()));
            commission.setDealRef(dto.getDealRef());
            commission.setGrossAmount(dto.getGrossAmount());
            commission.setRate(dto.getRate());
            commission.setEarned(dto.getEarned());
            commission.setBonus(entityMappingHelper.defaultZero(dto.getBonus()));
            commission.setCurrency(entityMappingHelper.defaultCurrency(dto.getCurrency()));
        }

        commission.setTenant(tenant);
        commission.setAgent(agent);
        // Agent name and total are resolved after the payload copy and receive the raw payload,
        // which may be null when only tenant or agent were given.
        commission.setAgentName(helper.resolveAgentName(dto, agent));
        commission.setTotal(helper.resolveCommissionTotal(dto));
        commission.setStatus("Pending");

        afterCommissionCreate(dto, commission);

        return commission;
    }

    /**
     * The deal-derived amounts are computed by the caller and stored unchanged. This method only
     * labels the commission with the opportunity and agent.
     */
    @Override
    public FactCommission toDealCommission(FactOpportunity opp, DimSalesAgent agent, BigDecimal grossAmount, BigDecimal rate, BigDecimal earned, BigDecimal bonus, BigDecimal total, EntityMappingHelper helper) {
        if (opp == null && agent == null && grossAmount == null && rate == null && earned == null && bonus == null && total == null) {
            return null;
        }

        FactCommission commission = new FactCommission();
        if (opp != null) {
            // Tenant and currency come from the opportunity rather than from separate arguments.
            commission.setTenant(opp.getTenant());
            commission.setCurrency(opp.getCurrency());
        }

        commission.setAgent(agent);
        commission.setGrossAmount(grossAmount);
        commission.setRate(rate);
        commission.setEarned(earned);
        commission.setBonus(bonus);
        commission.setTotal(total);
        // The agent name is the first and last name joined by one space, and the deal reference is
        // OPP- followed by the opportunity id. Opportunity 42 gives OPP-42.
        commission.setAgentName(agent.getFirstName() + " " + agent.getLastName());
        // The period is taken from the helper's current quarter at mapping time, not from any date
        // on the opportunity.
        commission.setPeriod(helper.currentQuarterPeriod());
        commission.setDealRef("OPP-" + opp.getId());
        commission.setStatus("Pending");

        afterDealCommissionCreate(opp, commission);

        return commission;
    }

    /**
     * Only bonus and notes can change. Total is not recalculated here when the bonus changes.
     */
    @Override
    public void updateCommission(UpdateCommissionPayload dto, FactCommission commission) {
        if (dto == null) {
            return;
        }

        if (dto.getBonus() != null) {
            commission.setBonus(dto.getBonus());
        }
        if (dto.getNotes() != null) {
            commission.setNotes(dto.getNotes());
        }

        commission.setUpdatedAt(Instant.now());
        commission.setUpdatedBy(TenantContext.getCurrentUser());
    }

    /**
     * The category gets only its name and tenant. Subcategories link to it through
     * toExpenseSubcategory.
     */
    @Override
    public DimExpenseCategory toExpenseCategory(CreateCategoryPayload dto, Tenant tenant) {
        if (dto == null && tenant == null) {
            return null;
        }

        DimExpenseCategory category = new DimExpenseCategory();
        if (dto != null) {
            category.setCategoryName(dto.getCategoryName());
        }
        category.setTenant(tenant);

        afterExpenseCategoryCreate(dto, category);

        return category;
    }

    /**
     * This is the one create method that calls no after hook. It returns the subcategory as soon
     * as the name, tenant and parent category are set.
     */
    @Override
    public DimExpenseSubcategory toExpenseSubcategory(CreateSubcategoryPayload dto, Tenant tenant, DimExpenseCategory category) {
        if (dto == null && tenant == null && category == null) {
            return null;
        }

        DimExpenseSubcategory subcategory = new DimExpenseSubcategory();
        if (dto != null) {
            subcategory.setSubcategoryName(dto.getSubcategoryName());
        }
        subcategory.setTenant(tenant);
        subcategory.setCategory(category);

        return subcategory;
    }

    /**
     * Category and subcategory updates set no updatedAt or updatedBy, unlike the other update
     * methods here.
     */
    @Override
    public void updateExpenseCategory(UpdateCategoryPayload dto, DimExpenseCategory category) {
        if (dto == null) {
            return;
        }

        if (dto.getCategoryName() != null) {
            category.setCategoryName(dto.getCategoryName());
        }
    }

    @Override
    public void updateExpenseSubcategory(UpdateSubcategoryPayload dto, DimExpenseSubcategory subcategory) {
        if (dto == null) {
            return;
        }

        if (dto.getSubcategoryName() != null) {
            subcategory.setSubcategoryName(dto.getSubcategoryName());
        }
    }

    /**
     * All payload fields are copied unchanged, with no defaults applied, so optional dates and
     * amounts stay null when absent.
     */
    @Override
    public DimRealEstateAsset toRealEstateAsset(CreateRealEstateAssetPayload dto, Tenant tenant) {
        if (dto == null && tenant == null) {
            return null;
        }

        DimRealEstateAsset asset = new DimRealEstateAsset();
        if (dto != null) {
            asset.setParcelNumber(dto.getParcelNumber());
            asset.setAddress(dto.getAddress());
            asset.setState(dto.getState());
            asset.setStatus(dto.getStatus());
            asset.setListedOwner(dto.getListedOwner());
            asset.setAcquisitionType(dto.getAcquisitionType());
            asset.setAcquisitionDate(dto.getAcquisitionDate());
            asset.setTaxDueDate(dto.getTaxDueDate());
            asset.setSellingDate(dto.getSellingDate());
            asset.setAmount(dto.getAmount());
            asset.setItemNumber(dto.getItemNumber());
            asset.setPaymentReceivedFrom(dto.getPaymentReceivedFrom());
            asset.setFileLink(dto.getFileLink());
            asset.setRemarks(dto.getRemarks());
        }
        asset.setTenant(tenant);

        afterRealEstateAssetCreate(dto, asset);

        return asset;
    }

    /**
     * Only status, tax due date, selling date, amount and remarks are editable. Parcel, address,
     * ownership and acquisition details stay as created.
     */
    @Override
    public void updateRealEstateAsset(UpdateRealEstateAssetPayload dto, DimRealEstateAsset asset) {
        if (dto == null) {
            return;
        }

        if (dto.getStatus() != null) {
            asset.setStatus(dto.getStatus());
        }
        if (dto.getTaxDueDate() != null) {
            asset.setTaxDueDate(dto.getTaxDueDate());
        }
        if (dto.getSellingDate() != null) {
            asset.setSellingDate(dto.getSellingDate());
        }
        if (dto.getAmount() != null) {
            asset.setAmount(dto.getAmount());
        }
        if (dto.getRemarks() != null) {
            asset.setRemarks(dto.getRemarks());
        }

        asset.setUpdatedAt(Instant.now());
        asset.setUpdatedBy(TenantContext.getCurrentUser());
    }

    /**
     * Cash in and cash out are stored through defaultZero, and net is derived from the same two
     * values, so the three fields start consistent.
     */
    @Override
    public FactForecasting toForecast(CreateForecastPayload dto, Tenant tenant) {
        if (dto == null && tenant == null) {
            return null;
        }

        FactForecasting forecast = new FactForecasting();
        if (dto != null) {
            forecast.setMonth(dto.getMonth());
            forecast.setStatus(dto.getStatus());
            forecast.setForecastType(dto.getForecastType());
            forecast.setProjectOrPerson(dto.getProjectOrPerson());
            forecast.setCashIn(entityMappingHelper.defaultZero(dto.getCashIn()));
            forecast.setCashOut(entityMappingHelper.defaultZero(dto.getCashOut()));
            // Net is cash in minus cash out, with missing amounts taken as zero: 500 in and 200
            // out gives a net of 300.
            forecast.setNet(entityMappingHelper.defaultZero(dto.getCashIn()).subtract(entityMappingHelper.defaultZero(dto.getCashOut())));
        }
        forecast.setTenant(tenant);

        afterForecastCreate(dto, forecast);

        return forecast;
    }

    /**
     * Cash in or cash out may change here, but this method leaves the stored net unchanged. The
     * after hook runs last and sees the stamped forecast.
     */
    @Override
    public void updateForecast(UpdateForecastPayload dto, FactForecasting forecast) {
        if (dto == null) {
            return;
        }

        if (dto.getStatus() != null) {
            forecast.setStatus(dto.getStatus());
        }
        if (dto.getCashIn() != null) {
            forecast.setCashIn(dto.getCashIn());
        }
        if (dto.getCashOut() != null) {
            forecast.setCashOut(dto.getCashOut());
        }

        forecast.setUpdatedAt(Instant.now());
        forecast.setUpdatedBy(TenantContext.getCurrentUser());

        afterForecastUpdate(dto, forecast);
    }

    /**
     * Sales and purchase VAT are stored through defaultZero, while currency goes through
     * defaultCurrency.
     */
    @Override
    public FactVat toVat(CreateVatPayload dto, Tenant tenant) {
        if (dto == null && tenant == null) {
            return null;
        }

        FactVat vat = new FactVat();
        if (dto != null) {
            vat.setPeriod(dto.getPeriod());
            vat.setCurrency(entityMappingHelper.defaultCurrency(dto.getCurrency()));
            vat.setSalesVat(entityMappingHelper.defaultZero(dto.getSalesVat()));
            vat.setPurchaseVat(entityMappingHelper.defaultZero(dto.getPurchaseVat()));
            vat.setDueDate(dto.getDueDate());
            vat.setStatus(dto.getStatus());
            vat.setNotes(dto.getNotes());
        }

        vat.setTenant(tenant);
        // Net VAT is computed from the payload's raw sales, purchase and net values, not the
        // defaulted values stored just above, and it is set after the tenant.
        vat.setNetVat(computeNetVat(dto.getSalesVat(), dto.getPurchaseVat(), dto.getNetVat()));

        afterVatCreate(dto, vat);

        return vat;
    }

    /**
     * Every field can change, and net VAT is replaced only when it is supplied. Changing sales or
     * purchase VAT alone does not recompute it in this method.
     */
    @Override
    public void updateVat(UpdateVatPayload dto, FactVat vat) {
        if (dto == null) {
            return;
        }

        if (dto.getPeriod() != null) {
            vat.setPeriod(dto.getPeriod());
        }
        if (dto.getCurrency() != null) {
            vat.setCurrency(dto.getCurrency());
        }
        if (dto.getSalesVat() != null) {
            vat.setSalesVat(dto.getSalesVat());
        }
        if (dto.getPurchaseVat() != null) {
            vat.setPurchaseVat(dto.getPurchaseVat());
        }
        if (dto.getNetVat() != null) {
            vat.setNetVat(dto.getNetVat());
        }
        if (dto.getDueDate() != null) {
            vat.setDueDate(dto.getDueDate());
        }
        if (dto.getStatus() != null) {
            vat.setStatus(dto.getStatus());
        }
        if (dto.getNotes() != null) {
            vat.setNotes(dto.getNotes());
        }

        vat.setUpdatedAt(Instant.now());
        vat.setUpdatedBy(TenantContext.getCurrentUser());

        // The hook runs after the audit stamp, so it sees the final updated state.
        afterVatUpdate(dto, vat);
    }

    /**
     * Category, appliesTo and notes are copied unchanged, and the tenant is attached even when the
     * payload is null.
     */
    @Override
    public DimStandardizedCategory toStandardizedCategory(CreateStandardizedCategoryPayload dto, Tenant tenant) {
        if (dto == null && tenant == null) {
            return null;
        }

        DimStandardizedCategory category = new DimStandardizedCategory();
        if (dto != null) {
            category.setCategory(dto.getCategory());
            category.setAppliesTo(dto.getAppliesTo());
            category.setNotes(dto.getNotes());
        }
        category.setTenant(tenant);

        afterStandardizedCategoryCreate(dto, category);

        return category;
    }

    @Override
    public void updateStandardizedCategory(UpdateStandardizedCategoryPayload dto, DimStandardizedCategory category) {
        if (dto == null) {
            return;
        }

        if (dto.getCategory() != null) {
            category.setCategory(dto.getCategory());
        }
        if (dto.getAppliesTo() != null) {
            category.setAppliesTo(dto.getAppliesTo());
        }
        if (dto.getNotes() != null) {
            category.setNotes(dto.getNotes());
        }

        category.setUpdatedAt(Instant.now());
        category.setUpdatedBy(TenantContext.getCurrentUser());
    }

    /**
     * A null wallet maps to a null tenant instead of failing, so a ledger entry built from such a
     * command has neither wallet nor tenant.
     */
    private Tenant commandWalletTenant(RecordLedgerEntryCommand command) {
        DimWallet wallet = command.wallet();
        if (wallet == null) {
            return null;
        }
        return wallet.getTenant();
    }
}
