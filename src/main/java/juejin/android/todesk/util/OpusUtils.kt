package juejin.android.todesk.util

class OpusUtils {

    companion object {

        /**
         * Runs once when the class is first loaded, before any external function is called.
         */
        init {
            System.loadLibrary("opusJni")
        }
    }

    /**
     * Returns a native handle for encode. Release it with destroyEncoder once it is no longer
     * used.
     */
    external fun createEncoder(sampleRate: Int, channelCount: Int, application: Int): Long

    external fun encode(obj: Long, buf: ShortArray, frameSize: Int, output: ByteArray): Int

    external fun destroyEncoder(obj: Long)

    /**
     * Returns a native handle for decode. Release it with destroyDecoder.
     */
    external fun createDecoder(sampleRate: Int, channelCount: Int): Long

    external fun decode(obj: Long, inputBytes: ByteArray, outDataShorts: ShortArray): Int

    external fun destroyDecoder(obj: Long)
}
