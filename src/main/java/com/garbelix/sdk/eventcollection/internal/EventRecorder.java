/*
 * Stores packets in one append-only file named "records" under the given directory, one line per
 * packet. Every method that touches the file is synchronized on the recorder, so appends, reads
 * and rewrites from different threads do not interleave. An upload reads all lines, and after
 * success remove drops that many from the front, which keeps anything saved in between.
 */
package com.garbelix.sdk.eventcollection.internal;

import com.garbelix.util.LogUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps a client's packets on disk, one stringified packet a line, until they are uploaded or purged.
 */
public class EventRecorder {
    private static final String TAG = "EventRecorder";
    private static final String FILE_NAME = "records";
    private final File file;

    public EventRecorder(String directory) {
        this.file = new File(directory, FILE_NAME);
    }

    public synchronized void save(String record) {
        File dir = file.getParentFile();
        // The directory is created on first save; if it can't be made, the record is dropped and
        // only logged.
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            LogUtils.e(TAG, "can't create " + dir);
            return;
        }
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(file, true), StandardCharsets.UTF_8)) {
            // Newlines become spaces so a packet always stays one line, for example "a\nb" is
            // stored as "a b"; readAll relies on this to split packets.
            writer.write(record.replace('\n', ' '));
            writer.write('\n');
        } catch (IOException e) {
            LogUtils.e(TAG, "", e);
        }
    }

    public synchronized List<String> readAll() {
        List<String> records = new ArrayList<>();
        // With no file yet the result is an empty list; an IOException partway through returns the
        // lines read so far.
        if (!file.exists()) return records;
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8))) {
            for (String line; (line = reader.readLine()) != null; ) {
                if (!line.isEmpty()) records.add(line);
            }
        } catch (IOException e) {
            LogUtils.e(TAG, "", e);
        }
        return records;
    }

    public int count() {
        return readAll().size();
    }

    public synchronized long size() {
        // The file's length in bytes, not a record count.
        return file.exists() ? file.length() : 0L;
    }

    /**
     * Drops the first {@code count} records (the ones an upload took), keeping any recorded since.
     */
    public synchronized void remove(int count) {
        // Example: an upload read 5 records and 2 more were saved while it ran; remove(5) rewrites
        // the file with just those 2. The lock is held through readAll, clear and save (it is
        // reentrant), so no other save can slip in between.
        List<String> records = readAll();
        clear();
        for (int i = count; i < records.size(); i++) save(records.get(i));
    }

    public synchronized void clear() {
        if (file.exists() && !file.delete()) LogUtils.e(TAG, "can't delete " + file);
    }
}
