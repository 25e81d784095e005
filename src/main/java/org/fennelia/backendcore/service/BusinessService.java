/*
 * Keeps businesses scoped to the tenant and user held in TenantContext, and every read and write
 * looks rows up by tenant with deleted rows left out. Writes come in through handleEvent or
 * handlePutEvent, which dispatch on an event string to a private handler. Each handler first
 * checks that the caller is a tenant or super admin, then validates its payload, then saves.
 * Creating a business, or changing its type id, passes the saved entity to
 * BusinessTemplateSeedService. User-to-business grant rows are managed by the grant and revoke
 * events and also decide which businesses a non-admin caller sees in the list.
 */
package org.fennelia.backendcore.service;

import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageImpl;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Sort;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.fennelia.backendcore.common.exception.UnauthorizedPlatformAccessException;
import org.fennelia.backendcore.dto.business.BusinessDto;
import org.fennelia.backendcore.dto.business.BusinessUserAccessDto;
import org.fennelia.backendcore.dto.business.payload.CreateBusinessPayload;
import org.fennelia.backendcore.dto.business.payload.GrantBusinessAccessPayload;
import org.fennelia.backendcore.dto.business.payload.RevokeBusinessAccessPayload;
import org.fennelia.backendcore.dto.business.payload.SoftDeleteBusinessPayload;
import org.fennelia.backendcore.dto.business.payload.UpdateBusinessPayload;
import org.fennelia.backendcore.entity.Business;
import org.fennelia.backendcore.entity.Tenant;
import org.fennelia.backendcore.entity.User;
import org.fennelia.backendcore.entity.UserBusinessAccess;
import org.fennelia.backendcore.model.enums.UserType;
import org.fennelia.backendcore.repository.BusinessRepository;
import org.fennelia.backendcore.repository.TenantRepository;
import org.fennelia.backendcore.repository.UserBusinessAccessRepository;
import org.fennelia.backendcore.repository.UserRepository;
import org.fennelia.backendcore.util.TenantContext;

@Service
public class BusinessService {

    private final BusinessRepository businessRepository;
    private final TenantRepository tenantRepository;
    private final UserRepository userRepository;
    /**
     * Soft-deletable grant rows that link a user to a business; for callers who are not admins,
     * getBusinessList shows only the businesses these rows name.
     */
    private final UserBusinessAccessRepository businessAccessRepository;
    /**
     * Called after a save when a business gains a type id, so that it receives copies of that
     * type's catalog templates.
     */
    private final BusinessTemplateSeedService businessTemplateSeedService;

    public BusinessService(BusinessRepository businessRepository,
                           TenantRepository tenantRepository,
                           UserRepository userRepository,
                           UserBusinessAccessRepository businessAccessRepository,
                           BusinessTemplateSeedService businessTemplateSeedService) {
        this.businessRepository = businessRepository;
        this.tenantRepository = tenantRepository;
        this.userRepository = userRepository;
        this.businessAccessRepository = businessAccessRepository;
        this.businessTemplateSeedService = businessTemplateSeedService;
    }

    // ── POST events (create) ─────────────────────────────────────────────────

    @Transactional
    public Object handleEvent(String event, CreateBusinessPayload payload) {
        // Only one POST event is known, and the match is case-sensitive. Any other string fails
        // with IllegalArgumentException before any role check runs.
        return switch (event) {
            case "CREATE_BUSINESS" -> createBusiness(payload);
            default -> throw new IllegalArgumentException("Unknown POST event: " + event);
        };
    }

    // ── PUT events (update / soft-delete / grant / revoke) ───────────────────

    @Transactional
    public Object handlePutEvent(String event,
                                 UpdateBusinessPayload updatePayload,
                                 SoftDeleteBusinessPayload deletePayload,
                                 GrantBusinessAccessPayload grantPayload,
                                 RevokeBusinessAccessPayload revokePayload) {
        // Only the payload that matches the event is read, so callers may pass null for the other
        // three. The transaction opened here covers the chosen handler and any template seeding it
        // starts.
        return switch (event) {
            case "UPDATE_BUSINESS" -> updateBusiness(updatePayload);
            case "SOFT_DELETE_BUSINESS" -> softDeleteBusiness(deletePayload);
            case "GRANT_BUSINESS_ACCESS" -> grantBusinessAccess(grantPayload);
            case "REVOKE_BUSINESS_ACCESS" -> revokeBusinessAccess(revokePayload);
            default -> throw new IllegalArgumentException("Unknown PUT event: " + event);
        };
    }

