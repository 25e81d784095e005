/*
 * Drives the website builder API end to end over real HTTP and checks status codes, error messages
 * and JSON fields. Each test signs in as the admin, creates its own site with a random slug, then
 * runs create, read, update, reorder and soft-delete actions. Authenticated writes go to an area's
 * /event endpoint with the action named in an X-Event header, and reads use query-string GET
 * routes. Public routes are called without a bearer token and pick the site by its X-Site-Key
 * header, so those tests first publish the site and read its key. A few checks skip HTTP and read
 * quote submissions and contacts straight from the repositories.
 */
package org.fennelia.backendcore;

import static org.assertj.core.api.Assertions.assertThat;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.PageRequest;
import org.fennelia.backendcore.entity.FactQuoteSubmission;
import org.fennelia.backendcore.repository.DimContactRepository;
import org.fennelia.backendcore.repository.FactQuoteSubmissionRepository;

import tools.jackson.databind.JsonNode;

/**
 * Website builder: sites, pages, collections and entries, forms, media, navigation, redirects,
 * lookups and quote forms through their /api/web/** and /api/quote-forms routes, and the public
 * site key on /api/public/**.
 */
class WebApiTest extends ApiTestBase {

    /**
     * One JDK client per test instance, used only to fetch the served media file, because that
     * check compares raw bytes rather than a JSON body.
     */
    private final HttpClient http = HttpClient.newHttpClient();

    /**
     * Read directly to confirm that a public quote submission was stored with a lead and a
     * contact; the test does not take these from the submit response.
     */
    @Autowired
    private FactQuoteSubmissionRepository quoteSubmissionRepository;
    /**
     * Loads the contact linked from the stored quote submission so its email can be compared with
     * the one that was submitted.
     */
    @Autowired
    private DimContactRepository contactRepository;

    /**
     * Admin bearer token. The put, post and upload helpers read this field, so it must be set
     * before any of them runs.
     */
    private String token;

    /**
     * Runs before each test, so every test works with a fresh admin token and never depends on
     * another test's login.
     */
    @BeforeEach
    void signIn() {
        token = login(ADMIN_EMAIL, ADMIN_PASSWORD);
    }

    @Test
    void siteIsCreatedReadUpdatedThemedRotatedAndDeleted() {
        // Created unpublished so that the default isPublished=false and the default locale can be
        // checked on a new site.
        long siteId = createSite(false);
        JsonNode site = get("/api/web/sites/event/site?siteId=" + siteId, token).body();
        assertThat(site.get("isPublished").asBoolean()).isFalse();
        assertThat(site.get("defaultLocale").asString()).isEqualTo("en");
        String key = site.get("publicSiteKey").asString();
        // The generated key has 32 characters; it is kept so the rotation below can be shown to
        // replace it.
        assertThat(key).hasSize(32);

        // One update both publishes the site and sets a tagline that the search list must later
        // show.
        Answer update = put("web/sites", "UPDATE_WEB_SITE", Map.of("updateWebSite", Map.of("siteId", siteId, "tagline", "Fresh bread", "isPublished", true)));
        assertThat(update.status()).isEqualTo(200);
        assertThat(put("web/sites", "UPDATE_WEB_SITE_THEME", Map.of("updateWebSiteTheme", Map.of("siteId", siteId, "themeJson", "{\"primary\":\"#123\"}"))).status()).isEqualTo(200);
        Answer rotated = put("web/sites", "ROTATE_WEB_SITE_KEY", Map.of("rotateWebSiteKey", Map.of("siteId", siteId)));
        assertThat(rotated.body().get("publicSiteKey").asString()).isNotEqualTo(key);

        // search=bakery matches because createSite names every site "Bakery " plus its slug.
        // size=100 keeps this run's site on the page even when other tests have left many bakery
        // sites in the database.
        JsonNode list = get("/api/web/sites/event/site-list?search=bakery&size=100", token).body();
        assertThat(list.get("content").findValuesAsString("tagline")).contains("Fresh bread");

        assertThat(put("web/sites", "SOFT_DELETE_WEB_SITE", Map.of("softDeleteWebSite", Map.of("siteId", siteId))).status()).isEqualTo(200);
        Answer gone = get("/api/web/sites/event/site?siteId=" + siteId, token);
        // A soft-deleted site is answered with 400 and a not-found message, not with 404.
        assertThat(gone.status()).isEqualTo(400);
        assertThat(gone.body().get("message").asString()).isEqualTo("Site not found with ID: " + siteId);
    }

