package standin;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the billing and error-report servers, which can't be had here: a plain HTTP
 * server on 127.0.0.1 that serves the SDK's requests and computes each answer from the request.
 * Billing: init answers the server's own base URL; a payment request records a payment and
 * answers a URL naming it; a payment stays unpaid (invoice and consume answer 402) until a
 * test's own call to markPaid(); consume spends it for its token; the sku query answers which
 * of the asked skus the catalog holds. Every billing request needs the install-id header.
 * Reports: the report config is what setReportConfig() last set, and each report's headers and
 * body are kept in reports.
 */
public final class MelderelServer {
    private static final Pattern PURCHASE = Pattern.compile("/api/v1/purchases/([^/]+)(/consume)?");
    private static final Pattern SKUS = Pattern.compile("/api/v1/applications/([^/]+)/purchases/skus");

    private final HttpServer server;
    private final Gson gson = new Gson();
    private final byte[] signingKey = UUID.randomUUID().toString().getBytes(StandardCharsets.UTF_8);
    private final Set<String> catalog = new LinkedHashSet<>();
    private final Map<String, Payment> payments = new LinkedHashMap<>();
    private final List<String> requests = new ArrayList<>();
    private final List<Report> reports = new ArrayList<>();
    private JsonObject reportConfig;
    /** While set, the server is down for maintenance: billing and the report config answer 503. */
    public volatile boolean down;

