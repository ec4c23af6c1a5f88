package com.belbezo.alles.main.dummy;

/**
 * Placeholder content of the profile list's sample rows.
 */
public class DummyContent {

    /**
     * One placeholder row.
     */
    public static class DummyItem {
    }
}