    @Test
    void publicRoutesRefuseUnknownUnpublishedAndRotatedKeys() {
        // Published on purpose; the draft key at the end shows that an unpublished site's key is
        // refused.
        long siteId = createSite(true);
        String key = get("/api/web/sites/event/site?siteId=" + siteId, token).body().get("publicSiteKey").asString();
        // The quote form is created with no fields. The form token in the path picks the form, and
        // the header picks the site.
        String formToken = post("/api/quote-forms", Map.of("name", "Key check", "fields", List.of())).body().get("publicToken").asString();
        String submit = "/api/public/quote-forms/" + formToken + "/submit";
        Map<String, Object> data = Map.of("data", Map.of("companyName", "Acme"));

        // The live key is accepted with 202, while a key that matches no site gets 404.
        assertThat(postAnonymous(submit, data, "X-Site-Key", key).status()).isEqualTo(202);
        assertThat(postAnonymous(submit, data, "X-Site-Key", "no-such-key").status()).isEqualTo(404);

        put("web/sites", "ROTATE_WEB_SITE_KEY", Map.of("rotateWebSiteKey", Map.of("siteId", siteId)));
        // The key read before rotation is now stale and is answered exactly like an unknown key,
        // with the same message.
        Answer old = postAnonymous(submit, data, "X-Site-Key", key);
        assertThat(old.status()).isEqualTo(404);
        assertThat(old.body().get("message").asString()).isEqualTo("Unknown or unpublished site");

        // An unpublished site's key is refused as well.
        String draftKey = get("/api/web/sites/event/site?siteId=" + createSite(false), token).body().get("publicSiteKey").asString();
        assertThat(postAnonymous(submit, data, "X-Site-Key", draftKey).status()).isEqualTo(404);
    }

    @Test
    void pagesAreManagedAndSlugAndRouteAreUniquePerSite() {
        long siteId = createSite(false);
        // The page is created without a status; the update below is what sets it to published.
        Answer created = event("web/pages", "CREATE_WEB_PAGE", Map.of("createWebPage", Map.of("siteId", siteId, "slug", "about", "title", "About", "route", "/about")), token);
        assertThat(created.status()).isEqualTo(200);
        long pageId = created.body().get("pageId").asLong();

        // Same site and slug but a different title and route. The refusal and its message show
        // that the slug clash alone is enough to reject the page.
        Answer duplicate = event("web/pages", "CREATE_WEB_PAGE", Map.of("createWebPage", Map.of("siteId", siteId, "slug", "about", "title", "Again", "route", "/again")), token);
        assertThat(duplicate.status()).isEqualTo(400);
        assertThat(duplicate.body().get("message").asString()).isEqualTo("A page with slug 'about' already exists for this site");
        // The same slug on another site is fine.
        assertThat(event("web/pages", "CREATE_WEB_PAGE", Map.of("createWebPage", Map.of("siteId", createSite(false), "slug", "about", "title", "About", "route", "/about")), token).status()).isEqualTo(200);

        // Status and title change in one update, and the page read back must show both.
        put("web/pages", "UPDATE_WEB_PAGE", Map.of("updateWebPage", Map.of("pageId", pageId, "status", "published", "title", "About us")));
        JsonNode page = get("/api/web/pages/event/page?pageId=" + pageId, token).body();
        assertThat(page.get("title").asString()).isEqualTo("About us");
        assertThat(page.get("status").asString()).isEqualTo("published");
        // The list is filtered by siteId, so the "about" page on the second site is not counted.
        assertThat(get("/api/web/pages/event/page-list?siteId=" + siteId, token).body().get("totalElements").asInt()).isEqualTo(1);

        put("web/pages", "SOFT_DELETE_WEB_PAGE", Map.of("softDeleteWebPage", Map.of("pageId", pageId)));
        // A soft-deleted page drops out of the site's list.
        assertThat(get("/api/web/pages/event/page-list?siteId=" + siteId, token).body().get("totalElements").asInt()).isZero();
    }

    @Test
    void collectionsAndFieldsAreManagedAndAFieldTypeIsChecked() {
        long siteId = createSite(false);
        long collectionId = createCollection(siteId, "posts");
        // createField always makes a TEXT field labelled "Body", here marked as required.
        long fieldId = createField(collectionId, "body", true);

        // An unknown field type is rejected, and the message quotes the raw value that was sent.
        Answer badType = event("web/collections", "CREATE_WEB_COLLECTION_FIELD", Map.of("createWebCollectionField",
                Map.of("collectionId", collectionId, "fieldKey", "x", "label", "X", "fieldType", "HOLOGRAM")), token);
        assertThat(badType.status()).isEqualTo(400);
        assertThat(badType.body().get("message").asString()).isEqualTo("Invalid field type: 'HOLOGRAM'");

        put("web/collections", "UPDATE_WEB_COLLECTION", Map.of("updateWebCollection", Map.of("collectionId", collectionId, "label", "Blog posts")));
        put("web/collections", "UPDATE_WEB_COLLECTION_FIELD", Map.of("updateWebCollectionField", Map.of("fieldId", fieldId, "helpText", "Main text")));
        assertThat(get("/api/web/collections/event/collection?collectionId=" + collectionId, token).body().get("label").asString()).isEqualTo("Blog posts");
        assertThat(get("/api/web/collections/event/collection-field?fieldId=" + fieldId, token).body().get("helpText").asString()).isEqualTo("Main text");
        assertThat(get("/api/web/collections/event/collection-list?siteId=" + siteId, token).body().get("totalElements").asInt()).isEqualTo(1);
        // The refused HOLOGRAM field must not have been stored, so "body" is the only key listed.
        assertThat(get("/api/web/collections/event/collection-field-list?collectionId=" + collectionId, token).body().get("content").findValuesAsString("fieldKey")).containsExactly("body");

        // The collections lookup answers with items that carry collectionKey, so only this site's
        // "posts" appears.
        assertThat(get("/api/web/lookups/collections?siteId=" + siteId, token).body().findValuesAsString("collectionKey")).containsExactly("posts");
        // field-types answers with a JSON array of strings; valueStream turns each element into a
        // Java string before the check.
        assertThat(get("/api/web/lookups/field-types", token).body().valueStream().map(JsonNode::asString).toList()).contains("TEXT");

        // The field is deleted before its collection, and afterwards the site's collection list is
        // empty.
        put("web/collections", "SOFT_DELETE_WEB_COLLECTION_FIELD", Map.of("softDeleteWebCollectionField", Map.of("fieldId", fieldId)));
        put("web/collections", "SOFT_DELETE_WEB_COLLECTION", Map.of("softDeleteWebCollection", Map.of("collectionId", collectionId)));
        assertThat(get("/api/web/collections/event/collection-list?siteId=" + siteId, token).body().get("totalElements").asInt()).isZero();
    }

