package inair.gui;

import android.opengl.Matrix;
import android.os.RemoteException;

/**
 * Moves a content node vertically with the finger, within bounds. The offset is applied to the
 * node as a translation matrix.
 */
public class ScrollHelper {
    private final Node mContent;
    private boolean mEnabled = false;
    private float mMin = 0f;
    private float mMax = 0f;
    private float mOffset = 0f;
    private float mLastY = 0f;

    public ScrollHelper(Node content) {
        mContent = content;
    }

    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }

    public void setBounds(float min, float max) {
        mMin = min;
        mMax = max;
    }

    public void motionStart(float y, long time) {
        mLastY = y;
    }

    /**
     * The offset follows the finger and is kept within the bounds; a min above max keeps it at
     * max.
     */
    public void motionMove(float y, long time) {
        if (!mEnabled)
            return;
        mOffset = Math.min(mMax, Math.max(mMin, mOffset + y - mLastY));
        mLastY = y;
        float[] transform = new float[16];
        Matrix.setIdentityM(transform, 0);
        Matrix.translateM(transform, 0, 0, mOffset, 0);
        try {
            mContent.setTransformMatrix(transform);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void motionEnd(float y, long time) {
        motionMove(y, time);
    }
}
