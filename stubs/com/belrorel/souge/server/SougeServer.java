package com.belrorel.souge.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

/**
 * Stand-in for the app's own server: every host of provider/RetrofitProvider (the fixed IP
 * included), which can't be reached here. A plain server on loopback (okhttp's MockWebServer) that
 * the app reaches when started with -Dsouge.server=http://127.0.0.1:PORT/ (RetrofitProvider reads it).
 *
 * It answers each request path with the JSON given for that path (answer(path, json) in a test; in a
 * run, the file named after the path in the answers folder, e.g. answers/register/loginV2.html), else
 * with the app's success envelope without a value: {"status":"success"}. A file is served with its bytes
 * as they are (a picture too). Byte ranges are served as a file host serves them, so downloads of what it
 * answers complete.
 *
 * It records every request (method, path, decoded fields: query, form fields, the text of multipart
 * parts, and the names of all multipart parts). Form fields that the app's RSAEncryptParamsInterceptor
 * encrypted are read back with the server's half of the key pair (the public key; the app holds the
 * private one in utils/RSAUtil) and such a request gets its whole answer back encrypted with that key, as
 * RSADecryptConverterFactory expects. A request signed as AddParamSignInterceptor signs (timestamp +
 * sign) gets its answer's "value" encrypted, as RSADecryptCompetitionConverterFactory expects.
 *
 * A run of the app (host/AppHost) gives each answer a phone network's time (latency); tests get theirs at once.
 *
 * Run: java -cp CLASSPATH com.belrorel.souge.server.SougeServer [PORT] [ANSWERS-FOLDER]
 * (prints the URL to pass as -Dsouge.server, then one line per request).
 */
public class SougeServer {

    public static final String PROPERTY = "souge.server";
    public static final String SUCCESS = "{\"status\":\"success\"}";
    private static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-(\\d*)");

    // X.509, Base64: the server's half of the project's key pair (generated for this project, 2048 bits).
    private static final String PUBLIC_KEY =
            "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEA9pZjNAlmvcsOv/pIH4FhUQBoC2fgHm5x" +
            "3GYOX79ashCweMf9qhDBAuvDNxBRKFJVGgg9L9QGFfsQZRo10kJqkHSVTnrLoSM6kZeSvBxpSh7C" +
            "+VJWJpgHBkxvsFrBX6eJueRlm+eu3mWfjpYzWNwbbZC6pYg7iDYlnJESmqtSLlQTy4YWSPlTDCaU" +
            "IRa3It78/Kou4RWe1L+GLqZq9ZRnuj5JWeQcQ6/z4IVRGF90LnBbWRftXy8tYrwWUeVG+gNMa7ZA" +
            "l1no6+zDfsSxDQxHLnhFrd469OTEyLdclzIRjgLq3wfjFgrMeAyphl8/K7wrnOnILghe+k93Q1mX" +
            "t2B+nQIDAQAB";
    private static final String TRANSFORMATION = "RSA/ECB/PKCS1Padding";
    private static final int KEY_BYTES = 256;

    /** One request as the server read it. */
    public static class Recorded {
        public final String method;
        public final String path;
        /** query, form fields (decrypted if they came encrypted) and multipart text parts */
        public final Map<String, String> fields = new LinkedHashMap<>();
        /** names of all multipart parts, files included, in order */
        public final List<String> parts = new ArrayList<>();
        /** true if the form fields came RSA-encrypted */
        public boolean encrypted;
        /** true if the request carried a timestamp and a sign that matches them */
        public boolean signed;

        Recorded(String method, String path) {
            this.method = method;
            this.path = path;
        }

        @Override
        public String toString() {
            return method + " " + path + " " + fields + (parts.isEmpty() ? "" : " parts=" + parts)
                    + (encrypted ? " (encrypted)" : "") + (signed ? " (signed)" : "");
        }
    }

