// Stand-in for OkGo 3.0.x (com.lzy.okgo; not served by Maven Central): request parameters.
// Text values go in the form body (or the query for GET); a File value makes the body multipart.
package com.lzy.okgo.model;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

public class HttpParams {
    private final LinkedHashMap<String, String> values = new LinkedHashMap<String, String>();
    private final transient LinkedHashMap<String, File> files = new LinkedHashMap<String, File>();

    /** A null value removes the key (nothing is sent for it). */
    public void put(String key, String value) {
        if (value == null) values.remove(key);
        else values.put(key, value);
    }

    public void put(String key, int value) {
        values.put(key, String.valueOf(value));
    }

    public void put(String key, File file) {
        if (file == null) files.remove(key);
        else files.put(key, file);
    }

    public Map<String, String> values() {
        return values;
    }

    public Map<String, File> files() {
        return files;
    }
}
