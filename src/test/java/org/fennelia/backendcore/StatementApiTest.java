/*
 * Integration tests for financial entities, bank and card statements, their transactions, the VAT
 * report and the AI statement pipeline. They mostly go through the shared helpers as the super
 * admin of tenant 1 on a business of its own. Private helpers build entities, then statements on
 * them, then transactions on those statements, each returning the new ID for the next step. One
 * test uploads a generated PDF as multipart over a raw HTTP client. It then polls the statement
 * list until the worker's callback has stored the result. Other tests cover webhook-secret and
 * input checks, soft deletes, card-only tax fields, and tenant isolation through a second tenant's
 * admin.
 */
package org.fennelia.backendcore;

import static org.assertj.core.api.Assertions.assertThat;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.fennelia.backendcore.config.AbosAiWorkerProperties;

import com.openhtmltopdf.pdfboxout.PdfRendererBuilder;

import tools.jackson.databind.JsonNode;

/**
 * Financial entities, bank and card statements and their transactions, as the super admin of
 * tenant 1 on a business of its own.
 */
class StatementApiTest extends FinanceApiSupport {

    /**
     * The upload and callback requests must send this value in X-Webhook-Secret. The same calls
     * with "wrong" are answered 401.
     */
    private static final String WEBHOOK_SECRET = "dev-only-ai-webhook-secret";

    /**
     * The bean is changed at run time so that the worker's callback URL points at this test
     * server.
     */
    @Autowired
    private AbosAiWorkerProperties aiWorkerProperties;

    @Test
    void uploadedStatementPdfIsExtractedByTheWorkerAndStored() throws Exception {
        // The worker calls back this test server, whose port is chosen at random.
        aiWorkerProperties.setCallbackBaseUrl("http://localhost:" + port);
        // The tenant must have its own AI agent config before an upload can start an extraction.
        // The other test shows a tenant without one getting 400.
        assertThat(call("PUT", "/api/tenant/ai-agents/bank-statement-extractor",
                Map.of("model", "openai/gpt-oss-20b:free", "secretKey", "sk-test-key-1234"), token).status()).isEqualTo(200);
        // The account number on the entity matches the one printed in the PDF, and the metadata
        // ties the upload to this entity's ID.
        long bank = createEntity("Bank", "Scanned account", "5000");

        // The balances agree with the transactions: 1,000.00 opening plus 1,500.00 in and 100.00
        // out gives the 2,400.00 closing balance that the statement is expected to store.
        byte[] pdf = pdf("Account Holder: Jane Doe", "Account Number: 5000", "Statement Period: 2026-06",
                "Opening Balance: 1,000.00", "Closing Balance: 2,400.00",
                "2026-06-03 ACME Salary June 1,500.00", "2026-06-09 Grocer Weekly shop -100.00");
        // The upload only queues the job: 202 and a job ID come back before any statement exists.
        Answer upload = upload(pdf, "{\"entityType\":\"Bank\",\"entityId\":" + bank + "}", WEBHOOK_SECRET);
        assertThat(upload.status()).isEqualTo(202);
        assertThat(upload.body().get("jobId").asString()).startsWith("job-");

        JsonNode statement = null;
        // The loop polls up to 50 times, about 10 seconds at 200 ms apiece, and stops as soon as
        // the list holds a statement.
        for (int i = 0; i < 50 && statement == null; i++) {
            JsonNode content = callEvent("GET", "/api/finance/bank-statements/event/bank-statement-list?entityId=" + bank, null, null)
                    .body().get("content");
            statement = content.isEmpty() ? null : content.get(0);
            // Once a statement is found the loop sleeps zero milliseconds, and the loop condition
            // ends it.
            Thread.sleep(statement == null ? 200 : 0);
        }
        assertThat(statement).as("statement stored from the worker's callback").isNotNull();
        assertThat(statement.get("statementPeriod").asString()).isEqualTo("2026-06");
        // The current balance comes from the PDF's closing balance, 2400. It is compared by value,
        // so 2400.00 also matches.
        assertThat(new BigDecimal(statement.get("currentBalance").asString())).isEqualByComparingTo("2400");
        JsonNode transactions = callEvent("GET", "/api/finance/bank-transactions/event/bank-transaction-list?statementId="
                + statement.get("id").asLong(), null, null).body().get("content");
        assertThat(transactions).hasSize(2);
        // The debit printed as -100.00 is stored as amount 100 with direction "Out", so the sign
        // moves into cashInOrOut.
        JsonNode shop = findBy(transactions, "transactionDate", "2026-06-09");
        assertThat(shop.get("cashInOrOut").asString()).isEqualTo("Out");
        assertThat(new BigDecimal(shop.get("amount").asString())).isEqualByComparingTo("100");
    }

