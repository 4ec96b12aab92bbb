/*
 * Checks a list of route-plan nodes before route planning and returns integer codes. Both list
 * checks limit the node count to 2–5. If data package 0 is downloaded, they resolve each node to
 * its parent city and collect the names of cities whose data is missing; otherwise they record the
 * base package as missing. The coordinate-based check also asks BNRoutePlaner whether route data
 * exists from the start to the other points and appends the names of missing data. Either check
 * returns 3 only when nothing was collected, and 2 otherwise. A separate method converts the start
 * and end coordinates and rejects any that lie outside the map range.
 */
package com.baidu.navisdk.comapi.routeplan.v2;

import android.os.Bundle;

import com.baidu.navisdk.NavEngine;
import com.baidu.navisdk.comapi.offlinedata.OfflineDataManager;
import com.baidu.navisdk.comapi.poisearch.PoiSearchManager;
import com.baidu.navisdk.comapi.routeplan.BNRoutePlaner;
import com.baidu.navisdk.comapi.routeplan.RouteDataUtils;
import com.baidu.navisdk.model.datastruct.DistrictInfo;
import com.baidu.navisdk.model.datastruct.RoutePlanNode;
import com.baidu.navisdk.util.common.CoordinateTransformUtil;
import com.baidu.navisdk.util.common.StringUtils;
import com.baidu.nplatform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.List;

public class RoutePlanChecker {
    private static RoutePlanChecker instance = null;

    /**
     * 检查离线数据状态
     */
    public static void checkOfflineData(int networkMode) {
        if (OfflineDataManager.getInstance().isRegionDownloadMode()) {
        }
        if (OfflineDataManager.getInstance().isBaseDataDownloaded()) {
        }
    }

    /**
     * 通过坐标位置填充城市id
     */
    public static boolean fillDistrictByPoint(GeoPoint point,
                                              DistrictInfo districtInfo) {
        // districtInfo receives the parent city, not the district the point falls in, so callers
        // read the city's id and name from it.
        boolean hasCityData = false;
        if (point != null) {
            // 已有全国基础包时
            if (OfflineDataManager.getInstance().isDataDownloaded(0)) {
                // 此处是输入的终点所在的区县
                DistrictInfo city = PoiSearchManager
                        .getInstance().getDistrictByPoint(point, 0);
                if (city != null) {
                    // 此处获取区县对应的城市
                    DistrictInfo cityTmp = PoiSearchManager
                            .getInstance().getParentDistrict(city.id);
                    if (cityTmp != null) {
                        // 判断城市是否有数据
                        hasCityData = OfflineDataManager
                                .getInstance().isDataDownloaded(cityTmp.id);
                    }
                    if (districtInfo != null) {
                        districtInfo.copyFrom(cityTmp);
                    }
                }
            }
        }
        return hasCityData;
    }

    /**
     * 通过城市id填充城市id
     */
    public static boolean fillDistrictById(DistrictInfo districtInfo) {
        // Same lookup as fillDistrictByPoint, but it starts from districtInfo.districtId, so the
        // caller's object is both the input and the output.
        boolean hasCityData = false;
        if (OfflineDataManager.getInstance().isDataDownloaded(0)) {
            // 此处是输入的终点所在的区县
            DistrictInfo city = PoiSearchManager
                    .getInstance().getDistrictById(districtInfo.districtId);
            if (city != null) {
                // 此处获取区县对应的城市
                DistrictInfo cityTmp = PoiSearchManager
                        .getInstance().getParentDistrict(city.id);
                if (cityTmp != null) {
                    // 判断城市是否有数据
                    hasCityData = OfflineDataManager.getInstance().isDataDownloaded(cityTmp.id);
                }
                if (districtInfo != null) {
                    districtInfo.copyFrom(cityTmp);
                }
            }
        }
        return hasCityData;
    }

