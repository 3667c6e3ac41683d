// Stand-in for the Firebase App Indexing API: one item to put in the on-device index.
package com.google.firebase.appindexing;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Builder collects an item's fields and build() copies them into public final fields, which the
 * SDK's Indexable does not expose.
 */
public class Indexable {
    public final String name;
    public final String url;
    public final String image;
    public final String description;
    public final List<String> keywords;

    Indexable(Builder b) {
        name = b.name;
        url = b.url;
        image = b.image;
        description = b.description;
        keywords = Collections.unmodifiableList(Arrays.asList(b.keywords));
    }

    public static class Builder {
        private String name;
        private String url;
        private String image;
        private String description;
        private String[] keywords = new String[0];

        public Builder setName(String name) { this.name = name; return this; }
        public Builder setUrl(String url) { this.url = url; return this; }
        public Builder setImage(String image) { this.image = image; return this; }
        public Builder setDescription(String description) { this.description = description; return this; }
        public Builder setKeywords(String... keywords) { this.keywords = keywords.clone(); return this; }

        public Indexable build() {
            return new Indexable(this);
        }
    }
}
