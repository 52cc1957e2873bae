/*
 * Stands in for the school platform's server (its router, upload and resource URLs), which can't be had here.
 * It is a plain stand-in that lets the app's own code run against it, and computes none of the platform's rules:
 * it checks no sign, password, account or right, and answers a router call with the data kept for its method.
 *
 * - A path ending in /router: a router call. The form fields (POST or GET, also multipart or JSON) name the method
 *   in "method". The answer is the envelope {"code":0,"msg":"","data":<data>}, <data> being what setData() gave
 *   or the file data/<method>.json (classpath platform/server/data/, or the folder given to setDataDir()).
 *   A method with no data: {"code":1,"msg":"..."}. "${baseUrl}" in data is replaced by this server's base URL.
 *   The router method "fileUpload" with an "attachment" field ("<type>@<base64>") stores that file like an upload.
 * - A path ending in /uploadFile.do, or another POST carrying a file: an upload. Each file is stored under
 *   upload/<modelName or field name>/<id>.<ext> (a picture also under its thumb/ path) and the answer's data
 *   names it: attachUrl, thumbnail, asyCode (echoed), fileId, fileKey, folder, originalName, extName.
 * - Any other GET: the file of that path from the uploaded files, then from data/files/. When the whole path is
 *   not there, its shorter tails are tried, so /megrezmobile/avatar/a.png also finds data/files/avatar/a.png.
 *
 * Every call is kept (getCalls): router calls under their method, uploads under UPLOAD, downloads under FILE.
 */
