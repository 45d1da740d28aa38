/*
 * Stand-in for the glasses' render service: a line of text in the node's colour and a text size.
 */
package inair.gui;

public class TextNode extends Base2DNode {
    private CharSequence mText = "";
    private float mTextSize;

    public void setText(CharSequence text) {
        mText = text;
    }

    public void setTextSize(float size) {
        mTextSize = size;
    }

    @Override
    public String toString() {
        return super.toString() + " text='" + mText + "' textSize=" + format(mTextSize);
    }
}
