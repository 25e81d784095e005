/*
 * Works out which users may take conversations in a mailbox and returns them as small id/label
 * maps, sorted either by name or by open workload. Both public methods load the account and check
 * the caller's access first. They then resolve each id from eligibleUserIds against the current
 * tenant's non-deleted users and drop ids that do not resolve. The tenant comes from
 * TenantContext, so it must be set for the request.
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
import org.fennelia.backendcore.entity.DimMailAccount;
import org.fennelia.backendcore.entity.FactMailAccountAccess;
import org.fennelia.backendcore.entity.User;
import org.fennelia.backendcore.model.enums.MailThreadStatus;
import org.fennelia.backendcore.repository.FactMailAccountAccessRepository;
import org.fennelia.backendcore.repository.FactMailMessageRepository;
import org.fennelia.backendcore.repository.UserRepository;
import org.fennelia.backendcore.util.TenantContext;

/**
 * Resolves the set of "assignable agents" for a mailbox -- the account owner
 * plus users explicitly granted access via {@code fact_mail_account_access} --
 * and suggests agents ordered by workload: the assignable agents with the fewest
 * currently {@link MailThreadStatus#OPEN} (assigned) conversations come first.
 */
@Service
@Transactional(readOnly = true)
public class MailAssignmentService {

    private final MailAccountService mailAccountService;
    private final FactMailAccountAccessRepository accessRepository;
    private final FactMailMessageRepository mailMessageRepository;
    private final UserRepository userRepository;

    public MailAssignmentService(
            MailAccountService mailAccountService,
            FactMailAccountAccessRepository accessRepository,
            FactMailMessageRepository mailMessageRepository,
            UserRepository userRepository
    ) {
        this.mailAccountService = mailAccountService;
        this.accessRepository = accessRepository;
        this.mailMessageRepository = mailMessageRepository;
        this.userRepository = userRepository;
    }

    /**
     * Returns every resolvable eligible agent sorted by label; an id whose user is missing or
     * deleted in this tenant is left out rather than failing the call.
     */
    public List<Map<String, Object>> getAssignableAgents(Long mailAccountId) {
        DimMailAccount account = mailAccountService.getAccountById(mailAccountId);
        mailAccountService.requireAccountAccess(account);

        Integer tenantId = TenantContext.getCurrentTenant();
        List<Map<String, Object>> results = new ArrayList<>();
        for (Integer userId : eligibleUserIds(account)) {
            userRepository.findByIdAndTenantIdAndIsDeletedFalse(userId, tenantId)
                    .ifPresent(u -> results.add(toEntry(u)));
        }
        // String.valueOf keeps the comparator from throwing on a null label, which would sort as
        // the text "null".
        results.sort(Comparator.comparing(m -> String.valueOf(m.get("label"))));
        return results;
    }

    /**
     * Ranks eligible agents by how many OPEN, non-deleted messages are assigned to them in this
     * tenant and returns at most limit entries, each also carrying openCount; a limit of zero or
     * less yields an empty list.
     */
    public List<Map<String, Object>> suggestAgents(Long mailAccountId, int limit) {
        DimMailAccount account = mailAccountService.getAccountById(mailAccountId);
        mailAccountService.requireAccountAccess(account);

        Integer tenantId = TenantContext.getCurrentTenant();
        List<Map.Entry<User, Long>> ranked = new ArrayList<>();
        for (Integer userId : eligibleUserIds(account)) {
            userRepository.findByIdAndTenantIdAndIsDeletedFalse(userId, tenantId).ifPresent(u -> {
                // One count query is run per eligible agent, and only for ids that resolve to a
                // live user.
                long openCount = mailMessageRepository.countByTenantIdAndAssignedUserIdAndStatusAndIsDeletedFalse(
                        tenantId, userId, MailThreadStatus.OPEN.name());
                ranked.add(Map.entry(u, openCount));
            });
        }
        // List.sort is stable, so agents with equal counts keep eligibleUserIds order, with the
        // owner first. Example: owner 3 open, A 1, B 1 and limit 2 gives A then B, and the owner
        // is cut off.
        ranked.sort(Comparator.comparingLong(Map.Entry::getValue));

        List<Map<String, Object>> results = new ArrayList<>();
        for (Map.Entry<User, Long> entry : ranked) {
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
     * The owner id goes in first and LinkedHashSet keeps insertion order, so an owner who also has
     * an access row appears once and stays first; access rows follow in repository order.
     */
    private Set<Integer> eligibleUserIds(DimMailAccount account) {
        Set<Integer> ids = new LinkedHashSet<>();
        ids.add(account.getOwnerUserId());
        Integer tenantId = TenantContext.getCurrentTenant();
        for (FactMailAccountAccess access
                : accessRepository.findByTenantIdAndMailAccountIdAndIsDeletedFalse(tenantId, account.getId())) {
            ids.add(access.getUserId());
        }
        return ids;
    }

    private Map<String, Object> toEntry(User user) {
        Map<String, Object> entry = new HashMap<>();
        entry.put("id", user.getId());
        // Trimming removes the joining space when one name part is empty, so first name "" and
        // last name "Lee" give "Lee".
        entry.put("label", (user.getFirstName() + " " + user.getLastName()).trim());
        return entry;
    }
}
