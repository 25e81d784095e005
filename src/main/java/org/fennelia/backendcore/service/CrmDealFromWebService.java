/*
 * Converts storefront orders and website form submissions into CRM opportunities through
 * OpportunityService. Each flow is driven by a per-tenant DimDealTemplate looked up by a fixed
 * key; when there is no template, the flow logs and returns null without writing anything. A deal
 * flow builds a CreateOpportunityPayload from the template's title pattern, default stage and
 * status, plus data from the order or from the submission's JSON. It then stores the new
 * opportunity id back on the source row. When the template's fulfillment type is PROJECT, a
 * Business project is created after that link, in a transaction of its own whose errors are only
 * logged. Invoices for paid orders go through a stored procedure wrapper instead, and the invoice
 * id is written back on the order.
 */
package org.fennelia.backendcore.service;

import java.math.BigDecimal;
import java.time.Instant;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.TransactionDefinition;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.support.DefaultTransactionDefinition;
import org.springframework.transaction.support.TransactionTemplate;
import org.fennelia.backendcore.dto.crm.payload.CreateOpportunityPayload;
import org.fennelia.backendcore.dto.crm.payload.LineItemPayload;
import org.fennelia.backendcore.entity.Business;
import org.fennelia.backendcore.entity.DimDealTemplate;
import org.fennelia.backendcore.entity.DimProject;
import org.fennelia.backendcore.entity.DimWebFormField;
import org.fennelia.backendcore.entity.FactWebFormSubmission;
import org.fennelia.backendcore.entity.FactWebOrder;
import org.fennelia.backendcore.entity.FactWebOrderItem;
import org.fennelia.backendcore.entity.Tenant;
import org.fennelia.backendcore.mapper.WebJsonHelper;
import org.fennelia.backendcore.repository.DealTemplateRepository;
import org.fennelia.backendcore.repository.DimProjectRepository;
import org.fennelia.backendcore.repository.TenantRepository;
import org.fennelia.backendcore.repository.WebFormFieldRepository;
import org.fennelia.backendcore.repository.WebFormSubmissionRepository;
import org.fennelia.backendcore.repository.WebOrderItemRepository;
import org.fennelia.backendcore.repository.WebOrderRepository;
import org.fennelia.backendcore.repository.WebStoreProcedureRepository;

/**
 * Turns inbound storefront orders and website form submissions into CRM pipeline
 * records based on the tenant's configurable {@link DimDealTemplate templates}.
 *
 * No class-level transaction: each public method is annotated with its own.
 */
@Service
public class CrmDealFromWebService {

    private static final Logger log = LoggerFactory.getLogger(CrmDealFromWebService.class);

    /**
     * Template keys looked up per tenant. Each deal flow needs its own template row and does
     * nothing without it.
     */
    private static final String WEB_STORE_ORDER_TEMPLATE = "web_store_order";
    private static final String WEB_SERVICE_REQUEST_TEMPLATE = "web_service_request";
    /**
     * Compared with the template's fulfillment type through equals, so the match is case-sensitive
     * and a null type never matches.
     */
    private static final String FULFILLMENT_PROJECT = "PROJECT";

    /**
     * Fixed type, status and priority given to every fulfillment project created here.
     */
    private static final String PROJECT_TYPE_SERVICE_REQUEST = "Business";
    private static final String PROJECT_STATUS_INITIAL = "Planning";
    private static final String PROJECT_PRIORITY_DEFAULT = "Medium";

    private final DealTemplateRepository dealTemplateRepository;
    private final OpportunityService opportunityService;
    private final WebJsonHelper webJsonHelper;
    private final WebOrderItemRepository webOrderItemRepository;
    private final WebOrderRepository webOrderRepository;
    private final WebFormSubmissionRepository webFormSubmissionRepository;
    private final WebFormFieldRepository webFormFieldRepository;
    private final WebStoreProcedureRepository webStoreProcedureRepository;
    private final DimProjectRepository dimProjectRepository;
    private final TenantRepository tenantRepository;
    /**
     * Used to run the project save in a new transaction that commits or rolls back apart from the
     * caller's.
     */
    private final PlatformTransactionManager transactionManager;

