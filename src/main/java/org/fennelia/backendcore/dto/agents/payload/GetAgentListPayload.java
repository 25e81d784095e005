/*
 * Adds no fields to PageQueryPayload; it only types the agent-list paging query.
 */
package org.fennelia.backendcore.dto.agents.payload;

import org.fennelia.backendcore.dto.shared.PageQueryPayload;

public class GetAgentListPayload extends PageQueryPayload {}