    @Test
    void entriesNeedTheirRequiredFieldsAndUniqueSlugsAndArePublishedAndReordered() {
        long siteId = createSite(false);
        long collectionId = createCollection(siteId, "news");
        // The collection gets one required field, so every entry below must supply a non-blank
        // "body".
        createField(collectionId, "body", true);

        // A body of one space counts as missing: blank text does not satisfy a required field. The
        // message names the field by its label "Body", not by its key.
        Answer missing = createEntry(siteId, collectionId, "first", Map.of("body", " "));
        assertThat(missing.status()).isEqualTo(400);
        assertThat(missing.body().get("message").asString()).isEqualTo("Field 'Body' is required");

        long first = createEntry(siteId, collectionId, "first", Map.of("body", "Hello")).body().get("entryId").asLong();
        long second = createEntry(siteId, collectionId, "second", Map.of("body", "World")).body().get("entryId").asLong();
        // A duplicate entry slug in the same collection is answered with 409 Conflict. A duplicate
        // page slug, by contrast, is answered with 400.
        Answer duplicate = createEntry(siteId, collectionId, "first", Map.of("body", "Again"));
        assertThat(duplicate.status()).isEqualTo(409);

        // A new entry starts as a draft with a null publishedAt.
        JsonNode draft = get("/api/web/entries/event/entry?entryId=" + first, token).body();
        assertThat(draft.get("status").asString()).isEqualTo("draft");
        assertThat(draft.get("publishedAt").isNull()).isTrue();
        // The publish action answers with the entry, which now has a publishedAt value.
        Answer published = put("web/entries", "PUBLISH_WEB_ENTRY", Map.of("publishWebEntry", Map.of("entryId", first)));
        assertThat(published.body().get("publishedAt").isNull()).isFalse();

        // entryIds gives the new order, so the collection list afterwards returns the slugs as
        // second, then first.
        put("web/entries", "REORDER_WEB_ENTRIES", Map.of("reorderWebEntries", Map.of("collectionId", collectionId, "entryIds", List.of(second, first))));
        JsonNode list = get("/api/web/entries/event/entry-list?collectionId=" + collectionId, token).body();
        assertThat(list.get("content").findValuesAsString("slug")).containsExactly("second", "first");
        // Only "first" was published, so the status filter finds exactly one entry.
        assertThat(get("/api/web/entries/event/entry-list?collectionId=" + collectionId + "&status=published", token).body().get("totalElements").asInt()).isEqualTo(1);

        // Renaming an entry to a slug already used in its collection is refused with the same 409
        // as on create.
        Answer renamed = put("web/entries", "UPDATE_WEB_ENTRY", Map.of("updateWebEntry", Map.of("entryId", second, "slug", "first")));
        assertThat(renamed.status()).isEqualTo(409);
        put("web/entries", "SOFT_DELETE_WEB_ENTRY", Map.of("softDeleteWebEntry", Map.of("entryId", second)));
        // Reading a soft-deleted entry gives 400.
        assertThat(get("/api/web/entries/event/entry?entryId=" + second, token).status()).isEqualTo(400);
    }

