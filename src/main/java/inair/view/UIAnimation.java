/*
 * Builds animators that act on a UIView's render node, for the transform, the alpha, or both
 * together. Each overload chain fills in defaults: duration 0, an accelerate-decelerate
 * interpolator and no start delay. The transform and alpha animators each copy the node's final
 * value back into the view when they end, so the view's own property matches what was drawn.
 */
package inair.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.TimeInterpolator;
import android.opengl.Matrix;
import android.os.RemoteException;
import android.view.animation.AccelerateDecelerateInterpolator;

import inair.gui.NodeAlphaAnimator;
import inair.gui.NodeTransformAnimator;

public final class UIAnimation {
    
    /**
     * Returns a new 4x4 identity matrix, using the 16-float layout of android.opengl.Matrix.
     */
    public static float[] identityMatrix() {
        float[] matrix = new float[16];
        Matrix.setIdentityM(matrix, 0);
        return matrix;
    }
    
    public static Animator createAnimationForView(UIView view, float[] transformedMatrix, float endAlpha) {
        // With the default duration of 0, the change happens in a single step once started.
        return createAnimationForView(view, transformedMatrix, endAlpha, 0);
    }
    
    public static Animator createAnimationForView(UIView view, float[] transformedMatrix, float endAlpha, long duration) {
        return createAnimationForView(view, transformedMatrix, endAlpha, duration, new AccelerateDecelerateInterpolator());
    }
    
    public static Animator createAnimationForView(UIView view, float[] transformedMatrix, float endAlpha, long duration, TimeInterpolator interpolator) {
        return createAnimationForView(view, transformedMatrix, endAlpha, duration, interpolator, 0);
    }
    
    public static Animator createAnimationForView(UIView view, float[] transformedMatrix, float endAlpha, long duration, TimeInterpolator interpolator, long startDelay) {
        // The matrix is checked before anything is built, so a bad argument leaves no half-built
        // animator.
        _checkTransformMatrix(transformedMatrix);
        AnimatorSet anim =new AnimatorSet();
        anim.setTarget(view._renderNode);
        // Setting the duration and interpolator on the AnimatorSet overrides those of both
        // children, which are built here with their defaults.
        anim.setDuration(duration);
        anim.setStartDelay(startDelay);
        anim.setInterpolator(interpolator);
        Animator animTransform = createTransformAnimation(view, transformedMatrix);
        Animator animAlpha = createAlphaAnimation(view, endAlpha);
        // Both children start and run together; the set's start delay applies before either of
        // them.
        anim.playTogether(animTransform, animAlpha);
        return anim;
    }
    
    
    public static Animator createAlphaAnimation(UIView view, float endAlpha) {
        return createAlphaAnimation(view, endAlpha, 0);
    }
    
    public static Animator createAlphaAnimation(UIView view, float endAlpha, long duration) {
        return createAlphaAnimation(view, endAlpha, duration, new AccelerateDecelerateInterpolator());
    }
    
    public static Animator createAlphaAnimation(UIView view, float endAlpha, long duration, TimeInterpolator interpolator) {
        return createAlphaAnimation(view, endAlpha, duration, interpolator, 0);
    }
    
    /**
     * view is final so that the end listener can reach it.
     */
    public static Animator createAlphaAnimation(final UIView view, float endAlpha, long duration, TimeInterpolator interpolator, long startDelay) {
        NodeAlphaAnimator alphaAnimator = new NodeAlphaAnimator();
        alphaAnimator.setTarget(view._renderNode);
        alphaAnimator.setDuration(duration);
        alphaAnimator.setStartDelay(startDelay);
        alphaAnimator.setInterpolator(interpolator);
        alphaAnimator.setEndAlpha(endAlpha);
        alphaAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                try {
                    // Copies the node's alpha as the animation left it into the view's property. A
                    // RemoteException from the node is only printed.
                    view.setAlpha(view._renderNode.getAlpha());
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }
            
        });
        return alphaAnimator;
    }
    
    public static Animator createTransformAnimation(UIView view, float[] endTransform) {
        return createTransformAnimation(view, endTransform, 0);
    }
    
    public static Animator createTransformAnimation(UIView view, float[] endTransform, long duration) {
        return createTransformAnimation(view, endTransform, duration, new AccelerateDecelerateInterpolator());
    }
    
    public static Animator createTransformAnimation(UIView view, float[] endTransform, long duration, TimeInterpolator interpolator) {
        return createTransformAnimation(view, endTransform, duration, interpolator, 0);
    }
    
    public static Animator createTransformAnimation(final UIView view, float[] endTransform, long duration, TimeInterpolator interpolator, long startDelay) {
        // Checked here too, because this method is public and can be called on its own.
        _checkTransformMatrix(endTransform);
        NodeTransformAnimator transformAnimator = new NodeTransformAnimator();
        transformAnimator.setEndTransform(endTransform);
        transformAnimator.setTarget(view._renderNode);
        transformAnimator.setDuration(duration);
        transformAnimator.setStartDelay(startDelay);
        transformAnimator.setInterpolator(interpolator);
        transformAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                try {
                    // Writes the node's final matrix back into the view so the view's transform
                    // matches the animated result.
                    view.setTransform(view._renderNode.getTransformMatrix());
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }
            
        });
        return transformAnimator;
    }
    /**
     * Accepts only a non-null array of exactly 16 floats; anything else throws
     * IllegalArgumentException.
     */
    static void _checkTransformMatrix(float[] transformedMatrix) {
        if (transformedMatrix == null || transformedMatrix.length != 16) {
            throw new IllegalArgumentException("Matrix value is not acceptable");
        }
    }
}
