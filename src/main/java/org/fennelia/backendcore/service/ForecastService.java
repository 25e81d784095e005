/*
 * Manages forecast records for the current tenant through two entry paths: webhook events that
 * carry a JSON body and are dispatched by event name, and REST-style methods that take plain
 * arguments. Both paths end in the same private operations, so validation and tenant scoping are
 * shared. The tenant id comes from TenantContext, which must be set before any call. Reads,
 * updates and soft deletes filter by that id and skip rows flagged deleted. Because updates and
 * deletes first look the row up through that filter, an id owned by another tenant is reported as
 * not found.
 */
package org.fennelia.backendcore.service;

import java.util.HashMap;
import java.util.Map;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.fennelia.backendcore.dto.finance.payload.CreateForecastPayload;
import org.fennelia.backendcore.dto.finance.payload.GetForecastListPayload;
import org.fennelia.backendcore.dto.finance.payload.GetForecastPayload;
import org.fennelia.backendcore.dto.finance.payload.SoftDeleteForecastPayload;
import org.fennelia.backendcore.dto.finance.payload.UpdateForecastPayload;
import org.fennelia.backendcore.dto.finance.rest.CreateForecastRequest;
import org.fennelia.backendcore.dto.finance.rest.UpdateForecastRequest;
import org.fennelia.backendcore.dto.shared.TenantEntityCommand;
import org.fennelia.backendcore.entity.FactForecasting;
import org.fennelia.backendcore.entity.Tenant;
import org.fennelia.backendcore.mapper.FinanceEntityMapper;
import org.fennelia.backendcore.repository.FactForecastingRepository;
import org.fennelia.backendcore.repository.TenantRepository;
import org.fennelia.backendcore.util.TenantContext;
import org.fennelia.backendcore.util.WebhookHeaders;
import org.fennelia.backendcore.util.WebhookPayloadMapper;

import tools.jackson.databind.JsonNode;

@Service
@Transactional
public class ForecastService {

    private final FactForecastingRepository forecastRepository;
    private final TenantRepository tenantRepository;
    /**
     * Turns the raw JSON webhook body into the typed payload class named at each dispatch case.
     */
    private final WebhookPayloadMapper payloadMapper;
    private final FinanceEntityMapper entityMapper;

    public ForecastService(
            FactForecastingRepository forecastRepository,
            TenantRepository tenantRepository,
            WebhookPayloadMapper payloadMapper,
            FinanceEntityMapper entityMapper
    ) {
        this.forecastRepository = forecastRepository;
        this.tenantRepository = tenantRepository;
        this.payloadMapper = payloadMapper;
        this.entityMapper = entityMapper;
    }

    /**
     * The tenant is loaded before the switch, so a missing tenant row fails before the body is
     * mapped. An unknown event name still costs that lookup and then throws, with the message
     * quoting the event string as it was passed in.
     */
    public Object handleEvent(String event, JsonNode body) {
        String normalizedEvent = WebhookHeaders.requireEvent(event);
        Tenant tenant = requireTenant();
        return switch (normalizedEvent) {
            case "CREATE_FORECAST" -> createForecast(
                    TenantEntityCommand.of(payloadMapper.map(body, CreateForecastPayload.class), tenant));
            default -> throw new IllegalArgumentException("Unknown event type: " + event);
        };
    }

    /**
     * requireTenant is called here for its check alone: it throws when the tenant row is absent.
     * The reads themselves filter by the id held in TenantContext.
     */
    public Object handleGetEvent(String event, JsonNode body) {
        String normalizedEvent = WebhookHeaders.requireEvent(event);
        requireTenant();
        return switch (normalizedEvent) {
            case "GET_FORECAST" -> getForecast(payloadMapper.map(body, GetForecastPayload.class));
            case "GET_FORECAST_LIST" -> getForecastList(payloadMapper.map(body, GetForecastListPayload.class));
            default -> throw new IllegalArgumentException("Unknown event type: " + event);
        };
    }

