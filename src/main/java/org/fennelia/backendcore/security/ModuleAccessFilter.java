package org.fennelia.backendcore.security;

import jakarta.servlet.FilterChain;
import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import org.springframework.core.annotation.Order;
import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Component;
import org.springframework.web.filter.OncePerRequestFilter;
import org.fennelia.backendcore.entity.User;
import org.fennelia.backendcore.entity.UserModuleAccess;
import org.fennelia.backendcore.model.enums.AppModule;
import org.fennelia.backendcore.model.enums.UserType;
import org.fennelia.backendcore.repository.UserModuleAccessRepository;
import org.fennelia.backendcore.repository.UserRepository;
import org.fennelia.backendcore.service.TenantModuleService;
import org.fennelia.backendcore.util.TenantContext;

import tools.jackson.databind.ObjectMapper;

/**
 * Enforces per-module access control and plan-tier entitlement on every protected request.
 *
 * <p>Decision order (each step short-circuits on deny):
 * <ol>
 *   <li>Path isn't module-scoped → allow.
 *   <li>No user or tenant context → pass through.
 *   <li>SUPER_ADMIN → allow every module.
 *   <li>Plan does not include the module for the tenant → DENY (module gated at tenant level).
 *   <li>TENANT_ADMIN → allow every other module the plan includes.
 *   <li>Other users → look up {@link UserModuleAccess}. Absent → DENY. READ on a mutation → DENY.
 * </ol>
 *
 * <p>Depends on {@link TenantContext} being populated.
 */
@Component
@Order(20)
public class ModuleAccessFilter extends OncePerRequestFilter {

    private final UserRepository userRepository;
    private final UserModuleAccessRepository moduleAccessRepository;
    private final TenantModuleService tenantModuleService;
    private final ObjectMapper objectMapper;

    public ModuleAccessFilter(
            UserRepository userRepository,
            UserModuleAccessRepository moduleAccessRepository,
            TenantModuleService tenantModuleService,
            ObjectMapper objectMapper) {
        this.userRepository = userRepository;
        this.moduleAccessRepository = moduleAccessRepository;
        this.tenantModuleService = tenantModuleService;
        this.objectMapper = objectMapper;
    }

    @Override
    protected void doFilterInternal(
            HttpServletRequest request,
            HttpServletResponse response,
            FilterChain chain) throws ServletException, IOException {

        String path = request.getRequestURI();
        // Paths that map to no module are outside this filter's rules and pass straight through.
        Optional<AppModule> moduleOpt = AppModule.fromPath(path);
        if (moduleOpt.isEmpty()) {
            chain.doFilter(request, response);
            return;
        }

        Integer userId = TenantContext.getCurrentUser();
        Integer tenantId = TenantContext.getCurrentTenant();
        // Missing context means this filter makes no decision; rejecting unauthenticated calls is
        // left to whatever runs elsewhere in the chain.
        if (userId == null || tenantId == null) {
            chain.doFilter(request, response);
            return;
        }

        AppModule module = moduleOpt.get();

        // A soft-deleted user counts as absent and is denied, even with a valid context.
        Optional<User> userOpt = userRepository.findByIdAndIsDeletedFalse(userId);
        if (userOpt.isEmpty()) {
            deny(response, "User not found");
            return;
        }

        UserType userType = userOpt.get().getUserType();

        // Super admins skip both the plan check and the per-user grant check.
        if (userType == UserType.SUPER_ADMIN) {
            chain.doFilter(request, response);
            return;
        }

        // Plan tier gate — applies even to TENANT_ADMIN. Module only usable if the plan includes it.
        Set<String> planModules = tenantModuleService.resolvePlanModulesForTenant(tenantId);
        // Plan entries are compared by the enum constant name, so they must match AppModule names
        // exactly, including case.
        if (!planModules.contains(module.name())) {
            deny(response, "Module '" + module.name() + "' is not included in your subscription plan");
            return;
        }

        // Tenant admins reach this point only after the plan check, so they get every module the
        // plan includes but nothing beyond it.
        if (userType == UserType.TENANT_ADMIN) {
            chain.doFilter(request, response);
            return;
        }

        // Everyone else requires an explicit grant
        Optional<UserModuleAccess> accessOpt = moduleAccessRepository
                .findByUserIdAndModuleAndIsDeletedFalse(userId, module.name());
        if (accessOpt.isEmpty()) {
            deny(response, "You do not have access to the '" + module.name() + "' module");
            return;
        }

        String accessLevel = accessOpt.get().getAccessLevel();
        // Any method other than GET, HEAD or OPTIONS counts as a mutation, including unknown or
        // custom verbs.
        boolean isMutation = !READ_ONLY_METHODS.contains(request.getMethod());
        // Only a READ level blocks mutations, compared case-insensitively; any other stored level
        // allows them.
        if (isMutation && "READ".equalsIgnoreCase(accessLevel)) {
            deny(response, "Your access to the '" + module.name() + "' module is read-only");
            return;
        }

        chain.doFilter(request, response);
    }

    /**
     * Methods treated as non-mutating for READ grants.
     */
    private static final Set<String> READ_ONLY_METHODS = Set.of("GET", "HEAD", "OPTIONS");

    /**
     * Writes a 403 with a JSON body carrying a fixed code, so clients can tell a module denial
     * apart from other 403s.
     */
    private void deny(HttpServletResponse response, String message) throws IOException {
        response.setStatus(HttpStatus.FORBIDDEN.value());
        response.setContentType("application/json");
        objectMapper.writeValue(
                response.getWriter(),
                Map.of("message", message, "code", "MODULE_ACCESS_DENIED"));
    }
}