    public CrmDealFromWebService(DealTemplateRepository dealTemplateRepository,
                                 OpportunityService opportunityService,
                                 WebJsonHelper webJsonHelper,
                                 WebOrderItemRepository webOrderItemRepository,
                                 WebOrderRepository webOrderRepository,
                                 WebFormSubmissionRepository webFormSubmissionRepository,
                                 WebFormFieldRepository webFormFieldRepository,
                                 WebStoreProcedureRepository webStoreProcedureRepository,
                                 DimProjectRepository dimProjectRepository,
                                 TenantRepository tenantRepository,
                                 PlatformTransactionManager transactionManager) {
        this.dealTemplateRepository = dealTemplateRepository;
        this.opportunityService = opportunityService;
        this.webJsonHelper = webJsonHelper;
        this.webOrderItemRepository = webOrderItemRepository;
        this.webOrderRepository = webOrderRepository;
        this.webFormSubmissionRepository = webFormSubmissionRepository;
        this.webFormFieldRepository = webFormFieldRepository;
        this.webStoreProcedureRepository = webStoreProcedureRepository;
        this.dimProjectRepository = dimProjectRepository;
        this.tenantRepository = tenantRepository;
        this.transactionManager = transactionManager;
    }

    /**
     * Creates an opportunity (and, for {@code PROJECT} fulfillment, a Business
     * project) for a web order, then links the opportunity back onto the order.
     *
     * @return the new opportunity id, or null if no {@code web_store_order}
     *         template is configured for the tenant.
     */
    @Transactional
    public Long createDealFromWebOrder(FactWebOrder order) {
        // The tenant is taken from the order itself, so every lookup and the new opportunity are
        // scoped to the order's tenant.
        Integer tenantId = order.getTenant().getId();

        Optional<DimDealTemplate> maybeTemplate = dealTemplateRepository
                .findByTenantIdAndTemplateKeyAndIsDeletedFalse(tenantId, WEB_STORE_ORDER_TEMPLATE);
        if (maybeTemplate.isEmpty()) {
            log.info("No '{}' deal template for tenant {} — skipping deal creation for order {}",
                    WEB_STORE_ORDER_TEMPLATE, tenantId, order.getId());
            return null;
        }
        DimDealTemplate template = maybeTemplate.get();

        // Resolves the "{orderNo}" placeholder in the template's title pattern.
        String title = template.getTitlePattern()
                .replace("{orderNo}", nullToEmpty(order.getOrderNo()));

        // A missing or blank shipping name falls back to the customer email; a shipping name of
        // only spaces, for example, yields the email.
        String clientName = !isBlank(order.getShippingName())
                ? order.getShippingName()
                : order.getCustomerEmail();

        // Items are read in ascending id order, so line items follow the order in which the item
        // rows were stored.
        List<FactWebOrderItem> items = webOrderItemRepository.findByOrderIdOrderByIdAsc(order.getId());

        CreateOpportunityPayload payload = new CreateOpportunityPayload();
        payload.setTitle(title);
        payload.setStage(template.getDefaultStage());
        payload.setStatus(template.getDefaultStatus());
        payload.setSource("Web Store");
        // The deal value is the order's stored total amount, not a sum recomputed from the items.
        payload.setDealValue(order.getTotalAmount());
        payload.setCurrency(order.getCurrency());
        payload.setClientNameText(clientName);
        payload.setEmail(order.getCustomerEmail());

        // Each order item becomes one line item of the template's line item type.
        payload.setLineItems(toLineItems(items, template.getLineItemType()));

        // The third argument is passed as null. The cast expects a Long under opportunityId in the
        // returned map; any other type fails with ClassCastException.
        Map<String, Object> result = opportunityService.createOpportunityForTenant(payload, tenantId, null);
        Long opportunityId = (Long) result.get("opportunityId");

        // The order is linked and saved before the project step, so the link stays even if project
        // creation fails.
        order.setOpportunityId(opportunityId);
        webOrderRepository.save(order);
        log.info("Created opportunity {} for web order {}", opportunityId, order.getId());

        // The project reuses the resolved title. A title of Order 1001, for example, gives a
        // project named Service Request: Order 1001.
        if (FULFILLMENT_PROJECT.equals(template.getFulfillmentType())) {
            createProjectForServiceDeal(
                    opportunityId, title, order.getBusiness(), tenantId, null);
        }

        return opportunityId;
    }

