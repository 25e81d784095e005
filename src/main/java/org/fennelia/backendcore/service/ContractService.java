/*
 * Serves HRM employee-contract webhook events for the tenant held in TenantContext. Three entry
 * points split events by request kind; each matches the value from WebhookHeaders.requireEvent
 * against fixed names and maps the JSON body to a typed payload through WebhookPayloadMapper.
 * Reads, updates and soft deletes all go through getContractById, which filters by contract id,
 * the current tenant and isDeleted false, so contracts of other tenants and already deleted ones
 * behave as not found. Creation resolves the Tenant entity first and hands it, with the payload,
 * to HrmEntityMapper. Validation and lookup failures are thrown as IllegalArgumentException.
 */
package org.fennelia.backendcore.service;

import java.util.HashMap;
import java.util.Map;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.fennelia.backendcore.dto.hrm.payload.CreateContractPayload;
import org.fennelia.backendcore.dto.hrm.payload.GetContractListPayload;
import org.fennelia.backendcore.dto.hrm.payload.GetContractPayload;
import org.fennelia.backendcore.dto.hrm.payload.SoftDeleteContractPayload;
import org.fennelia.backendcore.dto.hrm.payload.UpdateContractPayload;
import org.fennelia.backendcore.dto.shared.TenantEntityCommand;
import org.fennelia.backendcore.entity.DimEmployee;
import org.fennelia.backendcore.entity.DimEmployeeContract;
import org.fennelia.backendcore.entity.Tenant;
import org.fennelia.backendcore.mapper.HrmEntityMapper;
import org.fennelia.backendcore.repository.DimEmployeeContractRepository;
import org.fennelia.backendcore.repository.DimEmployeeRepository;
import org.fennelia.backendcore.repository.TenantRepository;
import org.fennelia.backendcore.util.TenantContext;
import org.fennelia.backendcore.util.WebhookHeaders;
import org.fennelia.backendcore.util.WebhookPayloadMapper;

import tools.jackson.databind.JsonNode;

@Service
@Transactional
public class ContractService {

    private final DimEmployeeContractRepository contractRepository;
    private final DimEmployeeRepository employeeRepository;
    private final TenantRepository tenantRepository;
    private final WebhookPayloadMapper payloadMapper;
    private final HrmEntityMapper entityMapper;

    public ContractService(
            DimEmployeeContractRepository contractRepository,
            DimEmployeeRepository employeeRepository,
            TenantRepository tenantRepository,
            WebhookPayloadMapper payloadMapper,
            HrmEntityMapper entityMapper) {
        this.contractRepository = contractRepository;
        this.employeeRepository = employeeRepository;
        this.tenantRepository = tenantRepository;
        this.payloadMapper = payloadMapper;
        this.entityMapper = entityMapper;
    }

    /**
     * Dispatches HRM contract webhook events.
     */
    public Object handleEvent(String event, JsonNode body) {
        // The tenant is resolved before dispatch, so a missing tenant fails even when the event
        // name is unknown. The Tenant entity is bundled with the payload because createContract
        // uses it to set ownership and to scope the employee lookup.
        String normalizedEvent = WebhookHeaders.requireEvent(event);
        Tenant tenant = requireTenant();
        return switch (normalizedEvent) {
            case "CREATE_CONTRACT" -> createContract(
                    TenantEntityCommand.of(payloadMapper.map(body, CreateContractPayload.class), tenant));
            default -> throw new IllegalArgumentException("Unknown event type: " + normalizedEvent);
        };
    }

    public Object handleGetEvent(String event, JsonNode body) {
        String normalizedEvent = WebhookHeaders.requireEvent(event);
        // The result is discarded; the call only checks that the current tenant exists before any
        // read runs.
        requireTenant();
        return switch (normalizedEvent) {
            case "GET_CONTRACT" -> getContract(payloadMapper.map(body, GetContractPayload.class));
            case "GET_CONTRACT_LIST" -> getContractList(payloadMapper.map(body, GetContractListPayload.class));
            default -> throw new IllegalArgumentException("Unknown event type: " + normalizedEvent);
        };
    }

