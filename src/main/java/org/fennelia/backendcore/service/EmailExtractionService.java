/*
 * Manages per-tenant rules that pull named fields out of stored mail messages, and applies them on
 * demand. Rules are created, edited and soft-deleted as DimEmailExtractionRule rows. extract runs
 * every active rule against one message: a rule reads either the HTML body with a CSS selector or
 * the plain-text body with a regex. The collected values are saved as JSON in a single
 * FactEmailExtraction row per message, and an "email.extracted" webhook event is published when at
 * least one rule matched. getResult reads that stored row back.
 */
package org.fennelia.backendcore.service;

import java.time.Instant;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.fennelia.backendcore.dto.communication.EmailExtractionResultDto;
import org.fennelia.backendcore.dto.communication.EmailExtractionRuleDto;
import org.fennelia.backendcore.dto.communication.payload.UpsertEmailExtractionRulePayload;
import org.fennelia.backendcore.entity.DimEmailExtractionRule;
import org.fennelia.backendcore.entity.FactEmailExtraction;
import org.fennelia.backendcore.entity.FactMailMessage;
import org.fennelia.backendcore.entity.Tenant;
import org.fennelia.backendcore.repository.DimEmailExtractionRuleRepository;
import org.fennelia.backendcore.repository.FactEmailExtractionRepository;
import org.fennelia.backendcore.repository.FactMailMessageRepository;
import org.fennelia.backendcore.repository.TenantRepository;
import org.fennelia.backendcore.util.TenantContext;

import tools.jackson.databind.ObjectMapper;

@Service
@Transactional
public class EmailExtractionService {

    private final DimEmailExtractionRuleRepository ruleRepository;
    private final FactEmailExtractionRepository extractionRepository;
    private final FactMailMessageRepository mailMessageRepository;
    private final TenantRepository tenantRepository;
    private final WebhookDispatchService webhookDispatchService;
    private final ObjectMapper objectMapper;

    public EmailExtractionService(
            DimEmailExtractionRuleRepository ruleRepository,
            FactEmailExtractionRepository extractionRepository,
            FactMailMessageRepository mailMessageRepository,
            TenantRepository tenantRepository,
            WebhookDispatchService webhookDispatchService,
            ObjectMapper objectMapper
    ) {
        this.ruleRepository = ruleRepository;
        this.extractionRepository = extractionRepository;
        this.mailMessageRepository = mailMessageRepository;
        this.tenantRepository = tenantRepository;
        this.webhookDispatchService = webhookDispatchService;
        this.objectMapper = objectMapper;
    }

    @Transactional(readOnly = true)
    public List<EmailExtractionRuleDto> listRules() {
        Integer tenantId = TenantContext.getCurrentTenant();
        return ruleRepository.findByTenantIdAndIsDeletedFalse(tenantId).stream()
                .map(this::toDto)
                .toList();
    }

    public EmailExtractionRuleDto createRule(UpsertEmailExtractionRulePayload payload) {
        Integer tenantId = TenantContext.getCurrentTenant();
        Tenant tenant = tenantRepository.findById(tenantId)
                .orElseThrow(() -> new IllegalArgumentException("Tenant not found with ID: " + tenantId));

        DimEmailExtractionRule rule = new DimEmailExtractionRule();
        rule.setTenant(tenant);
        // applyPayload also sets isActive, so a new rule can be created already disabled.
        applyPayload(rule, payload);
        rule.setIsDeleted(false);
        rule.setCreatedAt(Instant.now());
        rule.setCreatedBy(TenantContext.getCurrentUser());
        rule.setUpdatedAt(Instant.now());
        rule.setUpdatedBy(TenantContext.getCurrentUser());

        return toDto(ruleRepository.save(rule));
    }

    public EmailExtractionRuleDto updateRule(Long ruleId, UpsertEmailExtractionRulePayload payload) {
        Integer tenantId = TenantContext.getCurrentTenant();
        DimEmailExtractionRule rule = ruleRepository.findByIdAndTenantIdAndIsDeletedFalse(ruleId, tenantId)
                .orElseThrow(() -> new IllegalArgumentException("Extraction rule not found with ID: " + ruleId));

        // Every rule field is overwritten from the payload, including nulls, so callers must send
        // the full rule rather than a partial change.
        applyPayload(rule, payload);
        rule.setUpdatedAt(Instant.now());
        rule.setUpdatedBy(TenantContext.getCurrentUser());

        return toDto(ruleRepository.save(rule));
    }

    public void deleteRule(Long ruleId) {
        Integer tenantId = TenantContext.getCurrentTenant();
        DimEmailExtractionRule rule = ruleRepository.findByIdAndTenantIdAndIsDeletedFalse(ruleId, tenantId)
                .orElseThrow(() -> new IllegalArgumentException("Extraction rule not found with ID: " + ruleId));

        // After this, lookups that filter out deleted rules no longer see the rule, so a repeated
        // delete throws "not found".
        rule.setIsDeleted(true);
        ruleRepository.save(rule);
    }

