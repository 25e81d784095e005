/*
 * Handles employee webhook events. Each public entry point checks the event header with
 * WebhookHeaders.requireEvent, switches on the event name, maps the JSON body to that event's
 * payload class and calls a private handler. Onboarding, termination, user linking and payroll go
 * through stored-procedure calls on HrmProcedureRepository, while updates and soft deletes change
 * a DimEmployee entity and save it. Tenant scope comes from TenantContext on every call, and each
 * lookup by employee ID goes through getEmployeeById. Handlers return a small message-and-ID map,
 * a single employee, or a page of employees.
 */
package org.fennelia.backendcore.service;

import java.math.BigDecimal;
import java.time.Instant;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.Map;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.fennelia.backendcore.dto.hrm.payload.GetEmployeeListPayload;
import org.fennelia.backendcore.dto.hrm.payload.GetEmployeePayload;
import org.fennelia.backendcore.dto.hrm.payload.LinkEmployeeToUserPayload;
import org.fennelia.backendcore.dto.hrm.payload.OnboardEmployeePayload;
import org.fennelia.backendcore.dto.hrm.payload.ProcessPayrollPayload;
import org.fennelia.backendcore.dto.hrm.payload.SoftDeleteEmployeePayload;
import org.fennelia.backendcore.dto.hrm.payload.TerminateEmployeePayload;
import org.fennelia.backendcore.dto.hrm.payload.UpdateEmployeePayload;
import org.fennelia.backendcore.dto.shared.TenantEntityCommand;
import org.fennelia.backendcore.entity.DimEmployee;
import org.fennelia.backendcore.entity.Tenant;
import org.fennelia.backendcore.entity.User;
import org.fennelia.backendcore.repository.DimEmployeeRepository;
import org.fennelia.backendcore.repository.HrmProcedureRepository;
import org.fennelia.backendcore.repository.TenantRepository;
import org.fennelia.backendcore.repository.UserRepository;
import org.fennelia.backendcore.repository.support.ProcedureSupport;
import org.fennelia.backendcore.util.TenantContext;
import org.fennelia.backendcore.util.WebhookHeaders;
import org.fennelia.backendcore.util.WebhookPayloadMapper;

import tools.jackson.databind.JsonNode;

@Service
@Transactional
public class EmployeeService {

    private final DimEmployeeRepository dimEmployeeRepository;
    private final UserRepository userRepository;
    private final TenantRepository tenantRepository;
    /**
     * Wrapper over the HRM stored procedures. Onboarding, termination, linking and payroll all
     * write through it rather than through entity saves.
     */
    private final HrmProcedureRepository hrmProcedureRepository;
    private final WebhookPayloadMapper payloadMapper;

    public EmployeeService(DimEmployeeRepository dimEmployeeRepository,
                           UserRepository userRepository,
                           TenantRepository tenantRepository,
                           HrmProcedureRepository hrmProcedureRepository,
                           WebhookPayloadMapper payloadMapper) {
        this.dimEmployeeRepository = dimEmployeeRepository;
        this.userRepository = userRepository;
        this.tenantRepository = tenantRepository;
        this.hrmProcedureRepository = hrmProcedureRepository;
        this.payloadMapper = payloadMapper;
    }

    /**
     * Entry point for creating events; ONBOARD_EMPLOYEE is the only event accepted. The resolved
     * Tenant entity is bundled with the payload in a TenantEntityCommand, so the handler reads the
     * tenant ID from the loaded row.
     */
    public Object handleEvent(String event, JsonNode body) {
        String normalizedEvent = WebhookHeaders.requireEvent(event);

        // Runs before the switch, so a missing tenant row fails with "Tenant not found" even when
        // the event name is also unknown.
        Tenant tenant = requireTenant();

        switch (normalizedEvent) {
            case "ONBOARD_EMPLOYEE":
                OnboardEmployeePayload onboardPayload = payloadMapper.map(body, OnboardEmployeePayload.class);
                return onboardEmployee(TenantEntityCommand.of(onboardPayload, tenant));
            default:
                throw new IllegalArgumentException("Unknown event type: " + normalizedEvent);
        }
    }

