/*
 * State level of the area tree, whose cities arrive as a Citys list or as a single City.
 * getRealCity merges the two forms. getCityNames turns the merged list into a name list, and
 * AreaContryEntity.getCityNames gathers one such list per state.
 */
package ec.mrjtoolslite.bean.login;

import java.util.ArrayList;
import java.util.List;

public class AreaStateEntity {

    /**
     * Name : 广东
     * Code : 1011
     * City : {"Name":"广州","Code":"100010"}
     */

    private String Name;
    private String Code;
    private List<AreaCityEntity> Citys;
    private AreaCityEntity City;
    private List<AreaCityEntity> realCity;

    public String getName() {
        return Name == null ? "" : Name;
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

    public List<AreaCityEntity> getCitys() {
        return Citys;
    }

    public void setCitys(List<AreaCityEntity> Citys) {
        this.Citys = Citys;
    }

    public AreaCityEntity getCity() {
        return City;
    }

    public void setCity(AreaCityEntity City) {
        this.City = City;
    }

    /**
     * A non-null Citys list is returned as is, even if empty. Otherwise a new list holds City, or
     * nothing when City is null as well.
     */
    public List<AreaCityEntity> getRealCity() {
        if (Citys != null) {
            return Citys;
        }
        List<AreaCityEntity> mRealCity = new ArrayList<AreaCityEntity>();
        if (City != null) {
            mRealCity.add(City);
        }
        return mRealCity;
    }

    private List<String> cityNames;

    /**
     * Falls back to one empty string when there are no cities. The names themselves can be null,
     * since AreaCityEntity.getName returns its field unchanged.
     */
    public List<String> getCityNames() {
        List<String> cityNames = new ArrayList<String>();
        for (AreaCityEntity areaCityEntity : getRealCity()) {
            cityNames.add(areaCityEntity.getName());
        }
        if (cityNames.isEmpty()) {
            cityNames.add("");
        }
        return cityNames;
    }
}
