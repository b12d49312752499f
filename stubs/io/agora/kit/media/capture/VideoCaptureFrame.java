/*
 * Stand-in for the Agora capture kit's VideoCaptureFrame: one captured frame as handed to the effect
 * connector (format, GL texture id, NV21 bytes, texture matrix, timestamp).
 */
package io.agora.kit.media.capture;

public class VideoCaptureFrame {
    public VideoCaptureFormat mFormat;
    public int mTextureId;
    public byte[] mImage;
    public float[] mTexMatrix;
    public long mTimeStamp;
    public int mRotation;
    public boolean mMirror;

    public VideoCaptureFrame(VideoCaptureFormat format, int textureId, byte[] image, float[] texMatrix,
                             long timeStamp, int rotation, boolean mirror) {
        this.mFormat = format;
        this.mTextureId = textureId;
        this.mImage = image;
        this.mTexMatrix = texMatrix;
        this.mTimeStamp = timeStamp;
        this.mRotation = rotation;
        this.mMirror = mirror;
    }
}