    /**
     * Creates the fulfillment Business project for a service deal. Any failure is
     * logged and swallowed rather than propagated to the caller.
     */
    @Transactional
    public void createProjectForServiceDeal(Long opportunityId, String opportunityTitle,
                                             Business business, Integer tenantId, Integer createdBy) {
        // Errors are caught so the caller's deal creation is not aborted. The project is saved in
        // a transaction of its own, so a failed save rolls back only that one and leaves the
        // caller's transaction able to commit.
        try {
            // The tenant lookup runs in the caller's transaction. A missing tenant throws inside
            // the try block and is only logged.
            Tenant tenant = tenantRepository.findById(tenantId)
                    .orElseThrow(() -> new IllegalArgumentException("Tenant not found with ID: " + tenantId));

            DimProject project = new DimProject();
            project.setTenant(tenant);
            project.setBusiness(business);
            project.setName("Service Request: " + nullToEmpty(opportunityTitle));
            project.setType(PROJECT_TYPE_SERVICE_REQUEST);
            project.setStatus(PROJECT_STATUS_INITIAL);
            project.setPriority(PROJECT_PRIORITY_DEFAULT);
            // A new project starts at zero progress and in USD, whatever the source order's
            // currency.
            project.setProgress(0);
            project.setCurrency("USD");
            project.setOpportunityId(opportunityId);

            // One Instant is used for both timestamps, so createdAt equals updatedAt on a fresh
            // project.
            Instant now = Instant.now();
            project.setCreatedAt(now);
            project.setUpdatedAt(now);
            project.setCreatedBy(createdBy);
            project.setIsDeleted(false);

            // REQUIRES_NEW suspends any active transaction while the save runs and commits on
            // return, so the project row can persist even if the caller's work later rolls back.
            DimProject saved = new TransactionTemplate(transactionManager,
                    new DefaultTransactionDefinition(TransactionDefinition.PROPAGATION_REQUIRES_NEW))
                    .execute(status -> dimProjectRepository.save(project));
            log.info("Created fulfillment project {} for opportunity {}", saved.getId(), opportunityId);
        } catch (Exception e) {
            // Passing e as the extra last argument makes SLF4J log the stack trace along with the
            // filled-in placeholders.
            log.error("Failed to create fulfillment project for opportunity {} (tenant {}): {}",
                    opportunityId, tenantId, e.getMessage(), e);
        }
    }

    /**
     * Records an invoice for a paid web order through the web store stored
     * procedure and links the invoice back onto the order.
     */
    @Transactional
    public Long createInvoiceForWebOrder(FactWebOrder order) {
        Integer tenantId = order.getTenant().getId();
        // A missing business is passed on as null rather than failing.
        Integer businessId = order.getBusiness() != null ? order.getBusiness().getId() : null;

        String clientName = !isBlank(order.getShippingName())
                ? order.getShippingName()
                : order.getCustomerEmail();

        // The invoice amount is subtotal plus shipping minus discount, with tax passed separately.
        // For example, subtotal 100.00, shipping 10.00 and discount 5.00 give 105.00.
        BigDecimal amount = order.getSubtotalAmount()
                .add(order.getShippingAmount())
                .subtract(order.getDiscountAmount());

        // A null order number yields the bare prefix WEB-.
        String invoiceNo = "WEB-" + nullToEmpty(order.getOrderNo());

        // The order's opportunity id is passed as stored on the order, and the last argument is
        // always null here.
        Long invoiceId = webStoreProcedureRepository.recordPaidWebOrderInvoice(
                tenantId,
                businessId,
                order.getId(),
                order.getOpportunityId(),
                clientName,
                amount,
                order.getTaxAmount(),
                order.getCurrency(),
                invoiceNo,
                null);

        // The returned invoice id is written back on the order and saved in the same transaction.
        order.setInvoiceId(invoiceId);
        webOrderRepository.save(order);
        log.info("Recorded invoice {} for web order {}", invoiceId, order.getId());

        return invoiceId;
    }