    /**
     * Entry point for read events. requireTenant is called only to confirm that the current tenant
     * exists, and its result is discarded.
     */
    public Object handleGetEvent(String event, JsonNode body) {
        String normalizedEvent = WebhookHeaders.requireEvent(event);
        requireTenant();

        switch (normalizedEvent) {
            case "GET_EMPLOYEE":
                GetEmployeePayload payload = payloadMapper.map(body, GetEmployeePayload.class);
                return getEmployee(payload);
            case "GET_EMPLOYEE_LIST":
                GetEmployeeListPayload listPayload = payloadMapper.map(body, GetEmployeeListPayload.class);
                return getEmployeeList(listPayload);
            default:
                throw new IllegalArgumentException("Unknown event type: " + normalizedEvent);
        }
    }

    /**
     * Entry point for changing events. No tenant row is loaded here; each handler instead starts
     * with getEmployeeById, which limits the lookup to the current tenant's non-deleted employees.
     */
    public Object handlePutEvent(String event, JsonNode body) {
        String normalizedEvent = WebhookHeaders.requireEvent(event);

        switch (normalizedEvent) {
            case "UPDATE_EMPLOYEE":
                UpdateEmployeePayload updatePayload = payloadMapper.map(body, UpdateEmployeePayload.class);
                return updateEmployee(updatePayload);
            case "TERMINATE_EMPLOYEE":
                TerminateEmployeePayload terminatePayload = payloadMapper.map(body, TerminateEmployeePayload.class);
                return terminateEmployee(terminatePayload);
            case "LINK_EMPLOYEE_TO_USER":
                LinkEmployeeToUserPayload linkPayload = payloadMapper.map(body, LinkEmployeeToUserPayload.class);
                return linkEmployeeToUser(linkPayload);
            case "PROCESS_PAYROLL":
                ProcessPayrollPayload payrollPayload = payloadMapper.map(body, ProcessPayrollPayload.class);
                return processPayroll(payrollPayload);
            case "SOFT_DELETE_EMPLOYEE":
                SoftDeleteEmployeePayload deletePayload = payloadMapper.map(body, SoftDeleteEmployeePayload.class);
                return softDeleteEmployee(deletePayload);
            default:
                throw new IllegalArgumentException("Unknown event type: " + normalizedEvent);
        }
    }

    /**
     * Rejects a missing or whitespace-only first name, last name, email or contract type. A value
     * such as "   " fails because it is trimmed before the emptiness check. It then calls the
     * onboarding procedure and returns the new employee ID that the procedure reports.
     */
    private Map<String, Object> onboardEmployee(TenantEntityCommand<OnboardEmployeePayload> command) {
        OnboardEmployeePayload payload = command.payload();

        // Validate input
        if (payload.getFirstName() == null || payload.getFirstName().trim().isEmpty()) {
            throw new IllegalArgumentException("First name is required");
        }
        if (payload.getLastName() == null || payload.getLastName().trim().isEmpty()) {
            throw new IllegalArgumentException("Last name is required");
        }
        if (payload.getEmail() == null || payload.getEmail().trim().isEmpty()) {
            throw new IllegalArgumentException("Email is required");
        }
        if (payload.getContractType() == null || payload.getContractType().trim().isEmpty()) {
            throw new IllegalArgumentException("Contract type is required");
        }

        // Prepare parameters for the onboarding procedure
        Map<String, Object> fields = new java.util.HashMap<>();
        fields.put("p_tenant_id", command.tenant().getId());
        fields.put("p_first_name", payload.getFirstName());
        fields.put("p_last_name", payload.getLastName());
        fields.put("p_email", payload.getEmail());
        fields.put("p_phone", payload.getPhone());
        fields.put("p_department_id", payload.getDepartmentId());
        fields.put("p_designation_id", payload.getDesignationId());
        fields.put("p_contract_type", payload.getContractType());
        fields.put("p_salary", payload.getSalary());
        fields.put("p_currency", payload.getCurrency());
        fields.put("p_join_date", ProcedureSupport.toSqlDate(payload.getJoinDate()));
        fields.put("p_manager", payload.getManager());
        fields.put("p_location", payload.getLocation());
        // Contract start falls back to the join date. For example, a payload with joinDate set and
        // no contractStart sends the same date for both p_join_date and p_contract_start.
        LocalDate contractStart = payload.getContractStart() != null ? payload.getContractStart() : payload.getJoinDate();
        fields.put("p_contract_start", ProcedureSupport.toSqlDate(contractStart));
        fields.put("p_contract_end", ProcedureSupport.toSqlDate(payload.getContractEnd()));
        fields.put("p_allowances_json", payload.getAllowancesJson());
        // Only an explicit TRUE becomes 1; both null and FALSE send 0.
        fields.put("p_create_user", Boolean.TRUE.equals(payload.getCreateUserAccount()) ? 1 : 0);
        // Hash and salt are passed through exactly as received; nothing in this method computes
        // them.
        fields.put("p_password_hash", payload.getPasswordHash());
        fields.put("p_password_salt", payload.getPasswordSalt());
        fields.put("p_role_id", payload.getRoleId());

        Integer employeeId = hrmProcedureRepository.onboardEmployeeFull(fields);

        Map<String, Object> response = new HashMap<>();
        response.put("message", "Employee onboarded successfully");
        response.put("employeeId", employeeId);
        return response;
    }

