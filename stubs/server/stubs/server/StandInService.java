// Stand-in for the benefits web service (consumer, IdP and authorization services) used by the runs and tests.
package stubs.server;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the benefits web service: an HTTPS server on 127.0.0.1 that has no answers of its own and
 * serves only what the run gives it.
 *
 * <p><b>Answers.</b> For a request {@code METHOD /a/b?q}, the first match wins:
 * <ol>
 *   <li>a document registered in code with {@link #put} for that method and path ({@code /a/b?q} first when
 *       the request has a query, then {@code /a/b});</li>
 *   <li>a file of the documents folder, for any method: {@code a/b?q.json}, {@code a/b?q} (only when the
 *       request has a query), then {@code a/b.json} (served as {@code application/json}), then {@code a/b}
 *       as-is (content type from its extension). E.g. {@code folder/consumer/startup.json} answers
 *       {@code GET /consumer/startup}. Files are served with status 200;</li>
 *   <li>else 404 with an empty body.</li>
 * </ol>
 *
 * <p><b>Accounts.</b> Paths under a prefix given to {@link #requireAuth} are answered only when the request
 * carries at least one credential and every credential it carries matches one and the same {@link Account}:
 * {@code Authorization: Basic base64(user:pass)}, {@code Authorization: Bearer token},
 * {@code lh1-mobile-credentials: }{@link #mobileCredentials(String, String)}{@code (ticket, pin)},
 * {@code lh1-pin: pin}. Otherwise the request gets 401 with an empty body. {@code RsaFingerprint} and
 * {@code X-D-Token} are only recorded.
 *
 * <p><b>Records.</b> Every request (refused or not) is kept as a {@link Request}: see {@link #requests()},
 * {@link #lastRequest(String)}.
 *
 * <p>{@link #stop()} frees the port; {@link #start()} again binds the same port as the first start.
 */
public final class StandInService {

    /** One account; ticket, pin and token may be null. */
    public record Account(String username, String password, String ticket, String pin, String token) {
    }

    /** One recorded request; header names are matched ignoring case. */
    public record Request(String method, String path, String query, Map<String, List<String>> headers, byte[] body) {
        public String header(String name) {
            List<String> values = headers.get(name);
            return values == null || values.isEmpty() ? null : values.get(0);
        }

        public String contentType() {
            return header("Content-Type");
        }

        /** The {@code lh1-filename} header of an upload, as sent. */
        public String fileName() {
            return header("lh1-filename");
        }

        public String bodyText() {
            return new String(body, StandardCharsets.UTF_8);
        }
    }

    private record Document(int status, String contentType, byte[] body) {
    }

    private final Path keystore;
    private final char[] storePassword;
    private final Path documents;
    private final Map<String, Document> registered = new ConcurrentHashMap<>();
    private final List<Account> accounts = new CopyOnWriteArrayList<>();
    private final List<String> protectedPrefixes = new CopyOnWriteArrayList<>();
    private final List<Request> requests = new CopyOnWriteArrayList<>();
    private final Document refusal = new Document(401, null, new byte[0]);
    private HttpsServer server;
    private ExecutorService executor;
    private int port;

    /**
     * @param keystore      PKCS12 keystore holding the key and certificate for localhost (make-keystore.sh)
     * @param storePassword its password
     * @param documents     folder of documents to answer from, or null for documents registered in code only
     */
    public StandInService(Path keystore, String storePassword, Path documents) {
        this.keystore = keystore;
        this.storePassword = storePassword.toCharArray();
        this.documents = documents == null ? null : documents.toAbsolutePath().normalize();
    }

    public synchronized StandInService start() throws IOException {
        if (server != null) return this;
        try {
            KeyStore ks = KeyStore.getInstance("PKCS12");
            try (InputStream in = Files.newInputStream(keystore)) {
                ks.load(in, storePassword);
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, storePassword);
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), null, null);
            server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException("Cannot set up TLS from " + keystore, e);
        }
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stand-in-service");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
        port = server.getAddress().getPort();
        return this;
    }

    /** Starts on the given port (the one the app's settings name), which later starts keep. */
    public synchronized StandInService start(int port) throws IOException {
        this.port = port;
        return start();
    }

    public synchronized void stop() {
        if (server == null) return;
        server.stop(0);
        executor.shutdownNow();
        server = null;
        executor = null;
    }

    /** The port, fixed at the first start (0 before it). */
    public synchronized int port() {
        return port;
    }

    /** {@code https://localhost:PORT} */
    public URI baseUri() {
        return URI.create("https://localhost:" + port());
    }

    /** Registers a document for {@code method} and {@code path} (which may hold a query); it wins over files. */
    public StandInService put(String method, String path, int status, String contentType, byte[] body) {
        registered.put(method.toUpperCase() + " " + path, new Document(status, contentType, body));
        return this;
    }

    public StandInService put(String method, String path, int status, String contentType, String body) {
        return put(method, path, status, contentType, body.getBytes(StandardCharsets.UTF_8));
    }

    public StandInService addAccount(Account account) {
        accounts.add(account);
        return this;
    }

    /** Requests whose path starts with {@code pathPrefix} must carry the credentials of an account. */
    public StandInService requireAuth(String pathPrefix) {
        protectedPrefixes.add(pathPrefix);
        return this;
    }

    public List<Request> requests() {
        return new ArrayList<>(requests);
    }

    /** The last request made to {@code path} (without query), or null. */
    public Request lastRequest(String path) {
        for (int i = requests.size() - 1; i >= 0; i--) {
            Request r = requests.get(i);
            if (r.path().equals(path)) return r;
        }
        return null;
    }

    /** The {@code lh1-mobile-credentials} value of a ticket and pin: base64(UTF-8 of "ticket:pin"). */
    public static String mobileCredentials(String ticket, String pin) {
        return Base64.getEncoder().encodeToString((ticket + ":" + pin).getBytes(StandardCharsets.UTF_8));
    }

    private void handle(HttpExchange exchange) throws IOException {
        try (exchange) {
            String method = exchange.getRequestMethod().toUpperCase();
            String path = exchange.getRequestURI().getPath();
            String query = exchange.getRequestURI().getRawQuery();
            byte[] body = exchange.getRequestBody().readAllBytes();
            Map<String, List<String>> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
            exchange.getRequestHeaders().forEach((k, v) -> headers.put(k, List.copyOf(v)));
            requests.add(new Request(method, path, query, headers, body));

            Document answer;
            if (isProtected(path) && !authorized(exchange.getRequestHeaders())) {
                answer = refusal;
            } else {
                answer = find(method, path, query);
            }
            if (answer == null) answer = new Document(404, null, new byte[0]);
            send(exchange, answer);
        }
    }

    private boolean isProtected(String path) {
        for (String prefix : protectedPrefixes) {
            if (path.startsWith(prefix)) return true;
        }
        return false;
    }

    private boolean authorized(Headers headers) {
        String authorization = headers.getFirst("Authorization");
        String mobile = headers.getFirst("lh1-mobile-credentials");
        String pin = headers.getFirst("lh1-pin");
        if (authorization == null && mobile == null && pin == null) return false;
        for (Account account : accounts) {
            if ((authorization == null || matchesAuthorization(account, authorization))
                    && (mobile == null || account.ticket() != null && account.pin() != null
                        && mobile.equals(mobileCredentials(account.ticket(), account.pin())))
                    && (pin == null || pin.equals(account.pin()))) {
                return true;
            }
        }
        return false;
    }

    private static boolean matchesAuthorization(Account account, String authorization) {
        int space = authorization.indexOf(' ');
        if (space < 0) return false;
        String scheme = authorization.substring(0, space);
        String value = authorization.substring(space + 1).trim();
        if (scheme.equalsIgnoreCase("Bearer")) {
            return account.token() != null && account.token().equals(value);
        }
        if (scheme.equalsIgnoreCase("Basic")) {
            String userPass;
            try {
                userPass = new String(Base64.getDecoder().decode(value), StandardCharsets.UTF_8);
            } catch (IllegalArgumentException e) {
                return false;
            }
            return userPass.equals(account.username() + ":" + account.password());
        }
        return false;
    }

    private Document find(String method, String path, String query) throws IOException {
        Document doc = query == null ? null : registered.get(method + " " + path + "?" + query);
        if (doc == null) doc = registered.get(method + " " + path);
        if (doc != null || documents == null) return doc;
        List<String> names = new ArrayList<>();
        if (query != null) {
            names.add(path + "?" + query + ".json");
            names.add(path + "?" + query);
        }
        names.add(path + ".json");
        names.add(path);
        for (String name : names) {
            Path file = documents.resolve(name.replaceFirst("^/+", "")).normalize();
            if (file.startsWith(documents) && Files.isRegularFile(file)) {
                return new Document(200, contentTypeOf(file.getFileName().toString()), Files.readAllBytes(file));
            }
        }
        return null;
    }

    private static String contentTypeOf(String fileName) {
        if (fileName.endsWith(".json")) return "application/json";
        String type = URLConnection.guessContentTypeFromName(fileName);
        return type != null ? type : "application/octet-stream";
    }

    private static void send(HttpExchange exchange, Document doc) throws IOException {
        if (doc.contentType() != null) exchange.getResponseHeaders().set("Content-Type", doc.contentType());
        boolean noBody = doc.body().length == 0 || exchange.getRequestMethod().equalsIgnoreCase("HEAD");
        exchange.sendResponseHeaders(doc.status(), noBody ? -1 : doc.body().length);
        if (!noBody) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(doc.body());
            }
        }
    }
}
