/*
 * Stand-in for the glasses' render service: a surface that shows its subtree through a viewport
 * (top, left, bottom, right), framed by borders on each side.
 */
package inair.gui;

public class SurfaceNode extends BorderNode {
    private float[] mViewport = new float[4];

    public void setViewport(float top, float left, float bottom, float right) {
        mViewport = new float[] { top, left, bottom, right };
    }

    @Override
    public String toString() {
        return super.toString() + " viewport=" + format(mViewport);
    }
}
