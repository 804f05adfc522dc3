/*
 * Plain Robolectric unit tests, with no backend, that pin down how three model parsers behave:
 * when a magic link is valid, how an order status is looked up and labelled, and how an API
 * response's status and display message come from its JSON body.
 */
package com.fenvaza.mallcomm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fenvaza.mallcomm.MagicLinks.MagicLinkData;
import com.fenvaza.mallcomm.data.ApiResponse;
import com.fenvaza.mallcomm.data.PolicyResult;
import com.fenvaza.mallcomm.ordering.status.OrderStatus;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Rules of first-commit model classes that the jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    @Test
    public void magicLinkIsValidOnlyForThisAppWithAllIds() throws Exception {
        // With all five ids present and appid 26, the link is accepted; changing appid or dropping
        // any id must make it invalid.
        JSONObject json = new JSONObject("{\"profileid\":5,\"localid\":6,\"centreid\":7,\"roleid\":8,\"appid\":26}");
        assertTrue(MagicLinkData.fromJson(json).isValid());
        json.put("appid", 27);
        assertFalse(MagicLinkData.fromJson(json).isValid());
        // put returns the same object, so remove chains onto it; appid is restored so that only
        // the missing roleid is tested.
        json.put("appid", 26).remove("roleid");
        assertFalse(MagicLinkData.fromJson(json).isValid());
        // A null JSON object gives an invalid link rather than an exception.
        assertFalse(MagicLinkData.fromJson(null).isValid());
    }

    @Test
    public void orderStatusReadsExactNamesAndLabelsThem() {
        assertEquals(OrderStatus.PREPARING, OrderStatus.fromString("PREPARING"));
        // Lookup is case-sensitive: lower case falls back to NULL, the same as null input.
        assertEquals(OrderStatus.NULL, OrderStatus.fromString("preparing"));
        assertEquals(OrderStatus.NULL, OrderStatus.fromString(null));
        assertEquals(null, OrderStatus.NULL.getValueOrNull());
        // The label's spelling differs from the constant's name, while SENT's display name is the
        // name itself.
        assertEquals("Order status: Dispatched", OrderStatus.DESPATCHED.getLabel().toString());
        assertEquals("SENT", OrderStatus.SENT.getDisplayName());
    }

    @Test
    public void responseStatusComesFromTheBodyBeforeTheHttpCode() throws Exception {
        // A body with results and no code counts as success, a code maps to its own status, and a
        // null body counts as a network issue.
        assertEquals(PolicyResult.Success, ApiResponse.fromJson(new JSONObject("{\"results\":{}}")).getStatus());
        assertEquals(PolicyResult.Unauthorised, ApiResponse.fromJson(new JSONObject("{\"code\":\"unauthorised\",\"message\":\"No\"}")).getStatus());
        assertEquals(PolicyResult.NetworkIssue, ApiResponse.fromJson(null).getStatus());
        ApiResponse<Object> failed = ApiResponse.fromJson(new JSONObject("{\"code\":\"E12\",\"message\":{\"title\":\"T\",\"message\":\"Bad\"}}"));
        // The display message takes the inner message field, not the title, and appends the code
        // in brackets.
        assertEquals("Bad (code: E12)", failed.getDisplayMessage());
    }
}
