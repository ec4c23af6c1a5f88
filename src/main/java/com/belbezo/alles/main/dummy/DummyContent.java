package com.belbezo.alles.main.dummy;

/**
 * Placeholder content of the profile list's sample rows.
 */
public class DummyContent {

    /**
     * One placeholder row.
     */
    public static class DummyItem {
        public final String id;
        public final String content;

        public DummyItem(String id, String content) {
            this.id = id;
            this.content = content;
        }
    }
}
