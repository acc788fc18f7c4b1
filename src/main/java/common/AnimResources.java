/*
 * Gives the common screens the id of the star animation, R.anim.star.
 */
package common;

import com.ixtebex.ukrainianforkid.R;

/**
 * The animations of the common screens.
 * Fields are not final, as in app.resources.ResourceIds: each is set from R and read at run time.
 */
public abstract class AnimResources {
    
    public static int starAnim = R.anim.star;
    
}
