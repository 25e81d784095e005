package org.fennelia.backendcore.dto.shared;

import java.io.Serializable;
import lombok.Getter;
import lombok.Setter;

/**
 * One module grant (module key and READ, WRITE or FULL) sent with a new user.
 */
@Getter
@Setter
public class ModuleAccessEntryDto implements Serializable {
    private String module;
    /**
     * Held as a plain String, not an enum, so this class accepts any text.
     */
    private String accessLevel;
}
