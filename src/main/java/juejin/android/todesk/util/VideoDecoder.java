/*
 * Wraps one MediaCodec decoder that draws its output straight onto a TextureView's surface.
 * configure must succeed before offerFrame does anything. offerFrame pushes in one encoded frame
 * and drains the ready output. stop halts the codec but keeps it, while release frees the codec
 * and the surface and nulls both. Every method is synchronized on the instance, so a frame is
 * never decoded while a release is under way.
 */
package juejin.android.todesk.util;

import android.graphics.SurfaceTexture;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.view.Surface;
import android.view.TextureView;

import java.nio.ByteBuffer;

import zxm.util.LogUtils;

/**
 * Decodes encoded video frames with MediaCodec straight onto a TextureView's surface.
 * Every call is safe before configure or after release.
 */
public class VideoDecoder {

    /**
     * 10,000 microseconds, that is 10 ms, to wait for a free input buffer in offerFrame.
     */
    private static final long TIMEOUT_US = 10000;
    private MediaCodec codec;
    private Surface surface;

    /**
     * 创建解码器并输出到TextureView，失败时返回false
     */
    public synchronized boolean configure(TextureView textureView, String mime) {
        SurfaceTexture surfaceTexture = textureView.getSurfaceTexture();
        if (surfaceTexture == null) {
            return false;
        }
        try {
            surface = new Surface(surfaceTexture);
            MediaFormat format = MediaFormat.createVideoFormat(mime, textureView.getWidth(), textureView.getHeight());
            codec = MediaCodec.createDecoderByType(mime);
            codec.configure(format, surface, null, 0);
            codec.start();
            return true;
        } catch (Exception e) {
            LogUtils.logException(e, "configure decoder", mime);
            // Frees whatever was created before the failure, which leaves codec null, so
            // offerFrame then does nothing.
            release();
            return false;
        }
    }

    /**
     * Queues one frame, then renders every decoded output buffer that is ready.
     */
    public synchronized void offerFrame(byte[] frame) {
        if (codec == null) {
            return;
        }
        try {
            int inIndex = codec.dequeueInputBuffer(TIMEOUT_US);
            // A negative index means no input buffer came free within the timeout, and this frame
            // is dropped.
            if (inIndex >= 0) {
                ByteBuffer buffer = codec.getInputBuffer(inIndex);
                buffer.clear();
                buffer.put(frame);
                codec.queueInputBuffer(inIndex, 0, frame.length, System.nanoTime() / 1000, 0);
            }
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            int outIndex;
            // A timeout of 0 polls without blocking. Any negative result, such as no output being
            // ready, ends the loop until the next call.
            while ((outIndex = codec.dequeueOutputBuffer(info, 0)) >= 0) {
                // true renders the buffer to the surface as it is given back.
                codec.releaseOutputBuffer(outIndex, true);
            }
        } catch (RuntimeException e) {
            LogUtils.logException(e, "decode frame", frame.length);
        }
    }

    public synchronized void stop() {
        if (codec != null) {
            try {
                codec.stop();
            } catch (IllegalStateException e) {
                LogUtils.logException(e);
            }
        }
    }

    public synchronized void release() {
        if (codec != null) {
            codec.release();
            codec = null;
        }
        if (surface != null) {
            surface.release();
            surface = null;
        }
    }
}
