/*
 * Stand-in for the glasses' render service: a bitmap drawn at the node's size, tinted by its
 * colour.
 */
package inair.gui;

import android.graphics.Bitmap;

public class ImageNode extends Base2DNode {
    private Bitmap mBitmap = null;

    public void setBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
    }

    @Override
    public String toString() {
        return super.toString() + " bitmap=" + (mBitmap == null ? "none" : mBitmap.getWidth() + "x" + mBitmap.getHeight());
    }
}
