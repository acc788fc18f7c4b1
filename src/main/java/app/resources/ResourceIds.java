/*
 * Holds a flat table of integer resource ids as public static fields with no methods, so callers
 * read or overwrite them directly by name. In the letter-keyed block, each uppercase letter has a
 * base field plus 0 and 1 variants, lowercase a through v add a 2 variant, and w through z stop at
 * 1. Those fields hold literal numbers fixed in the source, while the later block copies ids from
 * the generated R.drawable class when this class is initialized. Because no field is final, an
 * assignment anywhere changes the value every later reader sees.
 */
package app.resources;

import com.ixtebex.ukrainianforkid.R;

/**
 * It is abstract and has only static members, so it serves as a holder of values rather than an
 * object, though nothing here stops a subclass.
 */
public abstract class ResourceIds {
    
    /**
     * Base id for uppercase A; it is a literal, so it stays as written even if the ids in R
     * change.
     */
    public static int resourceIdA = 2131165337;
    
    /**
     * The 0 variants form a second run that rises from A to Z, as the base values do, so the three
     * fields of one letter are never adjacent numbers.
     */
    public static int resourceIdA0 = 2131165472;
    
    /**
     * The 1 variants form a third rising run with uneven steps: A1 to B1 is 1 but C1 to D1 is 2,
     * so no id can be found by adding one to a neighbour.
     */
    public static int resourceIdA1 = 2131165614;
    
    public static int resourceIdB = 2131165338;
    
    public static int resourceIdB0 = 2131165475;
    
    public static int resourceIdB1 = 2131165615;
    
    public static int resourceIdC = 2131165341;
    
    public static int resourceIdC0 = 2131165477;
    
    public static int resourceIdC1 = 2131165616;
    
    public static int resourceIdD = 2131165342;
    
    public static int resourceIdD0 = 2131165478;
    
    public static int resourceIdD1 = 2131165618;
    
    public static int resourceIdE = 2131165343;
    
    public static int resourceIdE0 = 2131165479;
    
    public static int resourceIdE1 = 2131165620;
    
    public static int resourceIdF = 2131165344;
    
    public static int resourceIdF0 = 2131165480;
    
    public static int resourceIdF1 = 2131165622;
    
    public static int resourceIdG = 2131165346;
    
    public static int resourceIdG0 = 2131165481;
    
    public static int resourceIdG1 = 2131165629;
    
    /**
     * The base run has uneven gaps too: G is 2131165346 and H is 2131165356, a step of 10, so each
     * letter's id must be read from its own field, not computed as an offset from A.
     */
    public static int resourceIdH = 2131165356;
    
    public static int resourceIdH0 = 2131165482;
    
    public static int resourceIdH1 = 2131165630;
    
    public static int resourceIdI = 2131165357;
    
    public static int resourceIdI0 = 2131165483;
    
    public static int resourceIdI1 = 2131165633;
    
    public static int resourceIdJ = 2131165361;
    
    public static int resourceIdJ0 = 2131165484;
    
    public static int resourceIdJ1 = 2131165634;
    
    public static int resourceIdK = 2131165362;
    
    public static int resourceIdK0 = 2131165485;
    
    public static int resourceIdK1 = 2131165636;
    
    public static int resourceIdL = 2131165363;
    
    public static int resourceIdL0 = 2131165486;
    
    public static int resourceIdL1 = 2131165643;
    
    public static int resourceIdM = 2131165364;
    
    public static int resourceIdM0 = 2131165488;
    
    public static int resourceIdM1 = 2131165644;
    
    public static int resourceIdN = 2131165365;
    
    public static int resourceIdN0 = 2131165489;
    
    public static int resourceIdN1 = 2131165650;
    
    /**
     * The gap before O is larger still, 42 above N's 2131165365.
     */
    public static int resourceIdO = 2131165407;
    
    public static int resourceIdO0 = 2131165505;
    
    public static int resourceIdO1 = 2131165651;
    
    public static int resourceIdP = 2131165423;
    
    public static int resourceIdP0 = 2131165506;
    
    public static int resourceIdP1 = 2131165656;
    
    public static int resourceIdQ = 2131165430;
    
    public static int resourceIdQ0 = 2131165507;
    
    public static int resourceIdQ1 = 2131165659;
    
    public static int resourceIdR = 2131165431;
    
    public static int resourceIdR0 = 2131165508;
    
    public static int resourceIdR1 = 2131165661;
    
    public static int resourceIdS = 2131165432;
    
    public static int resourceIdS0 = 2131165510;
    
    public static int resourceIdS1 = 2131165662;
    
    public static int resourceIdT = 2131165433;
    
    public static int resourceIdT0 = 2131165511;
    
    public static int resourceIdT1 = 2131165668;
    
    public static int resourceIdU = 2131165434;
    
    public static int resourceIdU0 = 2131165512;
    
    public static int resourceIdU1 = 2131165669;
    
    public static int resourceIdV = 2131165435;
    
    public static int resourceIdV0 = 2131165513;
    
