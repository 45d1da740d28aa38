package inair.gui;

import android.os.RemoteException;

/**
 * Animates each of the node's 16 matrix values from its value at the start to the end matrix.
 */
public class NodeTransformAnimator extends AbstractNodeAnimator {
    private float[] mStartTransform;
    private float[] mEndTransform;

    public void setEndTransform(float[] endTransform) {
        mEndTransform = endTransform;
    }

    @Override
    protected void onStart(Node node) throws RemoteException {
        mStartTransform = node.getTransformMatrix();
    }

    @Override
    protected void onUpdate(Node node, float fraction) throws RemoteException {
        float[] matrix = new float[16];
        for (int i = 0; i < 16; i++) {
            matrix[i] = mStartTransform[i] * (1f - fraction) + mEndTransform[i] * fraction;
        }
        node.setTransformMatrix(matrix);
    }
}