    /**
     * No tenant row is loaded before dispatch. Scoping comes from the tenant-filtered lookup
     * inside each operation, so an id from another tenant yields "Forecast not found".
     */
    public Object handlePutEvent(String event, JsonNode body) {
        String normalizedEvent = WebhookHeaders.requireEvent(event);
        return switch (normalizedEvent) {
            case "UPDATE_FORECAST" -> updateForecast(payloadMapper.map(body, UpdateForecastPayload.class));
            case "SOFT_DELETE_FORECAST" -> softDeleteForecast(payloadMapper.map(body, SoftDeleteForecastPayload.class));
            default -> throw new IllegalArgumentException("Unknown event type: " + event);
        };
    }

    /**
     * Builds the same list payload that the webhook path receives, so filtering and paging follow
     * getForecastList. Page is zero-based as PageRequest expects, and a negative page or a size
     * below one makes PageRequest throw.
     */
    public Page<FactForecasting> restList(String forecastType, String status, String month, int page, int size) {
        GetForecastListPayload payload = new GetForecastListPayload();
        payload.setForecastType(forecastType);
        payload.setStatus(status);
        payload.setMonth(month);
        payload.setPage(page);
        payload.setSize(size);
        return getForecastList(payload);
    }

    public FactForecasting restGet(Long id) {
        return getForecast(id);
    }

    /**
     * Creates through the shared path, then reads the new row back by the id stored in the
     * response map, so the caller gets the saved entity instead of the message map. The id is read
     * as a Number so it converts to long whatever its boxed type.
     */
    public FactForecasting restCreate(CreateForecastRequest request) {
        Map<String, Object> result = createForecast(TenantEntityCommand.of(toCreatePayload(request), requireTenant()));
        return getForecast(((Number) result.get("forecastId")).longValue());
    }

    /**
     * If the id is null, missing or owned by another tenant, updateForecast throws before anything
     * changes. Otherwise the re-read returns the entity as the mapper left it.
     */
    public FactForecasting restUpdate(Long id, UpdateForecastRequest request) {
        UpdateForecastPayload payload = toUpdatePayload(id, request);
        updateForecast(payload);
        return getForecast(id);
    }

    /**
     * Once this succeeds, restGet with the same id throws not found, because every lookup excludes
     * deleted rows.
     */
    public void restDelete(Long id) {
        SoftDeleteForecastPayload payload = new SoftDeleteForecastPayload();
        payload.setForecastId(id);
        softDeleteForecast(payload);
    }

    private CreateForecastPayload toCreatePayload(CreateForecastRequest request) {
        CreateForecastPayload payload = new CreateForecastPayload();
        payload.setMonth(request.getMonth());
        payload.setStatus(request.getStatus());
        payload.setForecastType(request.getForecastType());
        payload.setProjectOrPerson(request.getProjectOrPerson());
        payload.setCashIn(request.getCashIn());
        payload.setCashOut(request.getCashOut());
        return payload;
    }

    /**
     * Only status and the cash figures are carried over, so month, forecast type and
     * projectOrPerson cannot be changed through this path.
     */
    private UpdateForecastPayload toUpdatePayload(Long id, UpdateForecastRequest request) {
        UpdateForecastPayload payload = new UpdateForecastPayload();
        payload.setForecastId(id);
        payload.setStatus(request.getStatus());
        payload.setCashIn(request.getCashIn());
        payload.setCashOut(request.getCashOut());
        return payload;
    }

    private Map<String, Object> createForecast(TenantEntityCommand<CreateForecastPayload> command) {
        CreateForecastPayload payload = command.payload();
        // Only these three fields are checked, and only for null, so blank strings pass. Cash
        // figures and projectOrPerson may be null.
        if (payload.getMonth() == null || payload.getStatus() == null || payload.getForecastType() == null) {
            throw new IllegalArgumentException("Month, Status, and Forecast Type are required");
        }
        FactForecasting forecast = entityMapper.toForecast(payload, command.tenant());
        // The returned instance is kept because Spring Data's save may hand back a different
        // object, and that instance carries the generated id reported below.
        forecast = forecastRepository.save(forecast);
        Map<String, Object> response = new HashMap<>();
        response.put("message", "Forecast created successfully");
        response.put("forecastId", forecast.getId());
        return response;
    }

