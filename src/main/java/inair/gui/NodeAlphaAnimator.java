package inair.gui;

import android.os.RemoteException;

/**
 * Animates the node's alpha from its alpha at the start to the end alpha.
 */
public class NodeAlphaAnimator extends AbstractNodeAnimator {
    private float mStartAlpha;
    private float mEndAlpha = 1f;

    public void setEndAlpha(float endAlpha) {
        mEndAlpha = endAlpha;
    }

    @Override
    protected void onStart(Node node) throws RemoteException {
        mStartAlpha = node.getAlpha();
    }

    @Override
    protected void onUpdate(Node node, float fraction) throws RemoteException {
        node.setAlpha(mStartAlpha * (1f - fraction) + mEndAlpha * fraction);
    }
}
