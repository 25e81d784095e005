package org.fennelia.backendcore.dto.communication.payload;

import java.io.Serializable;
import lombok.Getter;
import lombok.Setter;

/**
 * The text of an internal comment; the author comes from the request context.
 */
@Getter
@Setter
public class AddInternalCommentPayload implements Serializable {

    /**
     * May be null or blank when the body omits it; this class applies no check.
     */
    private String body;
}
