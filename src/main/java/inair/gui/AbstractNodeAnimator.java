package inair.gui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.os.RemoteException;

/**
 * Animator over one target node. The animated value runs from 0 to 1 (after the interpolator);
 * subclasses read what they need from the node when the animation starts and write the node on
 * each update.
 */
public abstract class AbstractNodeAnimator extends ValueAnimator {
    public enum Direction { Forward, Backward }

    Node mTargetNode = null;

    protected AbstractNodeAnimator() {
        setFloatValues(0f, 1f);
        addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                try {
                    if (mTargetNode != null)
                        onStart(mTargetNode);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
        addUpdateListener(new AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                try {
                    if (mTargetNode != null)
                        onUpdate(mTargetNode, (Float) animation.getAnimatedValue());
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void setTarget(Object target) {
        mTargetNode = (Node) target;
    }

    public void setTargetNode(Node node) {
        mTargetNode = node;
    }

    protected void onStart(Node node) throws RemoteException {}

    protected abstract void onUpdate(Node node, float fraction) throws RemoteException;
}