    @Test
    void aiProcessingRefusesAWrongSecretAndAnIncompleteStatement() throws Exception {
        // The payload is complete apart from an empty transaction list, so the 400 below comes
        // from the row check alone.
        Map<String, Object> data = Map.of("accountHolder", "Jane Doe", "accountNumber", "6000", "statementPeriod", "2026-07",
                "openingBalance", 10, "closingBalance", 20, "transactions", java.util.List.of());
        Map<String, Object> body = Map.of("processAiBankStatement", Map.of("tenantId", 1, "userId", 1, "documentId", "doc-1",
                "entityType", "Bank", "bankStatementData", data));
        // The wrong secret is refused on the callback endpoint and on the upload endpoint alike.
        assertThat(call("POST", "/api/finance/ai-processing/event", body, null,
                "X-Event", "PROCESS_AI_BANK_STATEMENT", "X-Webhook-Secret", "wrong").status()).isEqualTo(401);
        assertThat(upload(pdf("Account Number: 6000"), null, "wrong").status()).isEqualTo(401);

        // With the right secret, the empty transaction list is the reason for the refusal.
        Answer empty = call("POST", "/api/finance/ai-processing/event", body, null,
                "X-Event", "PROCESS_AI_BANK_STATEMENT", "X-Webhook-Secret", WEBHOOK_SECRET);
        assertThat(empty.status()).isEqualTo(400);
        assertThat(empty.body().get("message").asString()).isEqualTo("bankStatementData.transactions must contain at least one row");
        // A text file with a text/plain type is refused before any extraction starts.
        Answer notPdf = upload(token, "Account Number: 6000".getBytes(StandardCharsets.UTF_8), null, WEBHOOK_SECRET, "notes.txt", "text/plain");
        assertThat(notPdf.status()).isEqualTo(400);
        assertThat(notPdf.body().get("message").asString()).isEqualTo("Only PDF files are supported");
        // A tenant that has set no AI key of its own cannot start an extraction.
        Answer unset = upload(otherTenantAdmin("aiupload")[0], pdf("Account Number: 6000"), null, WEBHOOK_SECRET, "s.pdf", "application/pdf");
        // A second tenant's admin has no AI agent config, so the upload fails even with the right
        // secret and a real PDF.
        assertThat(unset.status()).isEqualTo(400);
        assertThat(unset.body().get("message").asString()).startsWith("Active AI agent config not found for tenant ");
    }

    @Test
    void financialEntityIsCreatedListedUpdatedAndDeleted() {
        // The shared helper calls act as tenant 1's super admin, so the list sees this entity
        // without extra headers.
        long bank = createEntity("Bank", "Main account", "4711");
        Answer list = callEvent("GET", "/api/finance/financial-entities/event/financial-entity-list?entityType=Bank", null, null);
        assertThat(list.status()).isEqualTo(200);
        assertThat(list.body().get("content")).hasSize(1);
        assertThat(list.body().get("content").get(0).get("status").asString()).isEqualTo("Active");
        // The lookup label joins the issuer name and the account number, "First Bank" and "4711"
        // here.
        assertThat(callEvent("GET", "/api/finance/lookups/bank-statements", null, null).body().findValuesAsString("label"))
                .containsExactly("First Bank - 4711");

        assertThat(callEvent("PUT", "/api/finance/financial-entities/event", "UPDATE_FINANCIAL_ENTITY",
                Map.of("updateFinancialEntity", Map.of("entityId", bank, "entityName", "Payroll account"))).status()).isEqualTo(200);
        JsonNode updated = callEvent("GET", "/api/finance/financial-entities/event/financial-entity-list", null, null).body().get("content");
        assertThat(updated.get(0).get("entityName").asString()).isEqualTo("Payroll account");

        assertThat(callEvent("PUT", "/api/finance/financial-entities/event", "SOFT_DELETE_FINANCIAL_ENTITY",
                Map.of("softDeleteFinancialEntity", Map.of("entityId", bank))).status()).isEqualTo(200);
        // After the soft delete the unfiltered list is empty.
        assertThat(callEvent("GET", "/api/finance/financial-entities/event/financial-entity-list", null, null).body().get("content")).isEmpty();
        // Leaving out the account number makes creation fail with 400.
        Answer incomplete = callEvent("POST", "/api/finance/financial-entities/event", "CREATE_FINANCIAL_ENTITY",
                Map.of("createFinancialEntity", Map.of("entityName", "No number", "entityType", "Bank")));
        assertThat(incomplete.status()).isEqualTo(400);
    }

