/*
 * Exercises the finance HTTP API end to end as tenant 1's super admin. Most calls use callEvent
 * with the test's own business, while send and callWithoutBusiness choose another token or
 * business or none at all. Each test creates its records through the API, then checks answers,
 * wallet balances read from wallet summaries and, where needed, rows read through JdbcTemplate.
 * Money is compared as BigDecimal by compareTo, so a scale difference such as 17.5 against 17.50
 * does not fail a check. The final test and parts of others prove separation between businesses of
 * tenant 1 and between tenants.
 */
package org.fennelia.backendcore;

import static org.assertj.core.api.Assertions.assertThat;

import java.math.BigDecimal;
import java.time.Instant;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.fennelia.backendcore.entity.DimSalesAgent;
import org.fennelia.backendcore.repository.DimSalesAgentRepository;

import tools.jackson.databind.JsonNode;

/**
 * Finance: accounts, periods, integrations, tax rates, wallets, ledger, transactions, VAT, expense
 * categories, commissions, forecasts and lookups, signed in as the super admin of tenant 1 and
 * working on a business of its own (X-Business-Id).
 */
class FinanceApiTest extends FinanceApiSupport {

    /**
     * newAgent uses this to save sales agents directly rather than through the API.
     */
    @Autowired
    private DimSalesAgentRepository salesAgentRepository;
    /**
     * Direct SQL covers what the tests do outside the API: moving TENANT wallets onto the test's
     * business and reading agent wallets by name.
     */
    @Autowired
    private JdbcTemplate jdbcTemplate;


    @Test
    void transferMovesBothBalancesRecordsCashFlowAndRefusesOverdraft() {
        // New BUSINESS wallets start at zero, so the funding Credit below supplies all the money
        // in play.
        int from = createWallet("Operating");
        int to = createWallet("Savings");
        // A manual Credit adjustment funds the source wallet.
        Answer funded = callEvent("POST", "/api/ledger/event", "CREATE_LEDGER_ENTRY", Map.of("createLedgerEntry",
                Map.of("walletId", from, "entryType", "Credit", "amount", 100, "referenceEntity", "manual_adjustment")));
        assertThat(funded.status()).isEqualTo(200);

        // Moving 40 of the 100 leaves 60 in the source and 40 in the target.
        Answer transfer = callEvent("PUT", "/api/finance/wallets/event", "TRANSFER_WALLET",
                Map.of("transferWallet", Map.of("fromWalletId", from, "toWalletId", to, "amount", 40)));
        assertThat(transfer.status()).isEqualTo(200);
        assertThat(transfer.body().get("transactionId").asLong()).isPositive();
        assertThat(balance(from)).isEqualByComparingTo("60");
        assertThat(balance(to)).isEqualByComparingTo("40");

        // An amount of 61 exceeds the 60 left; the refusal leaves the source balance unchanged.
        Answer overdraft = callEvent("PUT", "/api/finance/wallets/event", "TRANSFER_WALLET",
                Map.of("transferWallet", Map.of("fromWalletId", from, "toWalletId", to, "amount", 61)));
        assertThat(overdraft.status()).isEqualTo(400);
        assertThat(overdraft.body().get("message").asString()).contains("Insufficient balance");
        assertThat(balance(from)).isEqualByComparingTo("60");
        // A transfer from a wallet to itself is refused as well.
        assertThat(callEvent("PUT", "/api/finance/wallets/event", "TRANSFER_WALLET",
                Map.of("transferWallet", Map.of("fromWalletId", from, "toWalletId", from, "amount", 1))).status()).isEqualTo(400);

        // The target wallet's cash flow holds just the transfer, which names the source wallet and
        // the 40 moved.
        Answer cashFlow = callEvent("GET", "/api/finance/transactions/event/cash-flow?walletId=" + to, null, null);
        assertThat(cashFlow.body()).hasSize(1);
        assertThat(cashFlow.body().get(0).get("type").asString()).isEqualTo("Transfer");
        assertThat(cashFlow.body().get(0).get("fromWalletName").asString()).isEqualTo("Operating");
        assertThat(new BigDecimal(cashFlow.body().get(0).get("amount").asString())).isEqualByComparingTo("40");
        // Another business of the tenant sees neither this wallet's cash flow nor, asking without a wallet, this transfer.
        String otherBusiness = String.valueOf(newBusiness(tenantRepository.findById(1).orElseThrow()).getId());
        // A fresh business of tenant 1 is created on each run. Naming the wallet from it fails
        // with 400, while an open query comes back as an empty list.
        assertThat(send("GET", "/api/finance/transactions/event/cash-flow?walletId=" + to, null, null, token, otherBusiness).status()).isEqualTo(400);
        assertThat(send("GET", "/api/finance/transactions/event/cash-flow", null, null, token, otherBusiness).body()).isEmpty();

        // The source wallet's ledger holds the funding Credit and the transfer's Debit.
        Answer ledger = callEvent("GET", "/api/ledger/event/ledger-summary?walletId=" + from, null, null);
        assertThat(ledger.status()).isEqualTo(200);
        assertThat(ledger.body().get("content").findValuesAsString("entryType")).containsExactlyInAnyOrder("Credit", "Debit");
        assertThat(findBy(ledger.body().get("content"), "entryType", "Debit").get("referenceEntity").asString())
                .isEqualTo("wallet_transfer");
    }

