package com.mobile.stubs;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.security.KeyStore;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * Stand-in: the run's TLS key for the https stand-ins. One self-signed certificate, made by
 * keytool on the first call, names every host of stubs/server/hosts; the returned context serves it
 * and is made this JVM's default, so the program's own https connections trust it.
 */
public final class StubTls {
    private static final String KEY = "com.mobile.stubs.StubTls";

    private StubTls() {
    }

    public static synchronized SSLContext context() throws Exception {
        Object made = System.getProperties().get(KEY);
        if (made instanceof SSLContext) {
            return (SSLContext) made;
        }
        StringBuilder san = new StringBuilder("SAN=dns:localhost");
        for (String line : Files.readAllLines(new File("stubs/server/hosts").toPath())) {
            String[] names = line.replaceAll("#.*", "").trim().split("\\s+");
            for (int i = 1; i < names.length; i++) {
                san.append(",dns:").append(names[i]);
            }
        }
        File store = new File("target/stub-tls.p12");
        store.delete();
        store.getParentFile().mkdirs();
        char[] pass = "stub-tls".toCharArray();
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool",
                "-genkeypair", "-alias", "stub", "-keyalg", "RSA", "-keysize", "2048", "-validity", "2",
                "-dname", "CN=stub", "-ext", san.toString(), "-storetype", "PKCS12",
                "-keystore", store.getPath(), "-storepass", new String(pass))
                .redirectErrorStream(true).start();
        keytool.getInputStream().transferTo(System.out);
        if (keytool.waitFor() != 0) {
            throw new IllegalStateException("keytool failed");
        }
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(store)) {
            keys.load(in, pass);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, pass);
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(keys);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
        SSLContext.setDefault(context);
        HttpsURLConnection.setDefaultSSLSocketFactory(context.getSocketFactory());
        System.getProperties().put(KEY, context);
        return context;
    }
}
