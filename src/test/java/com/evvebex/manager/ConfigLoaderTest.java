/*
 * Writes small tab-separated tables to a temp folder and loads them through ConfigLoader. An
 * LZMA-compressed copy and a BOM-prefixed plain copy must produce the same rows, with blank lines
 * skipped. A table whose header has only one column leaves the earlier rows in place. A skill row
 * that fails to parse is dropped while the rows around it still load. useLzma is static, so each
 * load sets it first.
 */
package com.evvebex.manager;

import com.badlogic.gdx.utils.compression.Lzma;
import com.evvebex.GdxTestSupport;
import com.evvebex.parse.ConfigRow;
import com.lanrario.g.spr.data.shop.RoleSkillConfig;
import com.lanrario.game.spr.data.RoleSkillType;
import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;

import static org.junit.Assert.*;

public class ConfigLoaderTest {
    /**
     * Reads its fields by header name; parse always returns true, so every data row is kept, and a
     * non-numeric id throws from parseInt.
     */
    public static class Row implements ConfigRow {
        String name;
        int id;

        public boolean parse(Map<String, String> map) {
            id = Integer.parseInt(map.get("id"));
            name = map.get("name");
            return true;
        }

        public int getId() {
            return id;
        }
    }

    /**
     * A separate class so its table is kept apart from Row's, which lets the LZMA load and the
     * plain load be compared side by side.
     */
    public static class PlainRow extends Row {}

    @Test
    public void lzmaAndBomTablesLoadTheSameRows() throws Exception {
        GdxTestSupport.start();
        File dir = Files.createTempDirectory("cfg").toFile();
        String table = dir + "/t.txt";
        // A header, row 1, a blank line and row 2; expecting two rows means the blank line is
        // skipped.
        byte[] text = "id\tname\n1\tone\n\n2\ttwo\n".getBytes(StandardCharsets.UTF_8);
        ByteArrayOutputStream lzma = new ByteArrayOutputStream();
        Lzma.compress(new ByteArrayInputStream(text), lzma);
        // The compressed copy sits under the table name with "e" appended, beside the BOM-prefixed
        // plain copy under the plain name.
        Files.write(new File(table + "e").toPath(), lzma.toByteArray());
        ByteArrayOutputStream bom = new ByteArrayOutputStream();
        bom.write(ConfigLoader.bomBytes);
        bom.write(text);
        Files.write(new File(table).toPath(), bom.toByteArray());

        ConfigLoader.useLzma = true;
        ConfigLoader.load(Row.class, table);
        // Reset before the plain load, because the flag stays set for every later load.
        ConfigLoader.useLzma = false;
        ConfigLoader.load(PlainRow.class, table);
        for (Class<? extends Row> c : Arrays.asList(Row.class, PlainRow.class)) {
            assertEquals(2, ConfigLoader.getTable(c).size());
            assertEquals("one", ConfigLoader.get(c, 1).name);
            assertEquals("two", ConfigLoader.get(c, 2).name);
        }

        // one header column: nothing loads and the table before stays
        Files.write(new File(dir, "bad.txt").toPath(), "id\n3\n".getBytes(StandardCharsets.UTF_8));
        ConfigLoader.load(PlainRow.class, dir + "/bad.txt");
        assertEquals("one", ConfigLoader.get(PlainRow.class, 1).name);
        // The failed load logs nothing; the only error appears on the lookup of the missing id 3
        // below.
        assertTrue(GdxTestSupport.errors.isEmpty());
        assertNull(ConfigLoader.get(PlainRow.class, 3));
        assertEquals(1, GdxTestSupport.errors.size());
        assertTrue(GdxTestSupport.errors.get(0).contains("ID[3]"));
    }

    @Test
    public void aSkillRowWithoutAnEffectIsSkippedAndTheRestLoad() throws Exception {
        GdxTestSupport.start();
        File table = Files.createTempFile("roleSkill", ".txt").toFile();
        ByteArrayOutputStream bom = new ByteArrayOutputStream();
        bom.write(ConfigLoader.bomBytes);
        // Row 3 has every column; row 4 has an empty effect column.
        bom.write("id\teffect\tvalue\tinfo\n3\t1\t1\tRevive\n4\t\t20\tNone\n".getBytes(StandardCharsets.UTF_8));
        Files.write(table.toPath(), bom.toByteArray());
        ConfigLoader.useLzma = false;
        ConfigLoader.load(RoleSkillConfig.class, table.getPath());
        // An effect of 1 maps to the first RoleSkillType constant.
        assertEquals(RoleSkillType.values()[0], ConfigLoader.get(RoleSkillConfig.class, 3).getType());
        // Only the row with an empty effect is gone; row 3 from the same table loaded.
        assertNull(ConfigLoader.get(RoleSkillConfig.class, 4));
    }
}
