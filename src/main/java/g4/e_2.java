/*
 * JSON parser: h decodes a text into an instance of the class.
 */
package g4;

import com.alibaba.fastjson.JSON;

public class e_2 {
    public <T> T h(String json, Class<T> cls) {
        return JSON.parseObject(json, cls);
    }
}