    // ── GET access list for a single business ────────────────────────────────

    @Transactional(readOnly = true)
    public List<BusinessUserAccessDto> getBusinessUserAccessList(Integer businessId) {
        if (businessId == null) throw new IllegalArgumentException("businessId is required");
        Integer tenantId = TenantContext.getCurrentTenant();
        // The lookup result is discarded; it only confirms that the business is live in the
        // caller's tenant, and otherwise the method fails with IllegalArgumentException.
        businessRepository.findByIdAndTenantIdAndIsDeletedFalse(businessId, tenantId)
            .orElseThrow(() -> new IllegalArgumentException("Business not found: " + businessId));
        List<BusinessUserAccessDto> result = new ArrayList<>();
        for (UserBusinessAccess grant : businessAccessRepository.findByBusinessIdAndIsDeletedFalse(businessId)) {
            // A grant whose user id no longer resolves is skipped. The name is first and last name
            // joined by a space and then trimmed, so a last name of "" gives "Ana" rather than
            // "Ana ".
            userRepository.findById(grant.getUserId()).ifPresent(u ->
                result.add(new BusinessUserAccessDto(
                    u.getId(),
                    (u.getFirstName() + " " + u.getLastName()).trim(),
                    u.getEmail()
                ))
            );
        }
        return result;
    }

    // ── GET single business ──────────────────────────────────────────────────

    @Transactional(readOnly = true)
    public BusinessDto getBusiness(Integer businessId) {
        Integer tenantId = TenantContext.getCurrentTenant();
        // Missing, deleted and other-tenant ids all raise the same IllegalArgumentException, so a
        // caller cannot tell them apart.
        Business business = businessRepository
            .findByIdAndTenantIdAndIsDeletedFalse(businessId, tenantId)
            .orElseThrow(() -> new IllegalArgumentException("Business not found: " + businessId));
        return toDto(business);
    }

    // ── GET business list ────────────────────────────────────────────────────

    @Transactional(readOnly = true)
    public Page<BusinessDto> getBusinessList(int page, int size, String status) {
        Integer tenantId = TenantContext.getCurrentTenant();
        // The name sort is used only by the repository queries on the unrestricted path. The
        // restricted path sorts by itself below and uses pageable only for its offset and size.
        PageRequest pageable = PageRequest.of(page, size, Sort.by("name").ascending());

        // SUPER_ADMIN / TENANT_ADMIN see all businesses in the tenant.
        // All other roles only see businesses they have been explicitly granted access to.
        User caller = userRepository
            .findByIdAndTenantIdAndIsDeletedFalse(TenantContext.getCurrentUser(), tenantId)
            .orElse(null);

        // A caller who cannot be found as a live user of this tenant is treated as restricted, and
        // with no grants the result is an empty page.
        boolean unrestricted = caller != null &&
            (caller.getUserType() == UserType.SUPER_ADMIN
                || caller.getUserType() == UserType.TENANT_ADMIN);

        if (unrestricted) {
            // A null or blank status means no status filter. A non-blank status goes to the
            // repository as given, while the restricted path below compares it ignoring case.
            Page<Business> businesses = (status != null && !status.isBlank())
                ? businessRepository.findByTenantIdAndStatusAndIsDeletedFalse(tenantId, status, pageable)
                : businessRepository.findByTenantIdAndIsDeletedFalse(tenantId, pageable);
            return businesses.map(this::toDto);
        }

        // Restricted path: resolve granted businessIds, then filter in-memory.
        Set<Integer> granted = new HashSet<>();
        if (caller != null) {
            for (UserBusinessAccess g : businessAccessRepository.findByUserIdAndIsDeletedFalse(caller.getId())) {
                granted.add(g.getBusinessId());
            }
        }

        // Every live business in the tenant is loaded here. The list is then filtered by grant and
        // by status, sorted by name with null names last, and paged in memory.
        List<BusinessDto> filtered = businessRepository.findByTenantIdAndIsDeletedFalse(tenantId).stream()
            .filter(b -> granted.contains(b.getId()))
            .filter(b -> status == null || status.isBlank() || status.equalsIgnoreCase(b.getStatus()))
            .sorted(Comparator.comparing(Business::getName, Comparator.nullsLast(String::compareTo)))
            .map(this::toDto)
            .collect(Collectors.toList());

        // The offset is clamped to the list size, so a page past the end gives an empty slice
        // instead of an exception. For example, page 2 with size 10 gives offset 20. With 25
        // matches that returns items 20 to 24. With 15 matches, from and to are both 15, so the
        // page is empty while the total stays 15.
        int from = (int) Math.min(pageable.getOffset(), filtered.size());
        int to = Math.min(from + pageable.getPageSize(), filtered.size());
        return new PageImpl<>(filtered.subList(from, to), pageable, filtered.size());
    }

