/*
 * Small fallback and derivation functions, each registered under a MapStruct @Named qualifier so
 * that mappers can call it by name; CrmEntityMapperImpl calls several of them directly. Most
 * return their argument when it is non-null and a fixed fallback otherwise. Only null is replaced,
 * so an empty string passes through unchanged.
 */
package org.fennelia.backendcore.mapper;

import java.math.BigDecimal;
import java.time.Instant;
import java.time.LocalDate;

import org.mapstruct.Named;
import org.springframework.stereotype.Component;
import org.fennelia.backendcore.dto.finance.payload.CreateCommissionPayload;
import org.fennelia.backendcore.entity.DimSalesAgent;
import org.fennelia.backendcore.util.TenantContext;

@Component
public class EntityMappingHelper {

    @Named("now")
    public Instant now() {
        return Instant.now();
    }

    @Named("currentUserId")
    public Integer currentUserId() {
        // This returns whatever TenantContext holds for the current thread, so it is 1 (the
        // unset default) outside a request.
        return TenantContext.getCurrentUser();
    }

    @Named("defaultCurrency")
    public String defaultCurrency(String currency) {
        return currency != null ? currency : "USD";
    }

    @Named("defaultZero")
    public java.math.BigDecimal defaultZero(java.math.BigDecimal value) {
        return value != null ? value : java.math.BigDecimal.ZERO;
    }

    @Named("defaultBlank")
    public String defaultBlank(String value) {
        return value != null ? value : "";
    }

    @Named("defaultCashInOrOut")
    public String defaultCashInOrOut(String value) {
        return value != null ? value : "Out";
    }

    @Named("defaultPersonalOrBusiness")
    public String defaultPersonalOrBusiness(String value) {
        return value != null ? value : "Business";
    }

    @Named("defaultReferenceEntity")
    public String defaultReferenceEntity(String value) {
        return value != null ? value : "manual_adjustment";
    }

    /**
     * The payload's agent name wins when it contains any non-whitespace text. Otherwise the
     * agent's first and last names are joined by one space, so agent must be non-null in that
     * case.
     */
    @Named("resolveAgentName")
    public String resolveAgentName(CreateCommissionPayload payload, DimSalesAgent agent) {
        if (payload.getAgentName() != null && !payload.getAgentName().isBlank()) return payload.getAgentName();
        return agent.getFirstName() + " " + agent.getLastName();
    }

    /**
     * A supplied total is returned as is, even if earned and bonus don't add up to it. Otherwise
     * earned must be non-null and a missing bonus counts as zero: earned 100 with bonus 25 gives
     * 125.
     */
    @Named("resolveCommissionTotal")
    public java.math.BigDecimal resolveCommissionTotal(CreateCommissionPayload payload) {
        if (payload.getTotal() != null) return payload.getTotal();
        java.math.BigDecimal bonus = payload.getBonus() != null ? payload.getBonus() : java.math.BigDecimal.ZERO;
        return payload.getEarned().add(bonus);
    }

    @Named("defaultDueDate")
    public LocalDate defaultDueDate(LocalDate dueDate) {
        return dueDate != null ? dueDate : LocalDate.now().plusDays(30);
    }

    @Named("defaultIssueDate")
    public LocalDate defaultIssueDate(LocalDate issueDate) {
        return issueDate != null ? issueDate : LocalDate.now();
    }

    /**
     * Integer division maps months 1–3 to Q1 and so on to Q4: month 8 gives (7 / 3) + 1 = 3, so
     * any day in August of year Y yields "Y-Q3".
     */
    @Named("currentQuarterPeriod")
    public String currentQuarterPeriod() {
        LocalDate today = LocalDate.now();
        int quarter = ((today.getMonthValue() - 1) / 3) + 1;
        return today.getYear() + "-Q" + quarter;
    }
}
