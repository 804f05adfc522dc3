package backend;

/** The backend stand-in's paths for content: categories, items, events, favourites, search, documents. */
class Content {
    static void register(Backend backend) throws Exception {
        Categories.register(backend); // categories and the dashboards (issue 8): Categories.java
    }
}