    /**
     * Creates an opportunity (and, for {@code PROJECT} fulfillment, a Business
     * project) for an inbound website form submission, then links the opportunity
     * back onto the submission.
     *
     * @return the new opportunity id, or null if no {@code web_service_request}
     *         template is configured for the tenant.
     */
    @Transactional
    public Long createDealFromFormSubmission(FactWebFormSubmission submission) {
        // The tenant comes from the form that the submission belongs to.
        Integer tenantId = submission.getForm().getTenant().getId();

        Optional<DimDealTemplate> maybeTemplate = dealTemplateRepository
                .findByTenantIdAndTemplateKeyAndIsDeletedFalse(tenantId, WEB_SERVICE_REQUEST_TEMPLATE);
        if (maybeTemplate.isEmpty()) {
            log.info("No '{}' deal template for tenant {} — skipping deal creation for form submission {}",
                    WEB_SERVICE_REQUEST_TEMPLATE, tenantId, submission.getId());
            return null;
        }
        DimDealTemplate template = maybeTemplate.get();

        // The submission's stored JSON is read into a key-value map. The name, email and phone
        // lookups below and the notes all read from it.
        Map<String, Object> data = webJsonHelper.jsonToMap(submission.getDataJson());

        // Name candidates are tried in order: name, then firstName joined with lastName, then
        // fullName. For example, a blank name with firstName Ann and no lastName gives Ann.
        String name = firstNonBlank(
                asString(data.get("name")),
                joinNames(asString(data.get("firstName")), asString(data.get("lastName"))),
                asString(data.get("fullName")));
        String email = asString(data.get("email"));
        // Phone falls back from phone to phoneNumber; email has no fallback key.
        String phone = firstNonBlank(asString(data.get("phone")), asString(data.get("phoneNumber")));

        // Resolves the "{name}" placeholder in the template's title pattern.
        String title = template.getTitlePattern()
                .replace("{name}", !isBlank(name) ? name : "Website Visitor");

        CreateOpportunityPayload payload = new CreateOpportunityPayload();
        payload.setTitle(title);
        payload.setStage(template.getDefaultStage());
        payload.setStatus(template.getDefaultStatus());
        payload.setSource("Website Form");
        // A blank name leaves the client name null, while the title uses Website Visitor in its
        // place.
        payload.setClientNameText(!isBlank(name) ? name : null);
        payload.setEmail(email);
        payload.setPhone(phone);
        // Form fields outside the name, email and phone keys are written into the opportunity
        // notes.
        payload.setNotes(describeUnmappedFields(submission, data));
        // Form submissions carry no products, so the line item list is empty.
        payload.setLineItems(List.of());

        Map<String, Object> result = opportunityService.createOpportunityForTenant(payload, tenantId, null);
        Long opportunityId = (Long) result.get("opportunityId");

        submission.setOpportunityId(opportunityId);
        webFormSubmissionRepository.save(submission);
        log.info("Created opportunity {} for form submission {}", opportunityId, submission.getId());

        if (FULFILLMENT_PROJECT.equals(template.getFulfillmentType())) {
            // The project's business comes from the submission's site; without a site it is null.
            Business business = submission.getSite() != null ? submission.getSite().getBusiness() : null;
            createProjectForServiceDeal(opportunityId, title, business, tenantId, null);
        }

        return opportunityId;
    }

