/*
 * Writes attendance records through three stored procedures whose names come from
 * AbosProcedureProperties: create, update and soft delete. Each SimpleJdbcCall is built once in
 * the constructor with its declared parameters and then reused for every call. Each method fills a
 * parameter map keyed by those declared names and takes the tenant and the acting user from
 * TenantContext rather than from the payload. It then hands the map to ProcedureSupport.execute
 * with a label naming the operation. Only create reads a value back: the new record id from an OUT
 * parameter.
 */
package org.fennelia.backendcore.repository;

import java.sql.Types;
import java.util.Map;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.SqlOutParameter;
import org.springframework.jdbc.core.SqlParameter;
import org.springframework.jdbc.core.simple.SimpleJdbcCall;
import org.springframework.stereotype.Repository;
import org.fennelia.backendcore.config.AbosProcedureProperties;
import org.fennelia.backendcore.dto.hrm.payload.CreateAttendancePayload;
import org.fennelia.backendcore.dto.hrm.payload.UpdateAttendancePayload;
import org.fennelia.backendcore.repository.support.ProcedureSupport;
import org.fennelia.backendcore.util.TenantContext;

@Repository
public class AttendanceProcedureRepository {

    /**
     * Declares ten inputs and the BIGINT OUT parameter p_attendance_id; the map keys used in
     * create must match these names.
     */
    private final SimpleJdbcCall createCall;
    private final SimpleJdbcCall updateCall;
    private final SimpleJdbcCall softDeleteCall;

    public AttendanceProcedureRepository(
            JdbcTemplate jdbcTemplate,
            AbosProcedureProperties properties
    ) {
        this.createCall = ProcedureSupport.buildCall(
                jdbcTemplate,
                properties.getCreateAttendance(),
                new SqlParameter("p_tenant_id", Types.INTEGER),
                new SqlParameter("p_employee_id", Types.INTEGER),
                new SqlParameter("p_employee_name", Types.VARCHAR),
                new SqlParameter("p_date", Types.DATE),
                new SqlParameter("p_status", Types.VARCHAR),
                new SqlParameter("p_hours", Types.DECIMAL),
                new SqlParameter("p_check_in", Types.VARCHAR),
                new SqlParameter("p_check_out", Types.VARCHAR),
                new SqlParameter("p_notes", Types.VARCHAR),
                new SqlParameter("p_created_by", Types.INTEGER),
                new SqlOutParameter("p_attendance_id", Types.BIGINT)
        );

        // Update takes the record id as its second input and records p_updated_by. It declares no
        // OUT parameter, so update returns nothing.
        this.updateCall = ProcedureSupport.buildCall(
                jdbcTemplate,
                properties.getUpdateAttendance(),
                new SqlParameter("p_tenant_id", Types.INTEGER),
                new SqlParameter("p_attendance_id", Types.BIGINT),
                new SqlParameter("p_employee_id", Types.INTEGER),
                new SqlParameter("p_employee_name", Types.VARCHAR),
                new SqlParameter("p_date", Types.DATE),
                new SqlParameter("p_status", Types.VARCHAR),
                new SqlParameter("p_hours", Types.DECIMAL),
                new SqlParameter("p_check_in", Types.VARCHAR),
                new SqlParameter("p_check_out", Types.VARCHAR),
                new SqlParameter("p_notes", Types.VARCHAR),
                new SqlParameter("p_updated_by", Types.INTEGER)
        );

        this.softDeleteCall = ProcedureSupport.buildCall(
                jdbcTemplate,
                properties.getSoftDeleteAttendance(),
                new SqlParameter("p_tenant_id", Types.INTEGER),
                new SqlParameter("p_attendance_id", Types.BIGINT),
                new SqlParameter("p_deleted_by", Types.INTEGER)
        );
    }

    /**
     * Returns the id the procedure writes to p_attendance_id. Hours and notes go through
     * unchanged, while name, check-in and check-out go through trimToNull.
     */
    public Long create(CreateAttendancePayload payload) {
        Map<String, Object> params = ProcedureSupport.params();
        params.put("p_tenant_id", TenantContext.getCurrentTenant());
        params.put("p_employee_id", payload.getEmployeeId());
        params.put("p_employee_name", ProcedureSupport.trimToNull(payload.getEmployeeName()));
        params.put("p_date", ProcedureSupport.toSqlDate(payload.getDate()));
        // Create passes "Present" as the default for status. Update instead passes status through
        // trimToNull with no default, so during an update the procedure decides what an empty
        // status means.
        params.put("p_status", ProcedureSupport.defaultIfBlank(payload.getStatus(), "Present"));
        params.put("p_hours", payload.getHours());
        params.put("p_check_in", ProcedureSupport.trimToNull(payload.getCheckIn()));
        params.put("p_check_out", ProcedureSupport.trimToNull(payload.getCheckOut()));
        params.put("p_notes", payload.getNotes());
        params.put("p_created_by", TenantContext.getCurrentUser());

        Map<String, Object> result = ProcedureSupport.execute(createCall, params, "create attendance");
        // If the procedure completes without setting the OUT value, the result is null here and is
        // turned into an IllegalStateException instead of being returned as a missing id.
        Long id = ProcedureSupport.toLong(result.get("p_attendance_id"));
        if (id == null) {
            throw new IllegalStateException("Stored procedure did not return attendance ID");
        }
        return id;
    }

    /**
     * Every column is sent on each update, so a field left null in the payload reaches the
     * procedure as null.
     */
    public void update(UpdateAttendancePayload payload) {
        Map<String, Object> params = ProcedureSupport.params();
        params.put("p_tenant_id", TenantContext.getCurrentTenant());
        params.put("p_attendance_id", payload.getAttendanceId());
        params.put("p_employee_id", payload.getEmployeeId());
        params.put("p_employee_name", ProcedureSupport.trimToNull(payload.getEmployeeName()));
        params.put("p_date", ProcedureSupport.toSqlDate(payload.getDate()));
        params.put("p_status", ProcedureSupport.trimToNull(payload.getStatus()));
        params.put("p_hours", payload.getHours());
        params.put("p_check_in", ProcedureSupport.trimToNull(payload.getCheckIn()));
        params.put("p_check_out", ProcedureSupport.trimToNull(payload.getCheckOut()));
        params.put("p_notes", payload.getNotes());
        params.put("p_updated_by", TenantContext.getCurrentUser());

        ProcedureSupport.execute(updateCall, params, "update attendance");
    }

    /**
     * Sends only the tenant, the record id and the acting user; no payload fields are involved and
     * nothing is read back.
     */
    public void softDelete(Long attendanceId) {
        Map<String, Object> params = ProcedureSupport.params();
        params.put("p_tenant_id", TenantContext.getCurrentTenant());
        params.put("p_attendance_id", attendanceId);
        params.put("p_deleted_by", TenantContext.getCurrentUser());
        ProcedureSupport.execute(softDeleteCall, params, "delete attendance");
    }
}
