/*
 * Requests runtime permissions as soon as an instance is constructed, through one
 * PermissionFragment in the browser activity looked up by a fixed tag, created on first use and
 * reused afterwards. The listener becomes the fragment's result callback, and any exception while
 * finding, adding or asking reports false to it instead.
 */
package cn.wellalix.utils

import app.fragment.PermissionFragment
import cn.wellalix.config.App

/**
 * 权限查询类
 * @param listener 结果查看
 * @param permissions 要申请的权限
 */
class Pw(listener: (Boolean) -> Unit, vararg permissions: String) {
    val fragmentTag: String = "PermissionFragment"

    init {
        App.withBrowserActivity {
            try {
                val fm = it.supportFragmentManager
                val found = fm.findFragmentByTag(fragmentTag)
                val fragment =
                    if (found != null)
                        found as PermissionFragment
                    else {
                        val pm = PermissionFragment()
                        fm.beginTransaction().apply {
                            add(0, pm, fragmentTag)
                            // commitNow attaches the fragment synchronously, so requestPermissions
                            // below runs on a fragment that is already added.
                            commitNow()
                        }
                        pm
                    }
                fragment.resultCallback = listener
                fragment.requestPermissions(permissions, 1)
            } catch (e: Exception) {
                listener.invoke(false)
            }
        }
    }
}
