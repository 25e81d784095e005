/*
 * Lists the agents who may handle conversations on one WhatsApp number and ranks them by current
 * open workload. Both public methods load the account and run the account service's access check
 * first. They then build the candidate ids from the account owner plus every non-deleted access
 * grant for that account in the current tenant, and keep only users found live in that tenant.
 * Each user is rendered as an id/label map. The tenant id is read from TenantContext on every
 * call, so it must be set before either method runs.
 */
package org.fennelia.backendcore.service;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.fennelia.backendcore.entity.DimWhatsAppAccount;
import org.fennelia.backendcore.entity.FactWhatsAppAccountAccess;
import org.fennelia.backendcore.entity.User;
import org.fennelia.backendcore.repository.FactWhatsAppAccountAccessRepository;
import org.fennelia.backendcore.repository.FactWhatsAppMessageRepository;
import org.fennelia.backendcore.repository.UserRepository;
import org.fennelia.backendcore.util.TenantContext;

@Service
@Transactional(readOnly = true)
public class WhatsAppAssignmentService {

    private final WhatsAppAccountService accountService;
    private final FactWhatsAppAccountAccessRepository accessRepository;
    private final FactWhatsAppMessageRepository messageRepository;
    private final UserRepository userRepository;

    public WhatsAppAssignmentService(
            WhatsAppAccountService accountService,
            FactWhatsAppAccountAccessRepository accessRepository,
            FactWhatsAppMessageRepository messageRepository,
            UserRepository userRepository) {
        this.accountService = accountService;
        this.accessRepository = accessRepository;
        this.messageRepository = messageRepository;
        this.userRepository = userRepository;
    }

    /** Eligible agents for a number: its owner plus everyone explicitly granted access. */
    public List<Map<String, Object>> getAssignableAgents(Long whatsappAccountId) {
        DimWhatsAppAccount account = accountService.getAccountById(whatsappAccountId);
        accountService.requireAccountAccess(account);

        Integer tenantId = TenantContext.getCurrentTenant();
        List<Map<String, Object>> results = new ArrayList<>();
        for (Integer userId : eligibleUserIds(account)) {
            // Users that are missing, deleted or in another tenant are dropped without error, so
            // the result can be shorter than the eligible id set.
            userRepository.findByIdAndTenantIdAndIsDeletedFalse(userId, tenantId)
                    .ifPresent(u -> results.add(toEntry(u)));
        }
        // Labels are always non-null strings here, and String's natural order is case-sensitive:
        // "Bob" sorts before "alice" because uppercase letters come first.
        results.sort(Comparator.comparing(m -> String.valueOf(m.get("label"))));
        return results;
    }

    /**
     * The eligible agents ordered by how few OPEN conversations they currently
     * hold, least loaded first, up to the given limit.
     */
    public List<Map<String, Object>> suggestAgents(Long whatsappAccountId, int limit) {
        DimWhatsAppAccount account = accountService.getAccountById(whatsappAccountId);
        accountService.requireAccountAccess(account);

        Integer tenantId = TenantContext.getCurrentTenant();
        List<java.util.Map.Entry<User, Long>> ranked = new ArrayList<>();
        for (Integer userId : eligibleUserIds(account)) {
            userRepository.findByIdAndTenantIdAndIsDeletedFalse(userId, tenantId).ifPresent(u -> {
                // The count covers OPEN messages assigned to this user anywhere in the tenant, not
                // only on this account, and costs one query per eligible user.
                long openCount = messageRepository
                        .countByTenantIdAndAssignedUserIdAndStatusAndIsDeletedFalse(tenantId, userId, "OPEN");
                ranked.add(java.util.Map.entry(u, openCount));
            });
        }
        // List.sort is stable, so ties keep eligibleUserIds order (owner first, then grants as
        // returned). Example: owner 3 open, A 1, B 1 gives A, B, owner.
        ranked.sort(Comparator.comparingLong(java.util.Map.Entry::getValue));

        List<Map<String, Object>> results = new ArrayList<>();
        for (java.util.Map.Entry<User, Long> entry : ranked) {
            // A limit of zero or less returns an empty list; a limit above the number of agents
            // returns them all.
            if (results.size() >= limit) {
                break;
            }
            Map<String, Object> dto = toEntry(entry.getKey());
            dto.put("openCount", entry.getValue());
            results.add(dto);
        }
        return results;
    }

    /**
     * The LinkedHashSet removes a grant that repeats the owner or another grant, and keeps the
     * owner in first position for tie-breaking in suggestAgents.
     */
    private Set<Integer> eligibleUserIds(DimWhatsAppAccount account) {
        Set<Integer> ids = new LinkedHashSet<>();
        ids.add(account.getOwnerUserId());
        Integer tenantId = TenantContext.getCurrentTenant();
        for (FactWhatsAppAccountAccess access : accessRepository
                .findByTenantIdAndWhatsappAccountIdAndIsDeletedFalse(tenantId, account.getId())) {
            ids.add(access.getUserId());
        }
        return ids;
    }

    private Map<String, Object> toEntry(User user) {
        Map<String, Object> entry = new HashMap<>();
        entry.put("id", user.getId());
        // Trimming drops the gap when a part is empty, e.g. first "Ana" with last "" gives "Ana"
        // rather than "Ana ".
        entry.put("label", (user.getFirstName() + " " + user.getLastName()).trim());
        return entry;
    }
}
