/*
 * Stacks UILayeredViewItem children along the z axis, mLayeredDistance apart, and tracks which one
 * is current. moveIn and moveOut step the current index by one and start a single AnimatorSet.
 * That set slides the whole view along z, fades layers by how far behind the current one they are,
 * and closes the old item while opening the new one. addView places each child, and the first
 * child becomes current.
 */
package inair.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.content.Context;
import android.opengl.Matrix;
import android.util.AttributeSet;

import inair.sdk.R;

public final class UILayeredNavigationView extends UIViewGroup {
    public UILayeredNavigationView(Context context) { this(context, null); }
    
    public UILayeredNavigationView(Context context, AttributeSet attrs) { this(context, attrs, 0); }
    
    public UILayeredNavigationView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The initial position comes from integer resources.
        setPosition(mResources.getInteger(R.integer.x_navigator),
                mResources.getInteger(R.integer.y_navigator),
                mResources.getInteger(R.integer.z_navigator));
    }
    
    
    
    public final void moveIn() {
        // Moving in goes toward index 0; at index 0 or below, nothing happens.
        int ind = mIndex -1;
        if (ind >= 0) {
            _applyAlphaForLayeredFrom(ind);
        }
    }
    
    public final void moveOut() {
        int ind = mIndex + 1;
        // Moving out goes toward the last child; at the last child, nothing happens.
        if (ind < mChildren.size()) {
            _applyAlphaForLayeredFrom(ind);
        }
    }
    
    public final int getCurrentIndex() {
        return mIndex;
    }
    
    public final UILayeredViewItem getCurrentLayered() {
        return mIndex < 0 ? null : _getLayeredAtIndex(mIndex);
    }
    
    @Override
    public void addView(UIView view) {
        UILayeredViewItem item = (UILayeredViewItem) view;
        if (item != null) {
            int index = mChildren.size();
            // Each child's z is distance times (index - 1); with a distance of 100, children 0, 1
            // and 2 sit at -100, 0 and 100.
            item.setPosition(0, 0, mLayeredDistance * (index - 1));
            super.addView(item);
            // The first child becomes current and opens according to mOpenFirstLayerByDefault.
            if (mIndex < 0 && mChildren.size() > 0) {
                mIndex = 0;
                item.setOpened(mOpenFirstLayerByDefault);
            }
            // Alpha depends on how far this child is from the current index at the moment it is
            // added.
            item.setAlpha(_alphaForLayerAtIndex(index));
        } else {
            throw new RuntimeException("Child view must be UILayeredViewItem, not " + view.getClass().getSimpleName());
        }
    }
    
    int mIndex = -1;
    Animator mCurrentAnim;
    float mLayeredDistance = getResources().getInteger(R.integer.z_layer_distance);
    int mLayeredMovingDuration = getResources().getInteger(R.integer.layer_moving_duration);
    
    boolean mOpenFirstLayerByDefault = true;
    UILayeredViewItem _getLayeredAtIndex(int ind) { 
        return (UILayeredViewItem) mChildren.get(ind);
    }
   
    /**
     * Alpha falls with the offset behind the current layer: 0 gives 1, 1 gives 0.4, 2 gives 0.2, 3
     * gives 0.1, and anything else gives 0, including layers in front (negative offsets). For
     * example, with mIndex 1, layer 3 has offset 2 and gets 0.2.
     */
    float _alphaForLayerAtIndex(int index) {
        int d = index - mIndex;
        switch (d) {
            case 0:
                return 1;
            case 1:
                return 0.4f;
            case 2: 
                return 0.2f;
            case 3: 
                return 0.1f;
            default: 
                return 0;
        }
    }
    
    void _applyAlphaForLayeredFrom(int ind) {
        int size = mChildren.size();
        int oldIndex = mIndex;
        // The index is updated before any alpha is computed, so every target alpha is measured
        // from the new current layer. The old layer, for instance, moves to offset 1 or -1 and
        // fades to 0.4 or 0.
        mIndex = ind;
        
        mCurrentAnim = new AnimatorSet();
        mCurrentAnim.setDuration(mLayeredMovingDuration);
        mCurrentAnim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mCurrentAnim = null;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                
            }
            
        });
        float[] navTransform = UIAnimation.identityMatrix();
        // The view is shifted by -distance × mIndex; with a distance of 100 and mIndex 2, the view
        // moves to -200 while child 2 sits at 100.
        Matrix.translateM(navTransform, 0, 0, 0, -mLayeredDistance * mIndex);
        Animator navAnim = UIAnimation.createTransformAnimation(this, navTransform);
        
        UILayeredViewItem oldLayered = _getLayeredAtIndex(oldIndex);
        UILayeredViewItem newLayered = _getLayeredAtIndex(mIndex);
        
        Animator oldIndexAnim = UIAnimation.createAlphaAnimation(oldLayered, _alphaForLayerAtIndex(oldIndex));
        Animator curIndexAnim = UIAnimation.createAlphaAnimation(newLayered, _alphaForLayerAtIndex(mIndex));
        Animator oldCloseAnim = oldLayered.changeMode(false);
        Animator newOpenAnim = newLayered.changeMode(true);
        ((AnimatorSet) mCurrentAnim).playTogether(navAnim, oldIndexAnim, curIndexAnim);
        // play(navAnim).with ties the close and open animators to start together with the slide,
        // when the items supply them.
        if (oldCloseAnim != null) ((AnimatorSet) mCurrentAnim).play(navAnim).with(oldCloseAnim);
        if (newOpenAnim != null) ((AnimatorSet) mCurrentAnim).play(navAnim).with(newOpenAnim);
        // Layers behind the new current one are refaded, skipping the old layer, which already has
        // its own fade. Layers in front of the new index, other than the old one, are not
        // animated.
        for (int i = ind + 1; i < size; ++i) {
            if (i != oldIndex)
                ((AnimatorSet) mCurrentAnim).play(navAnim).with(UIAnimation.createAlphaAnimation(mChildren.get(i),
                        _alphaForLayerAtIndex(i)));
        }
        mCurrentAnim.start();
    }
}
