/*
 * Converts an org.json JSONObject into an object of the given Type by passing its string form
 * through a new Gson instance.
 */
package ec.mrjtoolslite.bean;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Type;

import org.json.JSONObject;

public class EveryCountJsonParser {
    /**
     * Returns null for a null JSONObject; callers must cast the Object result to the type they
     * asked for.
     */
    public static Object formJson(JSONObject json, Type type) {
        Object rspBean;
        if (json != null) {
            Gson gson = new GsonBuilder().create();
            rspBean = gson.fromJson(json.toString(), type);
        } else {
            rspBean = null;
        }
        return rspBean;
    }
}
