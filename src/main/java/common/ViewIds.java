/*
 * Lists the ids the matching game looks up in LayoutResources.matchGameLayout, with one static
 * field per view named like its resource id. These are the six card views card1 to card6 and the
 * cardsGroup, and the konfetti view. They also cover the title, topic, bonus, score and status
 * texts, the back, again and restart buttons, and the home, completed and overlay views. The rest
 * are the star, extra, decor, shaking and wobbling images. adContainer reads the same
 * R.id.adContainer as app.resources.ViewIds.adContainer.
 */
package common;

import com.ixtebex.ukrainianforkid.R;

/**
 * The views of the matching game layout.
 * Fields are not final, as in app.resources.ResourceIds: each is set from R and read at run time.
 */
public abstract class ViewIds {
    
    public static int adContainer = R.id.adContainer;
    
    public static int titleText = R.id.titleText;
    
    public static int bonusText = R.id.bonusText;
    
    public static int extraImage = R.id.extraImage;
    
    public static int decorImage = R.id.decorImage;
    
    public static int completedOverlay = R.id.completedOverlay;
    
    public static int cardsGroup = R.id.cardsGroup;
    
    public static int konfettiView = R.id.konfettiView;
    
    public static int backButton = R.id.backButton;
    
    public static int homeLayout = R.id.homeLayout;
    
    public static int againButton = R.id.againButton;
    
    public static int scoreLabel = R.id.scoreLabel;
    
    public static int statusLabel = R.id.statusLabel;
    
    public static int restartButton = R.id.restartButton;
    
    public static int card1 = R.id.card1;
    
    public static int card2 = R.id.card2;
    
    public static int card3 = R.id.card3;
    
    public static int card4 = R.id.card4;
    
    public static int card5 = R.id.card5;
    
    public static int card6 = R.id.card6;
    
    public static int completedLayout = R.id.completedLayout;
    
    public static int starImage = R.id.starImage;
    
    public static int topicLabel = R.id.topicLabel;
    
    public static int shakingImage = R.id.shakingImage;
    
    public static int wobblingImage = R.id.wobblingImage;
    
}