    @Test
    void formsAreManagedWithTheirFieldsAndKeysAreUniquePerSite() {
        long siteId = createSite(false);
        // The create payload carries the form's fields inline, each with its own key, type,
        // required flag and sortOrder.
        Map<String, Object> create = Map.of("createWebForm", Map.of("siteId", siteId, "formKey", "contact", "name", "Contact us",
                "fields", List.of(Map.of("fieldKey", "email", "label", "Email", "fieldType", "EMAIL", "isRequired", true, "sortOrder", 1),
                        Map.of("fieldKey", "message", "label", "Message", "fieldType", "TEXTAREA", "sortOrder", 2))));
        Answer created = event("web/forms", "CREATE_WEB_FORM", create, token);
        assertThat(created.status()).isEqualTo(200);
        long formId = created.body().get("formId").asLong();
        // Posting the identical body again fails on the form key. Only the message is checked, not
        // the status.
        assertThat(event("web/forms", "CREATE_WEB_FORM", create, token).body().get("message").asString())
                .isEqualTo("A form with key 'contact' already exists for this site");

        JsonNode form = get("/api/web/forms/event/form?formId=" + formId, token).body();
        assertThat(form.get("isActive").asBoolean()).isTrue();
        // A new form is active by default, and its fields come back in the order they were given.
        assertThat(form.get("fields").findValuesAsString("fieldKey")).containsExactly("email", "message");

        // The fields list in an update replaces the form's fields rather than adding to them, so
        // afterwards only "phone" remains.
        put("web/forms", "UPDATE_WEB_FORM", Map.of("updateWebForm", Map.of("formId", formId, "name", "Write to us",
                "fields", List.of(Map.of("fieldKey", "phone", "label", "Phone", "fieldType", "TEXT")))));
        form = get("/api/web/forms/event/form?formId=" + formId, token).body();
        assertThat(form.get("name").asString()).isEqualTo("Write to us");
        assertThat(form.get("fields").findValuesAsString("fieldKey")).containsExactly("phone");
        assertThat(get("/api/web/forms/event/form-list?siteId=" + siteId, token).body().get("totalElements").asInt()).isEqualTo(1);
        assertThat(get("/api/web/forms/event/submission-list?formId=" + formId, token).body().get("totalElements").asInt()).isZero();
        // An unknown submission id is answered with 400, like the other not-found reads here.
        assertThat(get("/api/web/forms/event/submission?formId=" + formId + "&submissionId=999999", token).status()).isEqualTo(400);

        put("web/forms", "SOFT_DELETE_WEB_FORM", Map.of("softDeleteWebForm", Map.of("formId", formId)));
        // Once soft-deleted, the form can no longer be read.
        assertThat(get("/api/web/forms/event/form?formId=" + formId, token).status()).isEqualTo(400);
    }

    @Test
    void mediaIsUploadedServedDescribedAndDeletedAndOtherTypesRefused() throws Exception {
        long siteId = createSite(false);
        // A 3 by 2 PNG is sent as multipart. The widthPx of 3 in the reply can only come from the
        // image data, since no size is passed in the query.
        Answer uploaded = upload("/api/web/media/upload?siteId=" + siteId + "&altText=Logo", "logo.png", "image/png", png(3, 2));
        assertThat(uploaded.status()).isEqualTo(201);
        assertThat(uploaded.body().get("widthPx").asInt()).isEqualTo(3);
        long mediaId = uploaded.body().get("id").asLong();
        String url = uploaded.body().get("publicUrl").asString();
        // The public URL is a path under /media/ that contains the site id and keeps the uploaded
        // file's .png extension.
        assertThat(url).startsWith("/media/1/" + siteId + "/").endsWith(".png");

        // Fetched with no Authorization header, so served media is public. The bytes must equal a
        // freshly encoded 3 by 2 PNG, which relies on png giving the same bytes for the same size.
        HttpResponse<byte[]> served = http.send(HttpRequest.newBuilder(URI.create(base() + url)).GET().build(), HttpResponse.BodyHandlers.ofByteArray());
        assertThat(served.statusCode()).isEqualTo(200);
        assertThat(served.body()).isEqualTo(png(3, 2));

        // A shell script content type is refused. startsWith allows any further text after the
        // quoted type.
        Answer refused = upload("/api/web/media/upload?siteId=" + siteId, "run.sh", "application/x-sh", "echo".getBytes(StandardCharsets.UTF_8));
        assertThat(refused.status()).isEqualTo(400);
        assertThat(refused.body().get("message").asString()).startsWith("Unsupported file type: 'application/x-sh'");

        // Updating the caption leaves the upload in place, and the site's media list still counts
        // it.
        put("web/media", "UPDATE_WEB_MEDIA", Map.of("updateWebMedia", Map.of("mediaId", mediaId, "caption", "Our logo")));
        assertThat(get("/api/web/media/event/media?mediaId=" + mediaId, token).body().get("caption").asString()).isEqualTo("Our logo");
        assertThat(get("/api/web/media/event/media-list?siteId=" + siteId, token).body().get("totalElements").asInt()).isEqualTo(1);
        put("web/media", "SOFT_DELETE_WEB_MEDIA", Map.of("softDeleteWebMedia", Map.of("mediaId", mediaId)));
        // Soft deletion removes the upload from the site's media list.
        assertThat(get("/api/web/media/event/media-list?siteId=" + siteId, token).body().get("totalElements").asInt()).isZero();
    }

