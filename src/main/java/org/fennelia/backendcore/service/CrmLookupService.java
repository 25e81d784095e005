/*
 * Builds lookup lists for the tenant in TenantContext, each entry a map with id and label keys.
 * Services come straight from the repository in name order. Assignable users are the enabled users
 * of the tenant who hold a grant for the module and, when a business is given, a grant for that
 * business. Tenant and super admins bypass both grants. Each public method runs in a read-only
 * transaction set by the class-level annotation.
 */
package org.fennelia.backendcore.service;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.fennelia.backendcore.entity.DimService;
import org.fennelia.backendcore.entity.User;
import org.fennelia.backendcore.entity.UserBusinessAccess;
import org.fennelia.backendcore.entity.UserModuleAccess;
import org.fennelia.backendcore.model.enums.UserType;
import org.fennelia.backendcore.repository.DimServiceRepository;
import org.fennelia.backendcore.repository.UserBusinessAccessRepository;
import org.fennelia.backendcore.repository.UserModuleAccessRepository;
import org.fennelia.backendcore.repository.UserRepository;
import org.fennelia.backendcore.util.TenantContext;

@Service
@Transactional(readOnly = true)
public class CrmLookupService {

    private final DimServiceRepository serviceRepository;
    private final UserRepository userRepository;
    private final UserModuleAccessRepository userModuleAccessRepository;
    private final UserBusinessAccessRepository userBusinessAccessRepository;

    public CrmLookupService(DimServiceRepository serviceRepository,
                            UserRepository userRepository,
                            UserModuleAccessRepository userModuleAccessRepository,
                            UserBusinessAccessRepository userBusinessAccessRepository) {
        this.serviceRepository = serviceRepository;
        this.userRepository = userRepository;
        this.userModuleAccessRepository = userModuleAccessRepository;
        this.userBusinessAccessRepository = userBusinessAccessRepository;
    }

    /**
     * Active services of the current tenant as id/label entries, ordered by name.
     */
    public List<Map<String, Object>> getServices() {
        Integer tenantId = TenantContext.getCurrentTenant();
        List<Map<String, Object>> results = new ArrayList<>();
        for (DimService s : serviceRepository.findByTenantIdAndIsDeletedFalseOrderByServiceNameAsc(tenantId)) {
            results.add(toLookupEntry(s.getId(), s.getServiceName()));
        }
        return results;
    }

    /**
     * Users with 'CRM' module access (and, if {@code businessId} is given, access
     * to that business) who can be assigned to a deal.
     */
    public List<Map<String, Object>> getAssignableUsers(Integer businessId) {
        // Delegates with the module fixed to CRM.
        return getAssignableUsers("CRM", businessId);
    }

    /**
     * Enabled users of the current tenant with access to {@code module} and, if
     * {@code businessId} is given, to that business. Tenant and super admins are
     * always included. Results are sorted by label.
     */
    public List<Map<String, Object>> getAssignableUsers(String module, Integer businessId) {
        Integer tenantId = TenantContext.getCurrentTenant();

        // Module grants are collected into a set, so each per-user check below is a hash lookup
        // rather than a scan.
        Set<Integer> moduleUserIds = new HashSet<>();
        for (UserModuleAccess uma : userModuleAccessRepository.findByTenantIdAndModuleAndIsDeletedFalse(tenantId, module)) {
            moduleUserIds.add(uma.getUserId());
        }

        // Only narrow by business scope when a specific business is requested; with
        // no businessId fall back to module access alone.
        Set<Integer> businessGrantedUserIds = null;
        if (businessId != null) {
            businessGrantedUserIds = new HashSet<>();
            // All business grants of the tenant are loaded and then filtered in memory by the
            // requested business id.
            for (UserBusinessAccess uba : userBusinessAccessRepository.findByTenantIdAndIsDeletedFalse(tenantId)) {
                if (businessId.equals(uba.getBusinessId())) {
                    businessGrantedUserIds.add(uba.getUserId());
                }
            }
        }

        List<Map<String, Object>> results = new ArrayList<>();
        for (User u : userRepository.findByTenantIdAndIsDeletedFalse(tenantId)) {
            // Only an explicit false excludes a user; a null enabled flag counts as enabled.
            if (Boolean.FALSE.equals(u.getIsEnabled())) continue;

            // Admins of either type skip both the module check and the business check.
            boolean unrestricted = u.getUserType() == UserType.TENANT_ADMIN
                    || u.getUserType() == UserType.SUPER_ADMIN;

            boolean hasModuleAccess = unrestricted || moduleUserIds.contains(u.getId());
            // A null set means no business was requested, so business access is not checked. With
            // businessId 7, a plain user is kept only if they hold both a module grant and a grant
            // for business 7.
            boolean hasBusinessAccess = unrestricted
                    || businessGrantedUserIds == null
                    || businessGrantedUserIds.contains(u.getId());

            if (hasModuleAccess && hasBusinessAccess) {
                results.add(toLookupEntry(u.getId(), (u.getFirstName() + " " + u.getLastName()).trim()));
            }
        }

        // Sorting runs after filtering, on the label text in case-sensitive String order.
        results.sort(Comparator.comparing(m -> String.valueOf(m.get("label"))));
        return results;
    }

    /**
     * Shared entry shape for both lookups: the id under id and the display text under label.
     */
    private Map<String, Object> toLookupEntry(Object id, String label) {
        Map<String, Object> entry = new HashMap<>();
        entry.put("id", id);
        entry.put("label", label);
        return entry;
    }
}
