package stubs;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;

/** Placeholder until the FIPE reference API stand-in is written. */
final class FipeApi {
    static void handle(HttpExchange ex) throws IOException {
        StubServers.send(ex, 404, new byte[0], "text/plain");
    }
}
