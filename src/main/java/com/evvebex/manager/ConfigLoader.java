/*
 * Loads tab-separated config tables into memory, one per row class, and serves rows by integer id.
 * load resolves the file, opens it through the LZMA opener or the BOM-skipping opener, and reads
 * the first line as column names. Each later line becomes a map from column name to cell, which a
 * fresh row object parses. A table is stored in the lazily created singleton only after every line
 * has been read, so get and getTable see either the previous table or the complete new one. Any
 * exception during a load is printed and the load is abandoned.
 */
package com.evvebex.manager;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.compression.Lzma;
import com.evvebex.game.GameState;
import com.evvebex.parse.ConfigRow;
import com.evvebex.parse.StreamOpener;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.InvalidParameterException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public final class ConfigLoader {

    /**
     * Maps each row class to its table, a raw map from boxed id to row that get and getTable cast
     * back.
     */
    private Map<Class<? extends ConfigRow>,Map> configTables = new HashMap<>();

    private static ConfigLoader instance;

    private static ConfigLoader getInstance(){
        if(instance==null)
            instance = new ConfigLoader();
        return instance;
    }

    //bom特征码
    public static final byte[] bomBytes = new byte[] {(byte) 0xef, (byte) 0xbb, (byte) 0xbf};

    /**
     * When set, load reads configFile + "e" and LZMA-decompresses it instead of reading configFile
     * directly.
     */
    public static boolean useLzma = false;

    /**
     * When set, load logs each file, its column names and every parsed row through
     * GameState.logSink.
     */
    public static boolean debug  = false;

    public static void load(Class<? extends ConfigRow> configClazz, String configFile) {
        InputStream in = null;
        ConfigLoader loader = ConfigLoader.getInstance();

        BufferedReader reader = null;
        try {
            if(debug) {
                GameState.logSink.info("Load Config:" + configFile);
            }
            FileHandle handle;

            if (useLzma){
                handle = ResourceManager.resolve(configFile+"e");
            }else {
                handle = ResourceManager.resolve(configFile);
            }
            if(useLzma){
                in = lzmaOpener.open(handle);
            }else {
                in = bomOpener.open(handle);
            }

            // Only lzmaOpener returns null, when decompression fails; the load then stops without
            // touching any stored table.
            if (in == null) {
                GameState.logSink.info("ConfigLoader.getInputStream return null!!.");
                return;
            }

            reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
            // An empty file gives a null header, whose split throws and ends the load through the
            // catch below.
            String header = reader.readLine();
            if(debug) {
               GameState.logSink.info("Fields:");
            }
            String[] columns = header.split("\t");
            for (int i = 0; i < columns.length; i++) {
                columns[i] = columns[i].trim();
            }

            if(debug) {
                GameState.logSink.info(Arrays.toString(columns));
            }

            // At least two columns are required; a one-column header fails the whole file.
            if (columns.length < 2) {
                throw new IllegalArgumentException("Unknow Config!");
            }
            // A later row with the same id replaces an earlier one.
            Map dataTable = new HashMap();
            while (true) {
                String line = reader.readLine();
                if (line == null)
                    break;
                // Only truly empty lines are skipped; a line holding just tabs or spaces reaches
                // parseRow and the row parser.
                if (line.isEmpty())
                    continue;
                Map properties = parseRow(line, columns);

                // Needs an accessible no-argument constructor. If creation fails, the exception
                // aborts the whole file; a row whose parse returns false is only reported and
                // skipped.
                ConfigRow config = configClazz.newInstance();
                if (config.parse(properties) == false) {
                    System.err.println("Config File Error! .." + line);
                    System.err.println("ReadConfig[" + configFile + "] Error! DataLine:" + line);
                    continue;
                }
                dataTable.put(config.getId(), config);
                if(debug) {
                    GameState.logSink.info("ID:"+config.getId() + " : " + properties);
                }
            }

            // Replaces any table already loaded for this class.
            loader.configTables.put(configClazz, dataTable);
            return ;
        } catch (Exception err) {
            err.printStackTrace();
        } finally {
            if (in != null) try {
                in.close();
            } catch (IOException err) {
                err.printStackTrace();
            }
            if (reader != null) try {
                reader.close();
            } catch (IOException err) {
                err.printStackTrace();
            }
        }
    }

    public static <T extends ConfigRow> T get(Class<T> clazz, int id) {
        ConfigLoader loader = ConfigLoader.getInstance();

        // A class that was never loaded throws here. A loaded class with a missing id only logs an
        // error and returns null.
        if (loader.configTables.containsKey(clazz)) {
            Map configs = loader.configTables.get(clazz);

            // The int id is boxed to Integer, which matches the keys boxed from config.getId()
            // during load.
            T config = (T) configs.get(id);
            if (config == null) {
                GameState.logSink.error("loadConfig faild! config[" + clazz.getName() + "] ID[" + id + "] not found or loaded!");
            }
            return config;
        }
        throw new InvalidParameterException("没有找到配置项[" + clazz.getName() + "] ID[" + id + "]");
    }

    public static <T extends ConfigRow> Map<Integer,T> getTable(Class<T> clazz) {
        ConfigLoader loader = ConfigLoader.getInstance();
        // Returns null when the class was never loaded. Otherwise it returns the stored map
        // itself, so changes made through it show up in later get calls.
        Map configs = loader.configTables.get(clazz);
        return configs;
    }

    /**
     * Cells are matched to names by position: missing trailing cells become "" and extra cells are
     * ignored. For names id, name and cost, the row "7<tab>Sword" gives id=7, name=Sword and
     * cost="". String.split drops trailing empty cells, so "7<tab>Sword<tab>" gives the same map.
     */
    private static Map<String, String> parseRow(String row, String[] names) {
        String[] tokens = row.split("\t");
        Map properties = new HashMap();
        for (int i = 0; i < names.length; i++) {
            if (tokens.length <= i) {
                properties.put(names[i], "");
            } else {
                properties.put(names[i], tokens[i].trim());
            }
        }
        return properties;
    }

    /**
     * Inflates the whole file into memory and returns a stream over the result. On a decompression
     * error it prints the trace and returns null. The file stream is closed in both cases.
     */
    private static StreamOpener lzmaOpener = new StreamOpener() {
        @Override
        public InputStream open(FileHandle handle) throws IOException {
            InputStream in = handle.read();
            try {
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                Lzma.decompress(in, bos);
                ByteArrayInputStream bis = new ByteArrayInputStream(bos.toByteArray());
                return bis;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                in.close();
            }
            return null;
        }
    };

    private static StreamOpener bomOpener = new StreamOpener() {
        @Override
        public InputStream open(FileHandle handle) throws IOException{
            InputStream in = handle.read();
            boolean isBom = true;
            final byte[] bom = bomBytes;
            byte[] bytes = new byte[3];
            // In a file shorter than three bytes, the unread slots stay zero and cannot match, so
            // the file is reopened from the start.
            in.read(bytes,0,3);
            for (int i = 0; i < bom.length; i++) {
                if (bytes[i] != bomBytes[i]) {
                    isBom = false;
                    break;
                }
            }

            //没有获取到Bom头,close之后重新从头获取
            if (!isBom) {
                in.close();
                in = handle.read();
            }else {
                if(debug)
                    GameState.logSink.info("["+handle.name()+"]获取到Bom头,舍弃BOM字节.");
            }

            // On a match, the returned stream has already consumed the three BOM bytes.
            return in;
        }
    };
}