    @Test
    void navigationItemsAreManagedAndReordered() {
        long siteId = createSite(false);
        long home = createNavItem(siteId, "Home");
        long shop = createNavItem(siteId, "Shop");
        // The child item is nested under "Shop" through parentId, and reading it back returns that
        // parent id.
        Answer child = event("web/navigation", "CREATE_WEB_NAV_ITEM", Map.of("createWebNavItem",
                Map.of("siteId", siteId, "location", "header", "label", "Shirts", "href", "/shop/shirts", "parentId", shop)), token);
        long shirts = child.body().get("navItemId").asLong();
        assertThat(get("/api/web/navigation/event/nav-item?navItemId=" + shirts, token).body().get("parentId").asLong()).isEqualTo(shop);

        // navItemIds is one flat list across levels. After reordering, the header list returns
        // labels in exactly this order, with the child "Shirts" after the two top-level items.
        put("web/navigation", "REORDER_WEB_NAV_ITEMS", Map.of("reorderWebNavItems", Map.of("navItemIds", List.of(shop, home, shirts))));
        JsonNode list = get("/api/web/navigation/event/nav-item-list?siteId=" + siteId + "&location=header", token).body();
        assertThat(list.get("content").findValuesAsString("label")).containsExactly("Shop", "Home", "Shirts");

        // One update changes the label and sets openInNewTab together.
        put("web/navigation", "UPDATE_WEB_NAV_ITEM", Map.of("updateWebNavItem", Map.of("navItemId", home, "label", "Start", "openInNewTab", true)));
        assertThat(get("/api/web/navigation/event/nav-item?navItemId=" + home, token).body().get("label").asString()).isEqualTo("Start");
        put("web/navigation", "SOFT_DELETE_WEB_NAV_ITEM", Map.of("softDeleteWebNavItem", Map.of("navItemId", home)));
        // This list has no location filter. Deleting "Home" leaves Shop and Shirts, so the count
        // is 2.
        assertThat(get("/api/web/navigation/event/nav-item-list?siteId=" + siteId, token).body().get("totalElements").asInt()).isEqualTo(2);
    }

    @Test
    void redirectsAreManagedAndAnActiveFromPathIsUnique() {
        long siteId = createSite(false);
        Map<String, Object> create = Map.of("createWebRedirect", Map.of("siteId", siteId, "fromPath", "/old", "toPath", "/new"));
        Answer created = event("web/redirects", "CREATE_WEB_REDIRECT", create, token);
        long redirectId = created.body().get("redirectId").asLong();
        // A second active redirect from the same fromPath is refused with 409 Conflict.
        assertThat(event("web/redirects", "CREATE_WEB_REDIRECT", create, token).status()).isEqualTo(409);

        JsonNode redirect = get("/api/web/redirects/event/redirect?redirectId=" + redirectId, token).body();
        // The create payload had no statusCode, so 301 is the default.
        assertThat(redirect.get("statusCode").asInt()).isEqualTo(301);
        // Switching to 302 and deactivating in the same update frees /old for the new redirect
        // created below.
        put("web/redirects", "UPDATE_WEB_REDIRECT", Map.of("updateWebRedirect", Map.of("redirectId", redirectId, "statusCode", 302, "isActive", false)));
        assertThat(get("/api/web/redirects/event/redirect?redirectId=" + redirectId, token).body().get("statusCode").asInt()).isEqualTo(302);
        // Once the first is inactive the same path may be redirected again.
        assertThat(event("web/redirects", "CREATE_WEB_REDIRECT", create, token).status()).isEqualTo(200);
        // Nor may the first be made active again beside the second.
        assertThat(put("web/redirects", "UPDATE_WEB_REDIRECT", Map.of("updateWebRedirect", Map.of("redirectId", redirectId, "isActive", true))).status())
                .isEqualTo(409);
        // The inactive first redirect and the active second one are both listed.
        assertThat(get("/api/web/redirects/event/redirect-list?siteId=" + siteId, token).body().get("totalElements").asInt()).isEqualTo(2);
        put("web/redirects", "SOFT_DELETE_WEB_REDIRECT", Map.of("softDeleteWebRedirect", Map.of("redirectId", redirectId)));
        // Soft-deleting the first redirect leaves only the second.
        assertThat(get("/api/web/redirects/event/redirect-list?siteId=" + siteId, token).body().get("totalElements").asInt()).isEqualTo(1);
    }

