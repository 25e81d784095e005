/*
 * Builds a read-only sales performance summary for the tenant in TenantContext. It loads the
 * tenant's non-deleted agents and commissions, groups the commissions by agent id in memory and
 * emits one row per agent with deal count, paid count, earned total and currency. The request body
 * is not read; only the event name selects the operation.
 */
package org.fennelia.backendcore.service;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.fennelia.backendcore.entity.DimSalesAgent;
import org.fennelia.backendcore.entity.FactCommission;
import org.fennelia.backendcore.repository.DimSalesAgentRepository;
import org.fennelia.backendcore.repository.FactCommissionRepository;
import org.fennelia.backendcore.util.TenantContext;
import org.fennelia.backendcore.util.WebhookHeaders;

import tools.jackson.databind.JsonNode;

@Service
@Transactional(readOnly = true)
public class PerformanceService {

    private final DimSalesAgentRepository agentRepository;
    private final FactCommissionRepository commissionRepository;

    public PerformanceService(DimSalesAgentRepository agentRepository,
                              FactCommissionRepository commissionRepository) {
        this.agentRepository = agentRepository;
        this.commissionRepository = commissionRepository;
    }

    public Object handleGetEvent(String event, JsonNode body) {
        String normalizedEvent = WebhookHeaders.requireEvent(event);
        return switch (normalizedEvent) {
            case "GET_PERFORMANCE_LIST" -> getPerformanceList();
            default -> throw new IllegalArgumentException("Unknown event type: " + normalizedEvent);
        };
    }

    private List<Map<String, Object>> getPerformanceList() {
        Integer tenantId = TenantContext.getCurrentTenant();
        List<DimSalesAgent> agents = agentRepository.findByTenantIdAndIsDeletedFalse(tenantId);
        List<FactCommission> commissions = commissionRepository.findByTenantIdAndIsDeletedFalse(tenantId);

        // Group commissions by agent
        Map<Integer, List<FactCommission>> byAgent = new HashMap<>();
        for (FactCommission commission : commissions) {
            // Commissions with no agent are skipped. Commissions whose agent is not among the
            // listed agents are also left out, because rows are produced only by iterating over
            // the agents.
            if (commission.getAgent() == null) continue;
            byAgent.computeIfAbsent(commission.getAgent().getId(), k -> new ArrayList<>()).add(commission);
        }

        List<Map<String, Object>> result = new ArrayList<>();
        for (DimSalesAgent agent : agents) {
            // An agent with no commissions still gets a row, with dealCount 0, paidCount 0 and
            // totalEarned 0.
            List<FactCommission> agentCommissions = byAgent.getOrDefault(agent.getId(), List.of());
            // Null totals count as zero. For example, totals of 100, null and 50 with statuses
            // "Paid", "paid" and "Pending" give totalEarned 150, paidCount 2 and dealCount 3.
            BigDecimal totalEarned = agentCommissions.stream()
                    .map(c -> c.getTotal() != null ? c.getTotal() : BigDecimal.ZERO)
                    .reduce(BigDecimal.ZERO, BigDecimal::add);
            // The status comparison ignores case and is null-safe, because the literal is the
            // receiver of equalsIgnoreCase.
            long paidCount = agentCommissions.stream()
                    .filter(c -> "Paid".equalsIgnoreCase(c.getStatus()))
                    .count();

            Map<String, Object> row = new HashMap<>();
            row.put("agentId", agent.getId());
            row.put("agentCode", agent.getAgentCode());
            row.put("agentName", agent.getFirstName() + " " + agent.getLastName());
            row.put("dealCount", agentCommissions.size());
            row.put("paidCount", paidCount);
            row.put("totalEarned", totalEarned);
            row.put("currency", agent.getCurrency());
            result.add(row);
        }

        return result;
    }
}
