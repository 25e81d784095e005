/*
 * Wraps the AI worker's HTTP endpoints in typed Java calls. Each public method takes a request
 * record, which Jackson writes as snake_case JSON through its @JsonProperty names, and returns the
 * matching response record. Two RestClient instances share the base URL and a 5-second connect
 * timeout but differ in read timeout, and only upload uses the shorter one. Bank statements take
 * two steps in order: upload returns a document id, then extract must be called with that id.
 * Every request goes through call, so transport errors and empty bodies reach callers as
 * IllegalStateException.
 */
package org.fennelia.backendcore.client;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.IOException;
import java.util.List;
import java.util.function.Supplier;

import org.springframework.core.io.ByteArrayResource;
import org.springframework.http.MediaType;
import org.springframework.http.client.SimpleClientHttpRequestFactory;
import org.springframework.stereotype.Component;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.springframework.web.client.RestClient;
import org.springframework.web.client.RestClientException;
import org.springframework.web.multipart.MultipartFile;
import org.fennelia.backendcore.config.AbosAiWorkerProperties;
import org.fennelia.backendcore.model.enums.FinancialEntityType;

/**
 * HTTP client of the AI worker (abos.ai.worker.base-url): bank statement upload and extraction,
 * email drafting, summarizing and translating, description enhancement and project plans. Every
 * request carries the tenant's decrypted OpenRouter key and model; the worker answers in JSON.
 */
@Component
public class AiWorkerClient {

    /**
     * Read timeout is timeoutMs; only upload uses this client.
     */
    private final RestClient restClient;
    /**
     * Read timeout is extractTimeoutMs; every method except upload goes through this client.
     */
    private final RestClient extractRestClient;

    /**
     * Both clients are built once here and reused across calls, which RestClient supports because
     * it is thread-safe.
     */
    public AiWorkerClient(AbosAiWorkerProperties properties) {
        this.restClient = build(properties.getBaseUrl(), properties.getTimeoutMs());
        // Extraction and the text generations wait on a model, so they get the longer timeout.
        this.extractRestClient = build(properties.getBaseUrl(), properties.getExtractTimeoutMs());
    }

    /**
     * Connection attempts give up after 5,000 ms whatever readTimeoutMs is;
     * SimpleClientHttpRequestFactory takes both values in milliseconds.
     */
    private static RestClient build(String baseUrl, int readTimeoutMs) {
        var requestFactory = new SimpleClientHttpRequestFactory();
        requestFactory.setConnectTimeout(5_000);
        requestFactory.setReadTimeout(readTimeoutMs);
        return RestClient.builder()
                .baseUrl(baseUrl)
                .requestFactory(requestFactory)
                .build();
    }

    // ─── Bank statements ─────────────────────────────────────────────────────

    public record UploadResponse(@JsonProperty("document_id") String documentId) {}

    /**
     * Body of POST /extract; documentId must come from an earlier upload response, and apiKey and
     * model are the tenant's own settings.
     */
    public record ExtractRequest(
            @JsonProperty("document_id") String documentId,
            @JsonProperty("api_key") String apiKey,
            @JsonProperty("system_prompt") String systemPrompt,
            @JsonProperty("entity_type") FinancialEntityType entityType,
            @JsonProperty("entity_id") Long entityId,
            @JsonProperty("tenant_id") Integer tenantId,
            @JsonProperty("user_id") Integer userId,
            @JsonProperty("webhook_url") String webhookUrl,
            @JsonProperty("bank_name") String bankName,
            @JsonProperty("statement_period") String statementPeriod,
            @JsonProperty("model") String model) {}

    /**
     * Only an acknowledgement, a job id and its first status; the extracted data is not in this
     * answer.
     */
    public record ExtractResponse(@JsonProperty("job_id") String jobId, @JsonProperty("status") String status) {}

