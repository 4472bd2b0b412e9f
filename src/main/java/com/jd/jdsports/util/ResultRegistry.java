/*
 * Lazily created process-wide registry that keeps snippets in registration order and looks them up
 * by name.
 */
package com.jd.jdsports.util;

import app.config2.Snippet;

import java.util.ArrayList;
import java.util.List;

public class ResultRegistry {

    private List<Snippet> items = new ArrayList<>();

    private static ResultRegistry instance;

    public static ResultRegistry getInstance() {
        return (instance==null) ? instance = new ResultRegistry() : instance;
    }

    private ResultRegistry() { }

    public void register(Snippet snippet) {
        items.add(snippet);
    }

    public Snippet findByName(String id) {
        for (Snippet snippet : items) {
            // The first match wins, so with duplicate names the earliest registered is returned;
            // null is returned when none matches.
            if (snippet.getName().equals(id)) {
                return snippet;
            }
        }
        return null;
    }
}
