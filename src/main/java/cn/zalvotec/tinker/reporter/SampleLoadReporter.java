package cn.zalvotec.tinker.reporter;

import android.content.Context;

import com.tencent.tinker.lib.reporter.DefaultLoadReporter;

/**
 * 补丁加载结果，按 Tinker 的默认方式处理
 */
public class SampleLoadReporter extends DefaultLoadReporter {

    public SampleLoadReporter(Context context) {
        super(context);
    }
}
