package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.imageio.ImageIO;

/** The backend stand-in's paths for content: categories, items, events, favourites, search, documents. */
class Content {
    static void register(Backend backend) throws Exception {
        Categories.register(backend); // categories and the dashboards: Categories.java
        Items.register(backend);
    }

    /**
     * Items, locals, events, reviews, QR codes, yes/no replies and documents. Seed:
     * seed/content.json: "items", stream items as the app's StreamItem reads them, each in a category
     * ("category_id"), with "audience" (profile ids; none for all), "notification" (also in the
     * notifications list), "attending"/"declined" (profile ids, changed by RSVP) and "review" (the
     * prompt of an item that takes reviews); "locals", the centre's stores; "reviews", the reviews
     * given; "media", the documents behind media links.
     */
    static class Items {
        static void register(Backend backend) throws Exception {
            JSONObject db = backend.db;
            db.put("actions", new JSONArray()).put("qr_codes", new JSONArray());

            backend.route("content/get", (q, b) -> {
                JSONArray out = new JSONArray();
                boolean notifications = "1".equals(q.get("android_notification"));
                int limit = Integer.parseInt(q.getOrDefault("limit", "0"));
                for (JSONObject item : items(db, q)) {
                    if (notifications ? !item.optBoolean("notification") : !q.getOrDefault("categoryid", "").equals(item.optString("category_id")))
                        continue;
                    if (limit > 0 && out.length() == limit) break;
                    out.put(view(item, q));
                }
                return out;
            });
            backend.route("content/get_single", (q, b) -> view(item(db, q, q.getOrDefault("streamid", q.get("itemid"))), q));
            backend.route("content/search", (q, b) -> {
                String term = q.getOrDefault("search_term", "").trim().toLowerCase(Locale.ROOT);
                JSONArray out = new JSONArray();
                for (JSONObject item : items(db, q)) {
                    String text = (item.optString("title") + " " + item.optString("subtitle") + " " + item.optString("content")
                            + " " + item.optJSONArray("tags")).toLowerCase(Locale.ROOT);
                    if (!term.isEmpty() && text.contains(term)) out.put(view(item, q));
                }
                return out;
            });

            backend.route("locals", (q, b) -> {
                JSONArray all = db.getJSONArray("locals"), out = new JSONArray();
                for (int i = 0; i < all.length(); i++)
                    if (all.getJSONObject(i).optString("centreid").equals(q.get("centreid"))) out.put(all.getJSONObject(i));
                return out;
            });
            backend.route("locals/single", (q, b) -> Backend.find(db.getJSONArray("locals"), "id", q.get("request_localid")));

            backend.route("events/attending", (q, b) -> {
                JSONArray out = new JSONArray();
                for (JSONObject item : items(db, q))
                    if (has(item, "attending", q.get("profileid"))) out.put(view(item, q));
                return out;
            });
            backend.route("events/single_attending", (q, b) -> {
                JSONObject event = event(db, q);
                return new JSONObject().put("attending", has(event, "attending", q.get("profileid")))
                        .put("declined", has(event, "declined", q.get("profileid")));
            });
            backend.route("events/rsvp_add", (q, b) -> {
                JSONObject event = event(db, q);
                if (has(event, "attending", q.get("profileid")))
                    throw new Backend.Refusal("already_attending", "You have already said you will attend.");
                remove(event.getJSONArray("declined"), q.get("profileid"));
                event.getJSONArray("attending").put(Integer.parseInt(q.get("profileid")));
                event.getJSONObject("comments").put(q.get("profileid"), q.getOrDefault("comment", ""));
                return new JSONObject().put("attending", true);
            });
            backend.route("events/rsvp_remove", (q, b) -> {
                JSONObject event = event(db, q);
                if (!remove(event.getJSONArray("attending"), q.get("profileid")))
                    throw new Backend.Refusal("not_attending", "You are not attending this event.");
                return new JSONObject().put("attending", false);
            });

            backend.route("reviews/stream_get", (q, b) -> {
                JSONObject item = item(db, q, q.get("streamid")), prompt = item.optJSONObject("review");
                if (prompt == null) throw new Backend.Refusal("not_found", "This item takes no reviews.");
                JSONObject given = review(db, q);
                return new JSONObject().put("streamid", item.getInt("id")).put("title", prompt.optString("title"))
                        .put("message", prompt.optString("message"))
                        .put("rating", given != null ? given.getInt("rating") : 0)
                        .put("comment", given != null ? given.optString("comment") : "");
            });
            backend.route("reviews/submit", (q, b) -> {
                if (item(db, q, q.get("streamid")).optJSONObject("review") == null)
                    throw new Backend.Refusal("not_found", "This item takes no reviews.");
                int rating = Integer.parseInt(q.getOrDefault("rating", "0"));
                if (rating < 1 || rating > 5) throw new Backend.Refusal("invalid_rating", "Choose from one to five stars.");
                JSONObject given = review(db, q);
                if (given == null) db.getJSONArray("reviews").put(given = new JSONObject()
                        .put("streamid", Integer.parseInt(q.get("streamid"))).put("profileid", Integer.parseInt(q.get("profileid"))));
                return given.put("rating", rating).put("comment", q.getOrDefault("comment", ""));
            });
            backend.route("reviews/remove", (q, b) -> {
                JSONObject given = review(db, q);
                if (given == null) throw new Backend.Refusal("not_found", "No review to remove.");
                given.put("rating", 0).put("comment", "");
                return new JSONObject();
            });

            backend.route("qr_codes/generate", (q, b) -> {
                String key = q.getOrDefault("key", ""), target = q.containsKey("streamid") ? "stream:" + q.get("streamid") : "local:" + q.get("localid");
                if (key.isEmpty()) throw new Backend.Refusal("invalid_key", "No QR code key.");
                String code = key + "/" + target + "/" + q.get("profileid");
                db.getJSONArray("qr_codes").put(code);
                return new JSONObject().put("code", code).put("qr_code", "data:image/png;base64," + png(code));
            });
            backend.route("analytics/actions", (q, b) -> {
                db.getJSONArray("actions").put(new JSONObject().put("analyticsid", q.get("analyticsid"))
                        .put("action", q.get("action")).put("button", q.get("button")).put("profileid", q.get("profileid")));
                return new JSONObject();
            });

            // A media link: its JSON form names the document and its real download url under files/;
            // the bare link is the web viewer page around it.
            backend.route("media", (q, b) -> {
                JSONObject media = Backend.find(db.getJSONArray("media"), "id", q.get("id"));
                String url = "http://localhost:" + Backend.PORT + "/files/" + media.getString("file");
                if ("json".equals(q.get("display")))
                    return new JSONObject().put("filename", media.getString("filename")).put("url", url);
                return ("<html><body><a href=\"" + url + "\">" + media.getString("filename") + "</a></body></html>")
                        .getBytes(StandardCharsets.UTF_8);
            });
        }

