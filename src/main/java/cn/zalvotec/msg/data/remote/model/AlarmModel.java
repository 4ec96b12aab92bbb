/*
 * Page envelope for alarm queries: the paging counters plus the Alarm items on the current page,
 * filled by Gson from field names.
 */
package cn.zalvotec.msg.data.remote.model;

import cn.zalvotec.msg.data.local.Alarm;

import java.util.List;

public class AlarmModel {
    public int CurrentPage;
    public int ItemsPerPage;
    public int TotalItems;
    public int TotalPages;
    public List<Alarm> Items;
}
