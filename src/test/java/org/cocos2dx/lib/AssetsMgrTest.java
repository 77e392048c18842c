package org.cocos2dx.lib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class AssetsMgrTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void entryInfoPointsAtItsBytesPastNamesAndExtraFields() throws Exception {
        byte[] png = "PNG-PLACEHOLDER".getBytes(StandardCharsets.US_ASCII);
        byte[] plist = "<plist>cards</plist>".getBytes(StandardCharsets.US_ASCII);
        // a first entry whose name has more bytes than chars and whose header has an extra field,
        // as aligned or Info-ZIP archives have
        File zip = tmp.newFile("assets1.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip), StandardCharsets.UTF_8)) {
            store(out, "images/carte_é.png", png, new byte[] {(byte) 0xFE, (byte) 0xCA, 4, 0, 0, 0, 0, 0});
            store(out, "data/cards.plist", plist, null);
        }

        AssetsMgr mgr = AssetsMgr.getInstance();
        assertNull(mgr.getZipFileInfo("data/cards.plist"));
        mgr.addZipPath(zip.getAbsolutePath());

        ZipFileInfo info = mgr.getZipFileInfo("data/cards.plist");
        assertNotNull("a miss from before the archive was added is forgotten", info);
        assertEquals(zip.getAbsolutePath(), info.zipFile);
        assertEquals(plist.length, info.size);
        assertArrayEquals(plist, read(zip, info));
        assertArrayEquals(png, read(zip, mgr.getZipFileInfo("images/carte_é.png")));
        assertNull(mgr.getZipFileInfo("data/missing.plist"));
    }

    @Test
    public void entryAfterACompressedEntryWithADataDescriptorIsFound() throws Exception {
        byte[] atlas = "atlas atlas atlas atlas atlas atlas".getBytes(StandardCharsets.US_ASCII);
        byte[] json = "{\"deck\":[1,2,3]}".getBytes(StandardCharsets.US_ASCII);
        // a streaming writer puts a data descriptor after each compressed entry
        File zip = tmp.newFile("assets2.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("ui/atlas.txt"));
            out.write(atlas);
            out.closeEntry();
            store(out, "ui/deck.json", json, null);
        }

        AssetsMgr mgr = AssetsMgr.getInstance();
        mgr.addZipPath(zip.getAbsolutePath());

        ZipFileInfo info = mgr.getZipFileInfo("ui/deck.json");
        assertEquals(json.length, info.size);
        assertArrayEquals(json, read(zip, info));
    }

    private static void store(ZipOutputStream out, String name, byte[] data, byte[] extra) throws Exception {
        ZipEntry entry = new ZipEntry(name);
        entry.setMethod(ZipEntry.STORED);
        entry.setSize(data.length);
        entry.setCompressedSize(data.length);
        CRC32 crc = new CRC32();
        crc.update(data);
        entry.setCrc(crc.getValue());
        if (extra != null) {
            entry.setExtra(extra);
        }
        out.putNextEntry(entry);
        out.write(data);
        out.closeEntry();
    }

    private static byte[] read(File zip, ZipFileInfo info) throws Exception {
        byte[] data = new byte[(int) info.size];
        try (RandomAccessFile file = new RandomAccessFile(zip, "r")) {
            file.seek(info.offset);
            file.readFully(data);
        }
        return data;
    }
}
