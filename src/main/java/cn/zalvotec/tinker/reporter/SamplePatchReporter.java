package cn.zalvotec.tinker.reporter;

import android.content.Context;

import com.tencent.tinker.lib.reporter.DefaultPatchReporter;

/**
 * 补丁合成结果，按 Tinker 的默认方式处理
 */
public class SamplePatchReporter extends DefaultPatchReporter {

    public SamplePatchReporter(Context context) {
        super(context);
    }
}