    @Test
    void walletIsCreatedReadListedUpdatedAndDeactivated() {
        // The wallet is created with only a name and owner type; the read shows currency USD and
        // status Active.
        int wallet = createWallet("Petty cash");
        Answer read = callEvent("GET", "/api/finance/wallets/event/wallet?walletId=" + wallet, null, null);
        assertThat(read.status()).isEqualTo(200);
        assertThat(read.body().get("walletName").asString()).isEqualTo("Petty cash");
        assertThat(read.body().get("status").asString()).isEqualTo("Active");
        assertThat(read.body().get("currency").asString()).isEqualTo("USD");

        assertThat(callEvent("PUT", "/api/finance/wallets/event", "UPDATE_WALLET",
                Map.of("updateWallet", Map.of("walletId", wallet, "walletName", "Cash box"))).status()).isEqualTo(200);
        // Deactivation shows in the summary as Inactive, next to the new name.
        assertThat(callEvent("PUT", "/api/finance/wallets/event", "DEACTIVATE_WALLET",
                Map.of("deactivateWallet", Map.of("walletId", wallet))).status()).isEqualTo(200);
        Answer summary = callEvent("GET", "/api/finance/wallets/event/wallet-summary?walletId=" + wallet, null, null);
        assertThat(summary.body().get("walletName").asString()).isEqualTo("Cash box");
        assertThat(summary.body().get("status").asString()).isEqualTo("Inactive");

        // The BUSINESS owner-type filter still lists the deactivated wallet, and the wallet lookup
        // does too.
        Answer list = callEvent("GET", "/api/finance/wallets/event/wallet-list?ownerType=BUSINESS", null, null);
        assertThat(list.body().get("content").findValuesAsString("walletName")).contains("Cash box");
        Answer lookup = callEvent("GET", "/api/finance/lookups/wallets", null, null);
        assertThat(lookup.status()).isEqualTo(200);
        assertThat(lookup.body().findValuesAsString("label")).contains("Cash box");
        // A name of only a space is refused.
        assertThat(callEvent("POST", "/api/finance/wallets/event", "CREATE_WALLET",
                Map.of("createWallet", Map.of("walletName", " "))).status()).isEqualTo(400);
    }

    @Test
    void manualLedgerEntryAdjustsBalanceUntilUpdatedOrDeleted() {
        int wallet = createWallet("Ledger wallet");
        // A manual_adjustment Credit of 50 on a zero wallet makes the balance 50.
        Answer created = callEvent("POST", "/api/ledger/event", "CREATE_LEDGER_ENTRY", Map.of("createLedgerEntry",
                Map.of("walletId", wallet, "entryType", "Credit", "amount", 50, "referenceEntity", "manual_adjustment")));
        long entry = created.body().get("ledgerEntryId").asLong();
        assertThat(balance(wallet)).isEqualByComparingTo("50");
        Answer read = callEvent("GET", "/api/ledger/event/ledger-entry?ledgerEntryId=" + entry, null, null);
        assertThat(read.status()).isEqualTo(200);
        assertThat(read.body().get("entryType").asString()).isEqualTo("Credit");

        // The update replaces the amount, so the balance becomes 80, not 50 + 80.
        assertThat(callEvent("PUT", "/api/ledger/event", "UPDATE_LEDGER_ENTRY",
                Map.of("updateLedgerEntry", Map.of("ledgerEntryId", entry, "amount", 80))).status()).isEqualTo(200);
        assertThat(balance(wallet)).isEqualByComparingTo("80");
        // Soft-deleting takes the entry's 80 back out, leaving 0, and the entry then reads as 400.
        assertThat(callEvent("PUT", "/api/ledger/event", "SOFT_DELETE_LEDGER_ENTRY",
                Map.of("softDeleteLedgerEntry", Map.of("ledgerEntryId", entry))).status()).isEqualTo(200);
        assertThat(balance(wallet)).isEqualByComparingTo("0");
        assertThat(callEvent("GET", "/api/ledger/event/ledger-entry?ledgerEntryId=" + entry, null, null).status()).isEqualTo(400);

        // An entry booked by another process leaves the balance alone and cannot be edited here.
        long invoiceEntry = callEvent("POST", "/api/ledger/event", "CREATE_LEDGER_ENTRY", Map.of("createLedgerEntry",
                Map.of("walletId", wallet, "entryType", "Debit", "amount", 5, "referenceEntity", "invoice", "referenceId", 7)))
                .body().get("ledgerEntryId").asLong();
        assertThat(balance(wallet)).isEqualByComparingTo("0");
        assertThat(callEvent("PUT", "/api/ledger/event", "UPDATE_LEDGER_ENTRY",
                Map.of("updateLedgerEntry", Map.of("ledgerEntryId", invoiceEntry, "amount", 9))).status()).isEqualTo(400);
    }

