/*
 * Takes a transform matrix as a float array; setting it may throw RemoteException.
 */
package inair.gui;

import android.os.RemoteException;

public interface ITransformable {
    void setTransformMatrix(float[] matrix) throws RemoteException;
}
