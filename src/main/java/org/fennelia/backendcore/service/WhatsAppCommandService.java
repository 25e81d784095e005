/*
 * Turns slash commands in inbound WhatsApp text into CRM records and returns the reply to send
 * back, or null when the text is not a command. "/lead" creates a contact under the account's
 * default client, then a lead pointing at that contact. "/task" needs the sender registered as a
 * known sender and a default project, and creates a workitem assigned to the sender's mapped user.
 * Payloads are Jackson object nodes wrapped under one key before being handed to the services'
 * handleEvent. Setup problems, usage hints and failures all come back as reply strings.
 */
package org.fennelia.backendcore.service;

import java.util.Map;
import java.util.Optional;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.fennelia.backendcore.entity.DimWhatsAppAccount;
import org.fennelia.backendcore.entity.DimWhatsAppKnownSender;
import org.fennelia.backendcore.repository.DimWhatsAppKnownSenderRepository;

import tools.jackson.databind.ObjectMapper;
import tools.jackson.databind.node.ObjectNode;

/**
 * Handles inbound WhatsApp text commands (/lead, /task) by building the
 * equivalent CREATE_CONTACT / CREATE_LEAD / CREATE_WORKITEM payloads and
 * passing them to the services' handleEvent entry points.
 */
@Service
@Transactional
public class WhatsAppCommandService {

    private final LeadService leadService;
    private final ContactService contactService;
    private final WorkitemService workitemService;
    private final DimWhatsAppKnownSenderRepository knownSenderRepository;
    private final ObjectMapper objectMapper;

    public WhatsAppCommandService(
            LeadService leadService,
            ContactService contactService,
            WorkitemService workitemService,
            DimWhatsAppKnownSenderRepository knownSenderRepository,
            ObjectMapper objectMapper) {
        this.leadService = leadService;
        this.contactService = contactService;
        this.workitemService = workitemService;
        this.knownSenderRepository = knownSenderRepository;
        this.objectMapper = objectMapper;
    }

    public String handle(DimWhatsAppAccount account, String senderWaId, String messageText) {
        if (messageText == null) {
            return null;
        }
        // Matching is a plain prefix test on the lowercased text, so "/LEAD Ana" works and no
        // space is needed after the command: "/leadAna" yields rest "Ana".
        String trimmed = messageText.trim();
        String lower = trimmed.toLowerCase();

        if (lower.startsWith("/lead")) {
            // The argument is cut from the trimmed original, not the lowercased copy, so names
            // keep their capitalisation; "/lead".length() is 5.
            return handleLeadCommand(account, senderWaId, trimmed.substring("/lead".length()).trim());
        }
        if (lower.startsWith("/task")) {
            return handleTaskCommand(account, senderWaId, trimmed.substring("/task".length()).trim());
        }
        return null;
    }