    /**
     * Returns the entity itself, so a missing, deleted or other-tenant ID surfaces as the
     * "Employee not found" error from getEmployeeById.
     */
    private DimEmployee getEmployee(GetEmployeePayload payload) {
        return getEmployeeById(payload.getEmployeeId());
    }

    /**
     * PageRequest.of takes a zero-based page index and rejects a negative page or a size below
     * one. Only non-deleted employees of the current tenant are returned.
     */
    private Page<DimEmployee> getEmployeeList(GetEmployeeListPayload payload) {
        Integer tenantId = TenantContext.getCurrentTenant();
        Pageable pageable = PageRequest.of(payload.getPage().intValue(), payload.getSize().intValue());
        // A null or blank status means no status filter. For example, status "  " returns all
        // non-deleted employees, not ones whose status is blank.
        if (payload.getStatus() != null && !payload.getStatus().trim().isEmpty()) {
            return dimEmployeeRepository.findByTenantIdAndStatusAndIsDeletedFalse(tenantId, payload.getStatus(), pageable);
        }
        return dimEmployeeRepository.findByTenantIdAndIsDeletedFalse(tenantId, pageable);
    }

    /**
     * Partial update: each field is copied only when the payload value is non-null. A field
     * therefore cannot be cleared to null through this event, while an empty string does overwrite
     * it.
     */
    private Map<String, Object> updateEmployee(UpdateEmployeePayload payload) {
        DimEmployee employee = getEmployeeById(payload.getEmployeeId());

        if (payload.getPhone() != null) {
            employee.setPhone(payload.getPhone());
        }
        if (payload.getDepartment() != null) {
            employee.setDepartment(payload.getDepartment());
        }
        if (payload.getJobTitle() != null) {
            employee.setJobTitle(payload.getJobTitle());
        }
        if (payload.getSalary() != null) {
            employee.setSalary(payload.getSalary());
        }
        if (payload.getManager() != null) {
            employee.setManager(payload.getManager());
        }
        if (payload.getLocation() != null) {
            employee.setLocation(payload.getLocation());
        }
        if (payload.getStatus() != null) {
            employee.setStatus(payload.getStatus());
        }
        // The audit fields are stamped on every call, even when the payload changed no field.
        employee.setUpdatedAt(Instant.now());
        employee.setUpdatedBy(TenantContext.getCurrentUser());

        dimEmployeeRepository.save(employee);

        Map<String, Object> response = new HashMap<>();
        response.put("message", "Employee updated successfully");
        response.put("employeeId", employee.getId());
        return response;
    }

    /**
     * The lookup first confirms the employee belongs to the current tenant and is not deleted.
     * Only then does the procedure receive the tenant ID, the employee ID, the converted
     * termination date and the reason.
     */
    private Map<String, Object> terminateEmployee(TerminateEmployeePayload payload) {
        DimEmployee employee = getEmployeeById(payload.getEmployeeId());

        hrmProcedureRepository.terminateEmployee(
                TenantContext.getCurrentTenant(),
                employee.getId(),
                ProcedureSupport.toSqlDate(payload.getTerminationDate()),
                payload.getReason()
        );

        Map<String, Object> response = new HashMap<>();
        response.put("message", "Employee terminated successfully");
        response.put("employeeId", employee.getId());
        return response;
    }

