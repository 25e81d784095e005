/*
 * Request payload for listing agents, adding no fields beyond those it inherits from
 * PageQueryPayload.
 */
package org.fennelia.backendcore.dto.aiagent.payload;

import org.fennelia.backendcore.dto.shared.PageQueryPayload;

public class GetAgentListPayload extends PageQueryPayload {
}
