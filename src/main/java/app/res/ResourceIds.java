/*
 * Holds integer identifiers as static fields of an abstract class, read as ResourceIds.field. The
 * fields are neither final nor constant expressions, so any code can reassign them at run time and
 * none can be a switch case label.
 */
package app.res;

public abstract class ResourceIds {
	
	/**
	 * A to G run from 2131230755 to 2131230761, just after resIdLowerZ.
	 */
	public static int resIdUpperA = 2131230755;
	public static int resIdUpperB = 2131230756;
	public static int resIdUpperC = 2131230757;
	public static int resIdUpperD = 2131230758;
	public static int resIdUpperE = 2131230759;
	public static int resIdUpperF = 2131230760;
	public static int resIdUpperG = 2131230761;
	
	/**
	 * H to P form a separate consecutive run, 2131231409 to 2131231417.
	 */
	public static int resIdUpperH = 2131231409;
	public static int resIdUpperI = 2131231410;
	public static int resIdUpperJ = 2131231411;
	public static int resIdUpperK = 2131231412;
	public static int resIdUpperL = 2131231413;
	public static int resIdUpperM = 2131231414;
	public static int resIdUpperN = 2131231415;
	
	public static int resIdUpperO = 2131231416;
	public static int resIdUpperP = 2131231417;
	/**
	 * Q begins at 2131231419, skipping 2131231418, so offsets from resIdUpperH do not reach Q to
	 * S.
	 */
	public static int resIdUpperQ = 2131231419;
	public static int resIdUpperR = 2131231420;
	public static int resIdUpperS = 2131231421;

	
	/**
	 * Lower A to Z are consecutive, so resIdLowerA plus an index 0 to 25 gives a field's value,
	 * e.g. 2131230729 plus 2 is 2131230731, resIdLowerC.
	 */
	public static int resIdLowerA = 2131230729;
	public static int resIdLowerB = 2131230730;
	public static int resIdLowerC = 2131230731;
	public static int resIdLowerD = 2131230732;
	public static int resIdLowerE = 2131230733;
	public static int resIdLowerF = 2131230734;
	public static int resIdLowerG = 2131230735;
	public static int resIdLowerH = 2131230736;
	public static int resIdLowerI = 2131230737;
	public static int resIdLowerJ = 2131230738;
	public static int resIdLowerK = 2131230739;
	public static int resIdLowerL = 2131230740;
	public static int resIdLowerM = 2131230741;
	public static int resIdLowerN = 2131230742;
	public static int resIdLowerO = 2131230743;
	public static int resIdLowerP = 2131230744;
	public static int resIdLowerQ = 2131230745;
	public static int resIdLowerR = 2131230746;
	public static int resIdLowerS = 2131230747;
	public static int resIdLowerT = 2131230748;
	public static int resIdLowerU = 2131230749;
	public static int resIdLowerV = 2131230750;
	public static int resIdLowerW = 2131230751;
	public static int resIdLowerX = 2131230752;
	public static int resIdLowerY = 2131230753;
	public static int resIdLowerZ = 2131230754;
	
}
