package belnera.com.belnera;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.net.Socket;
import java.security.KeyStore;
import java.security.cert.CertificateFactory;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * Starts the backend stand-in (stubs/backend.py) on the port the app's settings name, and reads its log.
 * HTTPS connections of this JVM trust the stand-in's own certificate (stubs/tls), as a device given it would.
 */
public final class Backend {
    /** The port of the app's api_base_url setting. */
    public static final int PORT = settingPort();
    /**
     * Set in start and cleared in stop. running reports only this field, not whether the process
     * is still alive.
     */
    private static Process process;
    private static final List<String> log = new ArrayList<>();

    private Backend() {}

    public static synchronized void start() throws Exception {
        stop();
        KeyStore trusted = KeyStore.getInstance(KeyStore.getDefaultType());
        trusted.load(null);
        try (FileInputStream cert = new FileInputStream("stubs/tls/stand-in-cert.pem")) {
            trusted.setCertificateEntry("stand-in", CertificateFactory.getInstance("X.509").generateCertificate(cert));
        }
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(trusted);
        // Conscrypt, as on Android; the JDK's own TLS fails once Robolectric has installed Conscrypt
        SSLContext tls = SSLContext.getInstance("TLS", org.conscrypt.Conscrypt.newProvider());
        tls.init(null, tmf.getTrustManagers(), null);
        HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());
        log.clear();
        process = new ProcessBuilder("python3", new File("stubs/backend.py").getAbsolutePath(), String.valueOf(PORT))
                .redirectErrorStream(true).start();
        Thread reader = new Thread(() -> {
            try (BufferedReader r = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
                for (String line; (line = r.readLine()) != null; ) {
                    synchronized (log) { log.add(line); }
                }
            } catch (Exception ignored) {
            }
        });
        // As a daemon thread, the reader does not keep the JVM alive, and it ends when the process
        // output closes.
        reader.setDaemon(true);
        reader.start();
        // Tries a TCP connect every 50 ms for up to 10 seconds, since a refused connection means
        // the server is not listening yet. On timeout, the exception carries the output collected
        // so far.
        long deadline = System.currentTimeMillis() + 10000;
        while (true) {
            try (Socket s = new Socket("127.0.0.1", PORT)) {
                return;
            } catch (Exception e) {
                if (System.currentTimeMillis() > deadline) throw new IllegalStateException("backend did not start: " + log);
                Thread.sleep(50);
            }
        }
    }

    public static synchronized boolean running() {
        return process != null;
    }

    public static synchronized void stop() throws Exception {
        if (process != null) {
            process.destroy();
            // Waiting for the exit before clearing process means a following start begins only
            // after the old process has ended.
            process.waitFor();
            process = null;
        }
    }

    private static int settingPort() {
        try {
            String xml = new String(Files.readAllBytes(Paths.get("src/main/res/values/strings.xml")), "UTF-8");
            Matcher m = Pattern.compile("name=\"api_base_url\"[^>]*>https://127\\.0\\.0\\.1:(\\d+)/").matcher(xml);
            if (!m.find()) throw new IllegalStateException("api_base_url names no local port");
            return Integer.parseInt(m.group(1));
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The last log line starting with prefix (e.g. "OTP 9876543210"), or null. */
    public static String lastLog(String prefix) {
        synchronized (log) {
            // Scans from the newest line backwards, so the most recent match wins.
            for (int i = log.size() - 1; i >= 0; i--) if (log.get(i).startsWith(prefix)) return log.get(i);
        }
        return null;
    }
}