    @Test
    void statementsAndTheirTransactionsStayTogether() {
        long bank = createEntity("Bank", "Main account", "1000");
        // The two create paths both make a statement for the same entity, and both show up in the
        // bank statement list.
        long march = createStatement("/api/finance/bank-statements/event", "CREATE_BANK_STATEMENT", bank, "2026-03");
        long april = createStatement("/api/finance/statements/event", "CREATE_STATEMENT", bank, "2026-04");
        Answer statements = callEvent("GET", "/api/finance/bank-statements/event/bank-statement-list?entityId=" + bank, null, null);
        assertThat(statements.body().get("content").findValuesAsString("statementPeriod")).containsExactlyInAnyOrder("2026-03", "2026-04");
        assertThat(callEvent("PUT", "/api/finance/statements/event", "UPDATE_STATEMENT",
                Map.of("updateStatement", Map.of("statementId", march, "currentBalance", 1250))).status()).isEqualTo(200);

        // The returned transaction ID is kept for the update and soft delete that follow.
        long deposit = createTransaction("/api/finance/bank-transactions/event", "CREATE_BANK_TRANSACTION", march,
                Map.of("transactionDate", "2026-03-05", "amount", 300, "cashInOrOut", "In", "description", "Deposit"));
        // This transaction goes on the other statement, so the March list below must hold only the
        // deposit.
        createTransaction("/api/finance/bank-transactions/event", "CREATE_STATEMENT_TRANSACTION", april,
                Map.of("transactionDate", "2026-04-02", "amount", 20, "cashInOrOut", "Out", "description", "Fee"));
        JsonNode marchTx = callEvent("GET", "/api/finance/bank-transactions/event/bank-transaction-list?statementId=" + march, null, null)
                .body().get("content");
        assertThat(marchTx.findValuesAsString("description")).containsExactly("Deposit");

        assertThat(callEvent("PUT", "/api/finance/bank-transactions/event", "UPDATE_STATEMENT_TRANSACTION",
                Map.of("updateStatementTransaction", Map.of("transactionId", deposit, "description", "Salary"))).status()).isEqualTo(200);
        assertThat(callEvent("GET", "/api/finance/bank-transactions/event/bank-transaction-list?statementId=" + march, null, null)
                .body().get("content").findValuesAsString("description")).containsExactly("Salary");
        assertThat(callEvent("PUT", "/api/finance/bank-transactions/event", "SOFT_DELETE_STATEMENT_TRANSACTION",
                Map.of("softDeleteStatementTransaction", Map.of("transactionId", deposit))).status()).isEqualTo(200);
        assertThat(callEvent("GET", "/api/finance/bank-transactions/event/bank-transaction-list?statementId=" + march, null, null)
                .body().get("content")).isEmpty();

        // Soft-deleting the April statement leaves only March in the unfiltered list.
        assertThat(callEvent("PUT", "/api/finance/bank-statements/event", "SOFT_DELETE_STATEMENT",
                Map.of("softDeleteStatement", Map.of("statementId", april))).status()).isEqualTo(200);
        assertThat(callEvent("GET", "/api/finance/bank-statements/event/bank-statement-list", null, null)
                .body().get("content").findValuesAsString("statementPeriod")).containsExactly("2026-03");
        // A transaction needs a statement that is still there.
        Answer orphan = callEvent("POST", "/api/finance/bank-transactions/event", "CREATE_BANK_TRANSACTION", Map.of("createStatementTransaction",
                Map.of("statementId", april, "transactionDate", "2026-04-03", "amount", 1, "cashInOrOut", "In")));
        // The soft-deleted statement is no longer found, so no transaction can be attached to it.
        assertThat(orphan.status()).isEqualTo(400);
        assertThat(orphan.body().get("message").asString()).isEqualTo("Statement not found with ID: " + april);
    }