    /**
     * 检查路线数据包及参数合法性
     */
    static int checkRouteDataStatus(List<RoutePlanNode> navNodeList) {
        // A start, three via points and an end make 5 nodes, which is accepted; six nodes or a
        // single node returns 5000.
        if (navNodeList == null || navNodeList.size() < 2
                || navNodeList.size() > 5) {
            return 5000;
        }

        int len = navNodeList.size();
        for (int i = 0; i < len; i++) {
            RoutePlanNode node = navNodeList.get(i);
            // Every node must hold data before any package lookup runs.
            if (node == null || !node.isNodeSettedData()) {
                return 5001;
            }
        }
        // 需要的城市包
        String string = "";
        if (OfflineDataManager.getInstance().isDataDownloaded(0)) {
            int pointInfoCount = navNodeList.size();
            for (int i = 0; i < pointInfoCount; i++) {
                DistrictInfo destDistrict = new DistrictInfo();
                RoutePlanNode destNode = navNodeList.get(i);
                boolean flag = fillDistrictByPoint(destNode.mGeoPoint,
                        destDistrict);
                // False means no parent city or no city data; a negative id then ends the check
                // with 5055, otherwise the city name is appended with no separator.
                if (!flag) {
                    if (destDistrict.id < 0) {
                        return 5055;
                    }
                    string += destDistrict.name;
                }
            }
        } else {
            // Skips the per-city check and makes the string non-empty, so this path can only end
            // in 2.
            string = "全国基础包";
        }
        // 需要的区县包
        RoutePlanNode startRN = navNodeList.get(0);
        GeoPoint start = startRN.mGeoPoint;
        ArrayList<GeoPoint> array = new ArrayList<>();
        // The first node is the start; every later node, including the end, goes into the target
        // list.
        for (int i = 1; i < navNodeList.size(); i++) {
            RoutePlanNode node = navNodeList.get(i);
            GeoPoint point = node.mGeoPoint;
            array.add(point);
        }

        boolean isExist = BNRoutePlaner.getInstance().checkRouteDataExists(start, array);
        if (!isExist) {
            // The planner fills these 35 flags, and RouteDataUtils turns the set flags into names.
            boolean[] data = new boolean[35];
            if (BNRoutePlaner.getInstance().getMissingDataFlags(data)) {
                // A separator is added only when city names are already present.
                if (StringUtils.isNotEmpty(string)) {
                    string += "、";
                }
                string += RouteDataUtils.getMissingDataNames(data);
            }
        }

        return StringUtils.isNotEmpty(string) ? 2 : 3;
    }

    /**
     * 按区县id检查路线数据包及参数合法性
     */
    static int checkRouteDataStatusOffline(List<RoutePlanNode> navNodeList) {
        // Unlike checkRouteDataStatus, there is no per-node data check and no route-data existence
        // check; only city packages are checked.
        int rc = 2;

        if (navNodeList == null || navNodeList.size() < 2
                || navNodeList.size() > 5) {
            return 5000;
        }

        // 需要的城市包
        String string = "";
        if (OfflineDataManager.getInstance().isDataDownloaded(0)) {
            int pointInfoCount = navNodeList.size();
            for (int i = 0; i < pointInfoCount; i++) {
                DistrictInfo destDistrict = new DistrictInfo();
                RoutePlanNode destNode = navNodeList.get(i);
                // Uses the district id stored on the node instead of its coordinates.
                destDistrict.districtId = destNode.mDistrictID;
                boolean flag = fillDistrictById(destDistrict);
                if (!flag) {
                    if (destDistrict.id < 0) {
                        return 5055;
                    }
                    string += destDistrict.name;
                }
            }
        } else {
            string = "全国基础包";
        }

        if (!StringUtils.isNotEmpty(string))
            rc = 3;

        return rc;
    }

    /**
     * 判断算路请求起终点是否合法
     * 目前只需要判断经纬度
     */
    public static boolean checkNodeCoordinates(ArrayList<RoutePlanNode> navNodeList) {
        if (navNodeList == null || navNodeList.isEmpty()) {
            return false;
        }

        // Only the first and last nodes are checked and via points are ignored; with one node,
        // that node is checked twice.
        ArrayList<RoutePlanNode> nodeArr = new ArrayList<>();

        RoutePlanNode startNode = navNodeList.get(0);
        RoutePlanNode endNode = navNodeList.get(navNodeList.size() - 1);

        nodeArr.add(startNode);
        nodeArr.add(endNode);

        int size = nodeArr.size();
        for (int i = 0; i < size; i++) {
            RoutePlanNode node = nodeArr.get(i);
            // Null or unset nodes are skipped, so they do not cause a false result.
            if (node == null || !node.isNodeSettedData())
                continue;
            GeoPoint geoPoint = new GeoPoint();
            // Converts the E6 longitude and latitude to Mercator values; if the bundle is null,
            // the default GeoPoint is checked instead.
            Bundle bundle = CoordinateTransformUtil.llToMc(node.getLongitudeE6(), node.getLatitudeE6());
            if (bundle != null) {
                geoPoint = new GeoPoint(bundle.getInt("MCy"), bundle.getInt("MCx"));
            }
            // A node whose converted coordinates are both zero is rejected.
            if (geoPoint.getLatitudeE6() == 0 && geoPoint.getLongitudeE6() == 0) {
                return false;
            }
            boolean inMapRange = NavEngine.isPointInMapRange(geoPoint.getLongitudeE6(), geoPoint.getLatitudeE6(), 0);
            if (!inMapRange) {
                return false;
            }
        }

        return true;
    }

}
