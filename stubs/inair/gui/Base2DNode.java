/*
 * Stand-in for the glasses' render service: a flat node with a size and a colour. It keeps what
 * it is given and shows it in the text of Node.dump().
 */
package inair.gui;

import java.util.Locale;

public class Base2DNode extends Node {
    private float mWidth, mHeight;
    private String mColor = null;

    public void setSize(float width, float height) {
        mWidth = width;
        mHeight = height;
    }

    /* Components 0 to 255 */
    public void setColor(int red, int green, int blue, int alpha) {
        mColor = String.format(Locale.ROOT, "#%02X%02X%02X%02X", alpha, red, green, blue);
    }

    @Override
    public String toString() {
        return super.toString() + " size=" + format(mWidth, mHeight) + (mColor == null ? "" : " color=" + mColor);
    }
}