    @Test
    void transactionIsCreatedReadListedUpdatedAndOnlyPendingOnesDeleted() {
        int wallet = createWallet("Tx wallet");
        // 12.5 is sent as a JSON number; the new transaction starts Pending in USD.
        Answer created = callEvent("POST", "/api/finance/transactions/event", "CREATE_TRANSACTION", Map.of("createTransaction",
                Map.of("fromWalletId", wallet, "amount", 12.5, "type", "Expense", "reference", "R-1")));
        assertThat(created.status()).isEqualTo(200);
        long tx = created.body().get("transactionId").asLong();
        Answer read = callEvent("GET", "/api/finance/transactions/event/transaction?transactionId=" + tx, null, null);
        assertThat(read.body().get("status").asString()).isEqualTo("Pending");
        assertThat(read.body().get("currency").asString()).isEqualTo("USD");
        Answer list = callEvent("GET", "/api/finance/transactions/event/transaction-list?type=Expense", null, null);
        assertThat(list.body().get("content").findValuesAsString("reference")).contains("R-1");

        // The REST route takes the fields without a job wrapper and answers 201 with the new row's
        // id. DELETE on it answers 204.
        Answer rest = callEvent("POST", "/api/finance/transactions", null, Map.of("toWalletId", wallet, "amount", 3, "type", "Income"));
        assertThat(rest.status()).isEqualTo(201);
        long restTx = rest.body().get("id").asLong();
        assertThat(callEvent("DELETE", "/api/finance/transactions/" + restTx, null, null).status()).isEqualTo(204);

        // Once Completed, the transaction can no longer be soft-deleted.
        assertThat(callEvent("PUT", "/api/finance/transactions/event", "UPDATE_TRANSACTION_STATUS",
                Map.of("updateTransactionStatus", Map.of("transactionId", tx, "status", "Completed"))).status()).isEqualTo(200);
        Answer delete = callEvent("PUT", "/api/finance/transactions/event", "SOFT_DELETE_TRANSACTION",
                Map.of("softDeleteTransaction", Map.of("transactionId", tx)));
        assertThat(delete.status()).isEqualTo(400);
        assertThat(delete.body().get("message").asString()).isEqualTo("Only Pending transactions can be deleted");
        // Without a business the write is refused.
        assertThat(callWithoutBusiness("POST", "/api/finance/transactions/event", "CREATE_TRANSACTION",
                Map.of("createTransaction", Map.of("amount", 1))).status()).isEqualTo(400);
    }

