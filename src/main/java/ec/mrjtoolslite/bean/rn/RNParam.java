/*
 * Base for the rn parameter beans, holding a type string that is null until set.
 */
package ec.mrjtoolslite.bean.rn;

public class RNParam {

    String type;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
