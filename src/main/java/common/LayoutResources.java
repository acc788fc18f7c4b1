/*
 * Gives the common screens the matching game's layout id, R.layout.match_game.
 */
package common;

import com.ixtebex.ukrainianforkid.R;

/**
 * The layouts of the common screens.
 * Fields are not final, as in app.resources.ResourceIds: each is set from R and read at run time.
 */
public abstract class LayoutResources {
    
    public static int matchGameLayout = R.layout.match_game;
    
}
