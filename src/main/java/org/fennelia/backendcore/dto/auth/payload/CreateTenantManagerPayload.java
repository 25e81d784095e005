package org.fennelia.backendcore.dto.auth.payload;

import java.io.Serializable;
import java.util.List;
import lombok.Getter;
import lombok.Setter;
import org.fennelia.backendcore.dto.shared.ModuleAccessEntryDto;
import org.fennelia.backendcore.dto.shared.PersonNameDto;

/**
 * A tenant manager of the caller's tenant with optional module grants (CREATE_TENANT_MANAGER).
 */
@Getter
@Setter
public class CreateTenantManagerPayload implements Serializable {
    private PersonNameDto name;
    private String email;
    private String password;
    /**
     * Null when the body has no grants; Lombok stores the list as given, without copying.
     */
    private List<ModuleAccessEntryDto> moduleAccess;
}
