/*
 * RNParam subtype with public fields: a callback event string and a path, both null until
 * assigned.
 */
package ec.mrjtoolslite.bean.rn;

public class ImageEditParam extends RNParam {

    public ParamBean param;

    public static class ParamBean {
        public String MRJImageEditCallBackEvent;
        public String path;
    }
}
