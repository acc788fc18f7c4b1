/*
 * Gives the code in app.resources the dictation screen's layout id, R.layout.dictation, through
 * one static field.
 */
package app.resources;

import com.ixtebex.ukrainianforkid.R;

/**
 * The dictation layout.
 * Fields are not final, as in app.resources.ResourceIds: each is set from R and read at run time.
 */
public abstract class LayoutIds {
    
    public static int dictation = R.layout.dictation;
    
}
