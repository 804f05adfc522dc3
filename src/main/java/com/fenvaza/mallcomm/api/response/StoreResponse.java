/*
 * Parses a centre's stores from a reply into Store entries and derives filtered copies that share
 * the same Store objects. The centre id comes from the result object or, failing that, from the
 * first store that carries one. acceptsDomain decides for one store, and filterByDomain applies it
 * to the whole list.
 */
package com.fenvaza.mallcomm.api.response;

import com.fenvaza.mallcomm.Helpers.JsonUtils;
import com.fenvaza.mallcomm.data.ApiResponse;
import com.fenvaza.mallcomm.stream.SpinnerOptions;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The stores (organisations) of a centre, from organisations/get, for the registration store
 * picker. A store may be limited to e-mail domains; filterByDomain keeps the stores open to one.
 */
public class StoreResponse {
    public int centreId;
    public List<Store> stores = new ArrayList<>();

    /** One store: its local id, its name and the e-mail domains it accepts (empty: any). */
    public static class Store implements SpinnerOptions.Option {
        public int id;
        public String name;
        public List<String> domains = new ArrayList<>();

        /**
         * Compares whole domains and ignores case: "Shop.COM" matches "shop.com", but
         * "mail.shop.com" does not.
         */
        boolean acceptsDomain(String domain) {
            if (domains.isEmpty())
                return true;
            for (String d : domains)
                if (d.equalsIgnoreCase(domain))
                    return true;
            return false;
        }

        @Override
        public String getName() {
            return name;
        }
    }

    /**
     * Used only by filterByDomain, which fills the fields itself.
     */
    private StoreResponse() {
    }

    public StoreResponse(ApiResponse response) {
        JSONObject result = response.getResultObject();
        centreId = JsonUtils.getInt(result, "centreid", 0);
        // Takes the reply's top-level array when there is one, otherwise the "organisations" array
        // inside the result object, so both reply shapes give the same stores.
        JSONArray array = response.getJsonArray();
        if (array == null)
            array = JsonUtils.getArray(result, "organisations");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject json = JsonUtils.getObject(array, i);
                if (json == null)
                    continue;
                Store store = new Store();
                store.id = JsonUtils.getInt(json, "id", 0);
                store.name = JsonUtils.getString(json, "name", "");
                store.domains = JsonUtils.getStringList(json, "email_domains", new ArrayList<>());
                // Only fills a centre id that is still 0, so the first non-zero store centreid
                // wins and later ones are ignored.
                if (centreId == 0)
                    centreId = JsonUtils.getInt(json, "centreid", 0);
                stores.add(store);
            }
        }
    }

    /** The stores that accept the domain; all of them when the domain is empty. */
    public StoreResponse filterByDomain(String domain) {
        // Example: store A has no domains, B has ["shop.com"] and C has ["other.com"];
        // filterByDomain("SHOP.com") keeps A and B. The copy holds the same Store objects, not
        // duplicates.
        StoreResponse filtered = new StoreResponse();
        filtered.centreId = centreId;
        for (Store store : stores)
            if (domain == null || domain.isEmpty() || store.acceptsDomain(domain))
                filtered.stores.add(store);
        return filtered;
    }
}
