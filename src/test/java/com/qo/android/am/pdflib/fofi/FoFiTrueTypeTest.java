/*
 * Builds a minimal TrueType file in memory, five tables behind a table directory, and checks that
 * FoFiTrueType.make parses it. It reads units per em into glyphBoxHeight, maps character codes
 * through the (3,1) cmap and loads glyph paths, including a composite glyph and one with no
 * outline. A copy cut short inside the directory must be rejected with null.
 */
package com.qo.android.am.pdflib.fofi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Path;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** An embedded TrueType font: its cmap, glyph outlines, units per em. */
@RunWith(RobolectricTestRunner.class)
public class FoFiTrueTypeTest {

    /** head, maxp, cmap (3,1 format 4: 'A'..'B' to glyphs 1..2), loca, glyf. */
    static byte[] font() throws IOException {
        byte[] head = new byte[54];
        head[18] = 0x04; // unitsPerEm 1024
        head[50] = 0; // short loca offsets
        byte[] maxp = { 0, 0, 0x50, 0, 0, 3 };
        // The cmap header lists one subtable, platform 3 encoding 1, at offset 12: the 4-byte
        // header plus one 8-byte record.
        ByteArrayOutputStream c = new ByteArrayOutputStream();
        DataOutputStream cm = new DataOutputStream(c);
        cm.writeShort(0);
        cm.writeShort(1);
        cm.writeShort(3);
        cm.writeShort(1);
        cm.writeInt(12);
        // format 4, two segments: 0x41-0x42 delta -0x40, and the final 0xffff
        cm.writeShort(4);
        cm.writeShort(32);
        cm.writeShort(0);
        cm.writeShort(4);
        cm.writeShort(4);
        cm.writeShort(1);
        cm.writeShort(0);
        cm.writeShort(0x42);
        cm.writeShort(0xffff);
        cm.writeShort(0);
        cm.writeShort(0x41);
        cm.writeShort(0xffff);
        cm.writeShort(-0x40);
        cm.writeShort(1);
        cm.writeShort(0);
        cm.writeShort(0);
        // glyph 0 empty, glyph 1 a triangle, glyph 2 = glyph 1 moved right (composite)
        ByteArrayOutputStream g = new ByteArrayOutputStream();
        DataOutputStream gl = new DataOutputStream(g);
        gl.writeShort(1);
        gl.writeShort(0);
        gl.writeShort(0);
        gl.writeShort(500);
        gl.writeShort(700);
        gl.writeShort(2);
        gl.writeShort(0);
        gl.write(new byte[] { 1, 1, 1 });
        gl.writeShort(0);
        gl.writeShort(500);
        gl.writeShort(-250);
        gl.writeShort(0);
        gl.writeShort(0);
        gl.writeShort(700);
        gl.write(new byte[] { 0 });
        // Glyph 2's start offset in glyf, needed for loca.
        int g2 = g.size();
        gl.writeShort(-1);
        gl.writeShort(0);
        gl.writeShort(0);
        gl.writeShort(0);
        gl.writeShort(0);
        gl.writeShort(0x0003);
        gl.writeShort(1);
        gl.writeShort(600);
        gl.writeShort(0);
        int end = g.size();
        // Short loca entries hold offsets halved. Glyphs 0 and 1 both start at 0, so glyph 0 has
        // zero length and no outline. The single-byte casts hold only while g2 / 2 and end / 2
        // stay below 256.
        byte[] loca = { 0, 0, 0, 0, 0, (byte) (g2 / 2), 0, (byte) (end / 2) };
        byte[][] tables = { c.toByteArray(), g.toByteArray(), head, loca, maxp };
        // Tags are in ascending order, as TrueType table directories expect.
        String[] tags = { "cmap", "glyf", "head", "loca", "maxp" };
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        DataOutputStream o = new DataOutputStream(out);
        o.writeInt(0x00010000);
        o.writeShort(tables.length);
        // searchRange, entrySelector and rangeShift are left 0.
        o.writeShort(0);
        o.writeShort(0);
        o.writeShort(0);
        // Table data starts after the 12-byte header and one 16-byte record per table: 12 + 80 =
        // 92.
        int off = 12 + 16 * tables.length;
        for (int i = 0; i < tables.length; ++i) {
            o.writeBytes(tags[i]);
            o.writeInt(0);
            o.writeInt(off);
            o.writeInt(tables[i].length);
            // Each table starts on a 4-byte boundary, e.g. the 54-byte head takes 56. Checksums
            // are written as 0.
            off += (tables[i].length + 3) & ~3;
        }
        for (byte[] t : tables) {
            o.write(t);
            o.write(new byte[((t.length + 3) & ~3) - t.length]);
        }
        return out.toByteArray();
    }

    @Test
    public void cmapAndGlyphs() throws IOException {
        byte[] data = font();
        FoFiTrueType tt = FoFiTrueType.make(data, data.length);
        assertNotNull(tt);
        assertEquals(1024, tt.glyphBoxHeight, 0);
        int cmap = tt.findCmap(3, 1);
        assertEquals(0, cmap);
        // 'A' is 0x41 and 0x41 - 0x40 = 1. 'C' (0x43) lies outside 0x41 to 0x42, so it maps to
        // glyph 0.
        assertEquals(1, tt.mapCodeToGID(cmap, 'A'));
        assertEquals(2, tt.mapCodeToGID(cmap, 'B'));
        assertEquals(0, tt.mapCodeToGID(cmap, 'C'));
        // The font has no (1,0) subtable, so the result is -1.
        assertEquals(-1, tt.findCmap(1, 0));
        tt.loadGlyphPath(1);
        tt.loadGlyphPath(2);
        tt.loadGlyphPath(0);
        assertTrue(tt.glyphPathLoaded[1] && tt.glyphPathLoaded[2]);
        assertNotNull(tt.glyphPaths[1]);
        assertNotNull(tt.glyphPaths[2]);
        // a glyph without outline is an empty path
        assertTrue(tt.glyphPaths[0].isEmpty());

        // 40 bytes end inside the 92-byte header and directory, so make must return null.
        byte[] cut = new byte[40];
        System.arraycopy(data, 0, cut, 0, cut.length);
        assertNull(FoFiTrueType.make(cut, cut.length));
    }
}
