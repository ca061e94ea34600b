/*
 * Holds one city as a name and code pair, the leaf level under AreaStateEntity's City or Citys.
 */
package ec.mrjtoolslite.bean.login;

public class AreaCityEntity {

    /**
     * Name : 广州
     * Code : 100010
     */

    private String Name;
    private String Code;

    public String getName() {
        return Name;
    }

    public void setName(String Name) {
        this.Name = Name;
    }

    public String getCode() {
        return Code;
    }

    public void setCode(String Code) {
        this.Code = Code;
    }
}
