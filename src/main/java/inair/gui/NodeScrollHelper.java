/*
 * Turns touch gestures into scrolling of an ITransformable. update passes each event to a
 * GestureDetector, whose scroll and fling callbacks drive an OverScroller. A listener registered
 * with NativeHelper runs every frame, moves the scroller forward and pushes a translation matrix
 * to the target, but only while the helper is enabled. The bounds from setBounds limit flings
 * only.
 */
package inair.gui;

import android.content.Context;
import android.opengl.Matrix;
import android.os.RemoteException;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.OverScroller;

public class NodeScrollHelper {

    private ITransformable mTarget;
    private GestureDetector mGestureDetector;
    private OverScroller mScroller;
    /**
     * Scroller units are multiplied by this to get the translation; for example, a scroller
     * position of 50 moves the target by 100.
     */
    private float mScale = 2.0f;
    /**
     * Read once by the constructor; changing this field later has no effect on the scroller.
     */
    private float mFriction = 0.005f;
    private boolean mEnabled;
    /**
     * Used only by fling. They start at 0, so a fling before setBounds is held to position 0 on
     * both axes.
     */
    float mMinX, mMaxX;
    float mMinY, mMaxY;

    public void update(MotionEvent event) {
        mGestureDetector.onTouchEvent(event);
    }

    public NodeScrollHelper(Context context, ITransformable target) {
        mTarget = target;
        mScroller = new OverScroller(context);
        mScroller.setFriction(mFriction);
        mGestureDetector = new GestureDetector(
                new GestureDetector.OnGestureListener() {
                    private int mScrollStartX;
                    private int mScrollStartY;

                    @Override
                    public boolean onDown(MotionEvent e) {
                        return false;
                    }

                    @Override
                    public void onShowPress(MotionEvent e) {
                    }

                    @Override
                    public boolean onSingleTapUp(MotionEvent e) {
                        return false;
                    }

                    @Override
                    public boolean onScroll(MotionEvent e1, MotionEvent e2,
                            float distanceX, float distanceY) {
                        // Each scroll event restarts the scroller from where it is now, moving by
                        // this event's truncated delta. Unlike fling, this move is not clamped to
                        // the bounds.
                        mScroller.startScroll(mScroller.getCurrX(),
                                mScroller.getCurrY(), (int) distanceX,
                                (int) distanceY);
                        return true;
                    }

                    @Override
                    public void onLongPress(MotionEvent e) {
                    }

                    @Override
                    public boolean onFling(MotionEvent e1, MotionEvent e2,
                            float velocityX, float velocityY) {
                        // Velocities are truncated to ints, and the fling is clamped to the
                        // current bounds.
                        mScroller.fling(mScroller.getCurrX(),
                                mScroller.getCurrY(), (int) velocityX,
                                (int) velocityY, (int) mMinX, (int) mMaxX,
                                (int) mMinY, (int) mMaxY);
                        return true;
                    }

                });
        NativeHelper.addOnFrameListener(new NativeHelper.OnFrameListener() {

            @Override
            public void onFrame() {
                // While disabled, the scroller is not advanced and the target is left untouched;
                // the scroller keeps whatever state it had.
                if (!mEnabled) return;
                if (!mScroller.isFinished()) {
                    // Moves the scroller to its position for the current time before that position
                    // is read.
                    mScroller.computeScrollOffset();
                    float[] transform = new float[16];
                    Matrix.setIdentityM(transform, 0);
                    System.out.println("Update:"+mScroller.getCurrX()+" "+mScroller.getCurrY());
                    // Only x and y are translated; z stays 0, and any earlier transform on the
                    // target is replaced, not combined.
                    Matrix.translateM(transform, 0, mScroller.getCurrX() * mScale, mScroller.getCurrY() * mScale, 0);
                    try {
                        mTarget.setTransformMatrix(transform);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }
            
        });
    }
    
    public void setBounds(float minX, float maxX, float minY, float maxY) {
        mMinX = minX;
        mMaxX = maxX;
        mMinY = minY;
        mMaxY = maxY;
    }
    public boolean isEnabled() {
        return mEnabled;
    }

    /**
     * Starts disabled (false), so nothing moves until this is set to true.
     */
    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }
}