    private FactForecasting getForecast(GetForecastPayload payload) {
        return getForecast(payload.getForecastId());
    }

    /**
     * At most one filter is applied. Month, status and forecast type are tested in that order, and
     * the first one that is not null or whitespace wins. Example: month blank, status "Draft" and
     * a type also given gives the status query only. With none set, all non-deleted rows of the
     * tenant are paged.
     */
    private Page<FactForecasting> getForecastList(GetForecastListPayload payload) {
        Integer tenantId = TenantContext.getCurrentTenant();
        Pageable pageable = PageRequest.of(payload.getPage(), payload.getSize());
        if (payload.getMonth() != null && !payload.getMonth().trim().isEmpty()) {
            return forecastRepository.findByTenantIdAndMonthAndIsDeletedFalse(tenantId, payload.getMonth(), pageable);
        }
        if (payload.getStatus() != null && !payload.getStatus().trim().isEmpty()) {
            return forecastRepository.findByTenantIdAndStatusAndIsDeletedFalse(tenantId, payload.getStatus(), pageable);
        }
        if (payload.getForecastType() != null && !payload.getForecastType().trim().isEmpty()) {
            return forecastRepository.findByTenantIdAndForecastTypeAndIsDeletedFalse(tenantId, payload.getForecastType(), pageable);
        }
        return forecastRepository.findByTenantIdAndIsDeletedFalse(tenantId, pageable);
    }

    private Map<String, Object> updateForecast(UpdateForecastPayload payload) {
        FactForecasting forecast = getForecast(payload.getForecastId());
        // The mapper copies payload fields onto the loaded entity; which fields it copies and how
        // it treats nulls is decided there.
        entityMapper.updateForecast(payload, forecast);
        forecastRepository.save(forecast);
        Map<String, Object> response = new HashMap<>();
        response.put("message", "Forecast updated successfully");
        response.put("forecastId", forecast.getId());
        return response;
    }

    private Map<String, Object> softDeleteForecast(SoftDeleteForecastPayload payload) {
        FactForecasting forecast = getForecast(payload.getForecastId());
        // After the mapper stamps the entity and it is saved, the isDeleted-false filter in every
        // lookup here hides the forecast from gets, lists, updates and further deletes.
        entityMapper.stampSoftDelete(forecast);
        forecastRepository.save(forecast);
        Map<String, Object> response = new HashMap<>();
        response.put("message", "Forecast soft deleted successfully");
        response.put("forecastId", forecast.getId());
        return response;
    }

    /**
     * Shared lookup for every read, update and delete. A null id is rejected explicitly. Because
     * id, tenant and not-deleted are matched together, an absent id, a deleted row and another
     * tenant's row all produce the same not-found error.
     */
    private FactForecasting getForecast(Long forecastId) {
        if (forecastId == null) {
            throw new IllegalArgumentException("Forecast ID is required");
        }
        return forecastRepository.findByIdAndTenantIdAndIsDeletedFalse(forecastId, TenantContext.getCurrentTenant())
                .orElseThrow(() -> new IllegalArgumentException("Forecast not found with ID: " + forecastId));
    }

    /**
     * Loads the Tenant entity for the id in TenantContext. Creation needs the entity itself to
     * attach to the new row. A missing row throws IllegalArgumentException, like the other
     * validation failures.
     */
    private Tenant requireTenant() {
        Integer tenantId = TenantContext.getCurrentTenant();
        return tenantRepository.findById(tenantId)
                .orElseThrow(() -> new IllegalArgumentException("Tenant not found with ID: " + tenantId));
    }
}