    public EmailExtractionResultDto extract(Long mailMessageId) {
        Integer tenantId = TenantContext.getCurrentTenant();
        FactMailMessage message = mailMessageRepository.findByIdAndTenantIdAndIsDeletedFalse(mailMessageId, tenantId)
                .orElseThrow(() -> new IllegalArgumentException("Mail message not found with ID: " + mailMessageId));

        // Only active, non-deleted rules run; they are applied in the order the repository returns
        // them.
        List<DimEmailExtractionRule> rules = ruleRepository.findByTenantIdAndIsActiveTrueAndIsDeletedFalse(tenantId);

        Map<String, Object> extracted = new LinkedHashMap<>();
        int matched = 0;
        // Each rule that yields a value counts once. If two rules share the field key "amount" and
        // both match, the map keeps only the later value but matched is 2.
        for (DimEmailExtractionRule rule : rules) {
            String value = applyRule(rule, message);
            if (value != null) {
                extracted.put(rule.getFieldKey(), value);
                matched++;
            }
        }

        // An existing result for the message is reused and overwritten, so re-running extraction
        // replaces the old values and resets createdAt instead of adding a row.
        FactEmailExtraction result = extractionRepository.findByTenantIdAndMailMessageId(tenantId, mailMessageId)
                .orElseGet(FactEmailExtraction::new);
        result.setTenantId(tenantId);
        result.setMailMessageId(mailMessageId);
        result.setExtractedJson(writeJson(extracted));
        result.setMatchedRuleCount(matched);
        result.setCreatedAt(Instant.now());
        extractionRepository.save(result);

        // No event is sent when nothing matched, but the empty result is still saved above.
        if (matched > 0) {
            // The event payload is a copy of the extracted map, so adding mailMessageId does not
            // change the returned result. A rule whose field key is "mailMessageId" has its value
            // replaced by the id here.
            Map<String, Object> webhookPayload = new LinkedHashMap<>(extracted);
            webhookPayload.put("mailMessageId", mailMessageId);
            webhookDispatchService.publishEvent("email.extracted", webhookPayload);
        }

        return new EmailExtractionResultDto(extracted, matched, result.getCreatedAt());
    }

    @Transactional(readOnly = true)
    public EmailExtractionResultDto getResult(Long mailMessageId) {
        Integer tenantId = TenantContext.getCurrentTenant();
        // With no stored row, the result has an empty map, a count of 0 and a null timestamp,
        // rather than an error.
        return extractionRepository.findByTenantIdAndMailMessageId(tenantId, mailMessageId)
                .map(r -> new EmailExtractionResultDto(readJson(r.getExtractedJson()), r.getMatchedRuleCount(), r.getCreatedAt()))
                .orElseGet(() -> new EmailExtractionResultDto(Map.of(), 0, null));
    }

    private String applyRule(DimEmailExtractionRule rule, FactMailMessage message) {
        try {
            // Only the exact value "HTML_SELECTOR" selects the HTML path; any other pattern type,
            // including null, is treated as a regex.
            if ("HTML_SELECTOR".equals(rule.getPatternType())) {
                return applyHtmlSelector(rule.getPattern(), message.getBodyHtml());
            }
            return applyRegex(rule.getPattern(), message.getBodyText());
        } catch (RuntimeException ex) {
            return null;
        }
    }

    private String applyRegex(String patternText, String bodyText) {
        if (patternText == null || bodyText == null) {
            return null;
        }
        // The pattern is compiled anew on every call. MULTILINE makes ^ and $ match at each line
        // break of the body.
        Pattern pattern = Pattern.compile(patternText, Pattern.MULTILINE);
        Matcher matcher = pattern.matcher(bodyText);
        if (!matcher.find()) {
            return null;
        }
        // The first capture group is preferred; for example, "Total: (\\d+)" on "Total: 42"
        // returns "42". Without groups, the whole match is returned. If group 1 did not take part
        // in the match, the result is null and the rule counts as unmatched.
        return matcher.groupCount() >= 1 ? matcher.group(1) : matcher.group(0);
    }

    private String applyHtmlSelector(String selector, String bodyHtml) {
        // A blank HTML body is skipped before parsing, so a message with no HTML never matches a
        // selector rule.
        if (selector == null || bodyHtml == null || bodyHtml.isBlank()) {
            return null;
        }
        Document doc = Jsoup.parse(bodyHtml);
        // Only the first matching element is used; text() returns the text of that element and its
        // descendants without markup.
        Element el = doc.selectFirst(selector);
        return el != null ? el.text() : null;
    }

    private void applyPayload(DimEmailExtractionRule rule, UpsertEmailExtractionRulePayload payload) {
        rule.setName(payload.getName());
        rule.setFieldKey(payload.getFieldKey());
        rule.setPatternType(payload.getPatternType());
        rule.setPattern(payload.getPattern());
        rule.setIsActive(payload.isActive());
    }

    private String writeJson(Object value) {
        return objectMapper.writeValueAsString(value);
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> readJson(String json) {
        if (json == null || json.isBlank()) {
            return Map.of();
        }
        return objectMapper.readValue(json, Map.class);
    }

    private EmailExtractionRuleDto toDto(DimEmailExtractionRule rule) {
        return new EmailExtractionRuleDto(
                rule.getId(),
                rule.getName(),
                rule.getFieldKey(),
                rule.getPatternType(),
                rule.getPattern(),
                Boolean.TRUE.equals(rule.getIsActive()),
                rule.getCreatedAt(),
                rule.getUpdatedAt()
        );
    }
}