    @Test
    void quoteFormSubmissionBecomesContactAndLeadAndStopsWhenFormIsDeleted() {
        // Quote forms use plain REST routes with field entries keyed key/type/required, unlike the
        // event-based web forms, which use fieldKey/fieldType/isRequired.
        Answer created = post("/api/quote-forms", Map.of("name", "Roof quote",
                "fields", List.of(Map.of("key", "email", "label", "Email", "type", "email", "required", true))));
        // Creation answers 201 with the new id, a publicToken for the public submit route, and the
        // stored fields.
        assertThat(created.status()).isEqualTo(201);
        long formId = created.body().get("id").asLong();
        String publicToken = created.body().get("publicToken").asString();
        assertThat(created.body().get("fields").findValuesAsString("key")).containsExactly("email");

        // A PUT to the form's own URL is built by hand, because the put helper only targets /event
        // routes.
        Answer updated = send(HttpRequest.newBuilder(URI.create(base() + "/api/quote-forms/" + formId)).header("Authorization", "Bearer " + token)
                .header("Content-Type", "application/json").PUT(json(Map.of("name", "Roof repair quote", "fields", List.of()))));
        assertThat(updated.body().get("name").asString()).isEqualTo("Roof repair quote");
        assertThat(get("/api/quote-forms", token).body().findValuesAsString("name")).contains("Roof repair quote");
        // A form may be saved before it has fields.
        Answer bare = post("/api/quote-forms", Map.of("name", "Bare quote"));
        assertThat(bare.status()).isEqualTo(201);
        assertThat(bare.body().get("fields")).isEmpty();

        // A random email keeps this contact apart from contacts made in other runs, so the email
        // check below finds this submission's contact.
        String email = "quote-" + UUID.randomUUID() + "@example.com";
        // Sent with no bearer token and no site key; the public token in the path picks the form.
        Answer submitted = postAnonymous("/api/public/quote-forms/" + publicToken + "/submit",
                Map.of("data", Map.of("email", email, "firstName", "Ada", "lastName", "Roofer")));
        assertThat(submitted.status()).isEqualTo(202);
        // PageRequest.of(0, 1) with newest-first ordering returns only the latest submission for
        // this form, which is the one just sent.
        FactQuoteSubmission submission = quoteSubmissionRepository.findByTenantIdAndFormIdOrderByCreatedAtDesc(1, formId, PageRequest.of(0, 1)).getContent().getFirst();
        // The stored submission is linked to a new lead and to a contact whose email matches the
        // submitted one.
        assertThat(submission.getLeadId()).isNotNull();
        assertThat(contactRepository.findById(submission.getContactId()).orElseThrow().getEmail()).isEqualTo(email);

        Answer deleted = send(HttpRequest.newBuilder(URI.create(base() + "/api/quote-forms/" + formId)).header("Authorization", "Bearer " + token).DELETE());
        // Deletion answers 204 No Content.
        assertThat(deleted.status()).isEqualTo(204);
        // After deletion the same public token is refused with 400 and a message saying the form
        // is not found or inactive.
        Answer refused = postAnonymous("/api/public/quote-forms/" + publicToken + "/submit", Map.of("data", Map.of("email", email)));
        assertThat(refused.status()).isEqualTo(400);
        assertThat(refused.body().get("message").asString()).isEqualTo("Quote form not found or inactive");
    }

