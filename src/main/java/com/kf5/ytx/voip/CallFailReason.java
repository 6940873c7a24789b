/*
 * Maps VoIP call failure codes to string resource ids for messages shown to the user. Codes that
 * are not in the table fall back to a generic call-failure string.
 */
package com.kf5.ytx.voip;

import android.util.SparseIntArray;

import com.norrelin.ui.R;

/**
 * 网络电话呼叫失败原因
 */
public class CallFailReason {

    private static final SparseIntArray sReasonsMap;

    /**
     * Checks indexOfKey before get because SparseIntArray.get returns 0 for an absent key, and 0
     * is not a usable resource id. For example, 175404 yields R.string.ec_voip_calling_notfound,
     * while an unlisted code such as 1 yields R.string.ec_voip_call_fail.
     */
    public static int getCallFailReason(int reason) {
        return sReasonsMap != null && sReasonsMap.indexOfKey(reason) >= 0
                ? sReasonsMap.get(reason) : R.string.ec_voip_call_fail ;
    }

    /**   >>  build map begin */
    static {
        // Filled once when the class loads; putting a key that is already present would overwrite
        // the earlier entry.
        sReasonsMap = new SparseIntArray();
        sReasonsMap.put(175603, R.string.ec_voip_calling_refuse);
        sReasonsMap.put(175404, R.string.ec_voip_calling_notfound);
        sReasonsMap.put(175408, R.string.ec_voip_calling_timeout);
        sReasonsMap.put(175409, R.string.ec_voip_calling_no_answer);
        sReasonsMap.put(175486, R.string.ec_voip_calling_busy);
        sReasonsMap.put(175488, R.string.ec_voip_call_error);
        sReasonsMap.put(175700, R.string.ec_voip_call_fail_connection_failed_auth);
        sReasonsMap.put(175702, R.string.ec_voip_call_fail_not_find_appid);
        sReasonsMap.put(175704, R.string.ec_voip_call_fail_not_online_only_call);
        sReasonsMap.put(175705, R.string.ec_voip_call_auth_failed);
        sReasonsMap.put(175707, R.string.ec_meeting_not_exist);
        sReasonsMap.put(175708, R.string.ec_meeting_pass_error);
        sReasonsMap.put(175710, R.string.ec_voip_call_fail_no_pay_account);
    }
    /**   >>  build map end */

}
