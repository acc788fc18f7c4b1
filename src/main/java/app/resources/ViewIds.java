/*
 * Lists the ids the dictation screen looks up in LayoutIds.dictation, with one static field per
 * view named like its resource id. These are the txt and text views (txtTopic, txtScore,
 * txtScoreReward, textAnswer, txtInfoTitle), the btn buttons from btnBack to btnFirstLetter, the
 * rel views for back, reward, info, help and listen, imgIcon and imgPicture, and the buttons and
 * ad containers. findViewById returns null for an id the inflated layout lacks.
 */
package app.resources;

import com.ixtebex.ukrainianforkid.R;

/**
 * The views of the dictation layout.
 * Fields are not final, as in app.resources.ResourceIds: each is set from R and read at run time.
 */
public abstract class ViewIds {
    
    public static int txtTopic = R.id.txtTopic;
    
    public static int btnBack = R.id.btnBack;
    
    public static int relBack = R.id.relBack;
    
    public static int imgIcon = R.id.imgIcon;
    
    public static int relReward = R.id.relReward;
    
    public static int txtScoreReward = R.id.txtScoreReward;
    
    public static int txtScore = R.id.txtScore;
    
    public static int btnNext = R.id.btnNext;
    
    public static int btnListen = R.id.btnListen;
    
    public static int btnClearAnswer = R.id.btnClearAnswer;
    
    public static int textAnswer = R.id.textAnswer;
    
    public static int buttonsContainer = R.id.buttonsContainer;
    
    public static int relInfo = R.id.relInfo;
    
    public static int txtInfoTitle = R.id.txtInfoTitle;
    
    public static int relHelp = R.id.relHelp;
    
    public static int btnHelp = R.id.btnHelp;
    
    public static int btnFirstLetter = R.id.btnFirstLetter;
    
    public static int imgPicture = R.id.imgPicture;
    
    public static int adContainer = R.id.adContainer;
    
    public static int relListen = R.id.relListen;
    
}
