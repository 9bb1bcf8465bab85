/*
 * Checks rules inside the billing SDK directly, without the UI: which API versions and product
 * types the billing binder supports, and how prices are chosen from a catalogue's payment
 * gateways. It also checks how ErrorHandler turns HTTP errors and exceptions into codes and
 * messages and when it clears the client token, and how PhoneUtil normalises phone numbers. The
 * billing binder is bound through Robolectric for each test instance. MockWebServer serves queued
 * catalogue responses and is shut down after every test.
 */
package ir.zenvadex;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Bundle;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;

import java.net.ConnectException;
import java.net.SocketTimeoutException;

import ir.lansalia.asay.util.PhoneUtil;
import ir.zenvadex.base.baseprovider.model.ErrorModel;
import ir.zenvadex.base.baseprovider.remote.ErrorHandler;
import ir.zenvadex.data.source.local.ClientLocalDataSource;
import ir.zenvadex.payment.InAppBillingService2;
import okhttp3.ResponseBody;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ZenvadexRulesTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private final String pkg = app.getPackageName();
    private final ClientLocalDataSource tokens = ClientLocalDataSource.getInstance(app);
    /**
     * The bound service is cast straight to the interface, as it runs in this process.
     */
    private final IInAppBillingService billing = (IInAppBillingService) Robolectric.setupService(InAppBillingService2.class).onBind(null);
    private final MockWebServer server = new MockWebServer();

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void billingSupportedByApiVersionAndTypeCancelRefusedWithoutLogin() throws Exception {
        // inapp needs API 3, subs accepts 1 or more, and a null type is accepted at 0. Another
        // type or package gives 3, and cancelSubscribe without a login gives -1007.
        assertEquals(0, billing.isBillingSupported(3, pkg, "inapp"));
        assertEquals(3, billing.isBillingSupported(2, pkg, "inapp"));
        assertEquals(0, billing.isBillingSupported(1, pkg, "subs"));
        assertEquals(3, billing.isBillingSupported(0, pkg, "subs"));
        assertEquals(0, billing.isBillingSupported(0, pkg, null));
        assertEquals(3, billing.isBillingSupported(3, pkg, "other"));
        assertEquals(3, billing.isBillingSupported(3, "other.app", "inapp"));
        assertEquals(-1007, billing.cancelSubscribe(3, pkg, "token").getInt("RESPONSE_CODE"));
    }

    private static String gateway(int id, String pattern, Integer price) {
        // A null price prints as JSON null, meaning the gateway has no price of its own.
        return "{\"payment_gateway\":{\"id\":" + id + ",\"metadata\":{\"phone_pattern\":\"" + pattern + "\"}},\"metadata\":{\"price\":" + price + "}}";
    }

    @Test
    public void priceByOperatorAndByPhoneNumberPickTheGateway() throws Exception {
        String catalogue = "[{\"sku\":\"s\",\"type\":2,\"price\":3000,\"payment_gateways_metadata\":["
                + gateway(4, "^0999[0-9]{7}$", 4000) + "," + gateway(1, "^093[0-9]{8}$", null) + ","
                + gateway(2, "^091[0-9]{8}$", 2000) + "]}]";
        // Five identical responses are queued, one for each price query.
        for (int i = 0; i < 5; i++) server.enqueue(new MockResponse().setBody(catalogue));
        server.start();
        // Set after start, because url() needs the bound port.
        System.setProperty("zenvadex.base.url", server.url("/").toString());
        tokens.setClientToken("client");
        Bundle mtn = new Bundle(), mci = new Bundle();
        mtn.putString("operator", "MTN");
        mci.putString("operator", "MCI");
        // irancell for MTN, with the product's price where the gateway has none; the first MCI gateway
        assertEquals(3000, billing.getPriceByOperator(3, pkg, "s", mtn).getInt("PRICE"));
        assertEquals(4000, billing.getPriceByOperator(3, pkg, "s", mci).getInt("PRICE"));
        // A 093 number matches gateway 1, whose null price falls back to the product's 3000, and a
        // 091 number matches gateway 2 at 2000. A landline matches no gateway and yields no PRICE
        // key.
        assertEquals(3000, billing.getPriceByPhoneNumber(3, pkg, "s", "09351234567").getInt("PRICE"));
        assertEquals(2000, billing.getPriceByPhoneNumber(3, pkg, "s", "09121234567").getInt("PRICE"));
        assertFalse(billing.getPriceByPhoneNumber(3, pkg, "s", "02112345678").containsKey("PRICE"));
        // takeRequest returns the first recorded request, which must carry the stored client token
        // as a header.
        assertEquals("client", server.takeRequest().getHeader("Client-Token"));
    }

    private static ResponseBody body(String json) {
        return ResponseBody.create(null, json);
    }

    @Test
    public void errorHandlerMapping() {
        // A numeric status in the body becomes the code with a localised detail, while a
        // non-numeric status keeps the HTTP code.
        ErrorModel credit = ErrorHandler.mapError(body("{\"status\":\"1024\"}"), 400);
        assertEquals(1024, (int) credit.getCode());
        assertEquals(app.getString(R.string.invalid_inadequate_credit), credit.getDetail());
        assertEquals(500, (int) ErrorHandler.mapError(body("{\"status\":\"failed\"}"), 500).getCode());
        // On a 401, code 1007 in a "code" field and 1015 in a "status" field both clear the client
        // token; 1009 leaves it.
        for (String json : new String[]{"{\"code\":1007}", "{\"status\":\"1015\"}"}) {
            tokens.setClientToken("client");
            ErrorHandler.mapError(body(json), 401);
            assertNull(json, tokens.getClientToken());
        }
        tokens.setClientToken("client");
        ErrorHandler.mapError(body("{\"code\":1009}"), 401);
        assertEquals("client", tokens.getClientToken());
        ErrorModel empty = ErrorHandler.mapError(body(""), 502);
        assertEquals(502, (int) empty.getCode());
        assertEquals(app.getString(R.string.zenvadex_httpResponseNGINXError), empty.getDetail());
        // Exceptions map without a response: a timeout gives 603, and a connect failure gives 4003
        // while a network is active but 604 once the active network info is null.
        ErrorModel timeout = ErrorHandler.mapError(new SocketTimeoutException());
        assertEquals(603, (int) timeout.getCode());
        assertEquals(app.getString(R.string.zenvadex_httpResponseTimeOut), timeout.getDetail());
        assertEquals(4003, (int) ErrorHandler.mapError(new ConnectException()).getCode());
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        ErrorModel offline = ErrorHandler.mapError(new ConnectException());
        assertEquals(604, (int) offline.getCode());
        assertEquals(app.getString(R.string.zenvadex_httpResponseConnectionFailure), offline.getDetail());
    }

    @Test
    public void phoneUtilPrefixes() {
        // Prefixes 0, none, +98, 98 and 0098 all normalise to the 0-prefixed eleven-digit form.
        for (String in : new String[]{"09351234567", "9351234567", "+989351234567", "989351234567", "00989351234567"})
            assertEquals(in, "09351234567", PhoneUtil.getValidOperatorPhoneNumber(in));
        for (String in : new String[]{"09121234567", "+989121234567"})
            assertEquals(in, "09121234567", PhoneUtil.getValidOperatorPhoneNumber(in));
        assertEquals("09901234567", PhoneUtil.getValidOperatorPhoneNumber("09901234567"));
        // Wrong lengths, an 08 prefix, the 0920 and 0995 prefixes, empty and null all give null.
        for (String in : new String[]{"0935123456", "+98935123456789", "08351234567", "09201234567", "09951234567", "", null})
            assertNull(in, PhoneUtil.getValidOperatorPhoneNumber(in));
    }
}
