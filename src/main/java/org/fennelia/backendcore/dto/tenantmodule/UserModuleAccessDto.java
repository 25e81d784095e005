package org.fennelia.backendcore.dto.tenantmodule;

import java.time.Instant;

/**
 * One user's grant on one module, as answered by GET_MODULE_ACCESS.
 */
public record UserModuleAccessDto(Integer id, Integer tenantId, Integer userId, String module,
                                  String accessLevel, Instant createdAt, Instant updatedAt) {
}
