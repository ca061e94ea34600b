/* Stand-in for the QY camera SDK (its cameras and relay servers are devices and servers that cannot be had here): a model of the SDK's API. */
package com.evmevex.qysdk.Response;

import com.evmevex.qysdk.RegionTimeInfo;
import java.util.List;

public class RecordHourindexResponseModel {
    private List<RegionTimeInfo> regionTimeInfos;

    public List<RegionTimeInfo> getRegionTimeInfos() {
        return regionTimeInfos;
    }

    public void setRegionTimeInfos(List<RegionTimeInfo> regionTimeInfos) {
        this.regionTimeInfos = regionTimeInfos;
    }
}
