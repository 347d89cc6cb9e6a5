/*
 * Shared base for the request messages; toByteString turns a string into its UTF-8 ByteString for
 * protobuf bytes fields.
 */
package juejin.android.todesk.model.request;

import com.google.protobuf.ByteString;

public class ProtoMessage {
    public static ByteString toByteString(String value) {
        return ByteString.copyFromUtf8(value);
    }
}
