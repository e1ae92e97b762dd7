/*
 * Lets a thread wait for one request. It logs the milliseconds elapsed since startTime, stores the
 * value in the shared ref only on code 200, and always counts down the latch so the waiting thread
 * resumes even after a failure.
 */
package app.net.request

import cn.wellalix.config.App
import cn.wellalix.utils.net.NetItem
import kotlin.jvm.internal.Ref
import java.util.concurrent.CountDownLatch
import okhttp3.Headers

class NetItemCallback(private val startTime:Long,
                         private val result:Ref.ObjectRef<String>,
                         private val item:NetItem,
                         private val latch:CountDownLatch): ResultCallback() {

    override fun onResult(code: Int, value: String, headers: Headers?) {
        App.log("ontime", System.currentTimeMillis() - startTime)
        if (code == 200) {
            result.element = value
            App.log("读取成功[${item.mode}]：${item.url}")
        } else {
            App.log("读取失败[${item.mode}]：${item.url}")
        }
        latch.countDown()
    }

}
