/*
 * Declares no fields of its own; it carries only what PageQueryPayload declares.
 */
package org.fennelia.backendcore.dto.communication.payload;

import org.fennelia.backendcore.dto.shared.PageQueryPayload;

public class GetFirefliesAccountListPayload extends PageQueryPayload {
}