package platform.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class PlatformServer {

    /** Method name under which uploads are kept (getCalls(UPLOAD), setData/setError(UPLOAD, ..)). */
    public static final String UPLOAD = "upload";

    /** Method name under which file downloads (GETs) are kept. */
    public static final String FILE = "file";

    /** Router method that carries a file in its "attachment" field. */
    public static final String FILE_UPLOAD_METHOD = "fileUpload";

    private static final String DATA_RESOURCE = "platform/server/data/";

    private static PlatformServer instance;

    private static int lastPort;

    private HttpServer httpServer;

    private ExecutorService executor;

    private String baseUrl;

    private File dataDir;

    private File storeDir;

    private final List<Call> calls = Collections.synchronizedList(new ArrayList<Call>());

    private final Map<String, String> dataOverrides = Collections.synchronizedMap(new HashMap<String, String>());

    private final Map<String, String> errors = Collections.synchronizedMap(new HashMap<String, String>());

    /**
     * One call the server received.
     */
    public static class Call {
        /** router method name, or UPLOAD, or FILE */
        public final String method;
        /** form fields (and query parameters) */
        public final Map<String, String> params;
        /** HTTP method (GET, POST ...) */
        public final String httpMethod;
        /** request path */
        public final String path;
        /** upload: form field name of the file */
        public final String fileField;
        /** upload: stored name of the file (the path it answered, under the resource URL) */
        public final String fileName;
        /** upload: file name the client gave */
        public final String originalName;
        /** upload: size of the file in bytes */
        public final long fileSize;

        Call(String method, Map<String, String> params, String httpMethod, String path, String fileField,
             String fileName, String originalName, long fileSize) {
            this.method = method;
            this.params = Collections.unmodifiableMap(params);
            this.httpMethod = httpMethod;
            this.path = path;
            this.fileField = fileField;
            this.fileName = fileName;
            this.originalName = originalName;
            this.fileSize = fileSize;
        }

        public String getMethod() {
            return method;
        }

        public Map<String, String> getParams() {
            return params;
        }

        public String getParam(String name) {
            return params.get(name);
        }

        public String getHttpMethod() {
            return httpMethod;
        }

        public String getPath() {
            return path;
        }

        public String getFileField() {
            return fileField;
        }

        public String getFileName() {
            return fileName;
        }

        public String getOriginalName() {
            return originalName;
        }

        public long getFileSize() {
            return fileSize;
        }

        @Override
        public String toString() {
            return httpMethod + " " + path + " " + method + " " + params
                    + (fileName != null ? " file=" + fileName : "");
        }
    }

    private static class StoredFile {
        String field;
        String originalName;
        String path;
        String thumbPath;
        String id;
        String folder;
        String ext;
        long size;
    }

    private PlatformServer() {
    }

    /**
     * Starts the server on 127.0.0.1 on a free port (the one of an earlier start when it is free), with the data
     * of the classpath. While it runs, start() returns the running server.
     */
    public static synchronized PlatformServer start() {
        if (instance != null) {
            return instance;
        }
        PlatformServer server = new PlatformServer();
        try {
            server.open();
        } catch (IOException e) {
            throw new IllegalStateException("platform server stand-in could not start", e);
        }
        instance = server;
        return server;
    }

    /**
     * Starts the server (or takes the running one) and reads the data from the given folder.
     */
    public static synchronized PlatformServer start(File dataDir) {
        PlatformServer server = start();
        server.setDataDir(dataDir);
        return server;
    }

    private void open() throws IOException {
        InetAddress loopback = InetAddress.getByName("127.0.0.1");
        HttpServer created = null;
        if (lastPort > 0) {
            try {
                created = HttpServer.create(new InetSocketAddress(loopback, lastPort), 0);
            } catch (IOException e) {
                created = null;
            }
        }
        if (created == null) {
            created = HttpServer.create(new InetSocketAddress(loopback, 0), 0);
        }
        httpServer = created;
        executor = Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "platform-server");
                t.setDaemon(true);
                return t;
            }
        });
        httpServer.setExecutor(executor);
        httpServer.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    dispatch(exchange);
                } catch (Throwable e) {
                    e.printStackTrace();
                    try {
                        sendJson(exchange, 500, error(1, "platform server stand-in: " + e));
                    } catch (Throwable ignored) {
                        // the answer was already under way
                    }
                } finally {
                    exchange.close();
                }
            }
        });
        httpServer.start();
        lastPort = httpServer.getAddress().getPort();
        baseUrl = "http://127.0.0.1:" + lastPort;
        storeDir = createStoreDir();
    }

    /** Base URL of the server, e.g. http://127.0.0.1:43125 (no trailing slash). */
    public String getBaseUrl() {
        return baseUrl;
    }

    /** Stops the server and drops the uploaded files. */
    public void stop() {
        synchronized (PlatformServer.class) {
            if (httpServer != null) {
                httpServer.stop(0);
                httpServer = null;
            }
            if (executor != null) {
                executor.shutdownNow();
                executor = null;
            }
            deleteTree(storeDir);
            if (instance == this) {
                instance = null;
            }
        }
    }

    /** Reads the data from this folder (<method>.json and files/) instead of the classpath; null: the classpath. */
    public void setDataDir(File dataDir) {
        this.dataDir = dataDir;
    }

    /** Answers the method with this data (the JSON of the envelope's data), in place of its data file. */
    public void setData(String method, String dataJson) {
        errors.remove(method);
        dataOverrides.put(method, dataJson);
    }

    /** Answers the method with an error envelope {"code":code,"msg":msg}. */
    public void setError(String method, int code, String msg) {
        dataOverrides.remove(method);
        errors.put(method, error(code, msg));
    }

    /** Back to the shipped data (of the data folder in use): no overrides, no calls, no uploaded files. */
    public void reset() {
        dataOverrides.clear();
        errors.clear();
        calls.clear();
        synchronized (this) {
            deleteTree(storeDir);
            storeDir.mkdirs();
        }
    }

    public List<Call> getCalls() {
        synchronized (calls) {
            return new ArrayList<Call>(calls);
        }
    }

    public List<Call> getCalls(String method) {
        List<Call> result = new ArrayList<Call>();
        synchronized (calls) {
            for (Call call : calls) {
                if (method.equals(call.method)) {
                    result.add(call);
                }
            }
        }
        return result;
    }

    /** The last call of the method, or null. */
    public Call getLastCall(String method) {
        List<Call> list = getCalls(method);
        return list.isEmpty() ? null : list.get(list.size() - 1);
    }

    public void clearCalls() {
        calls.clear();
    }

    // ---------------------------------------------------------------- dispatch

    private void dispatch(HttpExchange exchange) throws IOException {
        String httpMethod = exchange.getRequestMethod().toUpperCase();
        String path = exchange.getRequestURI().getPath();
        if (path == null || path.length() == 0) {
            path = "/";
        }
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        String type = contentType == null ? "" : contentType.toLowerCase();

        if (path.endsWith("/router") || path.endsWith("/router/")) {
            router(exchange, httpMethod, path, type, contentType);
        } else if (path.endsWith("/uploadFile.do")) {
            upload(exchange, httpMethod, path, type, contentType);
        } else if ("GET".equals(httpMethod) || "HEAD".equals(httpMethod)) {
            download(exchange, httpMethod, path);
        } else if (type.startsWith("application/x-www-form-urlencoded") || type.startsWith("application/json")) {
            readBody(exchange);
            sendJson(exchange, 404, error(1, "platform server stand-in: no service at " + path));
        } else {
            // another POST/PUT with a file (e.g. a file server's address handed out in data)
            upload(exchange, httpMethod, path, type, contentType);
        }
    }

    private void router(HttpExchange exchange, String httpMethod, String path, String type, String contentType)
            throws IOException {
        byte[] body = readBody(exchange);
        Map<String, String> params = new LinkedHashMap<String, String>();
        parseForm(exchange.getRequestURI().getRawQuery(), params);
        List<StoredFile> files = new ArrayList<StoredFile>();
        if (type.startsWith("multipart/")) {
            parseMultipart(body, contentType, params, files, null);
        } else if (type.startsWith("application/json")) {
            parseJson(body, params);
        } else if (body.length > 0) {
            parseForm(new String(body, StandardCharsets.UTF_8), params);
        }
        String method = params.get("method");
        if (method == null || method.length() == 0) {
            calls.add(new Call("", params, httpMethod, path, null, null, null, 0));
            sendJson(exchange, 200, error(1, "platform server stand-in: the call names no method"));
            return;
        }

        StoredFile stored = null;
        if (!errors.containsKey(method) && !dataOverrides.containsKey(method)) {
            if (!files.isEmpty()) {
                stored = files.get(0);
            } else if (FILE_UPLOAD_METHOD.equals(method) && params.get("attachment") != null) {
                stored = storeAttachment(params);
            }
        }
        calls.add(new Call(method, params, httpMethod, path, stored == null ? null : stored.field,
                stored == null ? null : stored.path, stored == null ? null : stored.originalName,
                stored == null ? 0 : stored.size));

        String answer = answerFor(method);
        if (answer == null && stored != null) {
            answer = ok(uploadData(stored, params).toString());
        }
        if (answer == null) {
            answer = error(1, "platform server stand-in: no data for method " + method);
        }
        sendJson(exchange, 200, answer);
    }

    private void upload(HttpExchange exchange, String httpMethod, String path, String type, String contentType)
            throws IOException {
        byte[] body = readBody(exchange);
        Map<String, String> params = new LinkedHashMap<String, String>();
        parseForm(exchange.getRequestURI().getRawQuery(), params);
        List<StoredFile> files = new ArrayList<StoredFile>();
        if (type.startsWith("multipart/")) {
            parseMultipart(body, contentType, params, files, params);
        } else if (type.startsWith("application/x-www-form-urlencoded")) {
            parseForm(new String(body, StandardCharsets.UTF_8), params);
        } else if (body.length > 0) {
            // the file as the whole body
            String name = firstNonEmpty(params.get("fileName"), params.get("filename"), params.get("name"),
                    fileNameOf(exchange.getRequestHeaders().getFirst("Content-Disposition")), "file");
            files.add(store(body, "file", name, params));
        }
        StoredFile stored = files.isEmpty() ? null : files.get(0);
        calls.add(new Call(UPLOAD, params, httpMethod, path, stored == null ? null : stored.field,
                stored == null ? null : stored.path, stored == null ? null : stored.originalName,
                stored == null ? 0 : stored.size));

        String answer = answerFor(UPLOAD);
        if (answer == null && stored != null) {
            answer = ok(uploadData(stored, params).toString());
        }
        if (answer == null) {
            answer = error(1, "platform server stand-in: the upload holds no file");
        }
        sendJson(exchange, 200, answer);
    }

    private void download(HttpExchange exchange, String httpMethod, String path) throws IOException {
        Map<String, String> params = new LinkedHashMap<String, String>();
        parseForm(exchange.getRequestURI().getRawQuery(), params);
        calls.add(new Call(FILE, params, httpMethod, path, null, null, null, 0));

        byte[] content = findFile(path);
        if (content == null) {
            byte[] text = ("platform server stand-in: no file " + path).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
            exchange.sendResponseHeaders(404, "HEAD".equals(httpMethod) ? -1 : text.length);
            if (!"HEAD".equals(httpMethod)) {
                exchange.getResponseBody().write(text);
            }
            return;
        }
        String name = path.substring(path.lastIndexOf('/') + 1);
        String mime = URLConnection.guessContentTypeFromName(name);
        if (mime == null) {
            mime = mimeOf(name);
        }
        exchange.getResponseHeaders().set("Content-Type", mime);
        if ("HEAD".equals(httpMethod)) {
            exchange.getResponseHeaders().set("Content-Length", String.valueOf(content.length));
            exchange.sendResponseHeaders(200, -1);
            return;
        }
        exchange.sendResponseHeaders(200, content.length == 0 ? -1 : content.length);
        if (content.length > 0) {
            exchange.getResponseBody().write(content);
        }
    }

    // ---------------------------------------------------------------- answers

    /** The envelope kept for the method (override or error), or its data file, or null. */
    private String answerFor(String method) throws IOException {
        String error = errors.get(method);
        if (error != null) {
            return error;
        }
        String data = dataOverrides.get(method);
        if (data == null) {
            data = readData(method);
        }
        if (data == null) {
            return null;
        }
        return ok(data.replace("${baseUrl}", baseUrl));
    }

    private String readData(String method) throws IOException {
        if (!safeName(method)) {
            return null;
        }
        byte[] content = null;
        File dir = dataDir;
        if (dir != null) {
            File file = new File(dir, method + ".json");
            if (file.isFile()) {
                content = readFile(file);
            }
        } else {
            content = readResource(DATA_RESOURCE + method + ".json");
        }
        return content == null ? null : new String(content, StandardCharsets.UTF_8).trim();
    }

    private static String ok(String dataJson) {
        if (dataJson == null || dataJson.length() == 0) {
            dataJson = "null";
        }
        return "{\"code\":0,\"msg\":\"\",\"data\":" + dataJson + "}";
    }

    private static String error(int code, String msg) {
        return "{\"code\":" + code + ",\"msg\":" + new JsonPrimitive(msg == null ? "" : msg).toString() + "}";
    }

    private static JsonObject uploadData(StoredFile stored, Map<String, String> params) {
        JsonObject data = new JsonObject();
        data.addProperty("attachUrl", stored.path);
        if (stored.thumbPath != null) {
            data.addProperty("thumbnail", stored.thumbPath);
        }
        String asyCode = params.get("asyCode");
        if (asyCode != null) {
            data.addProperty("asyCode", asyCode);
        }
        data.addProperty("fileId", stored.id);
        data.addProperty("fileKey", stored.id);
        data.addProperty("folder", stored.folder);
        data.addProperty("originalName", stored.originalName);
        data.addProperty("extName", stored.ext);
        return data;
    }

    private static void sendJson(HttpExchange exchange, int status, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.flush();
    }

    // ---------------------------------------------------------------- files

    /** Stores an uploaded file under upload/<model>/<id>.<ext> (a picture also under thumb/). */
    private StoredFile store(byte[] content, String field, String originalName, Map<String, String> fields)
            throws IOException {
        String model = cleanSegment(fields == null ? null : fields.get("modelName"));
        if (model.length() == 0) {
            model = cleanSegment(field);
        }
        if (model.length() == 0) {
            model = "file";
        }
        String base = originalName == null ? "" : originalName.replace('\\', '/');
        base = base.substring(base.lastIndexOf('/') + 1);
        String ext = "";
        int dot = base.lastIndexOf('.');
        if (dot >= 0 && dot < base.length() - 1) {
            ext = cleanSegment(base.substring(dot + 1)).toLowerCase();
        }
        StoredFile stored = new StoredFile();
        stored.field = field;
        stored.originalName = base;
        stored.id = UUID.randomUUID().toString().replace("-", "");
        stored.folder = "upload/" + model + "/";
        stored.ext = ext;
        String name = stored.id + (ext.length() > 0 ? "." + ext : "");
        stored.path = stored.folder + name;
        stored.size = content.length;
        synchronized (this) {
            writeFile(new File(storeDir, stored.path), content);
            if (isPicture(ext)) {
                stored.thumbPath = stored.folder + "thumb/" + name;
                writeFile(new File(storeDir, stored.thumbPath), content);
            }
        }
        return stored;
    }

    /** The router's fileUpload: "attachment" = "<type>@<base64 of the file>". */
    private StoredFile storeAttachment(Map<String, String> params) throws IOException {
        String attachment = params.get("attachment");
        int at = attachment.indexOf('@');
        String label = at > 0 ? attachment.substring(0, at) : "";
        String encoded = at >= 0 ? attachment.substring(at + 1) : attachment;
        byte[] content;
        try {
            content = Base64.getMimeDecoder().decode(encoded.trim());
        } catch (IllegalArgumentException e) {
            content = encoded.getBytes(StandardCharsets.UTF_8);
        }
        String ext = label.startsWith(".") ? label.substring(1) : label;
        String name = ext.length() > 0 ? "attachment." + ext : "attachment";
        return store(content, "attachment", name, params);
    }

    private byte[] findFile(String path) throws IOException {
        List<String> segments = new ArrayList<String>();
        for (String segment : path.split("/")) {
            if (segment.length() == 0) {
                continue;
            }
            String decoded = decode(segment);
            if (decoded.equals("..") || decoded.equals(".") || decoded.indexOf('/') >= 0
                    || decoded.indexOf('\\') >= 0) {
                return null;
            }
            segments.add(decoded);
        }
        for (int i = 0; i < segments.size(); i++) {
            String relative = join(segments.subList(i, segments.size()));
            File uploaded = new File(storeDir, relative);
            if (uploaded.isFile()) {
                return readFile(uploaded);
            }
            File dir = dataDir;
            if (dir != null) {
                File file = new File(new File(dir, "files"), relative);
                if (file.isFile()) {
                    return readFile(file);
                }
            } else {
                byte[] content = readResource(DATA_RESOURCE + "files/" + relative);
                if (content != null) {
                    return content;
                }
            }
        }
        return null;
    }

    private static byte[] readResource(String name) throws IOException {
        ClassLoader loader = PlatformServer.class.getClassLoader();
        InputStream in = loader == null ? ClassLoader.getSystemResourceAsStream(name) : loader.getResourceAsStream(name);
        if (in == null) {
            return null;
        }
        try {
            return readAll(in);
        } finally {
            in.close();
        }
    }

    private static byte[] readFile(File file) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            return readAll(in);
        } finally {
            in.close();
        }
    }

    private static void writeFile(File file, byte[] content) throws IOException {
        file.getParentFile().mkdirs();
        OutputStream out = new FileOutputStream(file);
        try {
            out.write(content);
        } finally {
            out.close();
        }
    }

    private static File createStoreDir() throws IOException {
        File dir = File.createTempFile("platform-server", "");
        dir.delete();
        dir.mkdirs();
        dir.deleteOnExit();
        return dir;
    }

    private static void deleteTree(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteTree(child);
            }
        }
        file.delete();
    }

    // ---------------------------------------------------------------- parsing

    private static byte[] readBody(HttpExchange exchange) throws IOException {
        InputStream in = exchange.getRequestBody();
        try {
            return readAll(in);
        } finally {
            in.close();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** a=1&b=2 (URL-encoded, UTF-8) into params; empty names are skipped. */
    private static void parseForm(String form, Map<String, String> params) {
        if (form == null || form.length() == 0) {
            return;
        }
        for (String pair : form.split("&")) {
            if (pair.length() == 0) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = decode(eq >= 0 ? pair.substring(0, eq) : pair);
            String value = eq >= 0 ? decode(pair.substring(eq + 1)) : "";
            if (name.length() > 0) {
                params.put(name, value);
            }
        }
    }

    private static void parseJson(byte[] body, Map<String, String> params) {
        String text = new String(body, StandardCharsets.UTF_8).trim();
        if (text.length() == 0) {
            return;
        }
        JsonElement root = JsonParser.parseString(text);
        if (!root.isJsonObject()) {
            params.put("body", text);
            return;
        }
        for (Map.Entry<String, JsonElement> entry : root.getAsJsonObject().entrySet()) {
            JsonElement value = entry.getValue();
            if (value == null || value.isJsonNull()) {
                params.put(entry.getKey(), "");
            } else if (value.isJsonPrimitive()) {
                params.put(entry.getKey(), value.getAsString());
            } else {
                params.put(entry.getKey(), value.toString());
            }
        }
    }

    /**
     * multipart/form-data: plain parts go into params, file parts are stored (with storeFields for their
     * modelName; null: the params read so far).
     */
    private void parseMultipart(byte[] body, String contentType, Map<String, String> params,
                                List<StoredFile> files, Map<String, String> storeFields) throws IOException {
        String boundary = headerParam(contentType, "boundary");
        if (boundary == null || boundary.length() == 0) {
            return;
        }
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] nextDelimiter = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] headerEnd = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        List<String> fileHeaders = new ArrayList<String>();
        List<byte[]> fileContents = new ArrayList<byte[]>();

        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            while (start < body.length && (body[start] == '\r' || body[start] == '\n')) {
                start++;
            }
            int end = indexOf(body, headerEnd, start);
            if (end < 0) {
                break;
            }
            String headers = new String(body, start, end - start, StandardCharsets.UTF_8);
            int contentStart = end + headerEnd.length;
            int next = indexOf(body, nextDelimiter, contentStart);
            if (next < 0) {
                break;
            }
            byte[] content = Arrays.copyOfRange(body, contentStart, next);
            String disposition = null;
            for (String line : headers.split("\r\n")) {
                int colon = line.indexOf(':');
                if (colon > 0 && line.substring(0, colon).trim().equalsIgnoreCase("Content-Disposition")) {
                    disposition = line.substring(colon + 1);
                }
            }
            if (disposition != null) {
                if (headerParam(disposition, "filename") != null) {
                    fileHeaders.add(disposition);
                    fileContents.add(content);
                } else {
                    String name = headerParam(disposition, "name");
                    if (name != null) {
                        params.put(name, new String(content, StandardCharsets.UTF_8));
                    }
                }
            }
            pos = next + 2;
        }
        // the files are stored after every field is read, so that modelName is known wherever it stands
        for (int i = 0; i < fileHeaders.size(); i++) {
            String disposition = fileHeaders.get(i);
            files.add(store(fileContents.get(i), headerParam(disposition, "name"),
                    headerParam(disposition, "filename"), storeFields != null ? storeFields : params));
        }
    }

    /** A parameter of a header value: boundary=..., name="...", filename="...". */
    private static String headerParam(String header, String name) {
        if (header == null) {
            return null;
        }
        for (String part : header.split(";")) {
            int eq = part.indexOf('=');
            if (eq < 0) {
                continue;
            }
            if (part.substring(0, eq).trim().equalsIgnoreCase(name)) {
                String value = part.substring(eq + 1).trim();
                if (value.length() >= 2 && value.startsWith("\"") && value.endsWith("\"")) {
                    value = value.substring(1, value.length() - 1);
                }
                return value;
            }
        }
        return null;
    }

    private static String fileNameOf(String disposition) {
        return headerParam(disposition, "filename");
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static String decode(String text) {
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return text;
        } catch (IllegalArgumentException e) {
            return text;
        }
    }

    // ---------------------------------------------------------------- helpers

    private static boolean safeName(String name) {
        return name.length() > 0 && name.indexOf('/') < 0 && name.indexOf('\\') < 0 && !name.contains("..");
    }

    private static String cleanSegment(String text) {
        if (text == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || c == '_' || c == '-') {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    private static boolean isPicture(String ext) {
        return ext.equals("jpg") || ext.equals("jpeg") || ext.equals("png") || ext.equals("gif")
                || ext.equals("bmp") || ext.equals("webp");
    }

    private static String mimeOf(String name) {
        String lower = name.toLowerCase();
        if (lower.endsWith(".json")) {
            return "application/json;charset=UTF-8";
        } else if (lower.endsWith(".m3u8")) {
            return "application/vnd.apple.mpegurl";
        } else if (lower.endsWith(".ts")) {
            return "video/mp2t";
        } else if (lower.endsWith(".mp4")) {
            return "video/mp4";
        } else if (lower.endsWith(".mp3")) {
            return "audio/mpeg";
        } else if (lower.endsWith(".amr")) {
            return "audio/amr";
        } else if (lower.endsWith(".pdf")) {
            return "application/pdf";
        } else if (lower.endsWith(".webp")) {
            return "image/webp";
        }
        return "application/octet-stream";
    }

    private static String join(List<String> segments) {
        StringBuilder sb = new StringBuilder();
        for (String segment : segments) {
            if (sb.length() > 0) {
                sb.append('/');
            }
            sb.append(segment);
        }
        return sb.toString();
    }

    private static String firstNonEmpty(String... values) {
        for (String value : values) {
            if (value != null && value.length() > 0) {
                return value;
            }
        }
        return null;
    }
}
