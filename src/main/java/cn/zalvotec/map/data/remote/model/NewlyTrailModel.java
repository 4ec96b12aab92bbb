/*
 * Wraps a list of track points and inherits Msg from the base model.
 */
package cn.zalvotec.map.data.remote.model;

import cn.zalvotec.base.base.BaseModel;

import java.util.List;

public class NewlyTrailModel extends BaseModel {
    public List<TrackLogModel> TrackPointList;
}
