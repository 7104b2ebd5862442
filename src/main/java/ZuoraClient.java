/*
 * Configures a client for a REST billing API chosen by an environment key, gets an OAuth
 * client-credentials token, and hands out typed API wrappers that all share one ApiClient. The
 * constructor turns the key into a base path, adding "/v2" for every key except LOCAL. initialize
 * has to run before the wrappers send requests, because it fetches the token and stores it as
 * default headers on the shared ApiClient. Each accessor builds a new wrapper around that same
 * ApiClient, so those headers reach every wrapper.
 */
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.openapitools.client.ApiClient;
import org.openapitools.client.api.AccountsApi;
import org.openapitools.client.api.BillingDocumentsApi;
import org.openapitools.client.api.ContactsApi;
import org.openapitools.client.api.PaymentMethodsApi;
import org.openapitools.client.api.PaymentsApi;
import org.openapitools.client.api.PlansApi;
import org.openapitools.client.api.PricesApi;
import org.openapitools.client.api.ProductsApi;
import org.openapitools.client.api.SubscriptionPlansApi;
import org.openapitools.client.api.SubscriptionsApi;
import org.openapitools.client.api.WorkflowsApi;

public class ZuoraClient {
    private final String clientId;
    private final String clientSecret;
    private final String env;
    private final String baseUrl;
    private final ApiClient apiClient;

    /**
     * Environment key to host root; the token request uses these roots as they are, without the
     * "/v2" suffix.
     */
    Map<String, String> baseUrls = new HashMap<String, String>() {{
        put("LOCAL", "http://localhost:3000");
        put("SBX", "https://rest.apisandbox.zuora.com");
        put("CSBX", "https://rest.test.zuora.com");
        put("PT1", "https://rest.pt1.zuora.com");
    }};

    ZuoraClient(String clientId, String clientSecret, String env) {
        this.clientId = clientId;
        this.clientSecret = clientSecret;
        this.env = env;
        // For example, "SBX" gives the sandbox root plus "/v2", while "LOCAL" keeps the localhost
        // root unchanged.
        this.baseUrl = "LOCAL".equals(env) ? baseUrls.get(env) : baseUrls.get(env) + "/v2";
        this.apiClient = new ApiClient();
        this.apiClient.setBasePath(this.baseUrl);
    }

    private String getBearerToken() {
        // The local environment obtains its token from the sandbox
        String url = "LOCAL".equals(env) ? baseUrls.get("SBX") : baseUrls.get(env);
        OkHttpClient client = new OkHttpClient();
        RequestBody formBody = new FormBody.Builder().add("client_id", this.clientId)
                .add("client_secret", this.clientSecret).add("grant_type", "client_credentials").build();
        // The token endpoint is the chosen root plus "/oauth/token", and the credentials go in a
        // form-encoded body.
        Request request = new Request.Builder().url(url + "/oauth/token").post(formBody).build();
        String token;
        try {
            Response response = client.newCall(request).execute();
            // The body is read before the status check so that a failure message can include the
            // server's reply.
            String body = response.body().string();
            if (!response.isSuccessful()) {
                throw new IOException("Token request failed: " + response.code() + " " + body);
            }
            JsonObject json = JsonParser.parseString(body).getAsJsonObject();
            // Only the access_token field of the JSON object is used.
            token = json.get("access_token").getAsString();
        } catch (IOException e) {
            // Transport errors and non-success statuses both surface as an unchecked exception.
            throw new UncheckedIOException(e);
        }
        return token;
    }


    /**
     * Fetches a token on each call and sets it under two header names with the same value.
     */
    void initialize() {
        String token = getBearerToken();
        this.apiClient.addDefaultHeader("Authorization", "Bearer " + token);
        this.apiClient.addDefaultHeader("x-donut-auth", "Bearer " + token);
    }


    /**
     * Wrappers hold no state of their own, so callers can create them as often as they like.
     */
    AccountsApi accounts(){
        return new AccountsApi(apiClient);
    }

    ContactsApi contact() {
        return new ContactsApi(apiClient);
    }

    ProductsApi products() {
        return new ProductsApi(apiClient);
    }

    PricesApi prices() {
        return new PricesApi(apiClient);
    }

    PlansApi plans() {
        return new PlansApi(apiClient);
    }

    BillingDocumentsApi billingDocuments() {
        return new BillingDocumentsApi(apiClient);
    }

    PaymentMethodsApi paymentMethods() {
        return new PaymentMethodsApi(apiClient);
    }

    SubscriptionsApi subscriptions() {
        return new SubscriptionsApi(apiClient);
    }

    SubscriptionPlansApi subscriptionPlans(){
        return new SubscriptionPlansApi(apiClient);
    }

    PaymentsApi payments(){
        return new PaymentsApi(apiClient);
    }

    WorkflowsApi workflows() {
        return new WorkflowsApi(apiClient);
    }
}
