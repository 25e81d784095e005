/*
 * Declares nothing of its own; all fields come from PageQueryPayload.
 */
package org.fennelia.backendcore.dto.communication.payload;

import org.fennelia.backendcore.dto.shared.PageQueryPayload;

public class GetMailAccountListPayload extends PageQueryPayload {
}
