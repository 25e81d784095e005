package org.fennelia.backendcore.dto.auth.payload;

import java.io.Serializable;
import lombok.Getter;
import lombok.Setter;

/**
 * Fields of a user to change (UPDATE_USER); null fields stay as they are.
 */
@Getter
@Setter
public class UpdateUserPayload implements Serializable {
    private Integer userId;
    private String firstName;
    private String lastName;
    private String department;
    /**
     * Boxed Boolean, so an omitted flag is null and left unchanged rather than read as false.
     */
    private Boolean isEnabled;
}