    // ── Create ───────────────────────────────────────────────────────────────

    private BusinessDto createBusiness(CreateBusinessPayload payload) {
        // The role check runs before the payload checks, so a non-admin gets
        // UnauthorizedPlatformAccessException even when the name is missing.
        requireAtLeastTenantAdmin();
        if (payload.getName() == null || payload.getName().isBlank()) {
            throw new IllegalArgumentException("Business name is required");
        }

        Integer tenantId = TenantContext.getCurrentTenant();

        // The duplicate check and the stored name both use the trimmed value, so " Acme " clashes
        // with an existing "Acme".
        if (businessRepository.existsByNameAndTenantIdAndIsDeletedFalse(payload.getName().trim(), tenantId)) {
            throw new IllegalArgumentException("A business with this name already exists for this tenant");
        }

        Tenant tenant = tenantRepository.findById(tenantId)
            .orElseThrow(() -> new IllegalStateException("Tenant not found: " + tenantId));

        Business business = new Business();
        business.setTenant(tenant);
        business.setName(payload.getName().trim());
        // Optional fields are copied as given, nulls included; only the name is trimmed.
        business.setCode(payload.getCode());
        business.setIndustry(payload.getIndustry());
        business.setCountry(payload.getCountry());
        business.setEmail(payload.getEmail());
        business.setPhone(payload.getPhone());
        business.setAddress(payload.getAddress());
        business.setTaxId(payload.getTaxId());
        business.setNotes(payload.getNotes());
        business.setActiveProcesses(joinProcesses(payload.getActiveProcesses()));
        business.setBusinessTypeId(payload.getBusinessTypeId());
        // A new business always starts as Active and not deleted; the payload has no say in
        // either.
        business.setStatus("Active");
        business.setIsDeleted(false);
        business.setCreatedAt(Instant.now());
        business.setCreatedBy(TenantContext.getCurrentUser());
        business.setUpdatedAt(Instant.now());
        business.setUpdatedBy(TenantContext.getCurrentUser());

        // The entity returned by save is kept, because seeding needs the saved instance: deal
        // clones put its id into their template keys.
        business = businessRepository.save(business);

        // Seeding happens only when a type id was supplied; the seed service also checks this
        // itself.
        if (business.getBusinessTypeId() != null) {
            businessTemplateSeedService.seedTemplatesForBusiness(business);
        }

        return toDto(business);
    }

    // ── Update ───────────────────────────────────────────────────────────────

