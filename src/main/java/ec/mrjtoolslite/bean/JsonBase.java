/*
 * Base class that lets beans serialize themselves with Gson, either with all fields or with only
 * the fields marked @Expose.
 */
package ec.mrjtoolslite.bean;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class JsonBase {

    public String toJson() {
        return toJson(this);
    }

    public String toJsonExcludeFields() {
        return toJsonExcludeFields(this);
    }

    /**
     * Gson serializes by the runtime class, so subclass fields are included, and under default
     * settings null fields are left out.
     */
    private String toJson(Object object) {
        Gson gson = new GsonBuilder().create();
        return gson.toJson(object);
    }


    /**
     * 过滤字段 仅序列化带有@Expose注解的字段
     */
    private String toJsonExcludeFields(Object object) {
        Gson gson=new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
        return gson.toJson(object);
    }
}
