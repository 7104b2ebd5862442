/*
 * Checks the base path ZuoraClient builds for each environment, and its token flow against a
 * MockWebServer on port 3000, the LOCAL host. Each test overrides the SBX entry in baseUrls before
 * initialize. The tests show initialize posting the client credentials to that entry for a token,
 * which later API calls send as a bearer.
 */
import static org.junit.Assert.assertEquals;

import java.io.UncheckedIOException;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import org.junit.Test;

public class ZuoraClientTest {
    @Test
    public void localUsesBareHostOthersGetV2() {
        assertEquals("http://localhost:3000", new ZuoraClient("id", "secret", "LOCAL").accounts().getApiClient().getBasePath());
        assertEquals("https://rest.apisandbox.zuora.com/v2", new ZuoraClient("id", "secret", "SBX").plans().getApiClient().getBasePath());
    }

    @Test
    public void initializeFetchesTokenAndCallsSendIt() throws Exception {
        try (MockWebServer server = new MockWebServer()) {
            // Responses are served in queue order, so the token reply must be first: initialize
            // posts before any API call is made.
            server.enqueue(new MockResponse().setBody("{\"access_token\":\"t0k\"}"));
            server.enqueue(new MockResponse().setBody("{}"));
            server.enqueue(new MockResponse().setBody("{}"));
            // Port 3000 matches both the LOCAL base path asserted above and the SBX override
            // below, so this one server takes every request.
            server.start(3000);
            ZuoraClient client = new ZuoraClient("my-id", "my-secret", "LOCAL");
            client.baseUrls.put("SBX", "http://localhost:3000");
            client.initialize();
            client.accounts().listAccounts();
            client.subscriptions().listSubscriptions();

            RecordedRequest token = server.takeRequest();
            assertEquals("POST /oauth/token", token.getMethod() + " " + token.getPath());
            assertEquals("client_id=my-id&client_secret=my-secret&grant_type=client_credentials", token.getBody().readUtf8());
            for (String path : new String[] {"/accounts", "/subscriptions"}) {
                RecordedRequest call = server.takeRequest();
                assertEquals(path, call.getPath());
                assertEquals("Bearer t0k", call.getHeader("Authorization"));
                assertEquals("Bearer t0k", call.getHeader("x-donut-auth"));
            }
        }
    }

    @Test(expected = UncheckedIOException.class)
    public void initializeThrowsWhenTokenHostUnreachable() {
        ZuoraClient client = new ZuoraClient("id", "secret", "LOCAL");
        // Port 1 normally has no listener, so the token POST cannot connect and initialize reports
        // that as an UncheckedIOException.
        client.baseUrls.put("SBX", "http://localhost:1");
        client.initialize();
    }
}