    private String handleLeadCommand(DimWhatsAppAccount account, String senderWaId, String rest) {
        // The setup check comes before the blank check, so a bare "/lead" on an unconfigured
        // number gets the setup warning, not the usage hint.
        if (account.getDefaultClientId() == null) {
            return "⚠️ Lead capture isn't set up yet for this number — ask your admin to pick a default Client in WhatsApp Settings.";
        }
        if (rest.isBlank()) {
            return "To create a lead, text: /lead Full Name, optional notes";
        }

        // Example: "Ana Maria Lopez, met at expo, call Monday" gives namePart "Ana Maria Lopez"
        // and notes "met at expo, call Monday" (limit 2 keeps later commas). The name splits once
        // on whitespace to first "Ana", last "Maria Lopez". A one-word name such as "Ana" is used
        // for both names.
        String[] parts = rest.split(",", 2);
        String namePart = parts[0].trim();
        String notes = parts.length > 1 ? parts[1].trim() : null;
        String[] nameTokens = namePart.split("\\s+", 2);
        String firstName = nameTokens[0];
        String lastName = nameTokens.length > 1 ? nameTokens[1] : firstName;

        try {
            ObjectNode contactPayload = objectMapper.createObjectNode();
            contactPayload.put("companyId", account.getDefaultClientId());
            contactPayload.put("firstName", firstName);
            contactPayload.put("lastName", lastName);
            // The sender's WhatsApp id becomes the contact phone with a leading "+".
            contactPayload.put("phone", "+" + senderWaId);
            // Any exception in either step, including a missing or non-numeric contactId failing
            // the cast below, is turned into the reply text instead of reaching the caller.
            Map<String, Object> contactResult = (Map<String, Object>) contactService.handleEvent("CREATE_CONTACT", wrap("createContact", contactPayload));
            Object contactId = contactResult.get("contactId");

            ObjectNode leadPayload = objectMapper.createObjectNode();
            leadPayload.put("firstName", firstName);
            leadPayload.put("lastName", lastName);
            leadPayload.put("contactId", ((Number) contactId).longValue());
            leadPayload.put("source", "WhatsApp");
            if (account.getBusiness() != null) {
                leadPayload.put("businessId", account.getBusiness().getId());
            }
            if (notes != null && !notes.isBlank()) {
                leadPayload.put("notes", notes);
            }
            Map<String, Object> leadResult = (Map<String, Object>) leadService.handleEvent("CREATE_LEAD", wrap("createLead", leadPayload));
            // The reply echoes the name as typed, while the lead id is read from the lead
            // service's result map.
            return "✅ Lead created for " + namePart + " (#" + leadResult.get("leadId") + ")";
        } catch (Exception ex) {
            return "❌ Couldn't create the lead: " + ex.getMessage();
        }
    }

    private String handleTaskCommand(DimWhatsAppAccount account, String senderWaId, String rest) {
        // Sender registration is checked before any configuration, so an unregistered number is
        // refused even when the project is set up.
        Optional<DimWhatsAppKnownSender> knownSender = knownSenderRepository
                .findByWhatsappAccountIdAndWaIdAndIsDeletedFalse(account.getId(), senderWaId);
        if (knownSender.isEmpty()) {
            return "⚠️ Your number isn't registered for task creation — ask your admin to add it in WhatsApp Settings.";
        }
        if (account.getDefaultProjectId() == null) {
            return "⚠️ Task capture isn't set up yet for this number — ask your admin to pick a default Project in WhatsApp Settings.";
        }
        if (rest.isBlank()) {
            return "To create a task, text: /task Description of the work";
        }

        // Texts over 80 characters are cut to their first 80, which may span line breaks; shorter
        // texts use their first line. Example: "Fix gate\nat north yard" (21 chars) gives "Fix
        // gate".
        String title = rest.length() > 80 ? rest.substring(0, 80) : rest.split("\\R", 2)[0];
        try {
            ObjectNode taskPayload = objectMapper.createObjectNode();
            taskPayload.put("projectId", account.getDefaultProjectId());
            taskPayload.put("title", title);
            taskPayload.put("description", rest);
            taskPayload.put("status", "Todo");
            taskPayload.put("type", "Task");
            taskPayload.put("priority", "Medium");
            // The full text stays in description while the task is assigned to the user mapped to
            // this sender.
            taskPayload.put("assignedUserId", knownSender.get().getMappedUserId());
            Map<String, Object> result = (Map<String, Object>) workitemService.handleEvent("CREATE_WORKITEM", wrap("createWorkitem", taskPayload));
            return "✅ Task created: " + title + " (#" + result.get("workitemId") + ")";
        } catch (Exception ex) {
            return "❌ Couldn't create the task: " + ex.getMessage();
        }
    }

    /**
     * Produces the envelope the services expect, e.g. {"createWorkitem": {...}}.
     */
    private ObjectNode wrap(String key, ObjectNode inner) {
        ObjectNode outer = objectMapper.createObjectNode();
        outer.set(key, inner);
        return outer;
    }
}
