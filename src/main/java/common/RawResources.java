/*
 * Gives the common screens the id of their reward sound, the raw resource R.raw.cool.
 */
package common;

import com.ixtebex.ukrainianforkid.R;

/**
 * The sounds of the common screens.
 * Fields are not final, as in app.resources.ResourceIds: each is set from R and read at run time.
 */
public abstract class RawResources {
    
    public static int soundReward = R.raw.cool;
    
}
