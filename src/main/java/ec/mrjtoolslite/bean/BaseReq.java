/*
 * Base class for request bodies. It copies the common parameters from Common into its own fields
 * at construction, so those fields are serialized through JsonBase with every subclass.
 */
package ec.mrjtoolslite.bean;

import ec.mrjtoolslite.conf.Common;

public class BaseReq extends JsonBase{
    /**
     * Captured at construction time: a BaseReq built before ECApp.init sees whatever Common held
     * then, and later changes to Common do not reach objects that already exist.
     */
    private String language = Common.LANGUAGE;

    private String timezone = Common.TIMEZONE;
    private String os = Common.OS;
    private String models = Common.MODELS;
    private String network = Common.NETWORK;
    private String version = Common.VERSION;

    public String getLanguage() {
        return language;
    }

    public String getTimezone() {
        return timezone;
    }

    public String getOs() {
        return os;
    }

    public String getModels() {
        return models;
    }

    public String getNetwork() {
        return network;
    }

    public String getVersion() {
        return version;
    }
}