    @Test
    void chartOfAccountsBuildsTreeAndRefusesUnknownType() {
        // Type "asset" in lower case is accepted and read back as ASSET, so types are matched
        // regardless of case.
        long parent = callEvent("POST", "/api/accounts/event", "CREATE_ACCOUNT", Map.of("createAccount",
                Map.of("accountCode", "1000", "accountName", "Assets", "accountType", "asset"))).body().get("accountId").asLong();
        Answer child = callEvent("POST", "/api/accounts/event", "CREATE_ACCOUNT", Map.of("createAccount",
                Map.of("accountCode", "1100", "accountName", "Cash", "accountType", "ASSET", "parentAccountId", parent)));
        assertThat(child.status()).isEqualTo(200);
        long childId = child.body().get("accountId").asLong();

        Answer tree = callEvent("GET", "/api/accounts/event/account-tree", null, null);
        JsonNode root = findBy(tree.body(), "accountCode", "1000");
        assertThat(root.get("accountType").asString()).isEqualTo("ASSET");
        // containsExactly shows that Cash is the parent's only child in the tree.
        assertThat(root.get("children").findValuesAsString("accountName")).containsExactly("Cash");

        assertThat(callEvent("PUT", "/api/accounts/event", "UPDATE_ACCOUNT",
                Map.of("updateAccount", Map.of("accountId", childId, "accountName", "Cash on hand"))).status()).isEqualTo(200);
        assertThat(callEvent("GET", "/api/accounts/event/account-list", null, null).body().findValuesAsString("accountName"))
                .contains("Cash on hand");
        // A parent cannot move under its own child.
        assertThat(callEvent("PUT", "/api/accounts/event", "UPDATE_ACCOUNT",
                Map.of("updateAccount", Map.of("accountId", parent, "parentAccountId", childId))).status()).isEqualTo(400);
        // Deleting the child removes code 1100 from the account list.
        assertThat(callEvent("PUT", "/api/accounts/event", "DELETE_ACCOUNT",
                Map.of("deleteAccount", Map.of("accountId", childId))).status()).isEqualTo(200);
        assertThat(callEvent("GET", "/api/accounts/event/account-list", null, null).body().findValuesAsString("accountCode"))
                .doesNotContain("1100");
        // An account type outside the known set, such as MAGIC, is refused with 400.
        assertThat(callEvent("POST", "/api/accounts/event", "CREATE_ACCOUNT", Map.of("createAccount",
                Map.of("accountCode", "9", "accountName", "X", "accountType", "MAGIC"))).status()).isEqualTo(400);
    }

    @Test
    void periodIsLockedAndUnlockedAndMustNotEndBeforeItStarts() {
        long period = callEvent("POST", "/api/accounting-periods/event", "CREATE_PERIOD", Map.of("createPeriod",
                Map.of("periodStart", "2026-01-01", "periodEnd", "2026-01-31"))).body().get("periodId").asLong();
        assertThat(callEvent("PUT", "/api/accounting-periods/event", "LOCK_PERIOD",
                Map.of("lockPeriod", Map.of("periodId", period))).status()).isEqualTo(200);
        JsonNode locked = findBy(callEvent("GET", "/api/accounting-periods/event/period-list", null, null).body(), "id", String.valueOf(period));
        assertThat(locked.get("isLocked").asBoolean()).isTrue();
        // Locking stamps the acting user, and the test expects id 1 for this super admin.
        assertThat(locked.get("lockedBy").asInt()).isEqualTo(1);

        // Unlocking clears both the flag and lockedAt.
        assertThat(callEvent("PUT", "/api/accounting-periods/event", "UNLOCK_PERIOD",
                Map.of("unlockPeriod", Map.of("periodId", period))).status()).isEqualTo(200);
        JsonNode unlocked = findBy(callEvent("GET", "/api/accounting-periods/event/period-list", null, null).body(), "id", String.valueOf(period));
        assertThat(unlocked.get("isLocked").asBoolean()).isFalse();
        assertThat(unlocked.get("lockedAt").isNull()).isTrue();

        // An end date before the start date is refused: 1 February to 31 January.
        assertThat(callEvent("POST", "/api/accounting-periods/event", "CREATE_PERIOD", Map.of("createPeriod",
                Map.of("periodStart", "2026-02-01", "periodEnd", "2026-01-31"))).status()).isEqualTo(400);
    }

    @Test
    void integrationsListEveryProviderAndConnectNeedsCredentials() {
        // Before any connection, the status lists exactly these three providers, in this order,
        // all NOT_CONNECTED.
        Answer status = callEvent("GET", "/api/accounting-integrations/event/integration-status", null, null);
        assertThat(status.body().findValuesAsString("provider")).containsExactly("QUICKBOOKS", "SAGE", "XERO");
        assertThat(status.body().findValuesAsString("status")).containsOnly("NOT_CONNECTED");
        // " xero " is trimmed and upper-cased before matching, so it passes the provider check and
        // fails only for lack of credentials. An unknown name fails earlier, with the list of
        // allowed providers.
        Answer connect = callEvent("POST", "/api/accounting-integrations/event", "CONNECT_INTEGRATION",
                Map.of("connectIntegration", Map.of("provider", " xero ")));
        assertThat(connect.status()).isEqualTo(400);
        assertThat(connect.body().get("message").asString()).contains("XERO API credentials");
        assertThat(callEvent("POST", "/api/accounting-integrations/event", "CONNECT_INTEGRATION",
                Map.of("connectIntegration", Map.of("provider", "ledgerly"))).body().get("message").asString())
                .startsWith("provider must be one of");
    }