    @Test
    void cardTransactionsKeepHomeTaxWhichTheVatReportSums() {
        // The card entity's number is also the associatedCardNumber on its first transaction.
        long card = createEntity("CreditCard", "Company card", "4242");
        long bank = createEntity("Bank", "Main account", "2000");
        long cardStatement = createStatement("/api/finance/cc-statements/event", "CREATE_CC_STATEMENT", card, "2026-09");
        long bankStatement = createStatement("/api/finance/bank-statements/event", "CREATE_BANK_STATEMENT", bank, "2026-09");
        // The same field map is sent to a card statement and to a bank statement, to compare which
        // fields each keeps.
        Map<String, Object> taxed = Map.of("transactionDate", "2026-09-10", "amount", 100, "cashInOrOut", "Out",
                "associatedCardNumber", "4242", "homeTaxPercent", 7.5);
        createTransaction("/api/finance/cc-transactions/event", "CREATE_CC_TRANSACTION", cardStatement, taxed);
        createTransaction("/api/finance/cc-transactions/event", "CREATE_CC_TRANSACTION", cardStatement,
                Map.of("transactionDate", "2026-09-20", "amount", 40, "cashInOrOut", "Out", "homeTaxPercent", 2.5));
        createTransaction("/api/finance/cc-transactions/event", "CREATE_CC_TRANSACTION", cardStatement,
                Map.of("transactionDate", "2026-10-01", "amount", 40, "cashInOrOut", "Out", "homeTaxPercent", 9));
        // The same fields on a bank statement's transaction are not kept.
        createTransaction("/api/finance/bank-transactions/event", "CREATE_BANK_TRANSACTION", bankStatement, taxed);

        JsonNode cardTx = callEvent("GET", "/api/finance/cc-transactions/event/cc-transaction-list?statementId=" + cardStatement, null, null)
                .body().get("content");
        // The card transaction keeps its card number. The bank copy of the same map keeps neither
        // the number nor the tax percent.
        assertThat(findBy(cardTx, "transactionDate", "2026-09-10").get("associatedCardNumber").asString()).isEqualTo("4242");
        JsonNode bankTx = callEvent("GET", "/api/finance/bank-transactions/event/bank-transaction-list?statementId=" + bankStatement, null, null)
                .body().get("content").get(0);
        assertThat(bankTx.get("homeTaxPercent").isNull()).isTrue();
        assertThat(bankTx.get("associatedCardNumber").isNull()).isTrue();

        // The report is for September only, so the card transaction dated in October lies outside
        // it.
        Answer report = callEvent("GET", "/api/finance/vat/event/vat-report?monthYear=2026-09", null, null);
        assertThat(report.status()).isEqualTo(200);
        // The assertions fix purchase VAT at 10 and net VAT at -10 for that month.
        assertThat(new BigDecimal(report.body().get("purchaseVat").asString())).isEqualByComparingTo("10");
        assertThat(new BigDecimal(report.body().get("netVat").asString())).isEqualByComparingTo("-10");
        // The card lookup label follows the same issuer-name-and-number pattern as the bank
        // lookup.
        assertThat(callEvent("GET", "/api/finance/lookups/cc-statements", null, null).body().findValuesAsString("label"))
                .containsExactly("First Bank - 4242");
    }

    @Test
    void statementOfAnotherTenantIsNotFound() {
        long bank = createEntity("Bank", "Main account", "3000");
        long statement = createStatement("/api/finance/bank-statements/event", "CREATE_BANK_STATEMENT", bank, "2026-05");

        // Index 0 is used as the second tenant admin's bearer token, and index 1 is passed with it
        // to send.
        String[] other = otherTenantAdmin("statements");
        String otherToken = other[0];
        String otherBusiness = other[1];

        // The foreign statement ID gets the same not-found message as a deleted statement, so the
        // lookup is limited to the caller's tenant.
        Answer foreign = send("POST", "/api/finance/bank-transactions/event", "CREATE_BANK_TRANSACTION", Map.of("createStatementTransaction",
                Map.of("statementId", statement, "transactionDate", "2026-05-01", "amount", 1, "cashInOrOut", "In")), otherToken, otherBusiness);
        assertThat(foreign.status()).isEqualTo(400);
        assertThat(foreign.body().get("message").asString()).isEqualTo("Statement not found with ID: " + statement);
        // Updating the same foreign statement also fails with 400.
        assertThat(send("PUT", "/api/finance/statements/event", "UPDATE_STATEMENT",
                Map.of("updateStatement", Map.of("statementId", statement, "currentBalance", 0)), otherToken, otherBusiness).status())
                .isEqualTo(400);
        // Tenant 1's statements are missing from the second tenant's list.
        assertThat(send("GET", "/api/finance/bank-statements/event/bank-statement-list", null, null, otherToken, otherBusiness)
                .body().get("content")).isEmpty();
    }

