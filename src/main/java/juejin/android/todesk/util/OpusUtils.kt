package juejin.android.todesk.util

import io.github.jaredmdobson.concentus.OpusApplication
import io.github.jaredmdobson.concentus.OpusDecoder
import io.github.jaredmdobson.concentus.OpusEncoder
import io.github.jaredmdobson.concentus.OpusException
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicLong

class OpusUtils {

    companion object {

        /**
         * The codec instances (Concentus, a pure-Java Opus) that the handles stand for, with
         * their channel counts.
         */
        private val codecs = ConcurrentHashMap<Long, Pair<Any, Int>>()
        private val nextHandle = AtomicLong(1)
    }

    /**
     * Returns a handle for encode. Release it with destroyEncoder once it is no longer
     * used.
     */
    fun createEncoder(sampleRate: Int, channelCount: Int, application: Int): Long {
        // libopus' OPUS_APPLICATION_VOIP, _AUDIO and _RESTRICTED_LOWDELAY are 2048, 2049, 2051
        val mode = when (application) {
            2048 -> OpusApplication.OPUS_APPLICATION_VOIP
            2051 -> OpusApplication.OPUS_APPLICATION_RESTRICTED_LOWDELAY
            else -> OpusApplication.OPUS_APPLICATION_AUDIO
        }
        return handle(OpusEncoder(sampleRate, channelCount, mode), channelCount)
    }

    fun encode(encoderHandle: Long, buf: ShortArray, frameSize: Int, output: ByteArray): Int = try {
        (codecs.getValue(encoderHandle).first as OpusEncoder).encode(buf, 0, frameSize, output, 0, output.size)
    } catch (e: OpusException) {
        -1
    }

    fun destroyEncoder(encoderHandle: Long) {
        codecs.remove(encoderHandle)
    }

    /**
     * Returns a handle for decode. Release it with destroyDecoder.
     */
    fun createDecoder(sampleRate: Int, channelCount: Int): Long =
        handle(OpusDecoder(sampleRate, channelCount), channelCount)

    /** Samples per channel written to outDataShorts (interleaved), or a negative error. */
    fun decode(decoderHandle: Long, inputBytes: ByteArray, outDataShorts: ShortArray): Int = try {
        val (decoder, channels) = codecs.getValue(decoderHandle)
        (decoder as OpusDecoder).decode(inputBytes, 0, inputBytes.size, outDataShorts, 0,
            outDataShorts.size / channels, false)
    } catch (e: OpusException) {
        -1
    }

    fun destroyDecoder(decoderHandle: Long) {
        codecs.remove(decoderHandle)
    }

    private fun handle(codec: Any, channelCount: Int): Long {
        val handle = nextHandle.getAndIncrement()
        codecs[handle] = Pair(codec, channelCount)
        return handle
    }
}