    private BusinessDto updateBusiness(UpdateBusinessPayload payload) {
        // As in create, the role check comes before validation, and the lookup allows updates only
        // to live businesses of the caller's tenant.
        requireAtLeastTenantAdmin();
        if (payload.getBusinessId() == null) {
            throw new IllegalArgumentException("businessId is required");
        }

        Integer tenantId = TenantContext.getCurrentTenant();
        Business business = businessRepository
            .findByIdAndTenantIdAndIsDeletedFalse(payload.getBusinessId(), tenantId)
            .orElseThrow(() -> new IllegalArgumentException("Business not found: " + payload.getBusinessId()));

        // A null or blank name leaves the stored name as it is. The duplicate check is skipped
        // when the trimmed name equals the current one, so sending "Acme" again for Acme succeeds.
        if (payload.getName() != null && !payload.getName().isBlank()) {
            String newName = payload.getName().trim();
            if (!newName.equals(business.getName())
                    && businessRepository.existsByNameAndTenantIdAndIsDeletedFalse(newName, tenantId)) {
                throw new IllegalArgumentException("A business with this name already exists for this tenant");
            }
            business.setName(newName);
        }
        // The other fields follow patch rules: null keeps the stored value, while an empty string
        // replaces it.
        if (payload.getCode() != null) business.setCode(payload.getCode());
        if (payload.getIndustry() != null) business.setIndustry(payload.getIndustry());
        if (payload.getCountry() != null) business.setCountry(payload.getCountry());
        if (payload.getEmail() != null) business.setEmail(payload.getEmail());
        if (payload.getPhone() != null) business.setPhone(payload.getPhone());
        if (payload.getAddress() != null) business.setAddress(payload.getAddress());
        if (payload.getTaxId() != null) business.setTaxId(payload.getTaxId());
        if (payload.getNotes() != null) business.setNotes(payload.getNotes());
        // A null list keeps the current processes. An empty list is joined to null and so clears
        // them.
        if (payload.getActiveProcesses() != null) {
            business.setActiveProcesses(joinProcesses(payload.getActiveProcesses()));
        }

        // typeChanged must be worked out before the setter below, because afterwards the two ids
        // would always match. With a stored id of 3, a payload id of 5 gives true, and a payload
        // id of 3 or null gives false.
        boolean typeChanged = payload.getBusinessTypeId() != null
            && !payload.getBusinessTypeId().equals(business.getBusinessTypeId());
        if (payload.getBusinessTypeId() != null) {
            business.setBusinessTypeId(payload.getBusinessTypeId());
        }

        business.setUpdatedAt(Instant.now());
        business.setUpdatedBy(TenantContext.getCurrentUser());

        business = businessRepository.save(business);

        // Seeding runs only for a new type id and only after the save. Changing the type from 3 to
        // 5 clones the type 5 catalog; this method removes nothing cloned earlier for type 3.
        if (typeChanged) {
            businessTemplateSeedService.seedTemplatesForBusiness(business);
        }

        return toDto(business);
    }

    // ── Soft-delete ──────────────────────────────────────────────────────────

    private Map<String, Object> softDeleteBusiness(SoftDeleteBusinessPayload payload) {
        requireAtLeastTenantAdmin();
        if (payload.getBusinessId() == null) {
            throw new IllegalArgumentException("businessId is required");
        }

        Integer tenantId = TenantContext.getCurrentTenant();
        Business business = businessRepository
            .findByIdAndTenantIdAndIsDeletedFalse(payload.getBusinessId(), tenantId)
            .orElseThrow(() -> new IllegalArgumentException("Business not found: " + payload.getBusinessId()));

        // Deletion sets a flag and a Deleted status and keeps the row. The IsDeletedFalse lookups
        // in this class then stop finding it, so deleting the same business twice fails with not
        // found.
        business.setIsDeleted(true);
        business.setStatus("Deleted");
        business.setUpdatedAt(Instant.now());
        business.setUpdatedBy(TenantContext.getCurrentUser());
        businessRepository.save(business);

        // Map.of builds an unmodifiable map, and the id it returns is the one from the payload.
        return Map.of("message", "Business deleted successfully", "businessId", payload.getBusinessId());
    }

    // ── Access control ───────────────────────────────────────────────────────

    private void requireAtLeastTenantAdmin() {
        // Shared by every write handler. The current user must be live in the current tenant, or
        // IllegalArgumentException is thrown. Only TENANT_ADMIN and SUPER_ADMIN pass; any other
        // type, or a null type, raises UnauthorizedPlatformAccessException.
        Integer userId = TenantContext.getCurrentUser();
        User caller = userRepository
            .findByIdAndTenantIdAndIsDeletedFalse(userId, TenantContext.getCurrentTenant())
            .orElseThrow(() -> new IllegalArgumentException("Authenticated user not found"));

        if (caller.getUserType() != UserType.TENANT_ADMIN && caller.getUserType() != UserType.SUPER_ADMIN) {
            throw new UnauthorizedPlatformAccessException("Only tenant admin or above can perform this operation");
        }
    }

    // ── Grant / revoke business access ───────────────────────────────────────

