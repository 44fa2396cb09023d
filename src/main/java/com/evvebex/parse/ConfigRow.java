/*
 * One table row: parse fills it from column-name-to-cell strings and returns false to skip the
 * row; getId gives its ConfigLoader key.
 */
package com.evvebex.parse;

import java.util.Map;

public interface ConfigRow {
    boolean parse(Map<String, String> map);

    int getId();
}
