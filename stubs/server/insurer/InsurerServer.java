/*
 * InsurerServer: a small stand-in for the insurer's HTTP server (https://mobileapp.insurer.example/app/CMS/...,
 * see com.zaldelix.kpi.utils.Enum.URLS), for development and tests. It is NOT the real server: the lists are a
 * few made-up rows, what the app sends is kept in memory only (nothing is written to disk), and no payment is
 * ever made (the billing step always answers UNPAID). JDK only (com.sun.net.httpserver), Java 8 source level.
 *
 * Run it alone from the repository root (JDK 11+ single-file launcher):
 *     java stubs/server/insurer/InsurerServer.java [port] [dataDir]
 * Defaults: port 8080, dataDir stubs/server/insurer/data. It listens on 127.0.0.1 and serves everything under
 * http://127.0.0.1:<port>/app/CMS/ (an Android emulator reaches it as http://10.0.2.2:<port>/app/CMS/).
 * In tests (Maven adds stubs/server as a test source root; the working directory is the repository root):
 *     InsurerServer s = InsurerServer.start(0); ... s.origin() + "/app/CMS/apiProvince.php" ...; s.stop();
 * and s.claims(), s.uploads(), s.surveys(), s.surveyRefs(), s.accesses(), s.insureForms(), s.paymentForms(),
 * s.billingForms() show what the app sent.
 *
 * Endpoints (under /app/CMS/). GET answers a JSON array; searches compare the percent-decoded UTF-8 value,
 * trimmed, ignoring case, with the row's value (non-ASCII must arrive percent-encoded: the JDK server itself
 * answers 400 to raw UTF-8 bytes in the request line; Apache HttpClient encodes them):
 *   apiProvince.php, apiProvinceEng.php   provinces.json (both: rows carry PROVINCE_NAME and PROVINCE_NAME_ENG)
 *   apiDistric.php?province_id=           districts.json rows whose PROVINCE_ID matches
 *   apiSchengen.php, apiNonschengen.php   schengen.json, nonschengen.json
 *   api.php                               plan_price.json (Day "a-b", one row "Yearly" for 366-367)
 *   apiIsure.php, apiGeneral.php          isure.json (iSure garages), general.json (dealer garages)
 *   apiIsureProvince.php, apiGeneralProvince.php, apiGeneralBrand.php
 *                                         distinct "Province" / "Brand" of that garage data: [{"Province":..}]
 *   apiIsureSearch.php?province_name=, apiGeneralSearch.php?province_name=, apiGeneralSearch3.php?brand=
 *   apiEmbassy.php, apiBranch.php, apiPromotion.php   embassy.json, branch.json, promotion.json
 *   uploadPromotion/<name>                the image file data/uploadPromotion/<name>
 *   apiClaim.php?claim_number=<car registration>   [{"ID","date_claim","number_claim"}] of the claims stored
 *                                         for that "numbercar", in order sent (ID "1001", "1002", ...); [] if none
 * POST (form, or multipart where said):
 *   claim.php                             stores the form as sent; answers "OK"
 *   uploadImage.php, uploadImageSurveyNew.php   multipart, file part "uploadedfile": stored under its file
 *                                         name; answers {"result":true,"name":"<file name>"}
 *   apiSaveSurvey.php                     stores the form; answers {"result":true,"ref_id":"PS000001"} (running)
 *   apiSaveUserAccess.php                 stores the form; answers {"result":true}
 *   apiIpayment.php                       INVOICE_NUMBER / INSURANCE_NUMBER looked up in ipayment.json
 *                                         (INVOICE_NO / POLICY_NO); answers the matching rows or []
 *   i_insure.php, i_payment.php           an HTML page listing the posted fields, with a "Pay" form to payment.php
 *   payment.php (GET or POST)             the billing stand-in: always a page with status UNPAID
 * Anything else: 404; wrong method 405; missing parameter, empty form, bad encoding or bad multipart 400.
 */