    /**
     * Builds the opportunity notes from the form's fields that the fixed
     * name/email/phone mapping did not consume, as "label: value" lines.
     */
    private String describeUnmappedFields(FactWebFormSubmission submission, Map<String, Object> data) {
        // Keys consumed by the fixed name, email and phone mapping. They never reach the notes,
        // even when they hold values the mapping ignored, such as fullName when name is also set.
        Set<String> mappedKeys = new LinkedHashSet<>(Set.of(
                "name", "firstName", "lastName", "fullName", "email", "phone", "phoneNumber"));

        // Fields are read by sort order and then by id, which fixes the order of the note lines.
        List<DimWebFormField> fields = webFormFieldRepository
                .findByFormIdOrderBySortOrderAscIdAsc(submission.getForm().getId());

        // When a field key repeats, the first label wins, because the merge function keeps a.
        Map<String, String> labelsByKey = fields.stream()
                .collect(Collectors.toMap(
                        DimWebFormField::getFieldKey,
                        DimWebFormField::getLabel,
                        (a, b) -> a,
                        LinkedHashMap::new));

        StringBuilder notes = new StringBuilder();
        for (DimWebFormField field : fields) {
            String key = field.getFieldKey();
            // Only keys defined as fields of the form are considered. Data keys with no field are
            // dropped, and fields with no submitted key are skipped.
            if (mappedKeys.contains(key) || !data.containsKey(key)) {
                continue;
            }
            Object value = data.get(key);
            // Null values and blank strings are skipped. Other values are written in their
            // toString form, so a number 500 appears as 500.
            if (value == null || (value instanceof String s && s.isBlank())) {
                continue;
            }
            String label = labelsByKey.getOrDefault(key, key);
            // A newline separates entries. A Budget field with value 500 and a Company field with
            // value Acme, for example, yield Budget: 500, then Company: Acme on the next line.
            if (notes.length() > 0) {
                notes.append('\n');
            }
            notes.append(label).append(": ").append(value);
        }
        // Returns null rather than an empty string when nothing is left to describe.
        return notes.length() > 0 ? notes.toString() : null;
    }

    /**
     * Maps {@link FactWebOrderItem} rows onto the CRM {@code lineItems} payload;
     * {@code productId} is left null.
     */
    private static List<LineItemPayload> toLineItems(List<FactWebOrderItem> items, String lineItemType) {
        List<LineItemPayload> result = new ArrayList<>();
        // A null item list yields an empty line item list.
        if (items == null) {
            return result;
        }
        for (FactWebOrderItem item : items) {
            LineItemPayload li = new LineItemPayload();
            li.setItemType(lineItemType);
            // Product id is set to null, so only quantity and unit price carry over from each
            // order item.
            li.setProductId(null);
            li.setQuantity(item.getQuantity());
            li.setUnitPrice(item.getUnitPrice());
            result.add(li);
        }
        return result;
    }

    private static String asString(Object value) {
        // Non-string values such as numbers become text through String.valueOf; null stays null so
        // that firstNonBlank can skip it.
        return value != null ? String.valueOf(value) : null;
    }

    private static String joinNames(String first, String last) {
        if (isBlank(first) && isBlank(last)) {
            return null;
        }
        // Either part may be missing, and trim removes the leftover joining space: first Ann with
        // last null gives Ann.
        return (nullToEmpty(first) + " " + nullToEmpty(last)).trim();
    }

    /**
     * Returns the first argument that is neither null nor whitespace only, or null when all of
     * them are.
     */
    private static String firstNonBlank(String... values) {
        for (String v : values) {
            if (!isBlank(v)) {
                return v;
            }
        }
        return null;
    }

    private static boolean isBlank(String s) {
        return s == null || s.isBlank();
    }

    private static String nullToEmpty(String s) {
        return s != null ? s : "";
    }
}
