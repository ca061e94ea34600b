/*
 * Country node of a country, state and city tree, whose states arrive either as a States list or
 * as a single State. getRealStates merges both forms into one list. getStateNames and getCityNames
 * build parallel name lists from that list, one city list per state in the same order. Both name
 * methods add one empty string when there are no states, so callers always get at least one entry.
 */
package ec.mrjtoolslite.bean.login;

import java.util.ArrayList;
import java.util.List;

public class AreaContryEntity {
    private String Name;
    private String Code;
    // 接口返回的地区可能是 States 列表，也可能是单个 State，两种情况都兼容
    //具体地区列表
    private List<AreaStateEntity> States;
    private AreaStateEntity State;
    private List<AreaStateEntity> realStates;

    /**
     * A non-null States wins even when State is set, and it is returned as is, even if empty. A
     * lone State is wrapped in a new one-item list, and with neither set a new empty list is
     * returned, never null.
     */
    public List<AreaStateEntity> getRealStates() {
        if (States != null) {
            return States;
        }
        if (State != null) {
            List<AreaStateEntity> mRealStates = new ArrayList<AreaStateEntity>();
            mRealStates.add(State);
            return mRealStates;
        }
        return new ArrayList<AreaStateEntity>();
    }

    public List<AreaStateEntity> getStates() {
        return States;
    }

    public void setStates(List<AreaStateEntity> states) {
        States = states;
    }

    public AreaStateEntity getState() {
        return State;
    }

    public void setState(AreaStateEntity state) {
        State = state;
    }

    public String getName() {
        // Gives an empty string for a missing name instead of null.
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

    private List<String> stateNames;

    //根据获取的具体地区数据，取得省名字列表
    public List<String> getStateNames() {
        List<String> stateNames = new ArrayList<String>();
        for (AreaStateEntity areaStateEntity : getRealStates()) {
            stateNames.add(areaStateEntity.getName());
        }
        if (stateNames.isEmpty()) {
            stateNames.add("");
        }
        return stateNames;
    }

    private List<List<String>> cityNames;

    /**
     * Index i of the result holds the city names of state i from getStateNames. With no states it
     * is a single list holding one empty string, that is [[""]], which mirrors the [""] from
     * getStateNames.
     */
    public List<List<String>> getCityNames() {
        List<List<String>> cityNames = new ArrayList<List<String>>();
        for (AreaStateEntity areaStateEntity : getRealStates()) {
            cityNames.add(areaStateEntity.getCityNames());
        }
        if (cityNames.isEmpty()) {
            List<String> cityNameString = new ArrayList<String>();
            cityNameString.add("");
            cityNames.add(cityNameString);
        }
        return cityNames;
    }

}