    public MelderelServer(String... catalogSkus) throws IOException {
        catalog.addAll(List.of(catalogSkus));
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
        setReportConfig(true, reportUrl(), 100, "DEBUG", true);
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Points the SDK's two fixed init addresses at this server (read once, when their classes load). */
    public void pointSdkHere() {
        System.setProperty("melderel.initUrl", baseUrl() + "/api/v1/init");
        System.setProperty("melderel.report.initUrl", baseUrl() + "/report/init");
    }

    public String reportUrl() {
        return baseUrl() + "/report/sdk-error";
    }

    public synchronized void setReportConfig(boolean enabled, String reportUrl, int sampleRate, String level, boolean stackTrace) {
        reportConfig = new JsonObject();
        reportConfig.addProperty("reportEnabled", enabled);
        reportConfig.addProperty("reportUrl", reportUrl);
        reportConfig.addProperty("reportSampleRate", sampleRate);
        reportConfig.addProperty("reportLogLevel", level);
        reportConfig.addProperty("includeStackTrace", stackTrace);
    }

    /** The payment's buyer has paid: only a test's own call does this. */
    public synchronized void markPaid(String paymentId) {
        payments.get(paymentId).paid = true;
    }

    /** Each request received, as "METHOD path". */
    public synchronized List<String> requests() {
        return new ArrayList<>(requests);
    }

    public synchronized List<Report> reports() {
        return new ArrayList<>(reports);
    }

    public synchronized Payment payment(String paymentId) {
        return payments.get(paymentId);
    }

    public synchronized Payment lastPayment() {
        Payment last = null;
        for (Payment payment : payments.values()) {
            last = payment;
        }
        return last;
    }

    /** Where the browser goes once a payment's page is done: the SDK's callback intent. */
    public synchronized String callbackUri(String paymentId) {
        Payment p = payments.get(paymentId);
        return p.callbackIntent + "?id=" + p.id + "&sessionId=" + p.sessionId + "&skuId=" + p.skuId;
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        requests.add(exchange.getRequestMethod() + " " + path);
        if (path.startsWith("/report/")) {
            if (path.equals("/report/init") && down) {
                answer(exchange, 503, error(503, "down for maintenance"));
            } else if (path.equals("/report/init")) {
                answer(exchange, 200, reportConfig);
            } else {
                reports.add(new Report(exchange.getRequestHeaders(), gson.fromJson(body, JsonObject.class)));
                answer(exchange, 200, new JsonObject());
            }
            return;
        }
        if (exchange.getRequestHeaders().getFirst("X-INSTALL-ID") == null) {
            answer(exchange, 401, error(401, "install id missing"));
            return;
        }
        if (down) {
            answer(exchange, 503, error(503, "down for maintenance"));
            return;
        }
        Matcher purchase = PURCHASE.matcher(path);
        Matcher skus = SKUS.matcher(path);
        if (path.equals("/api/v1/init")) {
            JsonObject answer = new JsonObject();
            answer.addProperty("baseUrl", baseUrl());
            answer(exchange, 200, answer);
        } else if (path.equals("/api/v1/payment-configs/purchase-in-app")) {
            JsonObject request = gson.fromJson(body, JsonObject.class);
            JsonElement payload = optional(request, "developerPayload");
            Payment p = new Payment(String.valueOf(payments.size() + 1), request.get("packageName").getAsString(),
                    request.get("skuId").getAsString(), payload == null ? null : payload.getAsString(),
                    exchange.getRequestHeaders().getFirst("X-SDK-SESSION-ID"), request.get("callbackIntent").getAsString());
            payments.put(p.id, p);
            JsonObject answer = new JsonObject();
            answer.addProperty("url", baseUrl() + "/pay/" + p.id);
            answer(exchange, 200, answer);
        } else if (purchase.matches()) {
            Payment p = payments.get(purchase.group(1));
            if (p == null) {
                answer(exchange, 404, error(404, "no such payment"));
            } else if (!p.paid) {
                answer(exchange, 402, error(402, "payment is not paid"));
            } else if (purchase.group(2) == null) {
                answer(exchange, 200, invoice(p));
            } else {
                consume(exchange, p, gson.fromJson(body, JsonObject.class));
            }
        } else if (skus.matches()) {
            JsonObject request = gson.fromJson(body, JsonObject.class);
            List<String> held = new ArrayList<>();
            JsonElement all = optional(request, "allSkus");
            if (all != null && all.getAsBoolean()) {
                held.addAll(catalog);
            } else {
                request.getAsJsonArray("skus").forEach(sku -> {
                    if (catalog.contains(sku.getAsString())) {
                        held.add(sku.getAsString());
                    }
                });
            }
            JsonObject answer = new JsonObject();
            answer.add("skus", gson.toJsonTree(held));
            answer(exchange, 200, answer);
        } else {
            answer(exchange, 404, error(404, "not found"));
        }
    }

    /** A nullable field of the request, or null: the client's Gson leaves a null field out of the body. */
    private static JsonElement optional(JsonObject request, String name) {
        JsonElement value = request.get(name);
        return value == null || value.isJsonNull() ? null : value;
    }

    private void consume(HttpExchange exchange, Payment p, JsonObject request) throws IOException {
        if (p.consumed) {
            answer(exchange, 409, error(409, "already consumed"));
        } else if (!p.token.equals(request.get("token").getAsString()) || !p.skuId.equals(request.get("skuId").getAsString())) {
            answer(exchange, 403, error(403, "token does not match"));
        } else {
            p.consumed = true;
            JsonObject answer = new JsonObject();
            answer.addProperty("code", 0);
            answer.addProperty("messageCode", "CONSUMED");
            answer.addProperty("translatedMessage", "Purchase " + p.id + " consumed");
            answer(exchange, 200, answer);
        }
    }

    private JsonObject invoice(Payment p) {
        JsonObject purchase = new JsonObject();
        purchase.addProperty("orderId", "order-" + p.id);
        purchase.addProperty("packageName", p.packageName);
        purchase.addProperty("productId", p.skuId);
        purchase.addProperty("purchaseTime", p.createdAt);
        purchase.addProperty("developerPayload", p.developerPayload);
        purchase.addProperty("purchaseToken", p.token);
        purchase.addProperty("purchaseState", 0);
        purchase.addProperty("autoRenew", false);
        String invoice = purchase.toString();
        JsonObject answer = new JsonObject();
        answer.addProperty("invoice", invoice);
        answer.addProperty("signature", sign(invoice));
        return answer;
    }

    public String sign(String invoice) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(signingKey, "HmacSHA256"));
            return Base64.getEncoder().encodeToString(mac.doFinal(invoice.getBytes(StandardCharsets.UTF_8)));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static JsonObject error(int code, String message) {
        JsonObject error = new JsonObject();
        error.addProperty("httpStatusCode", code);
        error.addProperty("message", message);
        return error;
    }

    private static void answer(HttpExchange exchange, int status, JsonObject json) throws IOException {
        byte[] bytes = json.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** A payment as the server records it. */
    public static final class Payment {
        public final String id;
        public final String packageName;
        public final String skuId;
        public final String developerPayload;
        public final String sessionId;
        public final String callbackIntent;
        public final String token = UUID.randomUUID().toString();
        public final long createdAt = System.currentTimeMillis();
        public boolean paid;
        public boolean consumed;

        Payment(String id, String packageName, String skuId, String developerPayload, String sessionId, String callbackIntent) {
            this.id = id;
            this.packageName = packageName;
            this.skuId = skuId;
            this.developerPayload = developerPayload;
            this.sessionId = sessionId;
            this.callbackIntent = callbackIntent;
        }
    }

    /** An error report as it arrived: its headers and its JSON body. */
    public static final class Report {
        public final Headers headers;
        public final JsonObject body;

        Report(Headers headers, JsonObject body) {
            this.headers = headers;
            this.body = body;
        }

        /** Headers looks names up case-insensitively. */
        public String header(String name) {
            return headers.getFirst(name);
        }
    }
}
