/*
 * Address search callback: success with a list of Address, or fail with no details.
 */
package cn.zalvotec.mapbase.listener;

import cn.zalvotec.base.bean.Address;

import java.util.List;

/**搜索文字获取地址数据后返回的监听。*/
public interface OnSearchAddressListener {
    void success(List<Address> list);
    void fail();
}
