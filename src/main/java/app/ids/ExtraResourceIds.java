/*
 * Holds a single public static integer resource id, written as a literal.
 */
package app.ids;

public abstract class ExtraResourceIds {
    
    public static int resourceId = 2131231574;
    
}