    /**
     * Every entity uses "First Bank" as its issuer, which is why both lookup labels begin with it.
     */
    private long createEntity(String type, String name, String number) {
        Answer created = callEvent("POST", "/api/finance/financial-entities/event", "CREATE_FINANCIAL_ENTITY", Map.of("createFinancialEntity",
                Map.of("entityName", name, "entityType", type, "accountNumber", number, "bankOrIssuerName", "First Bank")));
        assertThat(created.status()).isEqualTo(200);
        return created.body().get("entityId").asLong();
    }

    /**
     * Every statement starts with a beginning balance of 1000 and a current balance of 1200. The
     * bank, card and generic create paths all take the same createStatement body.
     */
    private long createStatement(String path, String event, long entity, String period) {
        Answer created = callEvent("POST", path, event, Map.of("createStatement",
                Map.of("entityId", entity, "statementPeriod", period, "beginningBalance", 1000, "currentBalance", 1200)));
        assertThat(created.status()).isEqualTo(200);
        return created.body().get("statementId").asLong();
    }

    private long createTransaction(String path, String event, long statement, Map<String, Object> fields) {
        // The caller's map may be immutable, such as one from Map.of, so it is copied before
        // statementId is added.
        Map<String, Object> body = new java.util.HashMap<>(fields);
        body.put("statementId", statement);
        Answer created = callEvent("POST", path, event, Map.of("createStatementTransaction", body));
        assertThat(created.status()).isEqualTo(200);
        return created.body().get("transactionId").asLong();
    }

    /** A PDF with one paragraph per line, made by openhtmltopdf. */
    private static byte[] pdf(String... lines) throws IOException {
        // Each line becomes one paragraph, so each value the extractor looks for starts on its own
        // line in the PDF.
        StringBuilder html = new StringBuilder("<html><body>");
        for (String line : lines) {
            html.append("<p>").append(line).append("</p>");
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A null base URI is passed because the HTML has no relative links or images to resolve.
        new PdfRendererBuilder().withHtmlContent(html.append("</body></html>").toString(), null).toStream(out).run();
        return out.toByteArray();
    }

    /**
     * The test's own token is used, and the file is named and typed as a PDF.
     */
    private Answer upload(byte[] file, String metadata, String secret) throws Exception {
        return upload(token, file, metadata, secret, "statement.pdf", "application/pdf");
    }

    /** POST /api/finance/ai-processing/upload as multipart: the file part and an optional JSON metadata part. */
    private Answer upload(String bearer, byte[] file, String metadata, String secret, String filename, String type) throws Exception {
        // A nanosecond suffix keeps the boundary text out of the PDF bytes it wraps.
        String boundary = "statement-" + System.nanoTime();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        // Each part header ends with a blank CRLF line before the content, as multipart/form-data
        // requires.
        body.writeBytes(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + filename
                + "\"\r\nContent-Type: " + type + "\r\n\r\n").getBytes(StandardCharsets.UTF_8));
        body.writeBytes(file);
        // The metadata part is optional. Without it the body has only the file part.
        if (metadata != null) {
            body.writeBytes(("\r\n--" + boundary + "\r\nContent-Disposition: form-data; name=\"metadata\"\r\n"
                    + "Content-Type: application/json\r\n\r\n" + metadata).getBytes(StandardCharsets.UTF_8));
        }
        // The closing boundary carries a trailing "--", which ends the body.
        body.writeBytes(("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
        // A raw client is used here so the multipart body and the secret header can be set byte
        // for byte.
        HttpRequest request = HttpRequest.newBuilder(URI.create("http://localhost:" + port + "/api/finance/ai-processing/upload"))
                .header("Authorization", "Bearer " + bearer)
                .header("X-Webhook-Secret", secret)
                .header("Content-Type", "multipart/form-data; boundary=" + boundary)
                .POST(HttpRequest.BodyPublishers.ofByteArray(body.toByteArray()))
                .build();
        // A new client is made for each upload, and the body is read as a string whatever the
        // content type.
        HttpResponse<String> response = HttpClient.newHttpClient().send(request, HttpResponse.BodyHandlers.ofString());
        String text = response.body();
        // Only a body that starts with "{" is parsed as JSON. Any other body gives an Answer with
        // a null body and just the status.
        return new Answer(response.statusCode(), text.startsWith("{") ? objectMapper.readTree(text) : null);
    }
}