        /** The live-or-not, undeleted items of the request's centre that its profile may see, in seed order (newest first). */
        private static List<JSONObject> items(JSONObject db, Map<String, String> q) throws Exception {
            JSONArray all = db.getJSONArray("items");
            List<JSONObject> out = new ArrayList<>();
            for (int i = 0; i < all.length(); i++) {
                JSONObject item = all.getJSONObject(i);
                JSONArray audience = item.optJSONArray("audience");
                if (item.optString("centreid").equals(q.get("centreid")) && item.optInt("deleted") == 0
                        && (audience == null || audience.length() == 0 || has(item, "audience", q.get("profileid"))))
                    out.add(item);
            }
            return out;
        }

        private static JSONObject item(JSONObject db, Map<String, String> q, String id) throws Exception {
            for (JSONObject item : items(db, q))
                if (item.optString("id").equals(id)) return item;
            throw new Backend.Refusal("not_found", "This item is no longer available.");
        }

        private static JSONObject event(JSONObject db, Map<String, String> q) throws Exception {
            JSONObject event = item(db, q, q.get("streamid"));
            if (!"events".equals(event.optString("stream_type"))) throw new Backend.Refusal("not_found", "Not an event.");
            if (!event.has("attending")) event.put("attending", new JSONArray());
            if (!event.has("declined")) event.put("declined", new JSONArray());
            if (!event.has("comments")) event.put("comments", new JSONObject());
            return event;
        }

        /** The item as the app gets it: without the stand-in's own keys, its RSVP buttons in the profile's state. */
        private static JSONObject view(JSONObject item, Map<String, String> q) throws Exception {
            JSONObject out = new JSONObject(item.toString());
            for (String key : new String[]{"audience", "attending", "declined", "comments", "centreid", "notification", "review"})
                out.remove(key);
            JSONArray buttons = out.has("configs") ? out.getJSONObject("configs").optJSONArray("buttons") : null;
            for (int i = 0; buttons != null && i < buttons.length(); i++) {
                JSONObject button = buttons.getJSONObject(i);
                if ("segue_rsvp".equals(button.optString("segue")))
                    button.put("attending", has(item, "attending", q.get("profileid"))).put("declined", has(item, "declined", q.get("profileid")));
            }
            return out;
        }

        private static JSONObject review(JSONObject db, Map<String, String> q) throws Exception {
            JSONArray reviews = db.getJSONArray("reviews");
            for (int i = 0; i < reviews.length(); i++) {
                JSONObject review = reviews.getJSONObject(i);
                if (review.optString("streamid").equals(q.get("streamid")) && review.optString("profileid").equals(q.get("profileid")))
                    return review;
            }
            return null;
        }

        private static boolean has(JSONObject item, String list, String id) {
            return Backend.contains(item.optJSONArray(list), id);
        }

        private static boolean remove(JSONArray ids, String id) {
            for (int i = 0; i < ids.length(); i++)
                if (ids.optString(i).equals(id)) {
                    ids.remove(i);
                    return true;
                }
            return false;
        }

        /** A PNG of the code: its bits as black and white squares (a stand-in for a QR symbol). */
        static String png(String code) throws Exception {
            byte[] bits = code.getBytes(StandardCharsets.UTF_8);
            int side = (int) Math.ceil(Math.sqrt(bits.length * 8.0));
            BufferedImage image = new BufferedImage(side * 4, side * 4, BufferedImage.TYPE_INT_RGB);
            for (int i = 0; i < side * side; i++) {
                boolean on = i / 8 < bits.length && (bits[i / 8] >> (i % 8) & 1) == 1;
                for (int d = 0; d < 16; d++)
                    image.setRGB(i % side * 4 + d % 4, i / side * 4 + d / 4, on ? 0 : 0xFFFFFF);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            return Base64.getEncoder().encodeToString(out.toByteArray());
        }
    }
}
