/*
 * Produces a PDF from a tenant's HTML document template, filled with data from either a deal or an
 * invoice. generate picks the template, by id or as the tenant's default of the matching type, and
 * builds a map of placeholder values from the source record. It then replaces each {{key}} in the
 * template body, wraps the result in a fixed HTML page with base styles and renders it through
 * jsoup and openhtmltopdf. Template, deal, invoice and line-item lookups are scoped to the tenant
 * from TenantContext and skip soft-deleted rows; a missing template, deal or invoice throws
 * IllegalArgumentException.
 */
package org.fennelia.backendcore.service;

import com.openhtmltopdf.pdfboxout.PdfRendererBuilder;

import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.jsoup.Jsoup;
import org.jsoup.helper.W3CDom;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Entities;
import org.springframework.stereotype.Service;
import org.fennelia.backendcore.entity.DimDocumentTemplate;
import org.fennelia.backendcore.entity.FactInvoice;
import org.fennelia.backendcore.entity.FactOpportunity;
import org.fennelia.backendcore.entity.FactOpportunityLineItem;
import org.fennelia.backendcore.entity.Tenant;
import org.fennelia.backendcore.repository.DocumentTemplateRepository;
import org.fennelia.backendcore.repository.FactInvoiceRepository;
import org.fennelia.backendcore.repository.FactOpportunityLineItemRepository;
import org.fennelia.backendcore.repository.FactOpportunityRepository;
import org.fennelia.backendcore.repository.ProductViewRepository;
import org.fennelia.backendcore.util.TenantContext;

@Service
public class DocumentGenerationService {

    private final DocumentTemplateRepository documentTemplateRepository;
    private final FactOpportunityRepository opportunityRepository;
    private final FactOpportunityLineItemRepository lineItemRepository;
    private final ProductViewRepository productViewRepository;
    private final FactInvoiceRepository invoiceRepository;

    public DocumentGenerationService(DocumentTemplateRepository documentTemplateRepository,
                                     FactOpportunityRepository opportunityRepository,
                                     FactOpportunityLineItemRepository lineItemRepository,
                                     ProductViewRepository productViewRepository,
                                     FactInvoiceRepository invoiceRepository) {
        this.documentTemplateRepository = documentTemplateRepository;
        this.opportunityRepository = opportunityRepository;
        this.lineItemRepository = lineItemRepository;
        this.productViewRepository = productViewRepository;
        this.invoiceRepository = invoiceRepository;
    }

    public byte[] generate(Long templateId, String sourceType, Long sourceId) {
        Integer tenantId = TenantContext.getCurrentTenant();

        DimDocumentTemplate template = getTemplate(templateId, tenantId, sourceType);

        // Only "DEAL", in any letter case, selects the deal path; any other value, including null,
        // is treated as an invoice. Both builders take the template's tenant for the tenantName
        // token.
        Map<String, String> tokens = "DEAL".equalsIgnoreCase(sourceType)
                ? buildDealTokens(sourceId, tenantId, template.getTenant())
                : buildInvoiceTokens(sourceId, tenantId, template.getTenant());


        String merged = substitute(template.getBodyHtml() != null ? template.getBodyHtml() : "", tokens);
        String html = wrapDocument(merged);
        return renderToPdf(html);
    }

    private DimDocumentTemplate getTemplate(Long templateId, Integer tenantId, String sourceType) {
        if (templateId != null) {
            return documentTemplateRepository.findByIdAndTenantIdAndIsDeletedFalse(templateId, tenantId)
                    .orElseThrow(() -> new IllegalArgumentException("Document template not found with ID: " + templateId));
        }
        // Without an explicit id, a deal uses the tenant's default PROPOSAL template and anything
        // else uses the default INVOICE template. An explicit id is not checked against the source
        // type, so any template can be merged with either source.
        String type = "DEAL".equalsIgnoreCase(sourceType) ? "PROPOSAL" : "INVOICE";
        return documentTemplateRepository.findByTenantIdAndTypeAndIsDefaultTrueAndIsDeletedFalse(tenantId, type)
                .orElseThrow(() -> new IllegalArgumentException("No default " + type + " template found — create one first"));
    }

    // ─── Token builders ──────────────────────────────────────────────────────

