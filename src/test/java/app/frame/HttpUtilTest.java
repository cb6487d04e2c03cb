/*
 * Checks HttpUtil.download against a real local HTTP server: the body comes back for success
 * codes, and null comes back for an error status or a refused connection. Each test starts its own
 * server on a free port and stops it.
 */
package app.frame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HttpUtilTest {

    private static HttpServer serve(int status) throws Exception {
        // Port 0 lets the system pick a free port; fetch reads the chosen one back from
        // getAddress.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // The body holds a CRLF line break, so the tests show how download rebuilds lines.
            byte[] body = "[{\"a\":1},\r\n{\"b\":2}]".getBytes("UTF-8");
            exchange.sendResponseHeaders(status, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        return server;
    }

    private static String fetch(HttpServer server) {
        return HttpUtil.download("http://127.0.0.1:" + server.getAddress().getPort() + "/s", 3000);
    }

    @Test
    public void returnsBodyWithNewlinesOn200And201() throws Exception {
        for (int status : new int[]{200, 201}) {
            HttpServer server = serve(status);
            // The CRLF has become "\n", and a "\n" follows the last line too: each line read is
            // followed by a single "\n".
            assertEquals("[{\"a\":1},\n{\"b\":2}]\n", fetch(server));
            server.stop(0);
        }
    }

    @Test
    public void returnsNullOn404() throws Exception {
        HttpServer server = serve(404);
        assertNull(fetch(server));
        server.stop(0);
    }

    @Test
    public void returnsNullWhenRefused() throws Exception {
        // Starting and then stopping a server gives a port with nothing listening, so the
        // connection is refused and download must give null, not throw.
        HttpServer server = serve(200);
        server.stop(0);
        assertNull(fetch(server));
    }
}