    /**
     * Sends the PDF as multipart part "file"; the worker keeps it and answers with its document id.
     */
    public UploadResponse upload(MultipartFile file) {
        // Multipart body in which each entry becomes one part when Spring's form converter writes
        // it.
        MultiValueMap<String, Object> parts = new LinkedMultiValueMap<>();
        try {
            // The whole file is read into memory, and an IOException is rethrown as
            // IllegalStateException before any request is sent.
            byte[] bytes = file.getBytes();
            String filename = file.getOriginalFilename();
            // Spring's multipart writer puts a filename in the part's Content-Disposition only
            // when the resource reports one, and a plain ByteArrayResource reports none. This
            // override supplies the uploaded file's original name, which may be null.
            parts.add("file", new ByteArrayResource(bytes) {
                @Override
                public String getFilename() {
                    return filename;
                }
            });
        } catch (IOException ex) {
            throw new IllegalStateException("Could not read the uploaded file", ex);
        }
        // Sent as multipart/form-data on the short-timeout client; Spring adds the part boundary
        // to the content type.
        return call(() -> restClient.post()
                .uri("/upload")
                .contentType(MediaType.MULTIPART_FORM_DATA)
                .body(parts)
                .retrieve()
                .body(UploadResponse.class));
    }

    /**
     * Starts extraction of an uploaded document; the result is posted later to the webhook URL.
     */
    public ExtractResponse extract(ExtractRequest request) {
        // Uses the long-timeout client even though the call only starts a job.
        return post(extractRestClient, "/extract", request, ExtractResponse.class);
    }

    // ─── Email assistant ─────────────────────────────────────────────────────

    public record DraftEmailReplyRequest(
            @JsonProperty("api_key") String apiKey,
            @JsonProperty("model") String model,
            @JsonProperty("subject") String subject,
            @JsonProperty("incoming_body") String incomingBody,
            @JsonProperty("tone") String tone,
            @JsonProperty("instructions") String instructions) {}

    public record DraftEmailReplyResponse(
            @JsonProperty("reply_body") String replyBody,
            @JsonProperty("model_used") String modelUsed) {}

    public record SummarizeEmailThreadRequest(
            @JsonProperty("api_key") String apiKey,
            @JsonProperty("model") String model,
            @JsonProperty("thread_text") String threadText) {}

    public record SummarizeEmailThreadResponse(
            @JsonProperty("summary") String summary,
            @JsonProperty("model_used") String modelUsed) {}

    public record TranslateEmailTextRequest(
            @JsonProperty("api_key") String apiKey,
            @JsonProperty("model") String model,
            @JsonProperty("text") String text,
            @JsonProperty("target_language") String targetLanguage) {}

    public record TranslateEmailTextResponse(
            @JsonProperty("translated_text") String translatedText,
            @JsonProperty("model_used") String modelUsed) {}

    /**
     * Each email method posts JSON to its own /email path and gets back the generated text
     * together with the model name the worker reports.
     */
    public DraftEmailReplyResponse draftEmailReply(DraftEmailReplyRequest request) {
        return post(extractRestClient, "/email/draft-reply", request, DraftEmailReplyResponse.class);
    }

    /**
     * threadText carries the whole conversation as a single string.
     */
    public SummarizeEmailThreadResponse summarizeEmailThread(SummarizeEmailThreadRequest request) {
        return post(extractRestClient, "/email/summarize-thread", request, SummarizeEmailThreadResponse.class);
    }

    /**
     * targetLanguage is passed through as given, with no check here.
     */
    public TranslateEmailTextResponse translateEmailText(TranslateEmailTextRequest request) {
        return post(extractRestClient, "/email/translate", request, TranslateEmailTextResponse.class);
    }

    // ─── Projects ────────────────────────────────────────────────────────────

    public record EnhanceTextRequest(
            @JsonProperty("api_key") String apiKey,
            @JsonProperty("model") String model,
            @JsonProperty("item_type") String itemType,
            @JsonProperty("title") String title,
            @JsonProperty("existing_description") String existingDescription,
            @JsonProperty("parent_context") String parentContext) {}

