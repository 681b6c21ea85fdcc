/*
 * Bridges JSON and plain Java objects. The readJSON and sendFile overloads fill in defaults and
 * hand off to a full version that constructs a NetworkManager from the context, builds a
 * JSONObject and rethrows any exception unchanged. The other static helpers work by reflection or
 * iteration. They copy JSON keys into an object's declared fields and back out again, or copy the
 * top-level values of a JSONObject or JSONArray into a map or list without converting nested JSON.
 */
package com.mobile.util;

import android.content.Context;

import com.mobile.http.NetworkManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONReader {

    private static final String TAG = "JSONReader";

    /**
     * Delegates with both type codes 0 and the interface flag false.
     */
    public static JSONObject readJSON(Context context, String server_url,
            String strReqData) throws Exception {
        return readJSON(context, server_url, strReqData, 0, 0, false);
    }
    /**
     * Same defaults as above, but passes the caller's interface flag through.
     */
    public static JSONObject readJSON(Context context, String server_url,
            String strReqData,boolean interfaceMarkId) throws Exception {
        return readJSON(context, server_url, strReqData, 0, 0, interfaceMarkId);
    }

    /**
     * Delegates with both type codes 0.
     */
    public static JSONObject sendFile(Context context, String server_url,
            String strReqData, ArrayList<Map<String, String>> fileList)
            throws Exception {
        return sendFile(context, server_url, strReqData, fileList, 0, 0);
    }

    public static JSONObject readJSON(Context context, String server_url,
            String strReqData, int i_type, int r_type, boolean interfaceMarkId)
            throws Exception {
        new NetworkManager(context);
        try {
            JSONObject jsonObj = new JSONObject((String)null);
            return jsonObj;
        } catch (Exception e) {
            throw e;
        }
    }

    public static JSONObject sendFile(Context context, String server_url,
            String strReqData, ArrayList<Map<String, String>> fileList,
            int i_type, int r_type) throws Exception {
        new NetworkManager(context);
        try {
            JSONObject jsonObj = new JSONObject((String)null);
            return jsonObj;
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * Only fields declared on the target's own class are visited, not inherited ones, and each is
     * matched to a JSON key by exact name; fields with no matching key keep their current value.
     */
    public static void jsonToObject(JSONObject obj, Object target) {
        Field[] execFields = target.getClass().getDeclaredFields();
        String str;
        Field field;
        String key;
        for (int i = 0; i < execFields.length; i++) {
            try {
                str = execFields[i].getName();
                if (obj.has(str)) {
                    field = execFields[i];
                    field.setAccessible(true);
                    key = field.getType().getSimpleName();
                    Object value = obj.get(str);
                    if ("String".equals(key)) {
                        // A value whose trimmed text is "null" in any letter case, such as JSON
                        // null, leaves the String field unchanged.
                        if (!"null".equalsIgnoreCase(value.toString().trim()))
                            field.set(target, value.toString());
                    } else if ("int".equals(key) || "Integer".equals(key)) {
                    	// Numbers are parsed from the value's text, so JSON 3.5 sent to an int
                    	// field throws NumberFormatException and that field is skipped; JSON null
                    	// into an Integer field fails the same way.
                    	field.set(target, Integer.parseInt(value.toString()));
                    } else if ("float".equals(key) || "Float".equals(key)) {
                        field.set(target, Float.parseFloat(value.toString()));
                    } else if ("double".equals(key) || "Double".equals(key)) {
                        field.set(target, Double.parseDouble(value.toString()));
                    } else if ("boolean".equals(key) || "Boolean".equals(key)) {
                        // parseBoolean yields true only for the text "true" in any case; "1",
                        // "yes" or JSON null all give false.
                        field.set(target, Boolean.parseBoolean(value.toString()));
                    } else if ("long".equals(key) || "Long".equals(key)) {
                        field.set(target, Long.parseLong(value.toString()));
                    } else{
                        // Any other type, including nested objects and lists, is set to null; for
                        // a primitive such as short or char that set throws and the field is
                        // skipped.
                        field.set(target, null);
                    }
                    field.setAccessible(false);
                }

            } catch (Exception ex) {
                // Each field has its own try, so a failed parse or set skips only that field, and
                // setAccessible(false) is not reached for it.
                ex.printStackTrace();
            }
        }
    }
    
    /**
     * Iterates top-level keys only; nested objects and arrays are stored as the JSONObject or
     * JSONArray instances themselves. A key whose get fails is still put, with a null value.
     */
    public static FHashMap jsonToMap(JSONObject obj) {
    	Iterator<String> it = obj.keys();
    	FHashMap params = new FHashMap();
    	while (it.hasNext()) {
    		String key = it.next();
    		Object value = null;
    		try {
    			value = obj.get(key);
    		} catch (JSONException e) {
    			e.printStackTrace();
    		}
    		params.put(key, value);
    	}
    	return params;
    }
    
    /**
     * A null array gives an empty list; opt returns each stored element as is, so a JSON null
     * appears as JSONObject.NULL rather than Java null.
     */
    public static List<Object> jsonToListObject(JSONArray  array){
        List<Object> list = new ArrayList<Object>();
        if (array == null) {
            return list;
        } 
        try{
        for (int i = 0; i < array.length(); i++) {  
            list.add(array.opt(i));  
        }  
        }catch(Exception e){
            e.printStackTrace();
        }
        return list;
    }
    

    /**
     * Reverse of jsonToObject over the target's own declared fields. In org.json putting null
     * removes the key, so a null field or one of an unhandled type leaves its key absent from
     * jsonObj even if it was present before.
     */
    public static void ObjectTojson(JSONObject jsonObj, Object target) {
        Field[] execFields = target.getClass().getDeclaredFields();
        String str;
        Field field;
        String key;
        for (int i = 0; i < execFields.length; i++) {
            str = execFields[i].getName();
            key = execFields[i].getType().getSimpleName();
            field = execFields[i];
            try {
                field.setAccessible(true);
                
                if(field.get(target) != null){
                    String value = field.get(target).toString();
                    if ("String".equals(key)) {
                        jsonObj.put(str, value);
                    } else if ("int".equals(key) || "Integer".equals(key)) {
                        if("".equals(value))value = "0";
                        jsonObj.put(str, Integer.parseInt(value));
                    } else if ("float".equals(key) || "Float".equals(key)) {
                        if("".equals(value))value = "0";
                        // put rejects NaN and infinity with JSONException, so such a float or
                        // double field is left out.
                        jsonObj.put(str, Float.parseFloat(value));
                    } else if ("double".equals(key) || "Double".equals(key)) {
                        if("".equals(value))value = "0";
                        jsonObj.put(str, Double.parseDouble(value));
                    } else if ("boolean".equals(key) || "Boolean".equals(key)) {
                        jsonObj.put(str, Boolean.parseBoolean(value));
                    } else if ("long".equals(key) || "Long".equals(key)) {
                        if("".equals(value))value = "0";
                        jsonObj.put(str, Long.parseLong(value));
                    }else{
                        jsonObj.put(str, null);
                    }
                }else{
                    jsonObj.put(str, null);
                }
                
                field.setAccessible(false);
            } catch (IllegalArgumentException e) {
                // NumberFormatException extends IllegalArgumentException, so parse failures land
                // here; after any caught exception setAccessible(false) is skipped for that field.
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }

    }

}
