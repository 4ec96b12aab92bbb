/*
 * Searches for addresses that match a keyword within the user's current city. It starts a location
 * fix, stops positioning on the first result, then runs an address search scoped to that fix's
 * city. The CC result is sent from the search listener: success with the address list, or an error
 * with an empty message.
 */
package cn.zalvotec.map.processor;

import cn.zalvotec.base.bean.Address;
import cn.zalvotec.base.utils.LogUtil;
import cn.zalvotec.mapbase.IGeolocation;
import cn.zalvotec.mapbase.MapFactory;
import cn.zalvotec.mapbase.listener.LocateListener;
import cn.zalvotec.mapbase.listener.OnSearchAddressListener;
import cn.zalvotec.mapbase.model.LocationData;

import com.billy.cc.core.component.CC;
import com.billy.cc.core.component.CCResult;

import java.util.List;

public class SearchAddress implements IActionProcessor {

    @Override
    public String getActionName() {
        return "map_search_address";
    }

    @Override
    public boolean onActionCall(final CC cc) {
        String keyword = cc.getParamItem("fence_key_search_keyword");
        final IGeolocation pMapModule = MapFactory.getGeolocationModule(cc.getContext().getApplicationContext());
        // The location client must be initialised before startPosition is called.
        pMapModule.initLocationClient();
        pMapModule.startPosition(new LocateListener() {
            @Override
            public void receiveLocationData(LocationData pLocationData) {
                LogUtil.e("定位结果：city " + pLocationData.city);
                // Stopping on the first fix keeps later location updates from starting further
                // searches and sending more results for the same call.
                pMapModule.stopPosition();
                MapFactory.getMapInstance(cc.getContext().getApplicationContext()).searchAddress(keyword, pLocationData.city, new OnSearchAddressListener() {
                    @Override
                    public void fail() {
                        CC.sendCCResult(cc.getCallId(), CCResult.error(""));
                    }

                    @Override
                    public void success(List<Address> addressList) {
                        CC.sendCCResult(cc.getCallId(), CCResult.success("map_key_address_search_result", addressList));
                    }
                });
            }
        });
        // The result is sent asynchronously once the search finishes
        return true;
    }
}