    private Map<String, String> buildDealTokens(Long dealId, Integer tenantId, Tenant templateTenant) {
        FactOpportunity opp = opportunityRepository.findByIdAndTenantIdAndIsDeletedFalse(dealId, tenantId)
                .orElseThrow(() -> new IllegalArgumentException("Deal not found with ID: " + dealId));

        Map<String, String> tokens = new LinkedHashMap<>();
        // Text from stored records is HTML-escaped because it is inserted into markup.
        // Probability, dates and the line-items table are not escaped, since they are numbers,
        // formatted dates or markup built here.
        tokens.put("clientName", opp.getCompany() != null ? escape(nullToEmpty(opp.getCompany().getCompanyName())) : "");
        tokens.put("dealTitle", escape(nullToEmpty(opp.getTitle())));
        tokens.put("dealValue", escape(formatMoney(opp.getDealValue(), opp.getCurrency())));
        tokens.put("currency", escape(nullToEmpty(opp.getCurrency())));
        tokens.put("probability", opp.getProbability() != null ? opp.getProbability() + "%" : "");
        tokens.put("closeDate", formatDate(opp.getExpectedCloseDate()));
        // trim drops the joining space when one part is empty, so a first name "Ana" with an empty
        // last name gives "Ana".
        tokens.put("assignedTo", opp.getAssignedTo() != null
                ? escape((opp.getAssignedTo().getFirstName() + " " + opp.getAssignedTo().getLastName()).trim())
                : "");
        tokens.put("notes", escape(nullToEmpty(opp.getNotes())));
        tokens.put("tenantName", escape(nullToEmpty(templateTenant.getBusinessName())));
        tokens.put("currentDate", formatDate(LocalDate.now()));
        // Only deal documents get lineItemsTable, so a {{lineItemsTable}} placeholder in an
        // invoice template stays as literal text.
        tokens.put("lineItemsTable", renderLineItemsTable(dealId, tenantId));
        return tokens;
    }

    private Map<String, String> buildInvoiceTokens(Long invoiceId, Integer tenantId, Tenant templateTenant) {
        FactInvoice invoice = invoiceRepository.findByIdAndTenantIdAndIsDeletedFalse(invoiceId, tenantId)
                .orElseThrow(() -> new IllegalArgumentException("Invoice not found with ID: " + invoiceId));

        Map<String, String> tokens = new LinkedHashMap<>();
        // Invoice tokens have no probability, closeDate, assignedTo or line items; placeholders
        // for those stay unreplaced in an invoice template.
        tokens.put("invoiceNo", escape(nullToEmpty(invoice.getInvoiceNo())));
        tokens.put("clientName", invoice.getClient() != null ? escape(nullToEmpty(invoice.getClient().getCompanyName())) : "");
        tokens.put("amount", escape(formatMoney(invoice.getAmount(), invoice.getCurrency())));
        tokens.put("taxAmount", escape(formatMoney(invoice.getTaxAmount(), invoice.getCurrency())));
        tokens.put("currency", escape(nullToEmpty(invoice.getCurrency())));
        tokens.put("issueDate", formatDate(invoice.getIssueDate()));
        tokens.put("dueDate", formatDate(invoice.getDueDate()));
        tokens.put("notes", escape(nullToEmpty(invoice.getNotes())));
        tokens.put("tenantName", escape(nullToEmpty(templateTenant.getBusinessName())));
        tokens.put("currentDate", formatDate(LocalDate.now()));
        return tokens;
    }

