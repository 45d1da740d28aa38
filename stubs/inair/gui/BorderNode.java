/*
 * Stand-in for the glasses' render service: a frame of the node's size and colour, with a
 * thickness on each side (top, left, bottom, right).
 */
package inair.gui;

public class BorderNode extends Base2DNode {
    private float[] mBorders = new float[4];

    public void setBorders(float top, float left, float bottom, float right) {
        mBorders = new float[] { top, left, bottom, right };
    }

    @Override
    public String toString() {
        return super.toString() + " borders=" + format(mBorders);
    }
}