    private Map<String, Object> grantBusinessAccess(GrantBusinessAccessPayload payload) {
        requireAtLeastTenantAdmin();

        // Both ids are checked before any lookup, so a payload missing either one fails at once.
        if (payload.getBusinessId() == null || payload.getUserId() == null) {
            throw new IllegalArgumentException("businessId and userId are required");
        }

        Integer tenantId = TenantContext.getCurrentTenant();

        // Verify business belongs to this tenant
        businessRepository.findByIdAndTenantIdAndIsDeletedFalse(payload.getBusinessId(), tenantId)
            .orElseThrow(() -> new IllegalArgumentException("Business not found: " + payload.getBusinessId()));

        // Verify user belongs to this tenant
        userRepository.findByIdAndTenantIdAndIsDeletedFalse(payload.getUserId(), tenantId)
            .orElseThrow(() -> new IllegalArgumentException("User not found: " + payload.getUserId()));

        // Idempotent — only insert if not already granted
        if (!businessAccessRepository.existsByUserIdAndBusinessIdAndIsDeletedFalse(
                payload.getUserId(), payload.getBusinessId())) {
            // The grant records the current tenant id and the creating user. Its created and
            // updated times come from two separate clock reads.
            UserBusinessAccess grant = new UserBusinessAccess();
            grant.setTenantId(tenantId);
            grant.setUserId(payload.getUserId());
            grant.setBusinessId(payload.getBusinessId());
            grant.setIsDeleted(false);
            grant.setCreatedAt(Instant.now());
            grant.setUpdatedAt(Instant.now());
            grant.setCreatedBy(TenantContext.getCurrentUser());
            businessAccessRepository.save(grant);
        }

        return Map.of("message", "Access granted successfully");
    }

    private Map<String, Object> revokeBusinessAccess(RevokeBusinessAccessPayload payload) {
        requireAtLeastTenantAdmin();

        if (payload.getBusinessId() == null || payload.getUserId() == null) {
            throw new IllegalArgumentException("businessId and userId are required");
        }

        Integer tenantId = TenantContext.getCurrentTenant();
        // Only the business is checked against the tenant here; the user id is used as given to
        // find the live grant.
        businessRepository.findByIdAndTenantIdAndIsDeletedFalse(payload.getBusinessId(), tenantId)
            .orElseThrow(() -> new IllegalArgumentException("Business not found: " + payload.getBusinessId()));

        // Revoking soft-deletes the grant, so it stops counting in the list filter. When no live
        // grant exists, nothing is written and the same success message is returned.
        businessAccessRepository
            .findByUserIdAndBusinessIdAndIsDeletedFalse(payload.getUserId(), payload.getBusinessId())
            .ifPresent(grant -> {
                grant.setIsDeleted(true);
                grant.setUpdatedAt(Instant.now());
                businessAccessRepository.save(grant);
            });

        return Map.of("message", "Access revoked successfully");
    }

    // ── Mapping ──────────────────────────────────────────────────────────────

    private BusinessDto toDto(Business b) {
        // A business without a tenant maps to a null tenant id instead of failing, and the stored
        // comma string is turned back into a list.
        return new BusinessDto(
            b.getId(),
            b.getTenant() != null ? b.getTenant().getId() : null,
            b.getName(),
            b.getCode(),
            b.getIndustry(),
            b.getCountry(),
            b.getEmail(),
            b.getPhone(),
            b.getAddress(),
            b.getTaxId(),
            b.getStatus(),
            b.getNotes(),
            splitProcesses(b.getActiveProcesses()),
            b.getBusinessTypeId(),
            b.getCreatedAt(),
            b.getUpdatedAt()
        );
    }

    /**
     * Stores the process list as one comma string. Null or empty input gives null. Null and blank
     * entries are dropped and the rest are joined without trimming, so ["Sales", " ", "Billing"]
     * becomes "Sales,Billing". A list of only blanks becomes an empty string.
     */
    private static String joinProcesses(List<String> processes) {
        if (processes == null || processes.isEmpty()) return null;
        return processes.stream()
            .filter(p -> p != null && !p.isBlank())
            .collect(Collectors.joining(","));
    }

    /**
     * Reverses joinProcesses. Null or blank input gives an empty immutable list. Otherwise the
     * string is split on commas, each part is trimmed and empty parts are dropped, so "Sales,
     * ,Billing " becomes [Sales, Billing].
     */
    private static List<String> splitProcesses(String activeProcesses) {
        if (activeProcesses == null || activeProcesses.isBlank()) return Collections.emptyList();
        return Arrays.stream(activeProcesses.split(","))
            .map(String::trim)
            .filter(p -> !p.isEmpty())
            .collect(Collectors.toList());
    }
}
