/*
 * Starts loopback HTTP servers for the tests and points the app at the newest one through the
 * "shell.api" system property. start writes a fresh data folder and serves it with AuthSite, while
 * fixed gives one body for every request. The tests start a server before building an activity,
 * then call settle after each action that queues background work, and dialog reads the dialog that
 * work showed last.
 */
package com.example.shell;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.shell.update.LoadingDialog;

import authsite.AuthSite;

import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.robolectric.shadows.ShadowDialog;

import update.UpdateUtils;

// Test helper: the auth-site stand-in on a data folder of the test's own, and the app's background work.
final class Site {

    // Each release is "code name changelog"; its file holds "apk " + code.
    static HttpServer start(String disabledShell, String... releases) throws Exception {
        // Each call gets a new temp folder, so releases written for one test never show up in
        // another.
        Path data = Files.createTempDirectory("site");
        StringBuilder tsv = new StringBuilder();
        for (String release : releases) {
            // The limit of 3 keeps spaces inside the changelog: "3 1.2.0 新功能" gives code "3", name
            // "1.2.0" and changelog "新功能". Every release needs at least three space-separated
            // words, or r[1] or r[2] throws.
            String[] r = release.split(" ", 3);
            // For code 3 this writes "3.apk" holding the 5 bytes "apk 3". That is why the tests
            // expect a size of 0.0 MB and compare downloaded bytes to "apk 3".
            Files.write(data.resolve(r[0] + ".apk"), ("apk " + r[0]).getBytes(StandardCharsets.UTF_8));
            // Gives a line such as "3\t1.2.0\t3.apk\t新功能", in the column order that
            // AuthSite.releases splits. The argument order does not matter because AuthSite sorts
            // by code, and a non-numeric code such as "x" still gets a file here.
            tsv.append(r[0]).append('\t').append(r[1]).append('\t').append(r[0]).append(".apk\t").append(r[2]).append('\n');
        }
        Files.write(data.resolve("releases.tsv"), tsv.toString().getBytes(StandardCharsets.UTF_8));
        Files.write(data.resolve("disabled.txt"), disabledShell.getBytes(StandardCharsets.UTF_8));
        // Port 0 lets the system pick a free port, which use then publishes.
        return use(AuthSite.start(0, data));
    }

    // A server that answers every request with this body, for answers the stand-in never gives.
    static HttpServer fixed(String body) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            // Every path gets status 200, so only the body decides what the app sees, for example
            // a JSON error code or non-JSON text.
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        return use(server);
    }

    static HttpServer use(HttpServer server) {
        // A later call overwrites the property, so only the most recently started server is used.
        // The property is never cleared here.
        System.setProperty("shell.api", "http://127.0.0.1:" + server.getAddress().getPort());
        return server;
    }

    // Waits for the executor, then runs what it posted to the main thread; twice, for work that posts work.
    static void settle() throws Exception {
        // Each round blocks until an empty task has run on UpdateUtils.executor, then runs the
        // main-looper tasks that are due. The second round catches work that main-thread callbacks
        // queued during the first.
        for (int i = 0; i < 2; i++) {
            UpdateUtils.executor.submit(() -> { }).get();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static LoadingDialog dialog() {
        // Gives null if no dialog has been shown, and throws ClassCastException if the latest
        // dialog is not a LoadingDialog.
        return (LoadingDialog) ShadowDialog.getLatestDialog();
    }
}