    @Test
    void publicSiteServesOnlyPublishedContentAndChecksFormSubmissions() throws Exception {
        // Published, because every public route below picks the site by its key.
        long siteId = createSite(true);
        String key = get("/api/web/sites/event/site?siteId=" + siteId, token).body().get("publicSiteKey").asString();
        // companyName and socialLinksJson feed the public site-settings document read below;
        // socialLinksJson is a JSON string holding an array.
        put("web/sites", "UPDATE_WEB_SITE", Map.of("updateWebSite", Map.of("siteId", siteId, "companyName", "Crumb & Co",
                "socialLinksJson", "[{\"platform\":\"instagram\",\"url\":\"https://example.com/crumb\"}]")));
        long shop = createNavItem(siteId, "Shop");
        // A header child under "Shop", followed by a footer item whose columnTitle groups it into
        // a footer column.
        event("web/navigation", "CREATE_WEB_NAV_ITEM", Map.of("createWebNavItem", Map.of("siteId", siteId, "location", "header", "label", "Bread", "href", "/shop/bread", "parentId", shop)), token);
        event("web/navigation", "CREATE_WEB_NAV_ITEM", Map.of("createWebNavItem", Map.of("siteId", siteId, "location", "footer", "columnTitle", "About", "label", "Story", "href", "/story")), token);
        // A null token together with an X-Site-Key pair makes the call as a public visitor of this
        // site.
        JsonNode settings = get("/api/public/web/site-settings", null, "X-Site-Key", key).body();
        assertThat(settings.get("companyName").asString()).isEqualTo("Crumb & Co");
        // Header items become primaryNav with children nested under their parent, footer items are
        // grouped into footerColumns titled by columnTitle, and the social links string comes back
        // parsed into objects.
        assertThat(settings.get("primaryNav").get(0).get("children").get(0).get("label").asString()).isEqualTo("Bread");
        assertThat(settings.get("footerColumns").get(0).get("title").asString()).isEqualTo("About");
        assertThat(settings.get("social").get(0).get("platform").asString()).isEqualTo("instagram");

        // "home" is created already published with a layout, and "soon" is left without a status.
        event("web/pages", "CREATE_WEB_PAGE", Map.of("createWebPage", Map.of("siteId", siteId, "slug", "home", "title", "Home", "route", "/", "status", "published", "layoutJson", "{\"blocks\":[]}")), token);
        event("web/pages", "CREATE_WEB_PAGE", Map.of("createWebPage", Map.of("siteId", siteId, "slug", "soon", "title", "Soon", "route", "/soon")), token);
        // layoutJson is returned as a JSON object, so has("blocks") works on it. The draft page
        // "soon" gives 404.
        assertThat(get("/api/public/web/pages/home", null, "X-Site-Key", key).body().get("layoutJson").has("blocks")).isTrue();
        assertThat(get("/api/public/web/pages/soon", null, "X-Site-Key", key).status()).isEqualTo(404);

        long collectionId = createCollection(siteId, "recipes");
        // The recipes collection has no fields, so entries need no required values. Only
        // "sourdough" is published; "rye" stays a draft.
        long published = createEntry(siteId, collectionId, "sourdough", Map.of("body", "Flour")).body().get("entryId").asLong();
        createEntry(siteId, collectionId, "rye", Map.of("body", "Draft"));
        put("web/entries", "PUBLISH_WEB_ENTRY", Map.of("publishWebEntry", Map.of("entryId", published)));
        // The public entry list holds only published entries, so "rye" is missing.
        JsonNode entries = get("/api/public/web/collections/recipes/entries", null, "X-Site-Key", key).body();
        assertThat(entries.findValuesAsString("slug")).containsExactly("sourdough");
        assertThat(get("/api/public/web/collections/recipes/entries/sourdough", null, "X-Site-Key", key).body().get("fields").get("body").asString()).isEqualTo("Flour");
        // A draft entry fetched by slug gives 400, whereas the draft page above gave 404.
        assertThat(get("/api/public/web/collections/recipes/entries/rye", null, "X-Site-Key", key).status()).isEqualTo(400);

        // The form key "order" is the name used in the public routes below; the id is kept for the
        // admin reads.
        long formId = event("web/forms", "CREATE_WEB_FORM", Map.of("createWebForm", Map.of("siteId", siteId, "formKey", "order", "name", "Order",
                "fields", List.of(Map.of("fieldKey", "email", "label", "Email", "fieldType", "EMAIL", "isRequired", true)))), token).body().get("formId").asLong();
        assertThat(get("/api/public/web/forms/order", null, "X-Site-Key", key).body().get("fields").findValuesAsString("fieldKey")).containsExactly("email");
        // The public submit body is the flat field map, not wrapped in "data" as quote submissions
        // are. Without the required email it is refused, and the message names the missing key.
        Answer missing = postAnonymous("/api/public/web/forms/order/submissions", Map.of("message", "hi"), "X-Site-Key", key);
        assertThat(missing.status()).isEqualTo(400);
        assertThat(missing.body().get("message").asString()).isEqualTo("Missing required field(s): email");
        assertThat(postAnonymous("/api/public/web/forms/order/submissions", Map.of("email", "ann@example.com"), "X-Site-Key", key).status()).isEqualTo(201);

        // A multipart body built by hand: one text part for email and one PDF file part. Each part
        // and the closing delimiter end with CRLF, and a random boundary keeps the delimiter out
        // of the content.
        String boundary = "----form" + UUID.randomUUID();
        String multipart = "--" + boundary + "\r\nContent-Disposition: form-data; name=\"email\"\r\n\r\nbob@example.com\r\n"
                + "--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"plan.pdf\"\r\nContent-Type: application/pdf\r\n\r\n%PDF-1.4 plan\r\n"
                + "--" + boundary + "--\r\n";
        // Sent without a bearer token; the site key is the only credential on this request.
        Answer withFile = send(HttpRequest.newBuilder(URI.create(base() + "/api/public/web/forms/order/submissions")).header("X-Site-Key", key)
                .header("Content-Type", "multipart/form-data; boundary=" + boundary).POST(HttpRequest.BodyPublishers.ofString(multipart)));
        assertThat(withFile.status()).isEqualTo(201);
        // The admin read of the stored submission returns the text part under data and the file
        // part as an attachment named as it was uploaded.
        JsonNode submission = get("/api/web/forms/event/submission?formId=" + formId + "&submissionId=" + withFile.body().get("id").asLong(), token).body();
        assertThat(submission.get("data").get("email").asString()).isEqualTo("bob@example.com");
        assertThat(submission.get("attachments").findValuesAsString("originalFilename")).containsExactly("plan.pdf");
        // The tenant's shipped web_service_request template turns the submission into a deal.
        assertThat(submission.get("opportunityId").asLong()).isPositive();
        // Two submissions were accepted, the JSON one and the multipart one; the refused one is
        // not stored.
        assertThat(get("/api/web/forms/event/submission-list?formId=" + formId, token).body().get("totalElements").asInt()).isEqualTo(2);
        // A name too long for the fulfillment project's name costs the project alone, not the submission or its deal.
        Answer longName = postAnonymous("/api/public/web/forms/order/submissions", Map.of("email", "cy@example.com", "name", "C".repeat(230)),
                "X-Site-Key", key);
        assertThat(longName.status()).isEqualTo(201);
        assertThat(get("/api/web/forms/event/submission?formId=" + formId + "&submissionId=" + longName.body().get("id").asLong(), token)
                .body().get("opportunityId").asLong()).isPositive();

        // An explicit statusCode of 302 on create overrides the 301 default.
        event("web/redirects", "CREATE_WEB_REDIRECT", Map.of("createWebRedirect", Map.of("siteId", siteId, "fromPath", "/old-menu", "toPath", "/menu", "statusCode", 302)), token);
        JsonNode redirects = get("/api/public/web/redirects", null, "X-Site-Key", key).body();
        // The public redirect list is a plain array, and this site's only redirect carries the
        // 302.
        assertThat(redirects.get(0).get("statusCode").asInt()).isEqualTo(302);
    }

    // ── helpers ──────────────────────────────────────────────────────────────