    /**
     * Both the employee and the user must belong to the current tenant and not be deleted. A user
     * from another tenant fails with the same "User not found" message as an unknown ID.
     */
    private Map<String, Object> linkEmployeeToUser(LinkEmployeeToUserPayload payload) {
        DimEmployee employee = getEmployeeById(payload.getEmployeeId());

        if (payload.getUserId() == null) {
            throw new IllegalArgumentException("User ID is required");
        }

        User user = userRepository.findByIdAndTenantIdAndIsDeletedFalse(
                payload.getUserId(), TenantContext.getCurrentTenant()
        ).orElseThrow(() -> new IllegalArgumentException("User not found with ID: " + payload.getUserId()));

        // Role precedence is the payload roleId, then the user's current role ID, then null. For
        // example, a payload without roleId for a user whose role has ID 3 links with role 3.
        Integer roleId = payload.getRoleId() != null ? payload.getRoleId() : 
                        (user.getRole() != null ? user.getRole().getId() : null);

        hrmProcedureRepository.linkEmployeeToUser(
                employee.getId(),
                payload.getUserId(),
                TenantContext.getCurrentTenant(),
                roleId
        );

        Map<String, Object> response = new HashMap<>();
        response.put("message", "Employee linked to user successfully");
        response.put("employeeId", employee.getId());
        response.put("userId", payload.getUserId());
        return response;
    }

    /**
     * Null amounts count as zero, and net pay is base + allowances - deductions - tax. For
     * example, base 5000, allowances 500, deductions 200 and tax 800 give 4500. The value is sent
     * to the procedure and returned as computed, with no rounding here.
     */
    private Map<String, Object> processPayroll(ProcessPayrollPayload payload) {
        DimEmployee employee = getEmployeeById(payload.getEmployeeId());

        if (payload.getCompanyWalletId() == null) {
            throw new IllegalArgumentException("Company wallet ID is required");
        }

        // Only emptiness is checked; the pay month's format is left to the procedure.
        if (payload.getPayMonth() == null || payload.getPayMonth().trim().isEmpty()) {
            throw new IllegalArgumentException("Pay month is required");
        }

        BigDecimal baseSalary = payload.getBaseSalary() != null ? payload.getBaseSalary() : BigDecimal.ZERO;
        BigDecimal allowances = payload.getAllowances() != null ? payload.getAllowances() : BigDecimal.ZERO;
        BigDecimal deductions = payload.getDeductions() != null ? payload.getDeductions() : BigDecimal.ZERO;
        BigDecimal tax = payload.getTax() != null ? payload.getTax() : BigDecimal.ZERO;
        BigDecimal netPay = baseSalary.add(allowances).subtract(deductions).subtract(tax);

        hrmProcedureRepository.processPayroll(
                TenantContext.getCurrentTenant(),
                employee.getId(),
                payload.getPayMonth(),
                baseSalary,
                allowances,
                deductions,
                tax,
                netPay,
                payload.getCompanyWalletId()
        );

        Map<String, Object> response = new HashMap<>();
        response.put("message", "Payroll processed successfully");
        response.put("employeeId", employee.getId());
        response.put("netPay", netPay);
        return response;
    }

    /**
     * Sets the deleted flag instead of removing the row. Afterwards getEmployeeById and the list
     * queries skip the employee, so a second delete of the same ID fails with "Employee not
     * found".
     */
    private Map<String, Object> softDeleteEmployee(SoftDeleteEmployeePayload payload) {
        DimEmployee employee = getEmployeeById(payload.getEmployeeId());

        employee.setIsDeleted(true);
        employee.setUpdatedAt(Instant.now());
        employee.setUpdatedBy(TenantContext.getCurrentUser());

        dimEmployeeRepository.save(employee);

        Map<String, Object> response = new HashMap<>();
        response.put("message", "Employee deleted successfully");
        response.put("employeeId", employee.getId());
        return response;
    }

    /**
     * Every by-ID handler goes through this lookup. It filters on the current tenant and the
     * not-deleted flag, so an ID owned by another tenant yields the same error as a nonexistent
     * one.
     */
    private DimEmployee getEmployeeById(Integer employeeId) {
        if (employeeId == null) {
            throw new IllegalArgumentException("Employee ID is required");
        }
        return dimEmployeeRepository.findByIdAndTenantIdAndIsDeletedFalse(employeeId, TenantContext.getCurrentTenant())
                .orElseThrow(() -> new IllegalArgumentException("Employee not found with ID: " + employeeId));
    }

    /**
     * Spring Data's findById throws IllegalArgumentException when given a null ID, so a call with
     * no current tenant fails here rather than with the "Tenant not found" message.
     */
    private Tenant requireTenant() {
        Integer tenantId = TenantContext.getCurrentTenant();
        return tenantRepository.findById(tenantId)
                .orElseThrow(() -> new IllegalArgumentException("Tenant not found with ID: " + tenantId));
    }

}
