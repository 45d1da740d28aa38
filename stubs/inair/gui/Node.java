/*
 * Stand-in for the glasses' render service: the device draws this scene on the glasses. Here a
 * node only keeps what it is given, and dump() writes the scene as indented text: the stand-in's
 * screen.
 */
package inair.gui;

import android.opengl.Matrix;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.Locale;

public class Node implements ITransformable {

    public interface AttachedCallback {
        void call();
    }

    /* The scene's root; NativeHelper.initializeSurfaceWithZIndex starts a new scene */
    static Node sRoot = null;

    public static Node rootNode() {
        if (sRoot == null)
            sRoot = new Node();
        return sRoot;
    }

    private final ArrayList<Node> mChildren = new ArrayList<Node>();
    private Node mParent = null;
    private String mName = "";
    private float mX, mY, mZ;
    private float mAlpha = 1f;
    private final float[] mTransform = new float[16];
    private AttachedCallback mAttachedCallback = null;

    public Node() {
        Matrix.setIdentityM(mTransform, 0);
    }

    /**
     * Joins the parent, unless this node already has one. The service reports the node in the
     * scene later: the attached callback runs from the main looper.
     */
    public boolean attachTo(Node parent) {
        if (mParent != null)
            return false;
        mParent = parent;
        parent.mChildren.add(this);
        final AttachedCallback callback = mAttachedCallback;
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.call();
                }
            });
        }
        return true;
    }

    public boolean detach() {
        if (mParent == null)
            return false;
        mParent.mChildren.remove(this);
        mParent = null;
        return true;
    }

    public void setName(String name) {
        mName = name;
    }

    public void setRelativePosition(float x, float y, float z) {
        mX = x;
        mY = y;
        mZ = z;
    }

    public void setAlpha(float alpha) throws RemoteException {
        mAlpha = alpha;
    }

    public float getAlpha() throws RemoteException {
        return mAlpha;
    }

    @Override
    public void setTransformMatrix(float[] matrix) throws RemoteException {
        System.arraycopy(matrix, 0, mTransform, 0, 16);
    }

    public float[] getTransformMatrix() throws RemoteException {
        return mTransform.clone();
    }

    public void setAttachedCallback(AttachedCallback callback) {
        mAttachedCallback = callback;
    }

    /** The subtree, one node a line, children indented under their parent */
    public String dump() {
        StringBuilder text = new StringBuilder();
        dump(text, "");
        return text.toString();
    }

    private void dump(StringBuilder text, String indent) {
        text.append(indent).append(this).append('\n');
        for (Node child : mChildren)
            child.dump(text, indent + "  ");
    }

    /** One line: kind, name, position, alpha, and the matrix where it is not the identity */
    @Override
    public String toString() {
        String line = getClass().getSimpleName() + " '" + mName + "' pos=" + format(mX, mY, mZ) + " alpha=" + format(mAlpha);
        float[] identity = new float[16];
        Matrix.setIdentityM(identity, 0);
        if (!format(mTransform).equals(format(identity)))
            line += " transform=" + format(mTransform);
        return line;
    }

    /* Numbers rounded to two places, without trailing zeros */
    static String format(float... values) {
        StringBuilder text = new StringBuilder();
        for (float v : values) {
            String s = String.format(Locale.ROOT, "%.2f", Math.abs(v) < 0.005f ? 0f : v);
            s = s.replaceAll("\\.?0+$", "");
            text.append(text.length() == 0 ? "" : ",").append(s);
        }
        return values.length == 1 ? text.toString() : "(" + text + ")";
    }
}
