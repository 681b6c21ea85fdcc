package com.mobile.util;

import java.util.HashMap;

/**
 * A map of JSON keys to their values (JSONReader.jsonToMap).
 */
public class FHashMap extends HashMap<String, Object> {
}
