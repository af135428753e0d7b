// Stand-in for the analytics SDK's com.ut.mini.UTHitBuilders (the vendor SDK is not served by any registry).
package com.ut.mini;

import java.util.HashMap;
import java.util.Map;

/** Builds a hit: a map of its fields (page, event id, label and the app's properties). */
public class UTHitBuilders {

    public static class UTHitBuilder {
        public static final String FIELD_PAGE = "_field_page";
        public static final String FIELD_EVENT_ID = "_field_event_id";
        public static final String FIELD_ARG1 = "_field_arg1";

        private final Map<String, String> mHit = new HashMap<String, String>();

        public UTHitBuilder setProperty(String key, String value) {
            if (key != null) {
                mHit.put(key, value);
            }
            return this;
        }

        public UTHitBuilder setProperties(Map<String, String> properties) {
            if (properties != null) {
                mHit.putAll(properties);
            }
            return this;
        }

        public Map<String, String> build() {
            return new HashMap<String, String>(mHit);
        }
    }

    /** A page view (event 2001). */
    public static class UTPageHitBuilder extends UTHitBuilder {
        public UTPageHitBuilder(String pageName) {
            setProperty(FIELD_PAGE, pageName);
            setProperty(FIELD_EVENT_ID, "2001");
        }
    }

    /** A custom event (event 19999) named by its label. */
    public static class UTCustomHitBuilder extends UTHitBuilder {
        public UTCustomHitBuilder(String eventLabel) {
            setProperty(FIELD_ARG1, eventLabel);
            setProperty(FIELD_EVENT_ID, "19999");
        }
    }
}
