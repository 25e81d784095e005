package org.fennelia.backendcore.dto.tenantmodule.payload;

import java.io.Serializable;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * Grants one module to one user, to every user of the tenant, or a list of modules to one user.
 */
@Getter
@Setter
public class GrantModulePayload implements Serializable {
    private Integer tenantId;
    private Integer userId;
    private String module;
    private String accessLevel;
    /**
     * Boxed, so an absent flag arrives as null rather than false.
     */
    private Boolean grantToAllUsers;
    /**
     * List form for one user. The module and accessLevel fields above cover the single-module
     * cases.
     */
    private List<ModuleEntry> modules;

    @Getter
    @Setter
    public static class ModuleEntry implements Serializable {
        private String module;
        private String accessLevel;
    }
}
