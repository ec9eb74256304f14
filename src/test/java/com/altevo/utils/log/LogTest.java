/*
 * Tests Log's file output level filter and trimLogFiles. Each test builds its own Log and points
 * it at a TemporaryFolder, so no state is shared between tests.
 */
package com.altevo.utils.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class LogTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void messagesReachTheFileUpToTheLevel() throws Exception {
        File file = folder.newFile("dorvotix_240101_120000.log.txt");
        Log log = new Log();
        log.appName = "test";
        log.fileLoggingEnabled = true;
        log.logStream = new BufferedOutputStream(new FileOutputStream(file));
        // A message is written only when its level is at or below log.level: 3 passes at level 4,
        // but 5 needs level 5.
        log.level = 4; // debug off
        log.log(3, "an info line");
        log.log(5, "a debug line");
        log.level = 5; // debug on
        log.log(5, "now debug shows");
        // Closing flushes the buffered stream, so the file holds every line before it is read.
        log.logStream.close();

        String text = new String(Files.readAllBytes(file.toPath()));
        assertTrue(text.contains("an info line"));
        assertFalse(text.contains("a debug line"));
        assertTrue(text.contains("now debug shows"));
    }

    @Test
    public void trimLogFilesKeepsTheNewest() throws Exception {
        Log log = new Log();
        log.logDirectory = folder.getRoot();
        log.fileNamePrefix = "dorvotix";
        // Twelve logs dated 240110 to 240121. The asserts require the three oldest to go, leaving
        // 240113 to 240121, which is nine files, so they hold only when MAX_NUMBER_FILES is 10.
        for (int day = 10; day < 22; day++) {
            folder.newFile("dorvotix_2401" + day + "_120000.log.txt");
        }
        // A file without the prefix must survive trimming.
        folder.newFile("other.txt");
        log.trimLogFiles();

        String[] logs = folder.getRoot().list((dir, name) -> name.startsWith("dorvotix"));
        Arrays.sort(logs);
        assertEquals(Log.MAX_NUMBER_FILES - 1, logs.length);
        assertEquals("dorvotix_240113_120000.log.txt", logs[0]);
        assertEquals("dorvotix_240121_120000.log.txt", logs[logs.length - 1]);
        assertTrue(new File(folder.getRoot(), "other.txt").exists());
    }

    @Test
    public void trimLogFilesStopsWhenNoNameParses() throws Exception {
        Log log = new Log();
        log.logDirectory = folder.getRoot();
        log.fileNamePrefix = "dorvotix";
        // No name here carries a date that parses, so nothing is deleted even at MAX_NUMBER_FILES
        // files.
        for (int i = 0; i < Log.MAX_NUMBER_FILES; i++) {
            folder.newFile("dorvotix_x" + i + ".log.txt");
        }
        log.trimLogFiles();
        assertEquals(Log.MAX_NUMBER_FILES, folder.getRoot().list().length);
    }
}
