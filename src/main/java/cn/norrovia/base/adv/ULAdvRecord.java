package cn.norrovia.base.adv;

import android.text.TextUtils;

import cn.norrovia.base.ULLog;

/**
 * The ad units' trail of what happened, one line a step.
 */
public class ULAdvRecord {
    private static final ULAdvRecord instance = new ULAdvRecord();

    public static ULAdvRecord getInstance() {
        return instance;
    }

    public String getRecordFormat(String... pParts) {
        return TextUtils.join("|", pParts);
    }

    public void upDateAdvRecord(String pRecord) {
        ULLog.i("ULAdvRecord", pRecord);
    }
}
