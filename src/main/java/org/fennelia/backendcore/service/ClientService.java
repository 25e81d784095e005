/*
 * Serves client (company) webhook events for the current tenant: each of the three public handlers
 * normalizes the event name, maps the JSON body to a typed payload and sends it to one private
 * operation, throwing IllegalArgumentException for any name it does not list. Reads and writes are
 * scoped by the tenant id held in TenantContext, and client lookups skip rows flagged as deleted.
 * Create, update and deactivate save through DimCompanyRepository, while soft delete goes through
 * a CRM procedure; each write returns a small map with a message and the client id. Reads return
 * ClientDto values.
 */
package org.fennelia.backendcore.service;

import java.util.HashMap;
import java.util.Map;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.fennelia.backendcore.dto.crm.ClientDto;
import org.fennelia.backendcore.dto.crm.payload.CreateClientPayload;
import org.fennelia.backendcore.dto.crm.payload.DeactivateClientPayload;
import org.fennelia.backendcore.dto.crm.payload.GetClientListPayload;
import org.fennelia.backendcore.dto.crm.payload.GetClientPayload;
import org.fennelia.backendcore.dto.crm.payload.SoftDeleteClientPayload;
import org.fennelia.backendcore.dto.crm.payload.UpdateClientPayload;
import org.fennelia.backendcore.dto.shared.TenantEntityCommand;
import org.fennelia.backendcore.entity.Business;
import org.fennelia.backendcore.entity.DimCompany;
import org.fennelia.backendcore.entity.Tenant;
import org.fennelia.backendcore.mapper.CrmEntityMapper;
import org.fennelia.backendcore.repository.BusinessRepository;
import org.fennelia.backendcore.repository.CrmProcedureRepository;
import org.fennelia.backendcore.repository.DimCompanyRepository;
import org.fennelia.backendcore.repository.TenantRepository;
import org.fennelia.backendcore.util.TenantContext;
import org.fennelia.backendcore.util.WebhookHeaders;
import org.fennelia.backendcore.util.WebhookPayloadMapper;

import tools.jackson.databind.JsonNode;

@Service
@Transactional
public class ClientService {

    private final DimCompanyRepository dimCompanyRepository;
    private final BusinessRepository businessRepository;
    private final TenantRepository tenantRepository;
    private final CrmProcedureRepository crmProcedureRepository;
    private final WebhookPayloadMapper payloadMapper;
    private final CrmEntityMapper entityMapper;

    public ClientService(DimCompanyRepository dimCompanyRepository,
                         BusinessRepository businessRepository,
                         TenantRepository tenantRepository,
                         CrmProcedureRepository crmProcedureRepository,
                         WebhookPayloadMapper payloadMapper,
                         CrmEntityMapper entityMapper) {
        this.dimCompanyRepository = dimCompanyRepository;
        this.businessRepository = businessRepository;
        this.tenantRepository = tenantRepository;
        this.crmProcedureRepository = crmProcedureRepository;
        this.payloadMapper = payloadMapper;
        this.entityMapper = entityMapper;
    }

    /**
     * The tenant row is loaded before dispatch because the new client is attached to it, so a
     * missing tenant fails the call before the body is mapped.
     */
    public Object handleEvent(String event, JsonNode body) {
        String normalizedEvent = WebhookHeaders.requireEvent(event);
        Tenant tenant = requireTenant();

        return switch (normalizedEvent) {
            case "CREATE_CLIENT" -> createClient(TenantEntityCommand.of(
                    payloadMapper.map(body, CreateClientPayload.class), tenant));
            // The message uses the normalized name, so it shows the value that failed to match.
            default -> throw new IllegalArgumentException("Unknown event type: " + normalizedEvent);
        };
    }

    /**
     * requireTenant is called only to fail fast when the context tenant has no row; its result is
     * not used because the lookups below filter by tenant id.
     */
    public Object handleGetEvent(String event, JsonNode body) {
        String normalizedEvent = WebhookHeaders.requireEvent(event);
        requireTenant();

        return switch (normalizedEvent) {
            // GET_CLIENT returns a single ClientDto, while GET_CLIENT_LIST returns a Page of them.
            case "GET_CLIENT" -> toDto(getClient(payloadMapper.map(body, GetClientPayload.class)));
            case "GET_CLIENT_LIST" -> getClientList(payloadMapper.map(body, GetClientListPayload.class));
            default -> throw new IllegalArgumentException("Unknown event type: " + normalizedEvent);
        };
    }

    /**
     * No tenant row is loaded here; each operation is still limited to the context tenant through
     * the lookup in getClient(Integer).
     */
    public Object handlePutEvent(String event, JsonNode body) {
        String normalizedEvent = WebhookHeaders.requireEvent(event);
        return switch (normalizedEvent) {
            case "UPDATE_CLIENT" -> updateClient(payloadMapper.map(body, UpdateClientPayload.class));
            case "DEACTIVATE_CLIENT" -> deactivateClient(payloadMapper.map(body, DeactivateClientPayload.class));
            case "SOFT_DELETE_CLIENT" -> softDeleteClient(payloadMapper.map(body, SoftDeleteClientPayload.class));
            default -> throw new IllegalArgumentException("Unknown event type: " + normalizedEvent);
        };
    }