    @Test
    void taxRateIsCreatedListedUpdatedAndDeleted() {
        long rate = callEvent("POST", "/api/tax-rates/event", "CREATE_TAX_RATE", Map.of("createTaxRate",
                Map.of("name", "Standard", "ratePercentage", 20, "jurisdiction", "UK"))).body().get("taxRateId").asLong();
        // The rate changes from 20 to 17.5; reading it as a string into BigDecimal avoids float
        // rounding.
        assertThat(callEvent("PUT", "/api/tax-rates/event", "UPDATE_TAX_RATE",
                Map.of("updateTaxRate", Map.of("taxRateId", rate, "ratePercentage", 17.5))).status()).isEqualTo(200);
        JsonNode listed = findBy(callEvent("GET", "/api/tax-rates/event/tax-rate-list", null, null).body(), "name", "Standard");
        assertThat(new BigDecimal(listed.get("ratePercentage").asString())).isEqualByComparingTo("17.5");
        // After deletion the rate is gone from the list.
        assertThat(callEvent("PUT", "/api/tax-rates/event", "DELETE_TAX_RATE",
                Map.of("deleteTaxRate", Map.of("taxRateId", rate))).status()).isEqualTo(200);
        assertThat(callEvent("GET", "/api/tax-rates/event/tax-rate-list", null, null).body().findValuesAsString("name"))
                .doesNotContain("Standard");
    }

    @Test
    void expenseCategoriesAndSubcategoriesAreManagedPerBusiness() {
        // The category and subcategory belong to the test's own business, which is why the list
        // and the lookup hold exactly one category.
        int category = callEvent("POST", "/api/expense-categories/event", "CREATE_CATEGORY",
                Map.of("createCategory", Map.of("categoryName", "Travel"))).body().get("categoryId").asInt();
        Answer sub = callEvent("POST", "/api/expense-categories/event", "CREATE_SUBCATEGORY",
                Map.of("createSubcategory", Map.of("categoryId", category, "subcategoryName", "Flights")));
        assertThat(sub.status()).isEqualTo(200);
        int subcategory = sub.body().get("subcategoryId").asInt();
        assertThat(callEvent("PUT", "/api/expense-categories/event", "UPDATE_CATEGORY",
                Map.of("updateCategory", Map.of("categoryId", category, "categoryName", "Trips"))).status()).isEqualTo(200);
        // The subcategory is renamed from Flights to Trains alongside the category's rename from
        // Travel to Trips.
        assertThat(callEvent("PUT", "/api/expense-categories/event", "UPDATE_SUBCATEGORY",
                Map.of("updateSubcategory", Map.of("subcategoryId", subcategory, "subcategoryName", "Trains"))).status()).isEqualTo(200);

        Answer list = callEvent("GET", "/api/expense-categories/event", "GET_CATEGORY_LIST", null);
        assertThat(list.status()).isEqualTo(200);
        assertThat(list.body().findValuesAsString("categoryName")).containsExactly("Trips");
        assertThat(callEvent("GET", "/api/finance/lookups/expense-categories", null, null).body().findValuesAsString("label"))
                .containsExactly("Trips");

        // After soft deletion, the renamed category appears nowhere in the list's JSON text.
        assertThat(callEvent("PUT", "/api/expense-categories/event", "SOFT_DELETE_CATEGORY",
                Map.of("softDeleteCategory", Map.of("categoryId", category))).status()).isEqualTo(200);
        assertThat(callEvent("GET", "/api/expense-categories/event", "GET_CATEGORY_LIST", null).body().toString()).doesNotContain("Trips");
    }