    public static int resourceIdV1 = 2131165670;
    
    public static int resourceIdW = 2131165436;
    
    public static int resourceIdW0 = 2131165514;
    
    public static int resourceIdW1 = 2131165671;
    
    public static int resourceIdX = 2131165437;
    
    public static int resourceIdX0 = 2131165515;
    
    public static int resourceIdX1 = 2131165672;
    
    public static int resourceIdY = 2131165438;
    
    public static int resourceIdY0 = 2131165516;
    
    public static int resourceIdY1 = 2131165673;
    
    /**
     * Z ends the uppercase run, and every uppercase letter has exactly three fields, with no 2
     * variant.
     */
    public static int resourceIdZ = 2131165439;
    
    public static int resourceIdZ0 = 2131165517;
    
    public static int resourceIdZ1 = 2131165674;
    
    /**
     * Lowercase base values form their own run starting at 2131165199 and ending at 2131165336 for
     * z, one below uppercase A, so every lowercase base sorts before every uppercase base.
     */
    public static int resourceIdLowerA = 2131165199;
    
    /**
     * Lowercase 0 values run from 2131165441 to 2131165471 for z, just below uppercase A0 at
     * 2131165472.
     */
    public static int resourceIdLowerA0 = 2131165441;
    
    /**
     * Lowercase 1 values start at 2131165518, one above uppercase Z0, and run up to z1.
     */
    public static int resourceIdLowerA1 = 2131165518;
    
    /**
     * Only lowercase a through v have a 2 variant, starting at 2131165675, one above uppercase Z1;
     * code that picks a field by letter must not expect a 2 field for w to z.
     */
    public static int resourceIdLowerA2 = 2131165675;
    
    public static int resourceIdLowerB = 2131165200;
    
    public static int resourceIdLowerB0 = 2131165442;
    
    public static int resourceIdLowerB1 = 2131165520;
    
    public static int resourceIdLowerB2 = 2131165676;
    
    public static int resourceIdLowerC = 2131165269;
    
    public static int resourceIdLowerC0 = 2131165443;
    
    public static int resourceIdLowerC1 = 2131165521;
    
    public static int resourceIdLowerC2 = 2131165677;
    
    public static int resourceIdLowerD = 2131165270;
    
    public static int resourceIdLowerD0 = 2131165444;
    
    public static int resourceIdLowerD1 = 2131165526;
    
    public static int resourceIdLowerD2 = 2131165679;
    
    public static int resourceIdLowerE = 2131165274;
    
    public static int resourceIdLowerE0 = 2131165445;
    
    public static int resourceIdLowerE1 = 2131165527;
    
    /**
     * The 2 run jumps from 2131165679 for d to 2131165754 for e, another case where neighbouring
     * letters are far apart.
     */
    public static int resourceIdLowerE2 = 2131165754;
    
    public static int resourceIdLowerF = 2131165275;
    
    public static int resourceIdLowerF0 = 2131165446;
    
    public static int resourceIdLowerF1 = 2131165528;
    
    public static int resourceIdLowerF2 = 2131165755;
    
    public static int resourceIdLowerG = 2131165276;
    
    public static int resourceIdLowerG0 = 2131165447;
    
    public static int resourceIdLowerG1 = 2131165529;
    
    public static int resourceIdLowerG2 = 2131165757;
    
    public static int resourceIdLowerH = 2131165277;
    
    public static int resourceIdLowerH0 = 2131165448;
    
    public static int resourceIdLowerH1 = 2131165530;
    
    public static int resourceIdLowerH2 = 2131165760;
    
    public static int resourceIdLowerI = 2131165278;
    
    public static int resourceIdLowerI0 = 2131165449;
    
    public static int resourceIdLowerI1 = 2131165531;
    
    public static int resourceIdLowerI2 = 2131165764;
    
    public static int resourceIdLowerJ = 2131165279;
    
    public static int resourceIdLowerJ0 = 2131165450;
    
    public static int resourceIdLowerJ1 = 2131165532;
    
    public static int resourceIdLowerJ2 = 2131165765;
    
    public static int resourceIdLowerK = 2131165280;
    
    public static int resourceIdLowerK0 = 2131165451;
    
    public static int resourceIdLowerK1 = 2131165543;
    
    public static int resourceIdLowerK2 = 2131165766;
    
    /**
     * Lowercase l is 20 above k's 2131165280, breaking the step of one seen from e to k.
     */
    public static int resourceIdLowerL = 2131165300;
    
    public static int resourceIdLowerL0 = 2131165452;
    
    public static int resourceIdLowerL1 = 2131165550;
    
    public static int resourceIdLowerL2 = 2131165767;
    
    public static int resourceIdLowerM = 2131165308;
    
    public static int resourceIdLowerM0 = 2131165453;
    
    public static int resourceIdLowerM1 = 2131165551;
    
    public static int resourceIdLowerM2 = 2131165769;
    
    public static int resourceIdLowerN = 2131165309;
    
    public static int resourceIdLowerN0 = 2131165454;
    
    public static int resourceIdLowerN1 = 2131165552;
    
