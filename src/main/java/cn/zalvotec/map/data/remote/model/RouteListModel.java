/*
 * Holds one page of routes parsed from JSON, with paging counters and that page's items.
 */
package cn.zalvotec.map.data.remote.model;

import java.util.List;

public class RouteListModel {
    public int ItemsPerPage;
    public int CurrentPage;
    public int TotalItems;
    public int TotalPages;
    public List<RouteModel> Items;
}
