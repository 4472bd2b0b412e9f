/*
 * Keeps one process-wide list of EntryRecords that add appends to in call order; getInstance
 * creates the store on first use under the class lock.
 */
package app.campaign;

import java.util.ArrayList;
import java.util.List;

/**
 * In-memory list of the entries added in this session.
 */
public final class EntryRecordStore {

    private static EntryRecordStore instance;
    private final List<EntryRecord> records = new ArrayList<>();

    private EntryRecordStore() { }

    public static synchronized EntryRecordStore getInstance() {
        if (instance == null) {
            instance = new EntryRecordStore();
        }
        return instance;
    }

    /**
     * Duplicates are kept.
     */
    public void add(EntryRecord record) {
        records.add(record);
    }
}
