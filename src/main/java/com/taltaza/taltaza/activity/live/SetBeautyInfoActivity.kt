/*
 * Shows a full-screen camera preview with live beautification, whose settings are adjusted through
 * the beauty control panel. CameraRenderer drives the GL surface and calls back into this
 * activity, which passes each frame to the beauty renderer and returns that renderer's output
 * texture for drawing. The beauty renderer's GL state is created and released in the surface
 * callbacks, and pause and resume are forwarded to the camera renderer. The user's avatar covers
 * the preview until the surface first reports a size.
 */
package com.taltaza.taltaza.activity.live

import android.opengl.GLSurfaceView
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import com.faceunity.FURenderer
import com.faceunity.gles.core.GlUtil
import com.faceunity.fulivedemo.ui.control.BeautyControlView
import com.taltaza.taltaza.R
import com.taltaza.taltaza.base.BaseActivity
import com.taltaza.taltaza.helper.PreferenceHelper
import com.taltaza.taltaza.renderer.BaseCameraRenderer
import com.taltaza.taltaza.renderer.OnRendererStatusListener
import com.taltaza.taltaza.utils.GlideUtils
import unnamed.CameraRenderer
import unnamed.SingleClickListener

class SetBeautyInfoActivity : BaseActivity(), OnRendererStatusListener, FURenderer.OnFUDebugListener,
    FURenderer.OnTrackingStatusChangedListener {

    /**
     * Both renderers are built in initView, and the frame callbacks below rely on that having run
     * first.
     */
    private var cameraRenderer: BaseCameraRenderer? = null
    private var fuRenderer: FURenderer? = null
    /**
     * Holds a reusable copy of the camera frame for single-input mode; it is reallocated only when
     * the frame size changes.
     */
    private var fuNv21Buffer: ByteArray?=null
    /**
     * Never reassigned, so the beauty renderer is always built with input orientation 0.
     */
    private var frontCameraOrientation: Int=0
    // 默认双输入
    @Volatile
    private var isDualInput = true
    override fun onDrawFrame(
        data: ByteArray?,
        tex: Int,
        w: Int,
        h: Int,
        mvpMatrix: FloatArray?,
        texMatrix: FloatArray?,
        timestamp: Long
    ): Int {
        var fuTex = 0
        // In dual-input mode the frame bytes and the camera texture are passed together; otherwise
        // only the bytes are used, and a null frame returns texture 0.
        if (isDualInput) {
            fuTex = fuRenderer!!.onDrawFrame(data, tex, w, h)
        } else if (data != null) {
            // 拷贝一份数据后再进行美颜
            if (fuNv21Buffer == null || fuNv21Buffer!!.size != data.size) {
                fuNv21Buffer = ByteArray(data.size)
            }
            System.arraycopy(data, 0, fuNv21Buffer, 0, data.size)
            fuTex = fuRenderer!!.onDrawFrame(fuNv21Buffer, w, h)
        }
        return fuTex
    }

    override fun onSurfaceChanged(viewWidth: Int, viewHeight: Int) {
        // View changes must happen on the main thread, and this callback may arrive from the
        // renderer's thread; the avatar placeholder is hidden once the preview has a size.
        runOnUiThread {
            if (findViewById<ImageView>(R.id.iv_bg).visibility == View.VISIBLE) {
                findViewById<ImageView>(R.id.iv_bg).visibility = View.GONE
            }
        }
    }

    override fun onSurfaceDestroy() {
        fuRenderer?.onSurfaceDestroyed()
    }

    override fun onSurfaceCreated() {
        // Beautification is turned on as soon as the renderer's GL state exists.
        fuRenderer?.onSurfaceCreated()
        fuRenderer?.setBeautificationOn(true)
    }

    override fun isOpenNoWork(): Boolean = false

    override fun getLayoutID() = R.layout.activity_fu_base
    override fun initView() {
        GlideUtils.getInstance().loadImage(activity, PreferenceHelper.userAvatar(), findViewById(R.id.iv_bg))

        // The client version has to be set before setRenderer is called on this GLSurfaceView.
        findViewById<GLSurfaceView>(R.id.fu_base_gl_surface).setEGLContextClientVersion(GlUtil.getSupportGlVersion(this))
        cameraRenderer =
            CameraRenderer(this, findViewById<GLSurfaceView>(R.id.fu_base_gl_surface), this)
        fuRenderer = FURenderer.Builder(this)
            .inputImageOrientation(frontCameraOrientation)
            .setOnFUDebugListener(this)
            .setOnTrackingStatusChangedListener(this)
            .build()
        findViewById<GLSurfaceView>(R.id.fu_base_gl_surface).setRenderer(cameraRenderer)
        // Frames are drawn only when a render is requested, not continuously.
        findViewById<GLSurfaceView>(R.id.fu_base_gl_surface).renderMode = GLSurfaceView.RENDERMODE_WHEN_DIRTY
        // Changes made in the beauty panel go straight to the beauty renderer.
        fuRenderer?.let { findViewById<BeautyControlView>(R.id.fu_beauty_control).setOnFUControlListener(it) }
        findViewById<BeautyControlView>(R.id.fu_beauty_control).setOnBottomAnimatorChangeListener(
            BottomAnimatorListener()
        )
    }

    override fun initData() {
    }

    override fun onDestroy() {
        super.onDestroy()
        // fuRenderer.onSurfaceDestroyed() is reached from both onSurfaceDestroy and onDestroy.
        fuRenderer?.onSurfaceDestroyed()
    }


    override fun onPause() {
        super.onPause()
        cameraRenderer?.onPause()
    }

    override fun onResume() {
        super.onResume()
        // The beauty panel is resumed before the camera renderer restarts.
        findViewById<BeautyControlView>(R.id.fu_beauty_control).onResume()
        cameraRenderer?.onResume()
    }

    override fun setListener() {
        findViewById<ImageView>(R.id.title_left_view).setOnClickListener {
            finish()
        }
        // Tapping the preview collapses the beauty panel's bottom layout.
        findViewById<GLSurfaceView>(R.id.fu_base_gl_surface).setOnClickListener(object : SingleClickListener() {
            override fun onSingleClick(v: View) {
                findViewById<BeautyControlView>(R.id.fu_beauty_control).hideBottomLayoutAnimator()
            }
        })
    }

    override fun setTitle() {
        // Hides the status bar and keeps the screen on while the preview is open.
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    override fun onTrackingStatusChanged(status: Int) {
    }

    override fun onFpsChange(fps: Double, renderTime: Double) {
    }

    override fun onCameraChanged(cameraFacing: Int, cameraOrientation: Int) {
        // Passes the new camera facing and orientation on to the beauty renderer.
        fuRenderer?.onCameraChange(cameraFacing, cameraOrientation)
    }


}
