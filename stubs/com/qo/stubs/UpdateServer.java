/*
 * Stand-in for the update server, which can't be had here: a small HTTP server on this machine
 * that serves the update description files of a folder (GET /NAME answers the file NAME). The
 * program reads it at the address of the string setting QO_UPDATES_URL (127.0.0.1:8089). It also
 * stands in for the ad service: the web banner's page is the file banner.html of the folder
 * (string banner_url; the app's parameters after the name are ignored).
 * Start: java -cp target/test-classes com.qo.stubs.UpdateServer FOLDER [PORT]
 */
package com.qo.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public final class UpdateServer {

    private final HttpServer server;

    public UpdateServer(final File folder, int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", (HttpExchange exchange) -> {
            // the web banner's page comes with the app's parameters after its name: /NAME/PACKAGE/VERSION/LANGUAGE
            File file = new File(folder, exchange.getRequestURI().getPath().substring(1).split("/")[0]);
            boolean found = file.isFile() && file.getParentFile().equals(folder);
            byte[] body = found ? Files.readAllBytes(file.toPath()) : new byte[0];
            exchange.getResponseHeaders().set("Content-Type", (file.getName().endsWith(".html") ? "text/html" : "text/xml") + "; charset=utf-8");
            exchange.sendResponseHeaders(found ? 200 : 404, found ? body.length : -1);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        new UpdateServer(new File(args[0]).getAbsoluteFile(), args.length > 1 ? Integer.parseInt(args[1]) : 8089);
        System.out.println("update server on 127.0.0.1:" + (args.length > 1 ? args[1] : "8089"));
    }
}