    @Test
    void commissionIsRecordedReportedPaidOnceIntoTheAgentWallet() {
        DimSalesAgent agent = newAgent("Ada", "Lovelace");
        // The new commission starts Pending and names the agent by first and last name joined by a
        // space.
        Answer created = callEvent("POST", "/api/commissions/event", "CREATE_COMMISSION", Map.of("createCommission",
                Map.of("agentId", agent.getId(), "period", "2026-03", "grossAmount", 1000, "rate", 10, "earned", 100)));
        assertThat(created.status()).isEqualTo(200);
        long commission = created.body().get("commissionId").asLong();
        Answer read = callEvent("GET", "/api/commissions/event/commission?commissionId=" + commission, null, null);
        assertThat(read.body().get("agentName").asString()).isEqualTo("Ada Lovelace");
        assertThat(read.body().get("status").asString()).isEqualTo("Pending");

        // A bonus recomputes the total from the earned amount.
        assertThat(callEvent("PUT", "/api/commissions/event", "UPDATE_COMMISSION",
                Map.of("updateCommission", Map.of("commissionId", commission, "bonus", 15))).status()).isEqualTo(200);
        // The report row is found by commission_id: earned 100 plus bonus 15 gives total 115.
        Answer report = callEvent("GET", "/api/commissions/event/commission-report?period=2026-03", null, null);
        JsonNode row = findBy(report.body(), "commission_id", String.valueOf(commission));
        assertThat(new BigDecimal(row.get("total").asString())).isEqualByComparingTo("115");
        assertThat(callEvent("GET", "/api/commissions/event/commission-list?status=Pending", null, null)
                .body().get("content").findValuesAsString("agentName")).contains("Ada Lovelace");

        // The payment draws on the tenant's first TENANT wallet; here it belongs to this test's business.
        callEvent("POST", "/api/finance/wallets/event", "CREATE_WALLET", Map.of("createWallet", Map.of("walletName", "Corporate", "ownerType", "TENANT")));
        // Every TENANT wallet of tenant 1 is moved onto this test's business, so the wallet the
        // payment draws on lies within the business the calls use.
        jdbcTemplate.update("UPDATE dim_wallet SET business_id = ? WHERE tenant_id = 1 AND owner_type = 'TENANT'", Integer.valueOf(businessId));
        // Payment credits the agent's wallet, named from first and last name plus " Wallet", with
        // the 115 total, and sets status Paid with the given date.
        assertThat(callEvent("PUT", "/api/commissions/event", "PAY_COMMISSION",
                Map.of("payCommission", Map.of("commissionId", commission, "paidDate", "2026-04-01"))).status()).isEqualTo(200);
        Answer wallets = callEvent("GET", "/api/finance/wallets/event/wallet-list?ownerType=AGENT", null, null);
        JsonNode agentWallet = findBy(wallets.body().get("content"), "walletName", "Ada Lovelace Wallet");
        assertThat(new BigDecimal(agentWallet.get("balance").asString())).isEqualByComparingTo("115");
        // The business's ledger (X-Business-Id) holds the payment's Credit on the agent wallet.
        Answer ledger = callEvent("GET", "/api/ledger/event/ledger-summary?walletId=" + agentWallet.get("id").asInt(), null, null);
        assertThat(findBy(ledger.body().get("content"), "referenceEntity", "commission").get("entryType").asString()).isEqualTo("Credit");
        Answer paid = callEvent("GET", "/api/commissions/event/commission?commissionId=" + commission, null, null);
        assertThat(paid.body().get("status").asString()).isEqualTo("Paid");
        assertThat(paid.body().get("paidDate").asString()).isEqualTo("2026-04-01");

        // After payment, paying again, updating and soft-deleting are all refused.
        assertThat(callEvent("PUT", "/api/commissions/event", "PAY_COMMISSION",
                Map.of("payCommission", Map.of("commissionId", commission))).body().get("message").asString())
                .isEqualTo("Commission is already paid");
        assertThat(callEvent("PUT", "/api/commissions/event", "UPDATE_COMMISSION",
                Map.of("updateCommission", Map.of("commissionId", commission, "bonus", 1))).status()).isEqualTo(400);
        assertThat(callEvent("PUT", "/api/commissions/event", "SOFT_DELETE_COMMISSION",
                Map.of("softDeleteCommission", Map.of("commissionId", commission))).status()).isEqualTo(400);
        // A commission that is still Pending can be soft-deleted, after which it reads as 400.
        long pending = callEvent("POST", "/api/commissions/event", "CREATE_COMMISSION", Map.of("createCommission",
                Map.of("agentId", agent.getId(), "period", "2026-04", "grossAmount", 10, "rate", 10, "earned", 1)))
                .body().get("commissionId").asLong();
        assertThat(callEvent("PUT", "/api/commissions/event", "SOFT_DELETE_COMMISSION",
                Map.of("softDeleteCommission", Map.of("commissionId", pending))).status()).isEqualTo(200);
        assertThat(callEvent("GET", "/api/commissions/event/commission?commissionId=" + pending, null, null).status()).isEqualTo(400);
    }

    @Test
    void namesakeAgentsArePaidIntoWalletsOfTheirOwn() {
        // Two agents with the same name each get one commission, of 10 and of 20, paid without a
        // paidDate.
        for (int earned : new int[] {10, 20}) {
            DimSalesAgent agent = newAgent("Grace", "Hopper");
            long commission = callEvent("POST", "/api/commissions/event", "CREATE_COMMISSION", Map.of("createCommission",
                    Map.of("agentId", agent.getId(), "period", "2026-05", "grossAmount", earned, "rate", 100, "earned", earned)))
                    .body().get("commissionId").asLong();
            assertThat(callEvent("PUT", "/api/commissions/event", "PAY_COMMISSION",
                    Map.of("payCommission", Map.of("commissionId", commission))).status()).isEqualTo(200);
        }
        // Two wallets in id order holding 10 and 20 show that each agent was paid into a wallet of
        // their own, not one shared by name.
        List<BigDecimal> balances = jdbcTemplate.queryForList(
                "SELECT balance FROM dim_wallet WHERE owner_type = 'AGENT' AND wallet_name = 'Grace Hopper Wallet' ORDER BY id", BigDecimal.class);
        assertThat(balances).usingElementComparator(BigDecimal::compareTo).containsExactly(new BigDecimal("10"), new BigDecimal("20"));
    }

