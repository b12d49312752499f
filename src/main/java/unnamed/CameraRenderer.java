package unnamed;

import android.app.Activity;
import android.graphics.ImageFormat;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.opengl.GLSurfaceView;
import android.util.Log;

import com.taltaza.taltaza.renderer.BaseCameraRenderer;
import com.taltaza.taltaza.renderer.OnRendererStatusListener;

import java.io.IOException;
import java.util.List;

/**
 * The beauty preview's camera renderer on the Camera1 API: it opens the front camera (the first
 * camera when there is none), runs its NV21 preview into an off-screen SurfaceTexture and hands
 * each preview image to the listener as the frame (with no camera texture). It draws nothing
 * itself; the beauty renderer behind the listener gets the images.
 */
public class CameraRenderer extends BaseCameraRenderer {

    private static final String TAG = "CameraRenderer";
    private static final int WANTED_WIDTH = 1280;
    private static final int WANTED_HEIGHT = 720;

    private Camera camera;
    private SurfaceTexture previewTexture;

    public CameraRenderer(Activity activity, GLSurfaceView glSurfaceView,
                          OnRendererStatusListener onRendererStatusListener) {
        super(activity, glSurfaceView, onRendererStatusListener);
    }

    @Override
    protected void openCamera() {
        if (camera != null) {
            return;
        }
        int count = Camera.getNumberOfCameras();
        if (count == 0) {
            Log.w(TAG, "no camera");
            return;
        }
        int cameraId = 0;
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < count; i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == mCameraFacing) {
                cameraId = i;
                break;
            }
        }
        Camera.getCameraInfo(cameraId, info);
        try {
            camera = Camera.open(cameraId);
            Camera.Parameters parameters = camera.getParameters();
            Camera.Size size = choosePreviewSize(parameters.getSupportedPreviewSizes());
            if (size != null) {
                parameters.setPreviewSize(size.width, size.height);
            }
            parameters.setPreviewFormat(ImageFormat.NV21);
            camera.setParameters(parameters);
            Camera.Size previewSize = camera.getParameters().getPreviewSize();
            int width = previewSize != null ? previewSize.width : WANTED_WIDTH;
            int height = previewSize != null ? previewSize.height : WANTED_HEIGHT;

            previewTexture = new SurfaceTexture(0);
            camera.setPreviewTexture(previewTexture);
            camera.setPreviewCallback(new Camera.PreviewCallback() {
                @Override
                public void onPreviewFrame(byte[] data, Camera cam) {
                    onCameraFrame(data, 0, System.nanoTime());
                }
            });
            camera.startPreview();
            onCameraOpened(info.facing, info.orientation, width, height);
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "open camera " + cameraId + " failed", e);
            closeCamera();
        }
    }

    @Override
    protected void closeCamera() {
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
        if (previewTexture != null) {
            previewTexture.release();
            previewTexture = null;
        }
    }

    /**
     * The supported size closest in area to 1280 x 720.
     */
    private static Camera.Size choosePreviewSize(List<Camera.Size> sizes) {
        if (sizes == null) {
            return null;
        }
        Camera.Size best = null;
        long wanted = (long) WANTED_WIDTH * WANTED_HEIGHT;
        for (Camera.Size size : sizes) {
            if (best == null || Math.abs((long) size.width * size.height - wanted)
                    < Math.abs((long) best.width * best.height - wanted)) {
                best = size;
            }
        }
        return best;
    }
}
