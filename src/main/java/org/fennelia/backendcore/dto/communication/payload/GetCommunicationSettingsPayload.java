/*
 * Single-field payload carrying a businessId, a boxed Integer that is null until set.
 */
package org.fennelia.backendcore.dto.communication.payload;

import java.io.Serializable;
import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class GetCommunicationSettingsPayload implements Serializable {

    private Integer businessId;
}
