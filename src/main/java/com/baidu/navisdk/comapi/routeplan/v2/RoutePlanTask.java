/*
 * Holds one route-planning request with its sequence id, options, mode, status and check result.
 * buildNodeList orders the nodes as start, via points and end, sets hasFromNode if any node has
 * mFrom 2, and then runs the matching RoutePlanChecker check, storing its code in checkResult.
 * notifyRoutePlanModel should run after buildNodeList, because it hands that node list to the
 * shared RoutePlanModel.
 */
package com.baidu.navisdk.comapi.routeplan.v2;

import com.baidu.navisdk.model.datastruct.RoutePlanNode;
import com.baidu.navisdk.model.modelfactory.ModelFactory;
import com.baidu.navisdk.model.modelfactory.RoutePlanModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 算路任务
 */
public class RoutePlanTask {
    int sid = -1;// 算路序号标记
    int routeType = -1;
    private RoutePlanRequest request;// 算路参数
    private RoutePlanOptions options;// 算路选项
    /** 是否有包含离线点 */
    boolean hasFromNode = false;
    List<RoutePlanNode> nodeList = null;
    /**
     * Stays -1 until checkNodes runs, and also when the check is skipped.
     */
    int checkResult = -1;
    int mode = -1;
    public int status = -1;// 算路状态

    public RoutePlanTask(RoutePlanRequest request) {
        this.request = request;
    }

    public int getSid() {
        return sid;
    }

    public void setSid(int sid) {
        this.sid = sid;
    }

    public int getMode() {
        return mode;
    }

    public int getStatus() {
        return status;
    }

    public RoutePlanRequest getRequest() {
        return request;
    }

    public RoutePlanOptions getOptions() {
        // Created lazily, so callers never get null.
        if (options == null)
            options = new RoutePlanOptions();
        return options;
    }

    /**
     * 根据算路参数构造算路节点数组 1,起终点 2,途经点
     */
    void buildNodeList() {
        // The list is reused and cleared, so rebuilding never duplicates nodes.
        if (nodeList == null)
            nodeList = new ArrayList<>();
        nodeList.clear();
        nodeList.add(request.startNode);
        if (request.viaNodes != null && request.viaNodes.size() > 0)
            nodeList.addAll(request.viaNodes);
        nodeList.add(request.endNode);
        // This loop only ever sets hasFromNode to true, never back to false.
        for (RoutePlanNode node : nodeList) {
            if (node.mFrom == 2) {
                hasFromNode = true;
                break;
            }
        }
        checkNodes();
    }

    /**
     * 后据算路参数配置分别校验起点、终点、途经点数据检查是否合法
     */
    private void checkNodes() {
        // Requests with planType 8 and sub-type 1 skip both checks and keep -1.
        checkResult = -1;
        if (hasFromNode) {
            checkResult = RoutePlanChecker.checkRouteDataStatusOffline(nodeList);
        } else {
            // 常规算路不需要再检查了
            if (!(request.planType == 8 && request.getPlanSubType() == 1))
                checkResult = RoutePlanChecker.checkRouteDataStatus(nodeList);
        }
    }

    /**
     * 通知算路数据
     */
    public void notifyRoutePlanModel() {
        // If no model is registered, nothing is notified.
        RoutePlanModel userModel = (RoutePlanModel) ModelFactory.getInstance().getModel("RoutePlanModel");
        if (userModel != null) {
            // Before buildNodeList runs, nodeList is null and the model receives null.
            userModel.setRouteNodes((ArrayList<RoutePlanNode>) nodeList);
            userModel.notifyNodesChanged();
        }
    }

}