package insurer;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.*;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class InsurerServer {
    public static final String BASE = "/app/CMS/";
    public static final String DEFAULT_DATA_DIR = "stubs/server/insurer/data";
    private static final String[] DATA_FILES = {"provinces", "districts", "schengen", "nonschengen", "plan_price",
            "isure", "general", "embassy", "branch", "promotion", "ipayment"};
    private static final int MAX_BODY = 32 << 20;

    private final HttpServer server;
    private final ExecutorService executor;
    private final Path dataDir;
    private final Map<String, List<Map<String, String>>> data = new LinkedHashMap<>();
    private volatile boolean log;

    // What the app sent, by endpoint name (claim.php, apiSaveSurvey.php, ...); guarded by "this".
    private final Map<String, List<Map<String, String>>> sent = new HashMap<>();
    private final List<String> claimIds = new ArrayList<>(), surveyRefs = new ArrayList<>();
    private final Map<String, byte[]> uploads = new LinkedHashMap<>();

    private InsurerServer(int port, Path dataDir) throws IOException {
        this.dataDir = dataDir;
        for (String name : DATA_FILES) {
            Path file = dataDir.resolve(name + ".json");
            try {
                data.put(name, new JsonIn(new String(Files.readAllBytes(file), StandardCharsets.UTF_8)).rows());
            } catch (IllegalArgumentException e) {
                throw new IOException(file + ": " + e.getMessage(), e);
            }
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "insurer-stand-in");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts on the port (0 = any free port) with the data of stubs/server/insurer/data (relative to the working directory). */
    public static InsurerServer start(int port) throws IOException { return start(port, Paths.get(DEFAULT_DATA_DIR)); }

    public static InsurerServer start(int port, Path dataDir) throws IOException { return new InsurerServer(port, dataDir); }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        Path dir = Paths.get(args.length > 1 ? args[1] : DEFAULT_DATA_DIR);
        InsurerServer s = start(port, dir);
        s.log = true;
        System.out.println("Insurer stand-in (not the real server) at " + s.origin() + BASE
                + " with data from " + dir.toAbsolutePath() + "; Ctrl-C stops it.");
    }

    /** "http://127.0.0.1:<port>": replaces https://mobileapp.insurer.example in the app's URLs. */
    public String origin() { return "http://127.0.0.1:" + server.getAddress().getPort(); }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** claim.php forms, as sent, in order (the same for the lists below). */
    public List<Map<String, String>> claims() { return sent("claim.php"); }
    /** Files stored by uploadImage.php and uploadImageSurveyNew.php: file name -> bytes. */
    public synchronized Map<String, byte[]> uploads() { return new LinkedHashMap<>(uploads); }
    public List<Map<String, String>> surveys() { return sent("apiSaveSurvey.php"); }
    /** The ref_id answered to each apiSaveSurvey.php post, same order as surveys(). */
    public synchronized List<String> surveyRefs() { return new ArrayList<>(surveyRefs); }
    public List<Map<String, String>> accesses() { return sent("apiSaveUserAccess.php"); }
    /** i_insure.php (buy insurance), i_payment.php (i-Payment) and payment.php (the "Pay" step) requests. */
    public List<Map<String, String>> insureForms() { return sent("i_insure.php"); }
    public List<Map<String, String>> paymentForms() { return sent("i_payment.php"); }
    public List<Map<String, String>> billingForms() { return sent("payment.php"); }

    private synchronized List<Map<String, String>> sent(String endpoint) {
        List<Map<String, String>> forms = sent.get(endpoint);
        return forms == null ? new ArrayList<Map<String, String>>() : new ArrayList<>(forms);
    }

    /** Keeps a form sent to endpoint; answers how many that endpoint has now. Call while holding "this". */
    private int keep(String endpoint, Map<String, String> form) {
        List<Map<String, String>> forms = sent.get(endpoint);
        if (forms == null) sent.put(endpoint, forms = new ArrayList<>());
        forms.add(form);
        return forms.size();
    }

    // ------------------------------------------------------------------ routing

    private void handle(HttpExchange ex) {
        int code = 500;
        try {
            String path = ex.getRequestURI().getRawPath();
            if (path == null || !path.startsWith(BASE)) throw new Fail(404, "Not found");
            route(ex, path.substring(BASE.length()));
            code = 200;
        } catch (Fail f) {
            code = f.code;
            if (f.code == 405) ex.getResponseHeaders().set("Allow", f.allow);
            trySend(ex, f.code, "text/plain; charset=utf-8", (f.code + " " + f.getMessage() + "\n").getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            trySend(ex, 500, "text/plain; charset=utf-8", ("500 " + e + "\n").getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
            if (log) System.out.println(ex.getRequestMethod() + " " + ex.getRequestURI() + " -> " + code);
        }
    }

    private void route(HttpExchange ex, String name) throws IOException {
        if (name.startsWith("uploadPromotion/")) {
            method(ex, "GET");
            servePromotionImage(ex, pct(latin1OrUtf8(name.substring("uploadPromotion/".length())), StandardCharsets.UTF_8));
            return;
        }
        switch (name) {
            case "apiProvince.php": case "apiProvinceEng.php": list(ex, rows("provinces")); return;
            case "apiDistric.php": list(ex, filter("districts", "PROVINCE_ID", query(ex, "province_id"))); return;
            case "apiSchengen.php": list(ex, rows("schengen")); return;
            case "apiNonschengen.php": list(ex, rows("nonschengen")); return;
            case "api.php": list(ex, rows("plan_price")); return;
            case "apiIsure.php": list(ex, rows("isure")); return;
            case "apiGeneral.php": list(ex, rows("general")); return;
            case "apiIsureProvince.php": list(ex, distinct("isure", "Province")); return;
            case "apiGeneralProvince.php": list(ex, distinct("general", "Province")); return;
            case "apiGeneralBrand.php": list(ex, distinct("general", "Brand")); return;
            case "apiIsureSearch.php": list(ex, filter("isure", "Province", query(ex, "province_name"))); return;
            case "apiGeneralSearch.php": list(ex, filter("general", "Province", query(ex, "province_name"))); return;
            case "apiGeneralSearch3.php": list(ex, filter("general", "Brand", query(ex, "brand"))); return;
            case "apiEmbassy.php": list(ex, rows("embassy")); return;
            case "apiBranch.php": list(ex, rows("branch")); return;
            case "apiPromotion.php": list(ex, rows("promotion")); return;
            case "apiClaim.php": list(ex, claimsOf(query(ex, "claim_number"))); return;
            case "claim.php": {
                method(ex, "POST");
                Map<String, String> form = nonEmpty(readForm(ex).fields);
                synchronized (this) { claimIds.add(String.valueOf(1000 + keep(name, form))); }
                send(ex, 200, "text/plain; charset=utf-8", "OK".getBytes(StandardCharsets.UTF_8));
                return;
            }
            case "uploadImage.php": case "uploadImageSurveyNew.php": {
                method(ex, "POST");
                Form form = readForm(ex);
                if (!form.multipart) throw new Fail(400, "multipart/form-data expected");
                FilePart part = form.files.get("uploadedfile");
                if (part == null) throw new Fail(400, "no file part \"uploadedfile\"");
                String file = part.filename.substring(Math.max(part.filename.lastIndexOf('/'), part.filename.lastIndexOf('\\')) + 1);
                if (file.isEmpty()) throw new Fail(400, "the uploadedfile part has no file name");
                synchronized (this) { uploads.put(file, part.bytes); }
                json(ex, object("result", true, "name", file));
                return;
            }
            case "apiSaveSurvey.php": {
                method(ex, "POST");
                Map<String, String> form = nonEmpty(readForm(ex).fields);
                String ref;
                synchronized (this) { surveyRefs.add(ref = String.format(Locale.ROOT, "PS%06d", keep(name, form))); }
                json(ex, object("result", true, "ref_id", ref));
                return;
            }
            case "apiSaveUserAccess.php": {
                method(ex, "POST");
                Map<String, String> form = nonEmpty(readForm(ex).fields);
                synchronized (this) { keep(name, form); }
                json(ex, object("result", true));
                return;
            }
            case "apiIpayment.php": {
                method(ex, "POST");
                Map<String, String> form = readForm(ex).fields;
                if (!form.containsKey("INVOICE_NUMBER") && !form.containsKey("INSURANCE_NUMBER"))
                    throw new Fail(400, "INVOICE_NUMBER or INSURANCE_NUMBER required");
                json(ex, ipayment(form.get("INVOICE_NUMBER"), form.get("INSURANCE_NUMBER")));
                return;
            }
            case "i_insure.php": case "i_payment.php": {
                method(ex, "POST");
                Map<String, String> form = unmodifiable(readForm(ex).fields);
                synchronized (this) { keep(name, form); }
                formPage(ex, name.equals("i_insure.php") ? "Buy insurance" : "i-Payment", form);
                return;
            }
            case "payment.php": {
                String m = ex.getRequestMethod();
                if (!m.equals("GET") && !m.equals("POST")) throw new Fail(405, "Method not allowed", "GET, POST");
                Map<String, String> form = unmodifiable(m.equals("POST") ? readForm(ex).fields : queryMap(ex));
                synchronized (this) { keep(name, form); }
                unpaidPage(ex, form);
                return;
            }
            default:
                throw new Fail(404, "Not found");
        }
    }

    // ------------------------------------------------------------------ answers

    private List<Map<String, String>> rows(String file) { return data.get(file); }

    private List<Map<String, String>> filter(String file, String key, String value) {
        String v = value.trim();
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> row : rows(file)) if (!v.isEmpty() && v.equalsIgnoreCase(nz(row.get(key)).trim())) out.add(row);
        return out;
    }

    private List<Map<String, String>> distinct(String file, String key) {
        Set<String> seen = new LinkedHashSet<>();
        for (Map<String, String> row : rows(file)) if (!nz(row.get(key)).trim().isEmpty()) seen.add(row.get(key).trim());
        List<Map<String, String>> out = new ArrayList<>();
        for (String s : seen) out.add(Collections.singletonMap(key, s));
        return out;
    }

    private synchronized List<Map<String, Object>> claimsOf(String registration) {
        String car = registration.trim();
        List<Map<String, Object>> out = new ArrayList<>();
        List<Map<String, String>> claims = sent.get("claim.php");
        for (int i = 0; claims != null && i < claims.size(); i++) {
            Map<String, String> c = claims.get(i);
            if (car.isEmpty() || !car.equalsIgnoreCase(nz(c.get("numbercar")).trim())) continue;
            out.add(object("ID", claimIds.get(i), "date_claim", nz(c.get("dateclaim")), "number_claim", nz(c.get("numberclaim"))));
        }
        return out;
    }

    /** A value without any letter or digit (e.g. "--" or "-/" from empty policy parts) counts as empty. */
    private List<Map<String, String>> ipayment(String invoice, String policy) {
        String inv = significant(invoice), pol = significant(policy);
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> row : rows("ipayment")) {
            if ((!inv.isEmpty() && inv.equalsIgnoreCase(nz(row.get("INVOICE_NO")).trim()))
                    || (!pol.isEmpty() && pol.equalsIgnoreCase(nz(row.get("POLICY_NO")).trim()))) out.add(row);
        }
        return out;
    }

    private static String significant(String s) {
        s = nz(s).trim();
        for (int i = 0; i < s.length(); i++) if (Character.isLetterOrDigit(s.charAt(i))) return s;
        return "";
    }

    private void servePromotionImage(HttpExchange ex, String name) throws IOException {
        if (name.isEmpty() || name.contains("/") || name.contains("\\") || name.startsWith(".")) throw new Fail(404, "Not found");
        Path file = dataDir.resolve("uploadPromotion").resolve(name);
        if (!Files.isRegularFile(file)) throw new Fail(404, "Not found");
        String lower = name.toLowerCase(Locale.ROOT);
        String type = lower.endsWith(".png") ? "image/png" : lower.endsWith(".jpg") || lower.endsWith(".jpeg") ? "image/jpeg"
                : lower.endsWith(".gif") ? "image/gif" : "application/octet-stream";
        send(ex, 200, type, Files.readAllBytes(file));
    }

    private void formPage(HttpExchange ex, String title, Map<String, String> form) throws IOException {
        StringBuilder h = pageStart(title + " (stand-in)");
        h.append("<p>Posted to the insurer stand-in:</p>\n<table border=\"1\">\n");
        for (Map.Entry<String, String> e : form.entrySet())
            h.append("<tr><th>").append(esc(e.getKey())).append("</th><td>").append(esc(e.getValue())).append("</td></tr>\n");
        h.append("</table>\n<form method=\"post\" action=\"").append(BASE).append("payment.php\">\n");
        for (Map.Entry<String, String> e : form.entrySet())
            h.append("<input type=\"hidden\" name=\"").append(esc(e.getKey())).append("\" value=\"").append(esc(e.getValue())).append("\">\n");
        h.append("<button type=\"submit\" id=\"pay\">Pay</button>\n</form>\n</body></html>\n");
        send(ex, 200, "text/html; charset=utf-8", h.toString().getBytes(StandardCharsets.UTF_8));
    }

    private void unpaidPage(HttpExchange ex, Map<String, String> form) throws IOException {
        StringBuilder h = pageStart("Payment (stand-in)");
        h.append("<p>Status: <b id=\"status\">UNPAID</b></p>\n")
         .append("<p>This is a billing stand-in: no payment is made, the status stays UNPAID.</p>\n<ul>\n");
        for (Map.Entry<String, String> e : form.entrySet())
            h.append("<li>").append(esc(e.getKey())).append(": ").append(esc(e.getValue())).append("</li>\n");
        h.append("</ul>\n</body></html>\n");
        send(ex, 200, "text/html; charset=utf-8", h.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static StringBuilder pageStart(String title) {
        return new StringBuilder("<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>").append(esc(title))
                .append("</title></head>\n<body>\n<h1>").append(esc(title)).append("</h1>\n");
    }

    private static String esc(String s) {
        return nz(s).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&#39;");
    }

    // ------------------------------------------------------------------ HTTP helpers

    private static final class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int code;
        final String allow;
        Fail(int code, String message) { this(code, message, null); }
        Fail(int code, String message, String allow) { super(message); this.code = code; this.allow = allow; }
    }

    private static void method(HttpExchange ex, String allowed) {
        if (!ex.getRequestMethod().equals(allowed)) throw new Fail(405, "Method not allowed", allowed);
    }

    /** A GET list answer. */
    private static void list(HttpExchange ex, List<? extends Map<String, ?>> rows) throws IOException {
        method(ex, "GET");
        json(ex, rows);
    }

    /** A JSON object of the key, value pairs given, in that order. */
    private static Map<String, Object> object(Object... keysAndValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) m.put((String) keysAndValues[i], keysAndValues[i + 1]);
        return m;
    }

    private static void json(HttpExchange ex, Object value) throws IOException {
        StringBuilder b = new StringBuilder();
        writeJson(b, value);
        send(ex, 200, "application/json; charset=utf-8", b.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }

    private static void trySend(HttpExchange ex, int code, String type, byte[] body) {
        try {
            send(ex, code, type, body);
        } catch (IOException | RuntimeException ignored) {
            // headers already sent or client gone
        }
    }

    private static String query(HttpExchange ex, String name) {
        String v = queryMap(ex).get(name);
        if (v == null) throw new Fail(400, "missing parameter " + name);
        return v;
    }

    private static Map<String, String> queryMap(HttpExchange ex) {
        String raw = ex.getRequestURI().getRawQuery();
        return raw == null ? new LinkedHashMap<>() : parseUrlEncoded(latin1OrUtf8(raw), StandardCharsets.UTF_8);
    }

    /** Bytes of a raw URI part: chars up to U+00FF are taken as the bytes they came from, others as UTF-8. */
    private static byte[] latin1OrUtf8(String s) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (char c : s.toCharArray()) {
            if (c < 0x100) out.write(c);
            else { byte[] b = String.valueOf(c).getBytes(StandardCharsets.UTF_8); out.write(b, 0, b.length); }
        }
        return out.toByteArray();
    }

    private static Map<String, String> parseUrlEncoded(byte[] b, Charset cs) {
        Map<String, String> m = new LinkedHashMap<>();
        int start = 0;
        for (int i = 0; i <= b.length; i++) {
            if (i < b.length && b[i] != '&') continue;
            if (i > start) {
                int eq = start;
                while (eq < i && b[eq] != '=') eq++;
                String k = pct(b, start, eq, cs);
                if (!m.containsKey(k)) m.put(k, eq < i ? pct(b, eq + 1, i, cs) : "");
            }
            start = i + 1;
        }
        return m;
    }

    private static String pct(byte[] b, Charset cs) { return pct(b, 0, b.length, cs); }

    private static String pct(byte[] b, int from, int to, Charset cs) {
        ByteArrayOutputStream out = new ByteArrayOutputStream(to - from);
        for (int i = from; i < to; i++) {
            if (b[i] == '+') out.write(' ');
            else if (b[i] == '%') {
                int hi = i + 2 < to ? Character.digit(b[i + 1], 16) : -1, lo = i + 2 < to ? Character.digit(b[i + 2], 16) : -1;
                if (hi < 0 || lo < 0) throw new Fail(400, "bad percent-encoding");
                out.write(hi * 16 + lo);
                i += 2;
            } else out.write(b[i]);
        }
        return new String(out.toByteArray(), cs);
    }

    private static final class FilePart {
        final String filename;
        final byte[] bytes;
        FilePart(String filename, byte[] bytes) { this.filename = filename; this.bytes = bytes; }
    }

    private static final class Form {
        final Map<String, String> fields = new LinkedHashMap<>();
        final Map<String, FilePart> files = new LinkedHashMap<>();
        boolean multipart;
    }

    private static byte[] readBody(HttpExchange ex) throws IOException {
        InputStream in = ex.getRequestBody();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
            if (out.size() > MAX_BODY) throw new Fail(413, "request body too large");
        }
        return out.toByteArray();
    }

    /** Reads an application/x-www-form-urlencoded (also assumed when no Content-Type) or multipart/form-data body. */
    private static Form readForm(HttpExchange ex) throws IOException {
        byte[] body = readBody(ex);
        String ct = nz(ex.getRequestHeaders().getFirst("Content-Type"));
        String type = ct.split(";", 2)[0].trim().toLowerCase(Locale.ROOT);
        Form form = new Form();
        if (type.equals("multipart/form-data")) {
            form.multipart = true;
            parseMultipart(body, headerParam(ct, "boundary"), form);
        } else if (type.isEmpty() || type.equals("application/x-www-form-urlencoded")) {
            Charset cs = StandardCharsets.UTF_8;
            String name = headerParam(ct, "charset");
            try { if (name != null) cs = Charset.forName(name); } catch (RuntimeException e) { throw new Fail(400, "unknown charset " + name); }
            form.fields.putAll(parseUrlEncoded(body, cs));
        } else {
            throw new Fail(415, "unsupported Content-Type " + ct);
        }
        return form;
    }

    private static String headerParam(String header, String name) {
        Matcher m = Pattern.compile("(?i)(?:^|;)\\s*" + name + "\\s*=\\s*(?:\"([^\"]*)\"|([^;\\s]*))").matcher(header);
        return m.find() ? (m.group(1) != null ? m.group(1) : m.group(2)) : null;
    }

    private static final byte[] CRLF = {'\r', '\n'}, CRLF2 = {'\r', '\n', '\r', '\n'};

    private static void parseMultipart(byte[] b, String boundary, Form form) {
        if (boundary == null || boundary.isEmpty()) throw new Fail(400, "multipart without boundary");
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] next = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(b, delim, 0);
        if (pos < 0) throw new Fail(400, "multipart boundary not found");
        while (true) {
            pos += delim.length;
            if (pos + 1 < b.length && b[pos] == '-' && b[pos + 1] == '-') return; // closing delimiter
            int lineEnd = indexOf(b, CRLF, pos);
            int headEnd = lineEnd < 0 ? -1 : indexOf(b, CRLF2, lineEnd);
            if (headEnd < 0) throw new Fail(400, "bad multipart part");
            String headers = headEnd > lineEnd ? new String(b, lineEnd + 2, headEnd - lineEnd - 2, StandardCharsets.UTF_8) : "";
            int start = headEnd + 4, end = indexOf(b, next, start);
            if (end < 0) throw new Fail(400, "unterminated multipart body");
            byte[] content = Arrays.copyOfRange(b, start, end);
            String disposition = "";
            for (String line : headers.split("\r\n"))
                if (line.toLowerCase(Locale.ROOT).startsWith("content-disposition:")) disposition = line.substring(line.indexOf(':') + 1);
            String name = headerParam(disposition, "name"), filename = headerParam(disposition, "filename");
            if (name == null) throw new Fail(400, "multipart part without name");
            if (filename != null) form.files.put(name, new FilePart(filename, content));
            else if (!form.fields.containsKey(name)) form.fields.put(name, new String(content, StandardCharsets.UTF_8));
            pos = end + 2;
        }
    }

    private static int indexOf(byte[] b, byte[] what, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= b.length - what.length; i++) {
            for (int j = 0; j < what.length; j++) if (b[i + j] != what[j]) continue outer;
            return i;
        }
        return -1;
    }

    private static Map<String, String> nonEmpty(Map<String, String> form) {
        if (form.isEmpty()) throw new Fail(400, "empty form");
        return unmodifiable(form);
    }

    private static Map<String, String> unmodifiable(Map<String, String> form) {
        return Collections.unmodifiableMap(new LinkedHashMap<>(form));
    }

    private static String nz(String s) { return s == null ? "" : s; }

    // ------------------------------------------------------------------ JSON

    private static void writeJson(StringBuilder b, Object o) {
        if (o == null) b.append("null");
        else if (o instanceof Boolean || o instanceof Number) b.append(o);
        else if (o instanceof Map || o instanceof Collection) {
            boolean map = o instanceof Map;
            b.append(map ? '{' : '[');
            String sep = "";
            for (Object item : map ? ((Map<?, ?>) o).entrySet() : (Collection<?>) o) {
                b.append(sep);
                sep = ",";
                if (map) {
                    writeJson(b, String.valueOf(((Map.Entry<?, ?>) item).getKey()));
                    b.append(':');
                    item = ((Map.Entry<?, ?>) item).getValue();
                }
                writeJson(b, item);
            }
            b.append(map ? '}' : ']');
        } else {
            b.append('"');
            for (char c : o.toString().toCharArray()) {
                if (c == '"' || c == '\\') b.append('\\').append(c);
                else if (c < 0x20 || c == '\u2028' || c == '\u2029') b.append(String.format(Locale.ROOT, "\\u%04x", (int) c));
                else b.append(c);
            }
            b.append('"');
        }
    }

    /** Reads a JSON array of flat objects; strings stay strings, numbers and true/false keep their text, null is null. */
    private static final class JsonIn {
        private final String s;
        private int i;

        JsonIn(String s) { this.s = s.startsWith("\uFEFF") ? s.substring(1) : s; }

        List<Map<String, String>> rows() {
            List<Map<String, String>> out = new ArrayList<>();
            expect('[');
            if (!next(']')) do out.add(object()); while (next(','));
            expect(']');
            ws();
            if (i != s.length()) throw error("text after the array");
            return Collections.unmodifiableList(out);
        }

        private Map<String, String> object() {
            Map<String, String> m = new LinkedHashMap<>();
            expect('{');
            if (!next('}')) do {
                String key = string();
                expect(':');
                m.put(key, value());
            } while (next(','));
            expect('}');
            return Collections.unmodifiableMap(m);
        }

        private String value() {
            ws();
            if (i < s.length() && s.charAt(i) == '"') return string();
            int start = i;
            while (i < s.length() && ",}] \t\r\n".indexOf(s.charAt(i)) < 0) i++;
            String literal = s.substring(start, i);
            if (!literal.matches("true|false|null|-?\\d+(\\.\\d+)?([eE][+-]?\\d+)?")) throw error("string, number, true, false or null expected");
            return literal.equals("null") ? null : literal;
        }

        private String string() {
            expect('"');
            StringBuilder b = new StringBuilder();
            while (true) {
                if (i >= s.length()) throw error("unterminated string");
                char c = s.charAt(i++);
                if (c == '"') return b.toString();
                if (c != '\\') { b.append(c); continue; }
                if (i >= s.length()) throw error("unterminated string");
                char e = s.charAt(i++);
                int k = "bfnrt".indexOf(e);
                if (k >= 0) b.append("\b\f\n\r\t".charAt(k));
                else if (e != 'u') b.append(e); // \" \\ \/
                else if (i + 4 > s.length()) throw error("bad \\u escape");
                else { b.append((char) Integer.parseInt(s.substring(i, i + 4), 16)); i += 4; }
            }
        }

        private void ws() { while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++; }

        /** Consumes c (after whitespace) if it comes next. */
        private boolean next(char c) {
            ws();
            if (i < s.length() && s.charAt(i) == c) { i++; return true; }
            return false;
        }

        private void expect(char c) { if (!next(c)) throw error("'" + c + "' expected"); }

        private IllegalArgumentException error(String what) { return new IllegalArgumentException(what + " at offset " + i); }
    }
}
