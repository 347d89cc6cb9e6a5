/*
 * Decodes incoming encoded audio packets with OpusUtils and plays the resulting PCM through an
 * AudioTrack on a background thread. enqueue decodes each packet under the object lock and appends
 * the frame to a shared list; the playback thread takes frames from the head of that list through
 * the same locked exchangeFrame and writes them to the track. init must run first to create the
 * decoder and start the thread, and configure creates the track; until both a frame and the track
 * exist the thread just sleeps.
 */
package juejin.android.todesk.util;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import java.util.ArrayList;
import java.util.List;

import zxm.util.LogUtils;

public class AudioPlayer {

    private AudioTrack audioTrack;
    private int sampleRate = 48000;
    private int channelCount = 2;
    private OpusUtils decoder;
    private Long decoderHandle;
    /**
     * Static, so every AudioPlayer instance shares this queue, and release on one clears the
     * frames of all.
     */
    private static List<short[]> pendingFrames = new ArrayList<>();

    private final int STATE_IDLE = 9;//空闲
    private final int STATE_PAUSED = 10;//暂停
    private final int STATE_PLAYING = 11;//播放
    private final int STATE_STOPPED = 12;//停止

    /**
     * Read by the playback loop on another thread, hence volatile; the loop ends once it is
     * STOPPED or PAUSED.
     */
    private volatile int state = STATE_IDLE;

    public AudioPlayer() {

    }

    /**
     * 初始化加载
     */
    public boolean init() {
        // The decoder takes sampleRate and channelCount when created here; the thread started
        // next waits for frames and for the audioTrack that configure makes.
        decoder = new OpusUtils();
        decoderHandle = decoder.createDecoder(sampleRate, channelCount);
        startPlaybackThread();
        return true;
    }

    public void configure(int sampleRate, int channelCount) {
        this.sampleRate = sampleRate;
        this.channelCount = channelCount;
        // These values apply to the track only; the decoder keeps the rate and channel count it
        // was created with in init.
        int minBufferSize = AudioTrack.getMinBufferSize(this.sampleRate,
                AudioFormat.CHANNEL_OUT_STEREO,
                AudioFormat.ENCODING_PCM_16BIT);
        audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRate,
                AudioFormat.CHANNEL_IN_STEREO, AudioFormat.ENCODING_PCM_16BIT,
                minBufferSize, AudioTrack.MODE_STREAM);
    }

    /**
     * 开启子线程播放音乐
     */
    public void startPlaybackThread() {
        try {
            if (decoderHandle != null) {
                state = STATE_PLAYING;
                new Thread() {

                    @Override
                    public void run() {
                        super.run();
                        while (state != STATE_STOPPED && state != STATE_PAUSED) {
                            try {
                                playNextFrame();
                            } catch (Exception e) {
                                LogUtils.logException(e);
                            }
                        }

                    }
                }.start();
            }
        } catch (Exception e) {
            LogUtils.logException(e);
        }
    }

    //停止播放，回收解码器和音轨
    public synchronized void release() {
        // Setting STOPPED first makes enqueue drop new data and ends the playback loop. The lock
        // waits for a decode in progress; a second call finds nothing left to free.
        state = STATE_STOPPED;
        pendingFrames.clear();
        if (decoderHandle != null) {
            decoder.destroyDecoder(decoderHandle);
            decoderHandle = null;
        }
        if (audioTrack != null) {
            audioTrack.stop();
            audioTrack.release();
            audioTrack = null;
        }
    }

    /**
     * @param frames 编码后的音频数据
     */
    public void enqueue(byte[] frames) {
        enqueueIfPlaying(frames);
    }

    private void enqueueIfPlaying(byte[] frames) {
        if (state != STATE_STOPPED && frames != null && frames.length > 0) {
            decodeFrame(frames);
        }
    }

    /**
     * 解码/播放（共用锁）
     * 原子操作+判断
     */
    private synchronized short[] exchangeFrame(boolean enqueue, short[] data) {
        if (enqueue) {
            if (state != STATE_STOPPED && data != null && data.length > 0) {
                // The queue holds at most 101 frames: at size 101 the next add clears it first,
                // leaving just the new frame.
                if (pendingFrames.size() > 100) {//若堆积的数据超过100帧,则清空
                    pendingFrames.clear();
                }
                pendingFrames.add(data);
            }
            return null;
        } else {
            // Returns the head frame or null when empty; only non-null, non-empty arrays are ever
            // added, so a null here means an empty queue.
            if (pendingFrames != null && !pendingFrames.isEmpty()) {
                short[] frame = pendingFrames.get(0);
                if (frame == null)
                    return null;
                pendingFrames.remove(frame);
                return frame;
            } else {
                return null;
            }
        }
    }

    /**
     * 解码后，放入待播放块
     *
     * @param data 编码后的byte
     */
    private synchronized void decodeFrame(byte[] data) {
        if (data == null || decoderHandle == null)
            return;
        // 1920 shorts hold 960 samples for each of the 2 channels, which at 48000 Hz is 20 ms of
        // audio; playNextFrame writes the same length.
        short[] frame = new short[1920];
        decoder.decode(decoderHandle, data, frame);
        exchangeFrame(true, frame);
    }

    /**
     * 播放
     */
    private void playNextFrame() throws InterruptedException {
        short[] frame = exchangeFrame(false, null);
        if (frame == null || audioTrack == null) {
            // Waiting 10 ms keeps the thread from spinning while no frame or no track is
            // available.
            Thread.sleep(10);
            return;
        }
        audioTrack.play();
        audioTrack.write(frame, 0, 1920);
    }

}
