/*
 * Data model holding the list of version entries returned by a remote lookup.
 */
package cn.zalvotec.update.remote;

import cn.zalvotec.base.base.BaseModel;
import cn.zalvotec.base.bean.VersBean;

import java.util.List;

public class AppInfoModel extends BaseModel {

    public List<VersBean> Vers;
}