    private static SougeServer shared;
    // MockWebServer logs each request at INFO; this server prints its own lines when asked (main).
    private static final Logger MOCK_WEB_SERVER_LOG = Logger.getLogger(MockWebServer.class.getName());

    static {
        MOCK_WEB_SERVER_LOG.setLevel(Level.WARNING);
    }

    private final ObjectMapper mapper = new ObjectMapper();
    private final Map<String, String> answers = new ConcurrentHashMap<>();
    private final Map<String, java.util.Queue<String>> nextAnswers = new ConcurrentHashMap<>();
    private final List<Recorded> requests = new CopyOnWriteArrayList<>();
    private final File folder;
    private final PublicKey publicKey;
    private final AtomicInteger pending = new AtomicInteger();
    private MockWebServer server;
    private boolean log;
    private int latency;

    /** @param folder answers for a run (files named after the paths), or null */
    public SougeServer(File folder) {
        this.folder = folder;
        try {
            publicKey = KeyFactory.getInstance("RSA").generatePublic(
                    new X509EncodedKeySpec(Base64.getDecoder().decode(PUBLIC_KEY)));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The server that tests share, started once per class loader. It listens on the port that
     * souge.server already names, if that port is free, else on any free port, and then sets
     * souge.server to its URL (before RetrofitProvider first builds a client). Each call sets it
     * again: a test class with other shadows runs in another class loader, whose own server takes
     * the property over while it runs.
     */
    public static synchronized SougeServer shared() throws IOException {
        if (shared == null) {
            SougeServer s = new SougeServer(null);
            int port = 0;
            String given = System.getProperty(PROPERTY);
            HttpUrl url = given == null ? null : HttpUrl.parse(given);
            if (url != null && "127.0.0.1".equals(url.host())) {
                port = url.port();
            }
            try {
                s.start(port);
            } catch (IOException busy) {
                s.start(0);
            }
            shared = s;
        }
        System.setProperty(PROPERTY, shared.url());
        return shared;
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        SougeServer s = new SougeServer(args.length > 1 ? new File(args[1]) : null);
        s.log = true;
        s.start(port);
        System.out.println("SougeServer at " + s.url() + " - start the app with -D" + PROPERTY + "=" + s.url());
        new CountDownLatch(1).await();
    }

    public void start(int port) throws IOException {
        server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) throws InterruptedException {
                pending.incrementAndGet();
                try {
                    MockResponse response = answer(request);
                    Thread.sleep(latency);
                    return response;
                } finally {
                    pending.decrementAndGet();
                }
            }
        });
        server.start(InetAddress.getByName("127.0.0.1"), port);
    }

    public String url() {
        return "http://127.0.0.1:" + server.getPort() + "/";
    }

    public void shutdown() throws IOException {
        server.shutdown();
    }

    /** From now on each answer comes this many milliseconds after its request, as over a phone's network. */
    public void latency(int millis) {
        latency = millis;
    }

    /** How many requests have their answers still on the way. */
    public int pending() {
        return pending.get();
    }

    /** Answers path (e.g. "/register/loginV2.html") with json from now on. */
    public SougeServer answer(String path, String json) {
        answers.put(path, json);
        return this;
    }

    public List<Recorded> requests() {
        return Collections.unmodifiableList(requests);
    }

    /** The last request to path, or null. */
    public Recorded request(String path) {
        for (int i = requests.size() - 1; i >= 0; i--) {
            if (requests.get(i).path.equals(path)) {
                return requests.get(i);
            }
        }
        return null;
    }

    /** The first request to path, or null: a short first page may also fetch the next one. */
    public Recorded firstRequest(String path) {
        for (Recorded recorded : requests) {
            if (recorded.path.equals(path)) {
                return recorded;
            }
        }
        return null;
    }

    /** Answers only the next request for path with json (before the answer given with answer(path, json)). */
    public SougeServer answerNext(String path, String json) {
        nextAnswers.computeIfAbsent(path, p -> new java.util.concurrent.ConcurrentLinkedQueue<>()).add(json);
        return this;
    }

    /** Forgets the answers and the recorded requests. */
    public void reset() {
        answers.clear();
        nextAnswers.clear();
        requests.clear();
    }

    private MockResponse answer(RecordedRequest request) {
        HttpUrl url = request.getRequestUrl();
        Recorded recorded = new Recorded(request.getMethod(), url.encodedPath());
        for (int i = 0; i < url.querySize(); i++) {
            recorded.fields.put(url.queryParameterName(i), String.valueOf(url.queryParameterValue(i)));
        }
        String type = request.getHeader("Content-Type");
        byte[] body = request.getBody().readByteArray();
        try {
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                readForm(new String(body, StandardCharsets.UTF_8), recorded);
            } else if (type != null && type.startsWith("multipart/")) {
                readMultipart(type, body, recorded);
            }
            recorded.signed = signed(recorded.fields);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        requests.add(recorded);
        if (log) {
            System.out.println(recorded);
        }

        byte[] answer = answerFor(recorded.path);
        String json = new String(answer, StandardCharsets.UTF_8);
        try {
            if (recorded.encrypted) {
                return new MockResponse().setHeader("Content-Type", "text/plain; charset=UTF-8")
                        .setBody(encrypt(json));
            }
            if (recorded.signed) {
                JsonNode envelope = mapper.readTree(json);
                if (envelope instanceof ObjectNode && envelope.hasNonNull("value")) {
                    ((ObjectNode) envelope).put("value", encrypt(mapper.writeValueAsString(envelope.get("value"))));
                    answer = mapper.writeValueAsString(envelope).getBytes(StandardCharsets.UTF_8);
                }
            }
        } catch (IOException | GeneralSecurityException e) {
            return new MockResponse().setResponseCode(HttpURLConnection.HTTP_INTERNAL_ERROR).setBody(String.valueOf(e));
        }
        return ranged(request, new MockResponse().setHeader("Content-Type", "application/json; charset=UTF-8"), answer);
    }

    /**
     * Answers as the file hosts that the app downloads from do: byte ranges are offered, and a request
     * for a range ("Range: bytes=FROM-[TO]") gets that part (206), which downloaders such as Aria need.
     */
    private static MockResponse ranged(RecordedRequest request, MockResponse response, byte[] bytes) {
        Matcher range = RANGE.matcher(String.valueOf(request.getHeader("Range")));
        if (!range.matches() || Long.parseLong(range.group(1)) >= bytes.length) {
            return response.setHeader("Accept-Ranges", "bytes").setBody(new Buffer().write(bytes));
        }
        int from = Integer.parseInt(range.group(1));
        int to = range.group(2).isEmpty() ? bytes.length - 1 : (int) Math.min(Long.parseLong(range.group(2)), bytes.length - 1);
        return response.setResponseCode(HttpURLConnection.HTTP_PARTIAL).setHeader("Accept-Ranges", "bytes")
                .setHeader("Content-Range", "bytes " + from + "-" + to + "/" + bytes.length)
                .setBody(new Buffer().write(bytes, from, to - from + 1));
    }

    /** The answer's bytes: the JSON given for path, else its file's bytes as they are (an image too), else SUCCESS. */
    private byte[] answerFor(String path) {
        java.util.Queue<String> next = nextAnswers.get(path);
        String json = next == null ? null : next.poll();
        if (json == null) {
            json = answers.get(path);
        }
        if (json == null && folder != null) {
            File file = new File(folder, path.startsWith("/") ? path.substring(1) : path);
            if (file.isFile()) {
                try {
                    return Files.readAllBytes(file.toPath());
                } catch (IOException e) {
                    System.err.println("SougeServer: cannot read " + file + ": " + e);
                }
            }
        }
        return (json == null ? SUCCESS : json).getBytes(StandardCharsets.UTF_8);
    }

    private void readForm(String form, Recorded recorded) throws UnsupportedEncodingException {
        Map<String, String> fields = new LinkedHashMap<>();
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            fields.put(name, value);
        }
        Map<String, String> decrypted = new LinkedHashMap<>();
        for (Map.Entry<String, String> field : fields.entrySet()) {
            String plain = decrypt(field.getValue());
            if (plain == null) {
                decrypted = null;
                break;
            }
            decrypted.put(field.getKey(), plain);
        }
        recorded.encrypted = decrypted != null && !decrypted.isEmpty();
        recorded.fields.putAll(recorded.encrypted ? decrypted : fields);
    }

    private void readMultipart(String type, byte[] body, Recorded recorded) {
        int at = type.indexOf("boundary=");
        if (at < 0) {
            return;
        }
        String boundary = "--" + type.substring(at + "boundary=".length()).replace("\"", "");
        // ISO-8859-1 keeps one char per byte, so file contents pass through unharmed.
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split(Pattern.quote(boundary))) {
            int headersEnd = part.indexOf("\r\n\r\n");
            if (headersEnd < 0) {
                continue;
            }
            String headers = part.substring(0, headersEnd);
            String name = headerParam(headers, "name");
            if (name == null) {
                continue;
            }
            recorded.parts.add(name);
            if (headerParam(headers, "filename") == null) {
                String content = part.substring(headersEnd + 4);
                if (content.endsWith("\r\n")) {
                    content = content.substring(0, content.length() - 2);
                }
                recorded.fields.put(name, new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
    }

    private static String headerParam(String headers, String param) {
        Matcher m = Pattern.compile("[;\\s]" + param + "=\"([^\"]*)\"").matcher(headers);
        return m.find() ? m.group(1) : null;
    }

    /**
     * The signing rule of the competition server: "sign" is the MD5 (lowercase hex) of the other
     * parameters, timestamp included, as name=value pairs sorted by name then value and joined by "&".
     */
    private static boolean signed(Map<String, String> fields) {
        String sign = fields.get("sign");
        if (sign == null || !fields.containsKey("timestamp")) {
            return false;
        }
        List<String[]> pairs = new ArrayList<>();
        for (Map.Entry<String, String> field : fields.entrySet()) {
            if (!field.getKey().equals("sign")) {
                pairs.add(new String[]{field.getKey(), field.getValue()});
            }
        }
        pairs.sort((a, b) -> a[0].equals(b[0]) ? a[1].compareTo(b[1]) : a[0].compareTo(b[0]));
        StringBuilder text = new StringBuilder();
        for (String[] pair : pairs) {
            text.append(text.length() > 0 ? "&" : "").append(pair[0]).append('=').append(pair[1]);
        }
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.toString().getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString().equals(sign);
        } catch (GeneralSecurityException e) {
            return false;
        }
    }

    /** Encrypts text with the server's key, in blocks, as Base64 (what RSAUtil.decryptByprivateKey reads). */
    public String encrypt(String text) throws GeneralSecurityException {
        byte[] in = text.getBytes(StandardCharsets.UTF_8);
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, publicKey);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int offset = 0;
        do {
            int length = Math.min(KEY_BYTES - 11, in.length - offset);
            byte[] b = cipher.doFinal(in, offset, length);
            out.write(b, 0, b.length);
            offset += length;
        } while (offset < in.length);
        return Base64.getEncoder().encodeToString(out.toByteArray());
    }

    /** Reads back what the app encrypted with its key (RSAUtil.encryptByprivateKey); null if it isn't that. */
    public String decrypt(String base64) {
        try {
            byte[] in = Base64.getDecoder().decode(base64);
            if (in.length == 0 || in.length % KEY_BYTES != 0) {
                return null;
            }
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, publicKey);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            for (int offset = 0; offset < in.length; offset += KEY_BYTES) {
                byte[] b = cipher.doFinal(in, offset, KEY_BYTES);
                out.write(b, 0, b.length);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException | GeneralSecurityException e) {
            return null;
        }
    }
}