    private String renderLineItemsTable(Long opportunityId, Integer tenantId) {
        List<FactOpportunityLineItem> items =
                lineItemRepository.findByOpportunityIdAndTenantIdAndIsDeletedFalse(opportunityId, tenantId);
        // With no line items, a short placeholder paragraph is returned instead of an empty table.
        if (items.isEmpty()) {
            return "<p><em>No line items.</em></p>";
        }
        StringBuilder sb = new StringBuilder();
        sb.append("<table style=\"width:100%;border-collapse:collapse\">");
        sb.append("<thead><tr>")
                .append("<th style=\"border-bottom:1px solid #ccc;text-align:left;padding:6px\">Item</th>")
                .append("<th style=\"border-bottom:1px solid #ccc;text-align:right;padding:6px\">Qty</th>")
                .append("<th style=\"border-bottom:1px solid #ccc;text-align:right;padding:6px\">Unit Price</th>")
                .append("<th style=\"border-bottom:1px solid #ccc;text-align:right;padding:6px\">Total</th>")
                .append("</tr></thead><tbody>");
        for (FactOpportunityLineItem li : items) {
            String name = "Item";
            // Each item triggers its own product lookup. An item with no product id, an unknown
            // product or a product without a name is shown as "Item".
            if (li.getProductItemId() != null) {
                Map<String, Object> product =
                        productViewRepository.findById(tenantId, li.getProductItemId());
                if (product != null && product.get("name") != null) {
                    name = String.valueOf(product.get("name"));
                }
            }
            // Line total is unit price times quantity minus discount; for example 12.50 x 3 - 5.00
            // = 32.50. A null unit price or quantity throws.
            BigDecimal lineTotal = li.getUnitPrice()
                    .multiply(li.getQuantity())
                    .subtract(li.getDiscountAmount() != null ? li.getDiscountAmount() : BigDecimal.ZERO);
            // Quantity, unit price and total are appended in BigDecimal's own string form rather
            // than through formatMoney, so they keep their stored scale and carry no currency;
            // only the name needs escaping.
            sb.append("<tr>")
                    .append("<td style=\"padding:6px\">").append(escape(name)).append("</td>")
                    .append("<td style=\"text-align:right;padding:6px\">").append(li.getQuantity()).append("</td>")
                    .append("<td style=\"text-align:right;padding:6px\">").append(li.getUnitPrice()).append("</td>")
                    .append("<td style=\"text-align:right;padding:6px\">").append(lineTotal).append("</td>")
                    .append("</tr>");
        }
        sb.append("</tbody></table>");
        return sb.toString();
    }

    // ─── Merge + PDF ─────────────────────────────────────────────────────────

    private String substitute(String bodyHtml, Map<String, String> tokens) {
        String result = bodyHtml;
        // Each {{key}} is replaced literally, in the map's insertion order. Placeholders with no
        // matching key are left as written, and a null value removes the placeholder.
        for (Map.Entry<String, String> entry : tokens.entrySet()) {
            result = result.replace("{{" + entry.getKey() + "}}",
                    entry.getValue() != null ? entry.getValue() : "");
        }
        return result;
    }

    private String wrapDocument(String bodyHtml) {
        // The template body is inserted unescaped, so its own markup is kept; the charset meta tag
        // and style block give every document the same base font, colour and margins.
        return "<html><head><meta charset=\"UTF-8\"/>"
                + "<style>body{font-family:Helvetica,Arial,sans-serif;font-size:12px;color:#222;margin:36px}"
                + "h1,h2,h3{color:#111}</style></head><body>"
                + bodyHtml
                + "</body></html>";
    }

    private byte[] renderToPdf(String html) {
        // jsoup parses loose template HTML into a tree and W3CDom converts it into the org.w3c DOM
        // that the PDF builder takes, so a template need not be well-formed XML.
        Document jsoupDoc = Jsoup.parse(html);
        jsoupDoc.outputSettings().syntax(Document.OutputSettings.Syntax.xml).escapeMode(Entities.EscapeMode.xhtml);
        org.w3c.dom.Document w3cDoc = new W3CDom().fromJsoup(jsoupDoc);

        try (ByteArrayOutputStream os = new ByteArrayOutputStream()) {
            PdfRendererBuilder builder = new PdfRendererBuilder();
            builder.useFastMode();
            builder.withW3cDocument(w3cDoc, "/");
            builder.toStream(os);
            builder.run();
            return os.toByteArray();
        } catch (Exception ex) {
            throw new IllegalStateException("Failed to render PDF: " + ex.getMessage(), ex);
        }
    }

    // ─── Helpers ─────────────────────────────────────────────────────────────

    private static String nullToEmpty(String s) {
        return s != null ? s : "";
    }

    private static String formatDate(LocalDate date) {
        // Gives the full month name, the day without a leading zero and a four-digit year, with
        // the month name taken from the JVM default locale; null gives an empty string.
        return date != null ? date.format(DateTimeFormatter.ofPattern("MMMM d, yyyy")) : "";
    }

    private static String formatMoney(BigDecimal amount, String currency) {
        if (amount == null) return "";
        // Rounds half-up to two places and prefixes the currency code: 1234.5 in USD gives "USD
        // 1234.50", and 2.005 rounds to 2.01. There is no thousands separator, and a null amount
        // gives an empty string.
        return (currency != null ? currency + " " : "") + amount.setScale(2, RoundingMode.HALF_UP);
    }

    private static String escape(String s) {
        // & is replaced first so the entities added afterwards are not escaped again; for example
        // "A&B <x>" becomes "A&amp;B &lt;x&gt;". The argument must not be null, which callers
        // ensure with nullToEmpty or null checks.
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&#39;");
    }
}