    public record EnhanceTextResponse(
            @JsonProperty("description") String description,
            @JsonProperty("model_used") String modelUsed) {}

    public record GenerateProjectPlanRequest(
            @JsonProperty("api_key") String apiKey,
            @JsonProperty("model") String model,
            @JsonProperty("project_type") String projectType,
            @JsonProperty("brief") String brief) {}

    /**
     * Same shape as GenerateProjectPlanRequest, but it carries existing free text in planText
     * instead of a brief, for the worker to turn into the same structured plan.
     */
    public record ConvertProjectPlanRequest(
            @JsonProperty("api_key") String apiKey,
            @JsonProperty("model") String model,
            @JsonProperty("project_type") String projectType,
            @JsonProperty("plan_text") String planText) {}

    /**
     * The answer of both plan endpoints.
     */
    public record GenerateProjectPlanResponse(
            @JsonProperty("plan") ProjectPlanResult plan,
            @JsonProperty("model_used") String modelUsed) {}

    /**
     * One project header plus its top-level items.
     */
    public record ProjectPlanResult(
            @JsonProperty("project") ProjectPlanProject project,
            @JsonProperty("items") List<ProjectPlanItem> items) {}

    public record ProjectPlanProject(
            @JsonProperty("name") String name,
            @JsonProperty("type") String type,
            @JsonProperty("description") String description,
            @JsonProperty("priority") String priority,
            @JsonProperty("start_date") String startDate,
            @JsonProperty("end_date") String endDate) {}

    /**
     * Recursive: children holds sub-items of this same shape, so a plan is a tree whose depth is
     * decided by the worker's answer. Dates stay strings, and a missing estimate decodes as a null
     * Double.
     */
    public record ProjectPlanItem(
            @JsonProperty("title") String title,
            @JsonProperty("type") String type,
            @JsonProperty("description") String description,
            @JsonProperty("priority") String priority,
            @JsonProperty("estimate_hours") Double estimateHours,
            @JsonProperty("due_date") String dueDate,
            @JsonProperty("children") List<ProjectPlanItem> children) {}

    /**
     * Sends the item's title, any existing description and the parent context; the answer carries
     * the new description text.
     */
    public EnhanceTextResponse enhanceText(EnhanceTextRequest request) {
        return post(extractRestClient, "/projects/enhance-text", request, EnhanceTextResponse.class);
    }

    public GenerateProjectPlanResponse generateProjectPlan(GenerateProjectPlanRequest request) {
        return post(extractRestClient, "/projects/generate-plan", request, GenerateProjectPlanResponse.class);
    }

    public GenerateProjectPlanResponse convertProjectPlan(ConvertProjectPlanRequest request) {
        return post(extractRestClient, "/projects/convert-plan", request, GenerateProjectPlanResponse.class);
    }

    // ─── Helpers ─────────────────────────────────────────────────────────────

    private static <T> T post(RestClient client, String path, Object request, Class<T> responseType) {
        // Shared JSON POST: the request record is serialized as the body and the answer decoded
        // into responseType. retrieve() throws a RestClientException subclass on 4xx and 5xx
        // statuses, and call converts it.
        return call(() -> client.post()
                .uri(path)
                .contentType(MediaType.APPLICATION_JSON)
                .body(request)
                .retrieve()
                .body(responseType));
    }

    /**
     * A failed or empty worker answer becomes an IllegalStateException naming the cause.
     */
    private static <T> T call(Supplier<T> request) {
        T response;
        try {
            response = request.get();
        } catch (RestClientException ex) {
            // The worker's error text is kept in the new message and the original exception as its
            // cause.
            throw new IllegalStateException("AI worker request failed: " + ex.getMessage(), ex);
        }
        // body() yields null when the worker sends no content, so callers of this class never
        // receive a null response.
        if (response == null) {
            throw new IllegalStateException("AI worker returned an empty response");
        }
        return response;
    }
}
