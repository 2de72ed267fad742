/*
 * Reports whether a package is installed: getPackageInfo succeeds for an installed package and
 * throws NameNotFoundException otherwise.
 */
package com.bralazo.newyear.wishes.utils

import android.content.Context
import android.content.pm.PackageManager

fun isAppInstalled(context: Context, packageName: String): Boolean {
    return try {
        context.packageManager.getPackageInfo(packageName, 0)
        true
    } catch (e: PackageManager.NameNotFoundException) {
        false
    }
}
