/*
 * Runnable that plays the same scale animation on two of the life-impression screen's layouts. The
 * two layouts are chosen by that screen's two random index fields, which must be valid indexes
 * into its layouts array when this runs.
 */
package com.dorsario.lock.statistic;

import android.content.Context;
import android.view.animation.AnimationUtils;

import com.dorsario.tjjrj.R;

class LifeImpressionAnimationTask implements Runnable{
    
    final LifeImpressionFragment fragment;
    
    LifeImpressionAnimationTask(LifeImpressionFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public void run(){
        Context context = fragment.getContext();
        // Skip the animation once the fragment is detached
        if(context != null){
            // Each layout gets its own loaded Animation instance, so the two animations run with
            // separate state.
            fragment.layouts[fragment.randomIndex1].startAnimation(AnimationUtils.loadAnimation(context, R.anim.life_impression_scale));
            fragment.layouts[fragment.randomIndex2].startAnimation(AnimationUtils.loadAnimation(context, R.anim.life_impression_scale));
        }
    }
}
