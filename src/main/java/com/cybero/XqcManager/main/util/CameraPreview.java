/*
 * Shows a given camera's frames on this surface: the holder calls back here, and each surface
 * change restarts the preview rotated 90 degrees, with the frame callback set and one auto-focus
 * request.
 */
package com.cybero.XqcManager.main.util;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.cybero.XqcManager.util.show.LogUtil;

/**
 * The camera's preview: frames go to the preview callback, and auto-focus starts with the preview.
 */
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {
    private final Camera mCamera;
    private final Camera.PreviewCallback previewCallback;
    private final Camera.AutoFocusCallback autoFocusCallback;

    public CameraPreview(Context context, Camera camera, Camera.PreviewCallback previewCb, Camera.AutoFocusCallback autoFocusCb) {
        super(context);
        mCamera = camera;
        previewCallback = previewCb;
        autoFocusCallback = autoFocusCb;
        getHolder().addCallback(this);
        // A null camera is kept, and surfaceChanged then does nothing.
        if (mCamera != null) {
            mCamera.setPreviewCallback(previewCallback);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if (mCamera == null || holder.getSurface() == null) {
            return;
        }
        try {
            // Stopped first, so the surface and rotation are set on a stopped preview.
            mCamera.stopPreview();
            // Turns the shown image 90 degrees; frames passed to the preview callback keep the
            // camera's own orientation.
            mCamera.setDisplayOrientation(90);
            mCamera.setPreviewDisplay(holder);
            mCamera.setPreviewCallback(previewCallback);
            mCamera.startPreview();
            // One focus request per surface change; its result goes to the given callback.
            mCamera.autoFocus(autoFocusCallback);
        } catch (Exception e) {
            // the camera was released meanwhile
            LogUtil.d("camera preview: " + e.getMessage());
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // the screen releases the camera
    }
}
