/*
 * Gives the dictation the id of the raw sound cool, the same resource that
 * common.RawResources.soundReward names.
 */
package app.resources;

import com.ixtebex.ukrainianforkid.R;

/**
 * The dictation sounds.
 * Fields are not final, as in app.resources.ResourceIds: each is set from R and read at run time.
 */
public abstract class RawIds {
    
    public static int cool = R.raw.cool;
    
}
