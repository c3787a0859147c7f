/*
 * Round-trip tests for ZipUtil: each test writes a small log file under a JUnit TemporaryFolder,
 * zips it into an archive beside it, unzips into a fresh "out" folder and compares the bytes with
 * what was written. One test zips a whole folder and the other a single file, and both expect the
 * entry to come out directly as out/today.log.
 */
package com.alibaba.doraemon.utils;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.nio.file.Files;

public class ZipUtilTest {

    /**
     * TemporaryFolder makes a new root for each test and deletes it afterwards, so the two tests'
     * archives and "out" folders never collide.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void zippingAFolderKeepsItsFilesAndUnzipsToTheSameContent() throws Exception {
        File dir = tmp.newFolder("logs");
        File log = new File(dir, "today.log");
        byte[] text = "door opened at 08:15\n".getBytes("UTF-8");
        Files.write(log.toPath(), text);
        File archive = new File(tmp.getRoot(), "logs.zip");

        ZipUtil.zip(archive.getPath(), dir.getPath());
        // Zipping must leave the source file's bytes untouched.
        assertArrayEquals(text, Files.readAllBytes(log.toPath()));

        File out = tmp.newFolder("out");
        ZipUtil.unzip(archive.getPath(), out.getPath());
        // The folder's own name ("logs") is not expected in the output path: the file lands at the
        // top of the output folder.
        assertArrayEquals(text, Files.readAllBytes(new File(out, "today.log").toPath()));
    }

    @Test
    public void aZippedFileUnzipsUnderItsOwnName() throws Exception {
        File log = tmp.newFile("today.log");
        byte[] text = "door opened at 08:15\n".getBytes("UTF-8");
        Files.write(log.toPath(), text);
        File archive = new File(tmp.getRoot(), "today.zip");

        ZipUtil.zip(archive.getPath(), log.getPath());

        File out = tmp.newFolder("out");
        ZipUtil.unzip(archive.getPath(), out.getPath());
        assertArrayEquals(text, Files.readAllBytes(new File(out, "today.log").toPath()));
    }
}
