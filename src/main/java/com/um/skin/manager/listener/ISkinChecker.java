package com.um.skin.manager.listener;

import android.content.Context;

/**
 * Returning false marks the package named pkgName as not acceptable as a skin.
 */
public interface ISkinChecker {
    /**
     * @description 皮肤包合法性校验
     * @param context
     * @param pkgName
     * @return true合法，false不合法
     */
    boolean isSkinPackageLegality(Context context, String pkgName);
}
