/*
 * Exposes HTTP endpoints for a site's media assets and turns each request into a call on
 * WebMediaService. Upload and replace take a multipart file, pass it straight to the service and
 * return its WebMediaDto. The event endpoints work differently: they send the service an event
 * name plus a JSON payload. For POST and PUT, the body is validated, converted to a JSON tree by
 * WebhookPayloadMapper and paired with the X-Event header. The GET handlers build the payload
 * themselves with ObjectMapper, using a fixed wrapper key and a fixed event name.
 */
package org.fennelia.backendcore.controller;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.validation.Valid;

import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;
import org.fennelia.backendcore.dto.web.WebMediaDto;
import org.fennelia.backendcore.dto.web.WebMediaEventRequest;
import org.fennelia.backendcore.service.WebMediaService;
import org.fennelia.backendcore.util.WebhookPayloadMapper;

import tools.jackson.databind.ObjectMapper;
import tools.jackson.databind.node.ObjectNode;

@RestController
@RequestMapping("/api/web/media")
@Tag(name = "Web — Media", description = "Media asset upload and metadata (alt text, captions) for a site.")
public class WebMediaController {

    /**
     * Only final, injected collaborators are held, so the controller keeps no per-request state
     * between calls.
     */
    private final WebMediaService webMediaService;
    private final WebhookPayloadMapper payloadMapper;
    private final ObjectMapper objectMapper;

    public WebMediaController(WebMediaService webMediaService, WebhookPayloadMapper payloadMapper,
                              ObjectMapper objectMapper) {
        this.webMediaService = webMediaService;
        this.payloadMapper = payloadMapper;
        this.objectMapper = objectMapper;
    }

    /**
     * siteId and file are required, so Spring rejects a request missing either one before this
     * method runs. altText and caption are null when absent and are handed to the service
     * unchanged.
     */
    @PostMapping(value = "/upload", consumes = MediaType.MULTIPART_FORM_DATA_VALUE)
    @Operation(summary = "Upload Media File", description = "Accepts a file (image types by default — see abos.web.media.allowed-mime-types), stores it under abos.web.media.upload-root, and registers the resulting media row. Returns the full WebMediaDto, not the {message, id} shape used elsewhere.")
    public ResponseEntity<WebMediaDto> upload(@RequestParam Long siteId, @RequestParam("file") MultipartFile file,
                                              @RequestParam(required = false) String altText, @RequestParam(required = false) String caption) {
        WebMediaDto media = webMediaService.uploadAndRegister(siteId, file, altText, caption);
        // Answers 201 Created rather than 200 because a new media row results; the body is the DTO
        // the service returned.
        return ResponseEntity.status(HttpStatus.CREATED).body(media);
    }

    /**
     * mediaId comes from the path and the file from the multipart part named "file". Unlike
     * upload, this endpoint takes no alt text or caption parameters.
     */
    @PostMapping(value = "/{mediaId}/replace", consumes = MediaType.MULTIPART_FORM_DATA_VALUE)
    @Operation(summary = "Replace Media File", description = "Swaps the underlying file for an existing media row, keeping its id/URL/alt text/caption — anything referencing this row (a page block, a collection field, a product image) keeps pointing at the same media without re-selecting it.")
    public ResponseEntity<WebMediaDto> replace(@PathVariable Long mediaId,
                                               @RequestParam("file") MultipartFile file) {
        // Answers 200 OK, not 201, because the row already exists; the body is the DTO returned by
        // replaceFile.
        return ResponseEntity.ok(webMediaService.replaceFile(mediaId, file));
    }

    @PostMapping("/event")
    @Operation(summary = "Handle Web Media POST Events", description = "Handles CREATE_WEB_MEDIA event.")
    public ResponseEntity<Object> handleEvent(@RequestHeader("X-Event") String event,
                                              @Valid @RequestBody WebMediaEventRequest body) {
        // The typed request is turned into a JSON tree so the service can take it through the same
        // event-name-plus-JsonNode shape that the GET handlers use.
        return ResponseEntity.ok(webMediaService.handleEvent(event, payloadMapper.toJsonNode(body)));
    }

    @GetMapping("/event/media")
    public ResponseEntity<Object> getMedia(@RequestParam Long mediaId) {
        // The payload is an outer object with one wrapper key whose inner object holds the
        // arguments; mediaId=12 gives {"getWebMedia":{"mediaId":12}}.
        ObjectNode payload = objectMapper.createObjectNode();
        ObjectNode inner = objectMapper.createObjectNode();
        inner.put("mediaId", mediaId);
        payload.set("getWebMedia", inner);
        return ResponseEntity.ok(webMediaService.handleGetEvent("GET_WEB_MEDIA", payload));
    }

    @GetMapping("/event/media-list")
    public ResponseEntity<Object> getMediaList(@RequestParam(defaultValue = "0") int page,
                                                @RequestParam(defaultValue = "50") int size,
                                                @RequestParam(required = false) Long siteId, @RequestParam(required = false) String search) {
        ObjectNode payload = objectMapper.createObjectNode();
        ObjectNode inner = objectMapper.createObjectNode();
        inner.put("page", page);
        inner.put("size", size);
        // Optional filters are added only when present, so an omitted one leaves no key at all. An
        // empty value such as search= is not null and is still sent as "". For example, ?siteId=7
        // gives {"getWebMediaList":{"page":0,"size":50,"siteId":7}}.
        if (siteId != null) {
            inner.put("siteId", siteId);
        }
        if (search != null) {
            inner.put("search", search);
        }
        payload.set("getWebMediaList", inner);
        return ResponseEntity.ok(webMediaService.handleGetEvent("GET_WEB_MEDIA_LIST", payload));
    }

    /**
     * Follows the POST event flow but routes to handlePutEvent, so updates and soft deletes share
     * one URL and differ only by X-Event.
     */
    @PutMapping("/event")
    @Operation(summary = "Handle Web Media PUT Events", description = "Handles UPDATE_WEB_MEDIA, SOFT_DELETE_WEB_MEDIA events.")
    public ResponseEntity<Object> handlePutEvent(@RequestHeader("X-Event") String event,
                                                 @Valid @RequestBody WebMediaEventRequest body) {
        return ResponseEntity.ok(webMediaService.handlePutEvent(event, payloadMapper.toJsonNode(body)));
    }
}