    @Test
    void forecastWorksThroughEventsAndRestRoutes() {
        // Net is cash in minus cash out: 500 - 200 = 300.
        Answer created = callEvent("POST", "/api/finance/forecasts/event", "CREATE_FORECAST", Map.of("createForecast",
                Map.of("month", "2026-05", "status", "Draft", "forecastType", "Project", "projectOrPerson", "Apollo", "cashIn", 500, "cashOut", 200)));
        assertThat(created.status()).isEqualTo(200);
        long forecast = created.body().get("forecastId").asLong();
        Answer read = callEvent("GET", "/api/finance/forecasts/event/forecast?forecastId=" + forecast, null, null);
        assertThat(new BigDecimal(read.body().get("net").asString())).isEqualByComparingTo("300");
        // Without cash out, the net is the cash in.
        long cashInOnly = callEvent("POST", "/api/finance/forecasts/event", "CREATE_FORECAST", Map.of("createForecast",
                Map.of("month", "2026-07", "status", "Draft", "forecastType", "Project", "projectOrPerson", "Zeus", "cashIn", 70)))
                .body().get("forecastId").asLong();
        assertThat(new BigDecimal(callEvent("GET", "/api/finance/forecasts/event/forecast?forecastId=" + cashInOnly, null, null)
                .body().get("net").asString())).isEqualByComparingTo("70");
        // Raising cash out to 450 leaves net 500 - 450 = 50.
        assertThat(callEvent("PUT", "/api/finance/forecasts/event", "UPDATE_FORECAST",
                Map.of("updateForecast", Map.of("forecastId", forecast, "cashOut", 450))).status()).isEqualTo(200);
        Answer list = callEvent("GET", "/api/finance/forecasts/event/forecast-list?month=2026-05", null, null);
        assertThat(new BigDecimal(findBy(list.body().get("content"), "projectOrPerson", "Apollo").get("net").asString()))
                .isEqualByComparingTo("50");

        // The REST route answers 201. The later PATCH sets cash in to 40, giving net 40 - 30 = 10.
        Answer rest = callEvent("POST", "/api/finance/forecasts", null,
                Map.of("month", "2026-06", "status", "Draft", "forecastType", "Person", "projectOrPerson", "Bea", "cashIn", 10, "cashOut", 30));
        assertThat(rest.status()).isEqualTo(201);
        long restId = rest.body().get("id").asLong();
        assertThat(callEvent("PATCH", "/api/finance/forecasts/" + restId, null, Map.of("cashIn", 40)).status()).isEqualTo(200);
        assertThat(new BigDecimal(callEvent("GET", "/api/finance/forecasts/" + restId, null, null).body().get("net").asString()))
                .isEqualByComparingTo("10");
        // The month filter returns only Bea, the single forecast for 2026-06.
        assertThat(callEvent("GET", "/api/finance/forecasts?month=2026-06", null, null).body().get("content")
                .findValuesAsString("projectOrPerson")).containsExactly("Bea");
        // DELETE may answer 200 or 204; either passes, and the forecast then reads as 400.
        assertThat(callEvent("DELETE", "/api/finance/forecasts/" + restId, null, null).status()).isIn(200, 204);
        assertThat(callEvent("PUT", "/api/finance/forecasts/event", "SOFT_DELETE_FORECAST",
                Map.of("softDeleteForecast", Map.of("forecastId", forecast))).status()).isEqualTo(200);
        assertThat(callEvent("GET", "/api/finance/forecasts/" + restId, null, null).status()).isEqualTo(400);
    }

