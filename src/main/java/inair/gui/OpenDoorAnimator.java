package inair.gui;

/**
 * Opens or closes a surface like a door, animating its viewport and borders between the open and
 * the closed values (each top, left, bottom, right). Backward runs from closed to open, Forward
 * from open to closed.
 */
public class OpenDoorAnimator extends AbstractNodeAnimator {
    private final float[] mOpenBorders = new float[4];
    private final float[] mClosedBorders = new float[4];
    private final float[] mOpenViewport = new float[4];
    private final float[] mClosedViewport = new float[4];
    private Direction mDirection = Direction.Forward;

    public void setOpenBorders(float top, float left, float bottom, float right) {
        _set(mOpenBorders, top, left, bottom, right);
    }

    public void setClosedBorders(float top, float left, float bottom, float right) {
        _set(mClosedBorders, top, left, bottom, right);
    }

    public void setOpenViewport(float top, float left, float bottom, float right) {
        _set(mOpenViewport, top, left, bottom, right);
    }

    public void setClosedViewport(float top, float left, float bottom, float right) {
        _set(mClosedViewport, top, left, bottom, right);
    }

    public void setDirection(Direction direction) {
        mDirection = direction;
    }

    /* Sets the open values at once */
    public void open() {
        _apply(0f);
    }

    /* Sets the closed values at once */
    public void close() {
        _apply(1f);
    }

    @Override
    protected void onUpdate(Node node, float fraction) {
        _apply(mDirection == Direction.Forward ? fraction : 1f - fraction);
    }

    private static void _set(float[] values, float top, float left, float bottom, float right) {
        values[0] = top;
        values[1] = left;
        values[2] = bottom;
        values[3] = right;
    }

    /* closed: 0 gives the open values, 1 the closed ones */
    private void _apply(float closed) {
        float[] v = new float[4];
        float[] b = new float[4];
        for (int i = 0; i < 4; i++) {
            v[i] = mOpenViewport[i] * (1f - closed) + mClosedViewport[i] * closed;
            b[i] = mOpenBorders[i] * (1f - closed) + mClosedBorders[i] * closed;
        }
        SurfaceNode surface = (SurfaceNode) mTargetNode;
        surface.setViewport(v[0], v[1], v[2], v[3]);
        surface.setBorders(b[0], b[1], b[2], b[3]);
    }
}