    public Object handlePutEvent(String event, JsonNode body) {
        // No tenant row is loaded here. Both branches reach getContractById, which scopes the
        // contract to the current tenant id.
        String normalizedEvent = WebhookHeaders.requireEvent(event);
        return switch (normalizedEvent) {
            case "UPDATE_CONTRACT" -> updateContract(payloadMapper.map(body, UpdateContractPayload.class));
            case "SOFT_DELETE_CONTRACT" -> softDeleteContract(payloadMapper.map(body, SoftDeleteContractPayload.class));
            default -> throw new IllegalArgumentException("Unknown event type: " + normalizedEvent);
        };
    }

    private Map<String, Object> createContract(TenantEntityCommand<CreateContractPayload> command) {
        CreateContractPayload payload = command.payload();
        if (payload.getEmployeeId() == null) {
            throw new IllegalArgumentException("Employee ID is required");
        }
        if (payload.getStartDate() == null) {
            throw new IllegalArgumentException("Start date is required");
        }

        Integer tenantId = command.tenant().getId();
        // The employee must belong to the same tenant and must not be soft deleted, so a contract
        // cannot be tied to another tenant's employee.
        DimEmployee employee = employeeRepository.findByIdAndTenantIdAndIsDeletedFalse(payload.getEmployeeId(), tenantId)
                .orElseThrow(() -> new IllegalArgumentException("Employee not found with ID: " + payload.getEmployeeId()));

        DimEmployeeContract contract = entityMapper.toContract(payload, command.tenant(), employee);
        // The entity returned by save is kept because it carries the generated id that goes into
        // the response.
        contract = contractRepository.save(contract);

        Map<String, Object> response = new HashMap<>();
        response.put("message", "Contract created successfully");
        response.put("contractId", contract.getId());
        return response;
    }

    private DimEmployeeContract getContract(GetContractPayload payload) {
        return getContractById(payload.getContractId());
    }

    private Page<DimEmployeeContract> getContractList(GetContractListPayload payload) {
        Integer tenantId = TenantContext.getCurrentTenant();
        // PageRequest takes a zero-based page index: page 0 with size 20 returns rows 1 to 20.
        // Spring rejects a negative page or a size below one with IllegalArgumentException.
        Pageable pageable = PageRequest.of(payload.getPage(), payload.getSize());
        // With an employeeId the page is narrowed to that employee's contracts; without one, all
        // live contracts of the tenant are listed.
        if (payload.getEmployeeId() != null) {
            return contractRepository.findByTenantIdAndEmployeeIdAndIsDeletedFalse(tenantId, payload.getEmployeeId(), pageable);
        }
        return contractRepository.findByTenantIdAndIsDeletedFalse(tenantId, pageable);
    }

    private Map<String, Object> updateContract(UpdateContractPayload payload) {
        DimEmployeeContract contract = getContractById(payload.getContractId());
        // The mapper changes the loaded entity in place and the explicit save then writes it. The
        // id in the response is the unchanged contract id.
        entityMapper.updateContract(payload, contract);
        contractRepository.save(contract);

        Map<String, Object> response = new HashMap<>();
        response.put("message", "Contract updated successfully");
        response.put("contractId", contract.getId());
        return response;
    }

    private Map<String, Object> softDeleteContract(SoftDeleteContractPayload payload) {
        DimEmployeeContract contract = getContractById(payload.getContractId());
        // The row is kept and only flagged. Because every lookup filters on isDeleted false, a
        // second soft delete of the same id fails with Contract not found.
        contract.setIsDeleted(true);
        entityMapper.stampUpdate(contract);
        contractRepository.save(contract);

        Map<String, Object> response = new HashMap<>();
        response.put("message", "Contract soft deleted successfully");
        response.put("contractId", contract.getId());
        return response;
    }

    private DimEmployeeContract getContractById(Integer contractId) {
        // A null id is rejected up front, so the repository is never queried with it.
        if (contractId == null) {
            throw new IllegalArgumentException("Contract ID is required");
        }
        return contractRepository.findByIdAndTenantIdAndIsDeletedFalse(contractId, TenantContext.getCurrentTenant())
                .orElseThrow(() -> new IllegalArgumentException("Contract not found with ID: " + contractId));
    }

    private Tenant requireTenant() {
        // Reads the tenant id set for the current request and loads its row; a missing row fails
        // with Tenant not found.
        Integer tenantId = TenantContext.getCurrentTenant();
        return tenantRepository.findById(tenantId)
                .orElseThrow(() -> new IllegalArgumentException("Tenant not found with ID: " + tenantId));
    }
}
