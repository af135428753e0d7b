// Stand-in for the broadcaster library's com.bambuser.broadcaster.AmrEncoder (the library is not served by any
// registry). It hands the PCM on to Android's own AMR-NB encoder (the MediaCodec the device lists for
// audio/3gpp, 8 kHz mono, 12.2 kbit/s); each encode call takes 16-bit PCM and gives back the AMR frames (with
// their header bytes) ready to follow the "#!AMR\n" file header. Where the device has no AMR encoder, every
// 20 ms of input becomes one NO_DATA frame, so the file stays a valid AMR file of the right length without sound.
package com.bambuser.broadcaster;

import android.media.MediaCodec;
import android.media.MediaCodecList;
import android.media.MediaFormat;

import java.nio.ByteBuffer;

public class AmrEncoder {
    private static final String MIME = "audio/3gpp";
    private static final int SAMPLE_RATE = 8000;
    private static final int BIT_RATE = 12200;
    /** 160 samples of 16 bits: the PCM of one 20 ms frame. */
    private static final int FRAME_BYTES = 320;
    private static final byte NO_DATA_FRAME = 0x7C;
    private static final long TIMEOUT_US = 10000;

    private MediaCodec mCodec;
    private long mPresentationUs;
    private int mPendingPcm;

    public AmrEncoder() {
        try {
            MediaFormat format = MediaFormat.createAudioFormat(MIME, SAMPLE_RATE, 1);
            format.setInteger(MediaFormat.KEY_BIT_RATE, BIT_RATE);
            String name = new MediaCodecList(MediaCodecList.REGULAR_CODECS).findEncoderForFormat(format);
            if (name == null) {
                return;
            }
            mCodec = MediaCodec.createByCodecName(name);
            mCodec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            mCodec.start();
        } catch (Throwable e) {
            mCodec = null;
        }
    }

    /** Encodes length bytes of PCM from pcm[offset]; writes the frames to out[outOffset]; returns their byte count. */
    public int encode(byte[] pcm, int offset, int length, byte[] out, int outOffset) {
        if (length <= 0) {
            return 0;
        }
        if (mCodec != null) {
            try {
                return encodeWithCodec(pcm, offset, length, out, outOffset);
            } catch (Throwable e) {
                release();
            }
        }
        mPendingPcm += length;
        int written = 0;
        while (mPendingPcm >= FRAME_BYTES && outOffset + written < out.length) {
            out[outOffset + written++] = NO_DATA_FRAME;
            mPendingPcm -= FRAME_BYTES;
        }
        return written;
    }

    private int encodeWithCodec(byte[] pcm, int offset, int length, byte[] out, int outOffset) {
        int inIndex = mCodec.dequeueInputBuffer(TIMEOUT_US);
        if (inIndex >= 0) {
            ByteBuffer input = mCodec.getInputBuffer(inIndex);
            input.clear();
            int size = Math.min(length, input.remaining());
            input.put(pcm, offset, size);
            mCodec.queueInputBuffer(inIndex, 0, size, mPresentationUs, 0);
            mPresentationUs += size / 2 * 1000000L / SAMPLE_RATE;
        }
        int written = 0;
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        int outIndex;
        while ((outIndex = mCodec.dequeueOutputBuffer(info, 0)) >= 0) {
            if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0 && info.size > 0) {
                int size = Math.min(info.size, out.length - outOffset - written);
                ByteBuffer output = mCodec.getOutputBuffer(outIndex);
                output.position(info.offset);
                output.get(out, outOffset + written, size);
                written += size;
            }
            mCodec.releaseOutputBuffer(outIndex, false);
        }
        return written;
    }

    private void release() {
        if (mCodec != null) {
            try {
                mCodec.stop();
                mCodec.release();
            } catch (Throwable e) {
                // the codec is gone either way
            }
            mCodec = null;
        }
    }

    @Override
    protected void finalize() throws Throwable {
        release();
        super.finalize();
    }
}
