package com.ixdalix.android.testing;

import com.google.gson.JsonParser;

import org.robolectric.shadows.ShadowLooper;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * The stand-in server (stubs/server) for tests: started once per JVM on a free loopback port, and
 * the app's Constants pointed at it through the system property ixdalix.server.
 * The server class is loaded by the system class loader, outside Robolectric's sandboxes, so every
 * sandbox shares the one server and its state.
 */
public final class StandInServer {
    public static final String SETTING = "ixdalix.server";

    private StandInServer() {}

    /** Starts the server unless it runs already (or the setting names another); answers its base URL. */
    public static String start() {
        synchronized (System.getProperties()) {
            String url = System.getProperty(SETTING);
            if (url == null) {
                try {
                    Class<?> server = Class.forName("stubserver.StubServer", true, ClassLoader.getSystemClassLoader());
                    url = "http://127.0.0.1:" + server.getMethod("start", int.class).invoke(null, 0) + "/";
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException("The stand-in server did not start", e);
                }
                System.setProperty(SETTING, url);
            }
            return url;
        }
    }

    /** The OTP the server last sent to a phone number (its debug endpoint). */
    public static String otp(String phone) {
        try (InputStream in = new URL(start() + "debug/otp?phone=" + URLEncoder.encode(phone, "UTF-8")).openStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject().get("data").getAsString();
        } catch (Exception e) {
            throw new IllegalStateException("No OTP for " + phone, e);
        }
    }

    /** Runs the main looper (and its clock) until the condition holds: the app's calls answer on it. */
    public static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("Timed out waiting for the stand-in server's answer");
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            try { Thread.sleep(10); } catch (InterruptedException e) { throw new AssertionError(e); }
        }
    }
}