    @Test
    void vatRecordIsManagedAndReportComputesNetFromSalesAndPurchases() {
        // The VAT record is created over REST with sales VAT 300 and purchase VAT 120, then marked
        // Filed by PATCH.
        Answer created = callEvent("POST", "/api/finance/vat", null,
                Map.of("period", "2026-07", "salesVat", 300, "purchaseVat", 120, "dueDate", "2026-08-15"));
        assertThat(created.status()).isEqualTo(201);
        long vat = created.body().get("id").asLong();
        assertThat(callEvent("PATCH", "/api/finance/vat/" + vat, null, Map.of("status", "Filed")).status()).isEqualTo(200);
        Answer read = callEvent("GET", "/api/finance/vat/" + vat, null, null);
        assertThat(read.body().get("status").asString()).isEqualTo("Filed");
        // The period filter finds just this one record.
        JsonNode listed = callEvent("GET", "/api/finance/vat?period=2026-07", null, null).body().get("content");
        assertThat(listed).hasSize(1);
        assertThat(listed.get(0).get("status").asString()).isEqualTo("Filed");
        assertThat(callEvent("DELETE", "/api/finance/vat/" + vat, null, null).status()).isIn(200, 204);
        assertThat(callEvent("GET", "/api/finance/vat/" + vat, null, null).status()).isEqualTo(400);

        // The record is deleted by now, so the report is checked only for consistency: netVat must
        // equal its own salesVat minus purchaseVat, whatever those figures are.
        Answer report = callEvent("GET", "/api/finance/vat/event/vat-report?monthYear=2026-07", null, null);
        assertThat(report.status()).isEqualTo(200);
        assertThat(report.body().get("monthYear").asString()).isEqualTo("2026-07");
        assertThat(new BigDecimal(report.body().get("netVat").asString())).isEqualByComparingTo(
                new BigDecimal(report.body().get("salesVat").asString()).subtract(new BigDecimal(report.body().get("purchaseVat").asString())));
    }

    @Test
    void anotherTenantSeesNoneOfTheseRecords() {
        int wallet = createWallet("Private");
        // otherTenantAdmin returns the other tenant's token first and one of its businesses
        // second.
        String[] other = otherTenantAdmin("finance");
        String otherToken = other[0];
        String otherBusiness = other[1];

        // The other tenant gets the same 400 and message as it would for an unknown wallet id.
        Answer read = send("GET", "/api/finance/wallets/event/wallet?walletId=" + wallet, null, null, otherToken, otherBusiness);
        assertThat(read.status()).isEqualTo(400);
        assertThat(read.body().get("message").asString()).isEqualTo("Wallet not found with ID: " + wallet);
        assertThat(send("GET", "/api/finance/wallets/event/wallet-list", null, null, otherToken, otherBusiness)
                .body().get("content")).isEmpty();
        // Nor can it move money out of the first tenant's wallet or book against its own business with it.
        int own = send("POST", "/api/finance/wallets/event", "CREATE_WALLET",
                Map.of("createWallet", Map.of("walletName", "Mine")), otherToken, otherBusiness).body().get("walletId").asInt();
        // A transfer from the first tenant's wallet into the other tenant's own wallet is refused.
        assertThat(send("PUT", "/api/finance/wallets/event", "TRANSFER_WALLET",
                Map.of("transferWallet", Map.of("fromWalletId", wallet, "toWalletId", own, "amount", 1)), otherToken, otherBusiness)
                .status()).isEqualTo(400);
        // The first tenant's business is not the other tenant's to use.
        assertThat(send("POST", "/api/expense-categories/event", "CREATE_CATEGORY",
                Map.of("createCategory", Map.of("categoryName", "Sneaky")), otherToken, businessId).status()).isEqualTo(400);
    }

    // ---------------------------------------------------------------- helpers

    private int createWallet(String name) {
        // Creates a BUSINESS-owned wallet with only a name and returns its id; the tests expect it
        // to start at balance 0.
        Answer created = callEvent("POST", "/api/finance/wallets/event", "CREATE_WALLET",
                Map.of("createWallet", Map.of("walletName", name, "ownerType", "BUSINESS")));
        assertThat(created.status()).isEqualTo(200);
        return created.body().get("walletId").asInt();
    }

    private BigDecimal balance(int wallet) {
        // The balance is read as a string into BigDecimal, so the exact decimal value is kept.
        Answer summary = callEvent("GET", "/api/finance/wallets/event/wallet-summary?walletId=" + wallet, null, null);
        return new BigDecimal(summary.body().get("balance").asString());
    }

    private DimSalesAgent newAgent(String first, String last) {
        // Saves an Active sales agent of tenant 1 through the repository, outside the API.
        DimSalesAgent agent = new DimSalesAgent();
        agent.setTenant(tenantRepository.findById(1).orElseThrow());
        agent.setFirstName(first);
        agent.setLastName(last);
        agent.setStatus("Active");
        agent.setIsDeleted(false);
        agent.setCreatedAt(Instant.now());
        return salesAgentRepository.save(agent);
    }

}
