/*
 * Converts raw SDK data: it decodes a byte buffer as UTF-8 text, and passes extra-info strings
 * with a bean class to fastjson's JSON.parseObject to get keyboard or camera beans. Each failure
 * becomes an empty string or null.
 */
package third.utils

import com.alibaba.fastjson.JSON
import third.bean.DeviceKeyBoardBean
import third.bean.PushMsgCameraInfoBean
import java.nio.ByteBuffer
import java.nio.CharBuffer
import java.nio.charset.Charset

object SdkUtils {
    //byteBuffer 转 String
    fun byteBufferToString(buffer: ByteBuffer?): String {
        return try {
            // Decoding moves the buffer position to its limit, so decoding the same buffer again
            // gives empty text.
            val charBuffer: CharBuffer = Charset.forName("utf-8").decode(buffer)
            charBuffer.toString()
        } catch (e: Exception) {
            ""
        }
    }

    /**
     * 解析键盘变化 exInfo
     */
    fun getDeviceKeyBoardInfo(exinfo: String?): DeviceKeyBoardBean? {
        // Null or empty input skips parsing and returns null.
        if (exinfo == null || exinfo.isEmpty()) {
            return null
        }
        return try {
            JSON.parseObject(exinfo, DeviceKeyBoardBean::class.java)
        } catch (e: Throwable) {
            // Catching Throwable, not only Exception, turns any parsing failure into null, so
            // callers need only a null check.
            null
        }
    }

    /**
     * 解析推送消息中的摄像头信息 exInfo
     */
    fun getPushMsgExCameraInfo(exinfo: String?): PushMsgCameraInfoBean? {
        if (exinfo == null || exinfo.isEmpty()) {
            return null
        }
        return try {
            JSON.parseObject(exinfo, PushMsgCameraInfoBean::class.java)
        } catch (e: Throwable) {
            // Failures here also become null, as in the keyboard parser.
            null
        }
    }
}