    public static int resourceIdLowerN2 = 2131165770;
    
    public static int resourceIdLowerO = 2131165310;
    
    public static int resourceIdLowerO0 = 2131165455;
    
    public static int resourceIdLowerO1 = 2131165555;
    
    public static int resourceIdLowerO2 = 2131165773;
    
    public static int resourceIdLowerP = 2131165311;
    
    public static int resourceIdLowerP0 = 2131165456;
    
    public static int resourceIdLowerP1 = 2131165559;
    
    public static int resourceIdLowerP2 = 2131165774;
    
    public static int resourceIdLowerQ = 2131165312;
    
    public static int resourceIdLowerQ0 = 2131165457;
    
    /**
     * The 1 run also jumps here, by 30 from p1's 2131165559.
     */
    public static int resourceIdLowerQ1 = 2131165589;
    
    public static int resourceIdLowerQ2 = 2131165780;
    
    public static int resourceIdLowerR = 2131165313;
    
    public static int resourceIdLowerR0 = 2131165460;
    
    public static int resourceIdLowerR1 = 2131165592;
    
    public static int resourceIdLowerR2 = 2131165784;
    
    public static int resourceIdLowerS = 2131165316;
    
    public static int resourceIdLowerS0 = 2131165463;
    
    public static int resourceIdLowerS1 = 2131165595;
    
    public static int resourceIdLowerS2 = 2131165788;
    
    public static int resourceIdLowerT = 2131165317;
    
    public static int resourceIdLowerT0 = 2131165464;
    
    public static int resourceIdLowerT1 = 2131165597;
    
    public static int resourceIdLowerT2 = 2131165791;
    
    public static int resourceIdLowerU = 2131165319;
    
    public static int resourceIdLowerU0 = 2131165466;
    
    public static int resourceIdLowerU1 = 2131165598;
    
    public static int resourceIdLowerU2 = 2131165792;
    
    public static int resourceIdLowerV = 2131165320;
    
    public static int resourceIdLowerV0 = 2131165467;
    
    public static int resourceIdLowerV1 = 2131165603;
    
    /**
     * v2 is the last 2 variant, and that run ends at 2131165794.
     */
    public static int resourceIdLowerV2 = 2131165794;
    
    /**
     * From w on, each lowercase letter has only base, 0 and 1 fields, the same shape as an
     * uppercase letter.
     */
    public static int resourceIdLowerW = 2131165321;
    
    public static int resourceIdLowerW0 = 2131165468;
    
    public static int resourceIdLowerW1 = 2131165604;
    
    public static int resourceIdLowerX = 2131165334;
    
    public static int resourceIdLowerX0 = 2131165469;
    
    public static int resourceIdLowerX1 = 2131165605;
    
    public static int resourceIdLowerY = 2131165335;
    
    public static int resourceIdLowerY0 = 2131165470;
    
    public static int resourceIdLowerY1 = 2131165612;
    
    public static int resourceIdLowerZ = 2131165336;
    
    public static int resourceIdLowerZ0 = 2131165471;
    
    /**
     * z1 is 2131165613, one below uppercase A1 at 2131165614, so the lowercase and uppercase 1
     * runs meet without overlap.
     */
    public static int resourceIdLowerZ1 = 2131165613;
    
    /**
     * The pictures of the screens, set from R.
     */
    public static int cardBack = R.drawable.card_back;
    
    /**
     * Like every field below, this copies an R.drawable id when the class is initialized;
     * assigning to it later changes only this field, not R.
     */
    public static int decorPicture = R.drawable.decor_picture;
    
    public static int extraPicture = R.drawable.extra_picture;
    
    public static int placeholderImage = R.drawable.placeholder_image;
    
    /**
     * Holds the drawable id that the R name marks as the selected-card image; it is read like the
     * others and may be reassigned.
     */
    public static int cardSelected = R.drawable.card_selected;
    
    public static int shakingPicture = R.drawable.shaking_picture;
    
    public static int wobblingPicture = R.drawable.wobbling_picture;
    
    /**
     * This field keeps the underscore spelling of the R.drawable entry it copies, unlike its
     * camel-case neighbours.
     */
    public static int icon_u = R.drawable.icon_u;
    
    /**
     * This and the next field copy ids for two answer buttons whose R names differ only in their
     * suffix letters.
     */
    public static int btnListenAnswerY = R.drawable.btn_listen_answer_y;
    
    public static int btnClearAnswerU = R.drawable.btn_clear_answer_u;
    
    public static int letterButton = R.drawable.letter_button;
    
    /**
     * Paired with letterButton above; each is a separate id, and changing one does not affect the
     * other.
     */
    public static int letterButtonY = R.drawable.letter_button_y;
    
    public static int bgItemFour = R.drawable.bg_item_four;
    
    public static int btnNextH = R.drawable.btn_next_h;
    
    /**
     * Last id in the table; like the rest it is mutable, so any assignment here is seen by every
     * later reader of this field.
     */
    public static int tran = R.drawable.tran;
    
}
