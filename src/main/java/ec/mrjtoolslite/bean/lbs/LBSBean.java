/*
 * Plain holder for a coordinate pair and its province, city, area and street, all kept as strings.
 */
package ec.mrjtoolslite.bean.lbs;

public class LBSBean {

    public String longitude;
    public String latitude;
    public String province;
    public String city;
    public String area;
    public String street;
}