    /**
     * Validates the name, resolves the owning business, builds the entity through the mapper and
     * saves it; the id in the response is read from the instance returned by save.
     */
    private Map<String, Object> createClient(TenantEntityCommand<CreateClientPayload> command) {
        CreateClientPayload payload = command.payload();
        // A name made only of whitespace counts as missing.
        if (payload.getCompanyName() == null || payload.getCompanyName().trim().isEmpty()) {
            throw new IllegalArgumentException("Company name is required");
        }
        // TenantContext derives the business from the payload value; a null result is rejected
        // with a message asking the user to pick a business.
        Integer effectiveBusinessId = TenantContext.effectiveBusiness(payload.getBusinessId());
        if (effectiveBusinessId == null) {
            throw new IllegalArgumentException("A business is required — select one or choose a specific business at the top of the app");
        }
        // The business must belong to the same tenant and not be deleted, so an id from another
        // tenant gives the same not-found error as an unknown id.
        Business business = businessRepository.findByIdAndTenantIdAndIsDeletedFalse(effectiveBusinessId, command.tenant().getId())
                .orElseThrow(() -> new IllegalArgumentException("Business not found with ID: " + effectiveBusinessId));

        DimCompany company = entityMapper.toCompany(payload, command.tenant(), business);
        company = dimCompanyRepository.save(company);

        Map<String, Object> response = new HashMap<>();
        response.put("message", "Client created successfully");
        response.put("clientId", company.getId());
        return response;
    }

    /**
     * Looks up by id within the context tenant, ignoring deleted rows, so a client of another
     * tenant reports not found.
     */
    private DimCompany getClient(GetClientPayload payload) {
        Integer clientId = payload.getClientId();
        if (clientId == null) {
            throw new IllegalArgumentException("Client ID is required");
        }
        return dimCompanyRepository.findByIdAndTenantIdAndIsDeletedFalse(clientId, TenantContext.getCurrentTenant())
                .orElseThrow(() -> new IllegalArgumentException("Client not found with ID: " + clientId));
    }

    private Page<ClientDto> getClientList(GetClientListPayload payload) {
        Integer tenantId = TenantContext.getCurrentTenant();
        Integer effectiveBusinessId = TenantContext.effectiveBusiness(payload.getBusinessId());
        // Blank status becomes null, e.g. "  " is sent as null, while " Active" is passed as is,
        // untrimmed.
        String status = payload.getStatus() != null && !payload.getStatus().trim().isEmpty() ? payload.getStatus() : null;
        // PageRequest.of rejects a negative page or a size below one with
        // IllegalArgumentException.
        Pageable pageable = PageRequest.of(payload.getPage(), payload.getSize());
        return dimCompanyRepository
                .findForList(tenantId, effectiveBusinessId, status, pageable)
                .map(this::toDto);
    }

    /**
     * The mapper copies payload fields onto the loaded entity first; if the business lookup then
     * fails, the exception rolls back the transaction and those changes are not committed.
     */
    private Map<String, Object> updateClient(UpdateClientPayload payload) {
        DimCompany company = getClient(payload.getClientId());
        entityMapper.updateCompany(payload, company);

        // A null businessId keeps the current business; this path cannot clear it.
        if (payload.getBusinessId() != null) {
            Business business = businessRepository.findByIdAndTenantIdAndIsDeletedFalse(
                    payload.getBusinessId(), TenantContext.getCurrentTenant())
                    .orElseThrow(() -> new IllegalArgumentException("Business not found with ID: " + payload.getBusinessId()));
            company.setBusiness(business);
        }

        dimCompanyRepository.save(company);

        Map<String, Object> response = new HashMap<>();
        response.put("message", "Client updated successfully");
        response.put("clientId", company.getId());
        return response;
    }

    /**
     * Sets the status directly and stamps update metadata through the mapper before saving; a
     * client that is already Inactive is not rejected.
     */
    private Map<String, Object> deactivateClient(DeactivateClientPayload payload) {
        DimCompany company = getClient(payload.getClientId());
        
        company.setStatus("Inactive");
        entityMapper.stampUpdate(company);
        dimCompanyRepository.save(company);

        Map<String, Object> response = new HashMap<>();
        response.put("message", "Client deactivated successfully");
        response.put("clientId", company.getId());
        return response;
    }

    /**
     * The lookup runs first so the tenant and deleted checks apply before the procedure is called
     * with the id; the entity itself is not saved here.
     */
    private Map<String, Object> softDeleteClient(SoftDeleteClientPayload payload) {
        DimCompany company = getClient(payload.getClientId());
        crmProcedureRepository.softDeleteCompany(company.getId());

        Map<String, Object> response = new HashMap<>();
        response.put("message", "Client soft deleted successfully");
        response.put("clientId", company.getId());
        return response;
    }

    /**
     * Shared by the update, deactivate and soft delete paths, with the same rules as the payload
     * overload above.
     */
    private DimCompany getClient(Integer clientId) {
        if (clientId == null) {
            throw new IllegalArgumentException("Client ID is required");
        }
        return dimCompanyRepository.findByIdAndTenantIdAndIsDeletedFalse(clientId, TenantContext.getCurrentTenant())
                .orElseThrow(() -> new IllegalArgumentException("Client not found with ID: " + clientId));
    }


    /**
     * Builds the DTO field by field; the business id and name are null when the client has no
     * business, and the eighth constructor argument is always passed as null.
     */
    private ClientDto toDto(DimCompany company) {
        Business business = company.getBusiness();
        return new ClientDto(
                company.getId(),
                company.getCompanyName(),
                company.getIndustry(),
                company.getEmail(),
                company.getPhone(),
                company.getCountry(),
                company.getStatus(),
                null,
                company.getNotes(),
                business != null ? business.getId() : null,
                business != null ? business.getName() : null,
                company.getCreatedAt()
        );
    }

    /**
     * Loads the tenant row for the id in TenantContext and fails with IllegalArgumentException if
     * there is none.
     */
    private Tenant requireTenant() {
        Integer tenantId = TenantContext.getCurrentTenant();
        return tenantRepository.findById(tenantId)
                .orElseThrow(() -> new IllegalArgumentException("Tenant not found with ID: " + tenantId));
    }
}
