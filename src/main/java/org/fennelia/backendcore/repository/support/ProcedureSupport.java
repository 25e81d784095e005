package org.fennelia.backendcore.repository.support;

import java.sql.Date;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.Map;

import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.SqlParameter;
import org.springframework.jdbc.core.simple.SimpleJdbcCall;

/**
 * Shared helpers of the *ProcedureRepository classes: declaring a stored-procedure call, filling
 * its parameters and reading its out values.
 */
public final class ProcedureSupport {

    /**
     * Static helpers only; never instantiated.
     */
    private ProcedureSupport() {
    }

    /**
     * Declares a call to the named procedure with exactly the given parameters, in order; the
     * database's own metadata is not read.
     */
    public static SimpleJdbcCall buildCall(JdbcTemplate jdbcTemplate, String procedureName, SqlParameter... parameters) {
        return new SimpleJdbcCall(jdbcTemplate)
                .withProcedureName(procedureName)
                .withoutProcedureColumnMetaDataAccess()
                .declareParameters(parameters);
    }

    public static Map<String, Object> params() {
        // A new mutable map on every call; callers add named parameters and pass it to execute.
        return new HashMap<>();
    }

    /**
     * Runs the call; a database error becomes an IllegalArgumentException naming the action and
     * the database's message.
     */
    public static Map<String, Object> execute(SimpleJdbcCall call, Map<String, Object> params, String action) {
        try {
            return call.execute(params);
        } catch (DataAccessException ex) {
            // getMostSpecificCause never returns null: with no nested cause it returns the
            // exception itself.
            Throwable cause = ex.getMostSpecificCause();
            throw new IllegalArgumentException("Failed to " + action + ": " + cause.getMessage(), ex);
        }
    }

    public static String trimToNull(String value) {
        if (value == null) {
            return null;
        }
        String trimmed = value.trim();
        // Both null and all-whitespace input give null; for example "  a " gives "a".
        return trimmed.isEmpty() ? null : trimmed;
    }

    public static String defaultIfBlank(String value, String defaultValue) {
        String trimmed = trimToNull(value);
        return trimmed != null ? trimmed : defaultValue;
    }

    public static Date toSqlDate(LocalDate date) {
        return date != null ? Date.valueOf(date) : null;
    }

    /**
     * Reads an ISO date (yyyy-MM-dd); a blank value is null.
     */
    public static Date toSqlDate(String date) {
        String trimmed = trimToNull(date);
        // A value that is not yyyy-MM-dd makes LocalDate.parse throw DateTimeParseException.
        return trimmed != null ? Date.valueOf(LocalDate.parse(trimmed)) : null;
    }

    public static Integer toInteger(Object value) {
        // Any Number is narrowed, and values outside int range wrap: 3000000000L becomes
        // -1294967296. Null and non-Number values, numeric strings included, give null.
        return value instanceof Number number ? Integer.valueOf(number.intValue()) : null;
    }

    public static Long toLong(Object value) {
        return value instanceof Number number ? Long.valueOf(number.longValue()) : null;
    }
}