    private long createSite(boolean published) {
        // The first eight characters of a random UUID make the slug, domain and name unique per
        // call, so tests can share one database. For example, a slug like "bakery-1a2b3c4d" gives
        // the domain "bakery-1a2b3c4d.example.com".
        String slug = "bakery-" + UUID.randomUUID().toString().substring(0, 8);
        Answer created = event("web/sites", "CREATE_WEB_SITE", Map.of("createWebSite",
                Map.of("name", "Bakery " + slug, "slug", slug, "primaryDomain", slug + ".example.com")), token);
        assertThat(created.status()).isEqualTo(200);
        long siteId = created.body().get("siteId").asLong();
        // The create payload carries no isPublished, so a published site needs a second call that
        // updates the flag.
        if (published) {
            put("web/sites", "UPDATE_WEB_SITE", Map.of("updateWebSite", Map.of("siteId", siteId, "isPublished", true)));
        }
        return siteId;
    }

    private long createCollection(long siteId, String key) {
        // The key is used both as the collectionKey and as the label, and a 200 is asserted before
        // the id is read.
        Answer created = event("web/collections", "CREATE_WEB_COLLECTION", Map.of("createWebCollection",
                Map.of("siteId", siteId, "collectionKey", key, "label", key)), token);
        assertThat(created.status()).isEqualTo(200);
        return created.body().get("collectionId").asLong();
    }

    private long createField(long collectionId, String key, boolean required) {
        // Every field is TEXT and labelled "Body" whatever its key, which is why required-field
        // errors name "Body".
        Answer created = event("web/collections", "CREATE_WEB_COLLECTION_FIELD", Map.of("createWebCollectionField",
                Map.of("collectionId", collectionId, "fieldKey", key, "label", "Body", "fieldType", "TEXT", "isRequired", required)), token);
        assertThat(created.status()).isEqualTo(200);
        return created.body().get("fieldId").asLong();
    }

    private Answer createEntry(long siteId, long collectionId, String slug, Map<String, Object> fields) {
        // Returns the raw Answer rather than an id, because callers also check refused creates.
        // The title repeats the slug.
        return event("web/entries", "CREATE_WEB_ENTRY", Map.of("createWebEntry",
                Map.of("siteId", siteId, "collectionId", collectionId, "slug", slug, "title", slug, "fields", fields)), token);
    }

    private long createNavItem(long siteId, String label) {
        // Makes a header item whose href is "/" plus the lowercased label, so "Shop" becomes
        // "/shop"; the id is read without checking the status.
        return event("web/navigation", "CREATE_WEB_NAV_ITEM", Map.of("createWebNavItem",
                Map.of("siteId", siteId, "location", "header", "label", label, "href", "/" + label.toLowerCase())), token)
                .body().get("navItemId").asLong();
    }

    private Answer put(String area, String event, Map<String, ?> body) {
        // Builds a PUT to /api/{area}/event with the action in X-Event, the admin token and a JSON
        // body. For example, area "web/sites" goes to /api/web/sites/event.
        return send(HttpRequest.newBuilder(URI.create(base() + "/api/" + area + "/event")).header("Authorization", "Bearer " + token)
                .header("X-Event", event).header("Content-Type", "application/json").PUT(json(body)));
    }

    private Answer post(String path, Map<String, ?> body) {
        // POSTs JSON to a full path with the admin token; it is used for quote forms, which are
        // not event routes.
        return send(HttpRequest.newBuilder(URI.create(base() + path)).header("Authorization", "Bearer " + token)
                .header("Content-Type", "application/json").POST(json(body)));
    }

    private Answer postAnonymous(String path, Map<String, ?> body, String... headers) {
        // No Authorization header is added, so the call is made as a public client.
        HttpRequest.Builder request = HttpRequest.newBuilder(URI.create(base() + path)).header("Content-Type", "application/json").POST(json(body));
        // headers is read as name/value pairs: ("X-Site-Key", key) adds one header. The i + 1
        // bound drops a trailing name that has no value.
        for (int i = 0; i + 1 < headers.length; i += 2) {
            request.header(headers[i], headers[i + 1]);
        }
        return send(request);
    }

    private Answer upload(String path, String filename, String contentType, byte[] content) {
        // Builds a one-part multipart body in bytes so that binary content passes through
        // unchanged. The random boundary must not appear in the content.
        String boundary = "----web" + UUID.randomUUID();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        body.writeBytes(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + filename
                + "\"\r\nContent-Type: " + contentType + "\r\n\r\n").getBytes(StandardCharsets.UTF_8));
        body.writeBytes(content);
        // The closing delimiter starts with CRLF because the file content ends right before it.
        body.writeBytes(("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
        return send(HttpRequest.newBuilder(URI.create(base() + path)).header("Authorization", "Bearer " + token)
                .header("Content-Type", "multipart/form-data; boundary=" + boundary)
                .POST(HttpRequest.BodyPublishers.ofByteArray(body.toByteArray())));
    }

    private static byte[] png(int width, int height) throws IOException {
        // Encodes a blank RGB image of the given size as PNG in memory.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", out);
        return out.toByteArray();
    }

    private HttpRequest.BodyPublisher json(Map<String, ?> body) {
        // Serialises the map to a JSON string with the inherited objectMapper and sends it as the
        // request body.
        return HttpRequest.BodyPublishers.ofString(objectMapper.writeValueAsString(body));
    }

    private String base() {
        // Server root on localhost; every URL built here starts from it.
        return "http://localhost:" + port;
    }
}
