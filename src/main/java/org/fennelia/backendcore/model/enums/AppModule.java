package org.fennelia.backendcore.model.enums;

import java.util.Arrays;
import java.util.Map;
import java.util.Optional;

/**
 * Represents each major application module.
 * <p>
 * Every request path is mapped to its parent module
 * via the {@code pathPrefixes} array.
 */
public enum AppModule {

    CRM(
            "/api/contacts",
            "/api/clients",
            "/api/opportunities",
            "/api/leads",
            "/api/invoices",
            "/api/commissions",
            "/api/forecasts",
            "/api/campaigns",
            "/api/agents"
    ),
    FINANCE(
            "/api/transactions",
            "/api/ledger",
            "/api/vat",
            "/api/finance"
    ),
    HRM(
            "/api/hrm"
    ),
    PROJECT(
            "/api/projects"
    ),
    PROCUREMENT(
            "/api/inventory/materials",
            "/api/inventory/products",
            "/api/inventory/physical-assets",
            "/api/crm/orders"
    ),
    REAL_ESTATE(
            "/api/real-estate-assets"
    ),
    LEGAL(
            "/api/inventory/liabilities"
    ),
    COMMUNICATION(
            "/api/communication"
    );

    /** Request path prefixes belonging to this module (start with "/api/"). */
    private final String[] pathPrefixes;

    /**
     * Prefixes are kept as given; callers of getPathPrefixes receive the same array, not a copy.
     */
    AppModule(String... pathPrefixes) {
        this.pathPrefixes = pathPrefixes;
    }

    public String[] getPathPrefixes() {
        return pathPrefixes;
    }

    /**
     * Determine which {@link AppModule} owns the given request path.
     *
     * @param path  the raw request path, e.g. {@code /api/contacts/5}
     * @return      an {@link Optional} containing the matching module,
     *              or empty if the path is not module-specific (e.g. /api/auth/**)
     */
    public static Optional<AppModule> fromPath(String path) {
        // Matches on whole path segments only: "/api/projects" and "/api/projects/7" match,
        // "/api/projectsX" does not. The first matching module in declaration order wins, so two
        // modules sharing a prefix would both claim it and the earlier one would take it. Query
        // strings are not stripped.
        if (path == null) return Optional.empty();
        return Arrays.stream(values())
                .filter(m -> Arrays.stream(m.pathPrefixes)
                        .anyMatch(prefix -> path.startsWith(prefix + "/") || path.equals(prefix)))
                .findFirst();
    }

    /**
     * Map a UI-friendly module name (as sent in REST payloads) to an AppModule.
     * Names are trimmed and matched case-insensitively.
     */
    private static final Map<String, AppModule> DISPLAY_NAME_ALIASES = Map.ofEntries(
            Map.entry("CRM",          CRM),
            Map.entry("FINANCE",      FINANCE),
            Map.entry("HRM",          HRM),
            Map.entry("PROJECT",      PROJECT),
            Map.entry("PROJECTS",     PROJECT),
            Map.entry("PROCUREMENT",  PROCUREMENT),
            Map.entry("INVENTORY",    PROCUREMENT),
            Map.entry("REAL_ESTATE",  REAL_ESTATE),
            Map.entry("REAL ESTATE",  REAL_ESTATE),
            Map.entry("LEGAL",        LEGAL),
            Map.entry("COMMUNICATION",COMMUNICATION)
    );

    /**
     * Null or blank input yields empty. Uppercasing makes "projects", "Inventory" and " real
     * estate " resolve to PROJECT, PROCUREMENT and REAL_ESTATE; unknown names yield empty.
     */
    public static Optional<AppModule> fromDisplayName(String displayName) {
        if (displayName == null || displayName.isBlank()) return Optional.empty();
        return Optional.ofNullable(DISPLAY_NAME_ALIASES.get(displayName.trim().toUpperCase()));
    }
}
