/*
 * Builds Gson instances that parse leniently and fill String fields from any JSON value. The
 * builder is exposed so callers can add more settings before create.
 */
package zxm.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class GsonUtils {

    /**
     * 返回全新的Gson对象
     *
     * @return
     */
    public static Gson createGson() {
        // Returns a fresh instance on each call; nothing is cached.
        return createGsonBuilder().create();
    }

    public static GsonBuilder createGsonBuilder() {
        // Lenient parsing accepts JSON that strict mode rejects, such as unquoted names.
        return new GsonBuilder().setLenient()
                //String字段兼容数字等基本值，数组和对象按JSON文本保存
                .registerTypeAdapter(String.class, new JsonDeserializer() {
                    @Override
                    public Object deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
                        return deserializeString(json, typeOfT, context);
                    }

                    public String deserializeString(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
                        // Primitive values become their text, so 123 gives "123" and true gives
                        // "true". Arrays and objects keep their JSON text, so {"a":1} gives the
                        // string {"a":1}.
                        if (!json.isJsonArray() && !json.isJsonObject()) {
                            return json.getAsString();
                        }
                        return json.toString();
                    }
                });
    }

}
