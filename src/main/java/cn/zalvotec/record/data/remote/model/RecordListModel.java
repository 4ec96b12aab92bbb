/*
 * Holds one page of records parsed from the list reply, with paging counts beside the Items.
 */
package cn.zalvotec.record.data.remote.model;

import cn.zalvotec.record.data.local.Record;

import java.util.List;

/**
 * 录音列表实体类
 */
public class RecordListModel {
    public int CurrentPage;
    public int ItemsPerPage;
    public int TotalItems;
    public int TotalPages;
    public int UploadedQty;
    public List<Record> Items;
}
