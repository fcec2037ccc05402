/*
 * Shows a player's profile in a large dialog. showProfile parses the statistics out of the profile
 * JSON, stores the profile, shows the dialog and then calls updateView, which fills the name,
 * balances, dates, VIP image, avatar, buttons and game icons from that stored state. On the first
 * show, the dialog's onCreate runs; it looks up every view, builds the statistics and leagues
 * views by reflection and wires the click handlers, so it must come before updateView. Button
 * clicks do not change the profile themselves: the notify methods pass each action to every
 * registered UserProfileDialogListener. Callers send results back through setBlocked or a new
 * showProfile.
 */
package com.brisaro.common.dialogs;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brisaro.common.CommonApplication;
import com.brisaro.common.R;
import com.brisaro.common.interfaces.UserProfileDialogListener;
import com.brisaro.common.interpolation.Easing.Ease;
import com.brisaro.common.interpolation.Easing.EasingInterpolator;
import com.brisaro.common.platform.Constants;
import com.brisaro.common.platform.GameSubId;
import com.brisaro.common.platform.requests.GetGeneralUserProfileImageRequest;
import com.brisaro.common.platform.requests.GetPersonalizedAvatarImageRequest;
import com.brisaro.common.platform.responses.GeneralUserProfileResponse;
import com.brisaro.common.platform.responses.StatisticsResponse;
import com.brisaro.common.platform.responses.enumerations.AvatarType;
import com.brisaro.common.platform.responses.enumerations.FavoriteStatus;
import com.brisaro.common.platform.responses.enumerations.FriendshipStatus;
import com.brisaro.common.util.AsyncDrawableMechanism;
import com.brisaro.common.util.FormatMoney;
import com.brisaro.common.util.Log;
import com.brisaro.common.util.UserName;
import com.brisaro.common.util.Utilities;
import com.brisaro.common.views.CircleImageView;
import com.brisaro.common.views.MyButton;
import com.brisaro.common.views.MyTextView;
import com.brisaro.common.views.StatisticsCommonView;
import com.brisaro.common.views.UserProfileLeaguesCommonView;
import com.crashlytics.android.Crashlytics;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.HashSet;
import java.util.Set;

public class UserProfileDialog extends GeneralBigDialog {
    public static final String TAG = UserProfileDialog.class.getSimpleName();
    /**
     * The two tabs of the profile; setCurrentTab and the tab click listener compare the constants
     * themselves rather than their numbers.
     */
    public enum TABS {STATISTICS (0),REPORT (1);
        public int value;
        TABS(int value) {
            this.value = value;
        }
    }

    /**
     * Pixel size passed in the avatar image request. It starts at 100 and is replaced by
     * avatarImage's measured width once the runnable posted in onCreate runs after layout, so any
     * updateAvatar before that layout asks for 100.
     */
    public int avatarSize = 100;
    /**
     * Time in milliseconds of the last updateView that got past its throttle; it starts at 0, so
     * the first call goes through.
     */
    public long lastUpdateTime;
    /**
     * The typed profile; every notify method and most of updateView read it, so none of them may
     * run before showProfile has set it.
     */
    public GeneralUserProfileResponse profileResponse;
    /**
     * The raw profile JSON; this string, not the typed object, is what the statistics and leagues
     * views receive.
     */
    public String profileJson;
    /**
     * Null until onCreate calls setCurrentTab(STATISTICS); the tab click listener drops clicks
     * while it is null.
     */
    public TABS currentTab;
    /**
     * Parsed from the statisticsResponse member of the profile JSON into the class that
     * CommonApplication supplies. When it is null, updateView shows the not-available text for
     * chips and level and does not pass the JSON to the statistics or leagues views.
     */
    public StatisticsResponse statisticsResponse;
    /**
     * When true, updateView hides both edit buttons on one's own profile; the flag is only read at
     * the next updateView.
     */
    public boolean avatarEditLocked = false;


    public MyTextView statisticsTab;
    public MyTextView reportTab;
    public FrameLayout statisticsTabContents;
    public View reportTabContents;
    public CircleImageView avatarImage;
    public MyTextView infoTxtTop;
    public MyTextView infoTxtBottom;
    public MyTextView balanceChipsTxt;
    public MyTextView balanceDiamondsTxt;
    public MyTextView nameTxt;
    public MyTextView balanceExpTxt;
    public ImageButton editNameBtn;
    public ImageButton editAvatarBtn;
    public MyButton friendBtn;
    public MyButton favoriteBtn;
    public MyButton messageBtn;
    public MyButton muteBtn;
    public MyButton reportBtn;
    public FrameLayout avatarPreviewPanel;
    public ImageView avatarPreviewImg;
    public ImageButton avatarPreviewCloseBtn;
    /**
     * Boxed id copied from the profile in showProfile; isOwnProfile unboxes it, so calling that
     * method before showProfile throws.
     */
    public Long userId;
    public StatisticsCommonView statisticsView;
    public FrameLayout leaguesContainer;
    public ImageView vipStatusImg;

    /**
     * Mute state as an int: 0 shows Mute and any other value shows Unmute, but the message button
     * is hidden only when the value is exactly 1.
     */
    public int blocked;
    public UserProfileLeaguesCommonView leaguesView;
    /**
     * One helper per game icon, rebuilt on each updateGameIcons. Index i matches the i-th entry of
     * whichever list built the row: palsUserApps, or the login response's released apps.
     */
    public GamesHelper[] gamesHelpers;
    /**
     * A set, so adding the same listener twice still gives one callback per event; HashSet
     * iteration gives no fixed order among listeners.
     */
    public Set<UserProfileDialogListener> listeners = new HashSet<>();

    /**
     * Any view other than statisticsTab counts as the report tab. This listener swaps which
     * content is visible, while setCurrentTab only moves the selected state of the two tab labels.
     */
    public View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (currentTab == null) return;
            if (v == statisticsTab) {
                setCurrentTab(TABS.STATISTICS);
                statisticsTabContents.setVisibility(View.VISIBLE);
                reportTabContents.setVisibility(View.GONE);

            } else {
                setCurrentTab(TABS.REPORT);
                statisticsTabContents.setVisibility(View.GONE);
                reportTabContents.setVisibility(View.VISIBLE);
            }

        }
    };

    /**
     * Parses the JSON string itself only to pull out statisticsResponse. Input that is not a JSON
     * object makes getAsJsonObject throw before any field is stored. show comes before updateView
     * because the first show runs onCreate, which looks up the views that updateView writes to.
     */
    public void showProfile(GeneralUserProfileResponse generalUserProfileResponse, String profileJsonResponse) {
        JsonObject asJsonObject =     new JsonParser().parse(profileJsonResponse).getAsJsonObject();
        statisticsResponse = (StatisticsResponse) CommonApplication.getGson().fromJson(asJsonObject.get("statisticsResponse"), CommonApplication.getStatisticsResponseClass());

        this.profileJson = profileJsonResponse;
        this.profileResponse = generalUserProfileResponse;
        // userId and blocked are copied out of the profile here; blocked can later change through
        // setBlocked without a new profile.
        userId = generalUserProfileResponse.generalUserLightResponse.id;
        blocked = generalUserProfileResponse.blocked;
        show();
        updateView();
    }


    /**
     * Only hands the layout resource to the superclass. The views are looked up in onCreate, so
     * fields such as nameTxt stay null until the dialog is first shown.
     */
    public UserProfileDialog(Context context) {
        super(context, R.layout.user_profile_dialog_layout);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        statisticsTab = (MyTextView)findViewById(R.id.user_profile_statisticsTab);
        reportTab = (MyTextView)findViewById(R.id.user_profile_reportTab);
        statisticsTab.setOnClickListener(tabClickListener);
        reportTab.setOnClickListener(tabClickListener);

        avatarImage = (CircleImageView)findViewById(R.id.user_profile_avatar);
        statisticsTabContents = (FrameLayout)findViewById(R.id.user_profile_statisticsTabContents);
        reportTabContents = findViewById(R.id.user_profile_reportTabContents);
        infoTxtTop = (MyTextView)findViewById(R.id.user_profile_infoTxtTop);
        infoTxtBottom = (MyTextView)findViewById(R.id.user_profile_infoTxtBottom);
        balanceChipsTxt = (MyTextView)findViewById(R.id.user_profile_balanceChipsTxt);
        balanceDiamondsTxt = (MyTextView)findViewById(R.id.user_profile_balanceDiamondsTxt);
        nameTxt = (MyTextView)findViewById(R.id.user_profile_nameTxt);
        balanceExpTxt = (MyTextView)findViewById(R.id.user_profile_balanceExpTxt);
        editNameBtn = (ImageButton)findViewById(R.id.user_profile_editNameBtn);
        editAvatarBtn = (ImageButton)findViewById(R.id.user_profile_editAvatarBtn);
        friendBtn = (MyButton)findViewById(R.id.user_profile_friendBtn);
        favoriteBtn = (MyButton)findViewById(R.id.user_profile_favoriteBtn);
        messageBtn = (MyButton)findViewById(R.id.user_profile_messageBtn);
        muteBtn  = (MyButton)findViewById(R.id.user_profile_muteBtn);
        reportBtn  = (MyButton)findViewById(R.id.user_profile_reportBtn);
        vipStatusImg = (ImageView) findViewById(R.id.user_profile_vipStatusImg);
        leaguesContainer = (FrameLayout) findViewById(R.id.user_profile_leaguesView);

        avatarPreviewPanel = (FrameLayout) findViewById(R.id.user_profile_avatarPreviewPanel);
        avatarPreviewCloseBtn = (ImageButton) findViewById(R.id.user_profile_avatarPreviewCloseBtn);
        avatarPreviewImg = (ImageView) findViewById(R.id.user_profile_avatarPreviewImg);

        // The preview panel starts hidden; only the preview click for another player's
        // personalized avatar shows it.
        avatarPreviewPanel.setVisibility(View.GONE);

        avatarPreviewCloseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a fully shown panel fades out. A click during the fade in, or a second
                // click during the fade out, finds alpha below 1 and is ignored, so the two
                // animations never overlap.
                if(avatarPreviewPanel.getVisibility() == View.VISIBLE && avatarPreviewPanel.getAlpha() == 1){
                    ObjectAnimator fadeOutAnim = ObjectAnimator.ofFloat(avatarPreviewPanel, "alpha", 1f, 0f);
                    // Fades out over 333 ms with a sine ease-out. The panel becomes GONE only when
                    // the animation ends and keeps alpha 0; the fade in resets alpha before
                    // showing it again.
                    fadeOutAnim.setDuration(333);
                    EasingInterpolator interpolator = new EasingInterpolator(Ease.SINE_OUT);
                    fadeOutAnim.setInterpolator(interpolator);
                    fadeOutAnim.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            avatarPreviewPanel.setVisibility(View.GONE);
                        }
                    });
                    fadeOutAnim.start();
                }
            }
        });

        editNameBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the name and email dialog, seeded with the current display name, email and
                // loyalty level; its results go to this dialog's listeners rather than updating
                // the fields here.
                EditNameEmailGprDialog editNameDialog = new EditNameEmailGprDialog(UserProfileDialog.this.wContext, UserName.getName(profileResponse.generalUserLightResponse), profileResponse.generalUserLightResponse.email, profileResponse.loyaltyLevel);
                editNameDialog.setListener(new EditNameEmailGprDialog.EditNameEmailGprDialogListener() {
                    @Override
                    public void onPrivacyClicked() {
                        notifyEditNameSaved();
                    }

                    @Override
                    public void onTermsClicked() {
                        notifyEditNameCancelled();
                    }

                    @Override
                    public void onSubmit(String nickNametValue, String emailValue, Boolean dontReceiveEmails) {
                        notifyNameChanged(nickNametValue, emailValue, dontReceiveEmails);
                    }
                });
                editNameDialog.show();
            }
        });

        friendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // FRIENDS, FACEBOOK_FRIENDS and a pending request all ask listeners to remove;
                // only NO_FRIENDS asks to add, and any other status makes the click do nothing.
                if (profileResponse.friendship_status == FriendshipStatus.FRIENDS  || profileResponse.friendship_status == FriendshipStatus.FACEBOOK_FRIENDS || profileResponse.friendship_status == FriendshipStatus.FRIEND_REQUEST_PEDDING) {
                    notifyRemoveFriend();
                }else if(profileResponse.friendship_status == FriendshipStatus.NO_FRIENDS){
                   notifyAddFriend();
                }
            }
        });

        favoriteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any status other than FAVORITE, including NOT_COMPUTED, asks listeners to
                // follow.
                if (profileResponse.favorite_status == FavoriteStatus.FAVORITE) {
                    notifyUnfavorite();
                }else{
                    notifyFavorite();
                }

            }
        });

        messageBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notifyMessage();
            }
        });

        muteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks for the opposite state: 0 becomes 1 and any non-zero value becomes 0. The
                // blocked field itself stays the same until a caller passes the result to
                // setBlocked.
                notifyMuteChanged(blocked == 0 ? 1 : 0);
            }
        });

        reportBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notifyReport();
            }
        });

        // Builds the game-specific statistics view by reflection, passing (context, null) to the
        // first constructor that getConstructors returns; Java does not fix the order of that
        // array. If this fails, the trace is printed, statisticsView stays null and the statistics
        // tab stays empty.
        try { statisticsView = (StatisticsCommonView )CommonApplication.getStatisticsSpecificViewClass().getConstructors()[0].newInstance(getContext(),null);
        } catch (Exception e){e.printStackTrace();}
        // The statistics view wraps its content and is centered in the tab container.
        FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        p.gravity =  Gravity.CENTER;
        if (statisticsView != null)  statisticsTabContents.addView(statisticsView, p);

        try {
            // The leagues view class comes from getBrowserActivityClass and is built the same way;
            // if that fails, leaguesView stays null and its container stays empty.
            Class browserActivityClass = CommonApplication.getBrowserActivityClass();
            leaguesView = (UserProfileLeaguesCommonView )browserActivityClass.getConstructors()[0].newInstance(getContext(),null);
        } catch (Exception e){e.printStackTrace();}
        // The leagues view fills the container's width and wraps its height.
        FrameLayout.LayoutParams p2 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        p2.gravity =  Gravity.CENTER;
        if (leaguesView != null) leaguesContainer.addView(leaguesView, p2);

        // currentTab is still null here, so setCurrentTab's early return does not skip this call.
        // From here on, tab clicks are accepted.
        setCurrentTab(TABS.STATISTICS);

        // The width can only be read after layout, because it is 0 before; the showProfile that
        // first shows the dialog calls updateView before this runs, so that first avatar request
        // uses 100.
        Utilities.runAfterLayout(avatarImage, new Runnable() {
            @Override
            public void run() {
                avatarSize = avatarImage.getWidth();
            }
        });
    }


    /**
     * Each notify method loops over every listener with data from the current profile. Report,
     * mute, add friend, follow and unfollow pass only the id; message also passes the display
     * name, and remove friend passes the whole light user response.
     */
    public final void notifyReport() {
        for(UserProfileDialogListener listener : listeners){
            listener.onReport(profileResponse.generalUserLightResponse.id);
        }
    }


    public final void notifyMuteChanged(int value) {
        for(UserProfileDialogListener listener : listeners){
            listener.onMuteChanged(profileResponse.generalUserLightResponse.id, value);
        }
    }

    public final void notifyMessage() {
        for(UserProfileDialogListener listener : listeners){
            listener.onMessage(profileResponse.generalUserLightResponse.id, UserName.getName(profileResponse.generalUserLightResponse));
        }
    }

    public final void notifyRemoveFriend() {
        for(UserProfileDialogListener listener : listeners){
            listener.onRemoveFriend(profileResponse.generalUserLightResponse);
        }
    }

    public final void notifyAddFriend() {
        for(UserProfileDialogListener listener : listeners){
            listener.onAddFriend(profileResponse.generalUserLightResponse.id);
        }
    }

    public final void notifyFavorite() {
        for(UserProfileDialogListener listener : listeners){
            listener.onFavorite(profileResponse.generalUserLightResponse.id);
        }
    }

    public final void notifyUnfavorite() {
        for(UserProfileDialogListener listener : listeners){
            listener.onUnfavorite(profileResponse.generalUserLightResponse.id);
        }
    }

    public final void notifyEditNameSaved() {
        for(UserProfileDialogListener listener : listeners){
            listener.onEditNameSaved();
        }
    }

    public final void notifyEditNameCancelled() {
        for(UserProfileDialogListener listener : listeners){
            listener.onEditNameCancelled();
        }
    }

    public final void notifyNameChanged(String nickname, String email,Boolean dontReceiveEmails) {
        for(UserProfileDialogListener listener : listeners){
            listener.onNameChanged(nickname,email,dontReceiveEmails);
        }
    }

    /**
     * Compares the shown profile's id with general_uid from the application's main response.
     */
    public boolean isOwnProfile() {
        return userId.longValue() == CommonApplication.getInstance().getMainResponse().general_uid;
    }

    /**
     * Throttled: a call within BUTTONS_CLICK_ENABLE_DELAY ms of the last accepted one returns at
     * once, keeping the older screen. For example, setBlocked called right after showProfile
     * stores the new value but leaves the mute button unchanged until a later update.
     */
    public final void updateView() {
        if(System.currentTimeMillis() - lastUpdateTime < Constants.BUTTONS_CLICK_ENABLE_DELAY) return;
        lastUpdateTime = System.currentTimeMillis();
        Log.logInfo(TAG, "update");
        // Missing statistics only affect chips, level and the two subviews; diamonds come from the
        // profile, so they always show.
        boolean unknownStatistics = statisticsResponse  == null;
        String nickNameStr = UserName.getName(profileResponse.generalUserLightResponse);
        nameTxt.setText(nickNameStr);
        balanceChipsTxt.setText(unknownStatistics ? getContext().getText(R.string.not_available) :FormatMoney.formatWithCommas(statisticsResponse.chips));
        balanceDiamondsTxt.setText(FormatMoney.formatCompact(profileResponse.generalUserLightResponse.diamonds));
        balanceExpTxt.setText(unknownStatistics ? getContext().getText(R.string.not_available) : String.valueOf(statisticsResponse.level));

        // Without a registration timestamp the line still shows its label, followed by a dash.
        if (profileResponse.generalUserLightResponse.dateRegTimestamp != null) {
            infoTxtTop.setText( "Player since: " +Utilities.formatDate(profileResponse.generalUserLightResponse.dateRegTimestamp));
        }else{
            infoTxtTop.setText( "Player since: " + "-");
        }

        // On one's own profile the report tab is INVISIBLE, so it keeps its space in the layout.
        // The social buttons are gone, the edit avatar button opens the listeners' avatar editor,
        // and the bottom line shows one's own id from the main response.
        if (isOwnProfile()) {
            // This only sets the tabs' selected state; which content is visible is left as the
            // click listener last set it.
            setCurrentTab(TABS.STATISTICS);
            reportTab.setVisibility(View.INVISIBLE);
            editNameBtn.setVisibility(View.VISIBLE);
            editAvatarBtn.setVisibility(View.VISIBLE);
            friendBtn.setVisibility(View.GONE);
            favoriteBtn.setVisibility(View.GONE);
            messageBtn.setVisibility(View.GONE);
            editAvatarBtn.setBackgroundResource(R.drawable.user_profile_editavatar_button_selector);
            editAvatarBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    notifyEditAvatar();
                }
            });
            infoTxtBottom.setText(getContext().getString(R.string.id) + " " +CommonApplication.getInstance().getMainResponse().general_uid);
        } else {
            // If lastLoginTimestamp is null, infoTxtBottom keeps whatever text it had before.
            reportTab.setVisibility(View.VISIBLE);
            editNameBtn.setVisibility(View.GONE);
            editAvatarBtn.setVisibility(View.VISIBLE);
            friendBtn.setVisibility(View.VISIBLE);
            favoriteBtn.setVisibility(View.VISIBLE);
            messageBtn.setVisibility(View.VISIBLE);
            if (profileResponse.generalUserLightResponse.lastLoginTimestamp != null) {
                infoTxtBottom.setText("Last online: " + Utilities.formatDate(profileResponse.generalUserLightResponse.lastLoginTimestamp));
            }
        }

        // The label and background follow the stored blocked value, not the value that the last
        // click asked for.
        if (blocked == 0) {
            muteBtn.setText("Mute");
            muteBtn.setBackgroundDrawable(wContext.getResources().getDrawable(R.drawable.main_menu_common_cancel_button));
        }else{
            muteBtn.setText("Unmute");
            muteBtn.setBackgroundDrawable(wContext.getResources().getDrawable(R.drawable.main_menu_common_cancel_button_pressed));
        }

        // loyaltyLevel indexes VIP_LEVEL_IMG directly, so it must lie inside the array's bounds. A
        // null level sets resource 0, which leaves the image empty.
        vipStatusImg.setImageResource(profileResponse.loyaltyLevel != null ? Constants.VIP_LEVEL_IMG[profileResponse.loyaltyLevel] : 0);

        // Both subviews get the raw JSON, and only when the statistics were parsed; otherwise they
        // keep whatever they showed before.
        if (statisticsView != null && !unknownStatistics) statisticsView.setGeneralUserProfileResponse(profileJson);

        if (leaguesView != null  && !unknownStatistics) leaguesView.setGeneralUserProfileResponse(profileJson);

        // This runs after the own/other branch above and overrides its edit button visibility. On
        // one's own profile, avatarEditLocked shows or hides both buttons. For another player,
        // only a personalized avatar type gets a button, which reuses editAvatarBtn as a preview
        // button with a search background.
        if (isOwnProfile() && !avatarEditLocked) {
            editAvatarBtn.setVisibility(View.VISIBLE);
            editNameBtn.setVisibility(View.VISIBLE);
        }else if(isOwnProfile() && avatarEditLocked ){
            editAvatarBtn.setVisibility(View.GONE);
            editNameBtn.setVisibility(View.GONE);
        }else{
            // The avatar type comes from the integer in the profile; any type other than a
            // personalized avatar hides the button.
            AvatarType avatarType = AvatarType.fromId(profileResponse.generalUserLightResponse.avatar_type_int);
            if (avatarType == AvatarType.ABZORBA_PERSONALIZED_AVATAR) {
                    editAvatarBtn.setVisibility(View.VISIBLE);
                    editAvatarBtn.setBackgroundResource(R.drawable.user_profile_search_button_on_selector);
                    editAvatarBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Asks for the large avatar at densityDpi times 240; on a 320 dpi
                            // screen, for example, that is 76800.
                            AsyncDrawableMechanism.loadImage(wContext, avatarPreviewImg, new GetPersonalizedAvatarImageRequest(profileResponse.generalUserLightResponse.id, CommonApplication.getInstance().getDisplayMetrics2().densityDpi * 240));

                            // Alpha is set to 0 before VISIBLE so the panel does not flash at full
                            // opacity. The 333 ms sine ease-in then brings alpha to 1, which is
                            // when the close button starts to accept clicks.
                            avatarPreviewPanel.setAlpha(0);
                            avatarPreviewPanel.setVisibility(View.VISIBLE);
                            ObjectAnimator fadeInAnim = ObjectAnimator.ofFloat(avatarPreviewPanel, "alpha", 0f, 1f);
                            fadeInAnim.setDuration(333);
                            EasingInterpolator interpolator2 = new EasingInterpolator(Ease.SINE_IN);
                            fadeInAnim.setInterpolator(interpolator2);
                            fadeInAnim.start();
                        }
                    });
            } else {
                editAvatarBtn.setVisibility(View.GONE);
            }
            editNameBtn.setVisibility(View.GONE);
        }

        // The avatar is reloaded on every accepted update, at the current avatarSize.
        updateAvatar();

        // Any open preview is closed without a fade, so it never stays open across a refresh.
        if(avatarPreviewPanel.getVisibility() == View.VISIBLE) avatarPreviewPanel.setVisibility(View.GONE);

        // This overrides the friendBtn visibility set above: only FRIENDS, NO_FRIENDS and
        // FRIEND_REQUEST_PEDDING show the button. friendship_status must not be null, because a
        // switch on a null enum throws NullPointerException.
        switch(profileResponse.friendship_status){
            case NOT_COMPUTED:
                friendBtn.setVisibility(View.GONE);
                break;
            case MYSELF:
                friendBtn.setVisibility(View.GONE);
                break;
            case FACEBOOK_FRIENDS:
                friendBtn.setVisibility(View.GONE);
                break;
            case FACEBOOK_NOT_VALID_TOKEN:
                friendBtn.setVisibility(View.GONE);
                break;
            case FRIENDS:
                friendBtn.setText("Unfriend");
                friendBtn.setVisibility(View.VISIBLE);
                friendBtn.setBackgroundDrawable(wContext.getResources().getDrawable(R.drawable.user_profile_small_button));
                break;
            case NO_FRIENDS:
                friendBtn.setText("Add Friend");
                friendBtn.setVisibility(View.VISIBLE);
                friendBtn.setBackgroundDrawable(wContext.getResources().getDrawable(R.drawable.user_profile_small_button));
                break;
            case FRIEND_REQUEST_PEDDING:
                friendBtn.setText("Unfriend");
                friendBtn.setVisibility(View.VISIBLE);
                friendBtn.setBackgroundDrawable(wContext.getResources().getDrawable(R.drawable.user_profile_small_button));
            break;
        }

        // Follow state: FAVORITE shows a pressed Following button and NO_FAVORITE a plain Follow
        // button; as with the friend switch above, a null status throws.
        switch(profileResponse.favorite_status){
            case NOT_COMPUTED:
                favoriteBtn.setVisibility(View.GONE);
                break;
            case MYSELF:
                favoriteBtn.setVisibility(View.GONE);
                break;
            case FAVORITE:
                favoriteBtn.setText("Following");
                favoriteBtn.setVisibility(View.VISIBLE);
                favoriteBtn.setBackgroundDrawable(wContext.getResources().getDrawable(R.drawable.user_profile_small_button_pressed));
                break;
            case NO_FAVORITE:
                favoriteBtn.setText("Follow");
                favoriteBtn.setVisibility(View.VISIBLE);
                favoriteBtn.setBackgroundDrawable(wContext.getResources().getDrawable(R.drawable.user_profile_small_button));
                break;
        }

        // Hidden on one's own id or when blocked is exactly 1. Otherwise it shows only for FRIENDS
        // or FACEBOOK_FRIENDS, so a pending request or no friendship also hides it.
        messageBtn.setVisibility(CommonApplication.getInstance().getMainResponse().general_uid == profileResponse.generalUserLightResponse.id || blocked == 1 ? View.GONE : (profileResponse.friendship_status == FriendshipStatus.FRIENDS || profileResponse.friendship_status == FriendshipStatus.FACEBOOK_FRIENDS?  View.VISIBLE : View.GONE));


        updateGameIcons();

    }



    /**
     * Loads the avatar at avatarSize pixels into avatarImage; the first request object is only
     * used to log its query string.
     */
    public void updateAvatar() {
        GetGeneralUserProfileImageRequest getGeneralUserProfileImageRequest = new GetGeneralUserProfileImageRequest(profileResponse.generalUserLightResponse.id, avatarSize);
        String StringQueryImage = getGeneralUserProfileImageRequest.getImgQuery();
        Log.logInfo(TAG,"updateAvatar " + StringQueryImage);
        AsyncDrawableMechanism.loadImage(wContext, avatarImage, new GetGeneralUserProfileImageRequest(profileResponse.generalUserLightResponse.id, avatarSize), true);
    }

    /**
     * Clears the icon row at once and fills it after layout, because each icon is a square as tall
     * as the row, and that height is 0 before layout. Icons come from palsUserApps when the
     * profile has them, otherwise from the login response's released apps. Then each icon gets its
     * installed or not-installed image.
     */
    public void updateGameIcons() {
        final LinearLayout gameIcons = (LinearLayout)findViewById(R.id.user_profile_gameIconsLV);
        if(gameIcons.getChildCount() > 0) gameIcons.removeAllViews();
        Utilities.runAfterLayout(gameIcons, new Runnable() {
            @Override
            public void run() {
                // Square icons as tall as the row, with 5% of that height as left and right
                // margins; for a 60 px row that gives 60 by 60 icons with 3 px margins.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(gameIcons.getHeight(), gameIcons.getHeight());
                params.rightMargin = (int)(gameIcons.getHeight() * 0.05f);
                params.leftMargin = (int)(gameIcons.getHeight() * 0.05f);

                if (profileResponse.palsUserApps == null) {
                    int size = CommonApplication.getInstance().getLoginResponse().releasedAppsResponse.size();
                    gamesHelpers = new GamesHelper[size];
                    for (int i = 0; i < size; i++) {
                        gamesHelpers[i] = new GamesHelper(CommonApplication.getInstance().getLoginResponse().releasedAppsResponse.get(i).released_game_id, new ImageView(wContext));
                        gameIcons.addView(gamesHelpers[i].getIconView(), params);

                        final String url = CommonApplication.getInstance().getLoginResponse().releasedAppsResponse.get(i).url;

                        // Only icons with a link, for a game other than the current one (GAME_ID's
                        // ordinal), get a click; the current game's icon and icons without a link
                        // do nothing when tapped.
                        if (url != null &&
                                CommonApplication.getInstance().getLoginResponse().releasedAppsResponse.get(i).released_game_id != Constants.GAME_ID.ordinal()
                                ) {
                            gamesHelpers[i].getIconView().setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The link opens only for the listed GAME_SUB_ID values; with
                                    // any other sub id the click does nothing.
                                    if (Constants.GAME_SUB_ID == GameSubId.ABZORBA_ANDROID || Constants.GAME_SUB_ID == GameSubId.ABZORBA_ANDROID_CLASSIC || Constants.GAME_SUB_ID == GameSubId.TANGO || Constants.GAME_SUB_ID == GameSubId.ABZORBA_AMAZON || Constants.GAME_SUB_ID == GameSubId.ABZORBA_AMAZON_PRO) {
                                        final Intent loadIntent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(url));
                                        try {
                                            final Intent playIntent = loadIntent;
                                            getContext().startActivity(playIntent);
                                        } catch (ActivityNotFoundException e) {
                                            // no activity can open the link
                                        }
                                    }
                                }
                            });
                        }
                    }
                }else{
                    // A null gameId becomes -1; setInstalled then falls back to its default
                    // images, and isOtherGame is false, so such an icon gets no click.
                    gamesHelpers = new GamesHelper[profileResponse.palsUserApps.size()];
                    for (int i = 0; i < profileResponse.palsUserApps.size(); i++) {
                        gamesHelpers[i] = new GamesHelper(profileResponse.palsUserApps.get(i).gameId != null ? profileResponse.palsUserApps.get(i).gameId : -1, new ImageView(wContext));
                        gameIcons.addView(gamesHelpers[i].getIconView(), params);
                        final String getImportFromCustomUrlApp = profileResponse.palsUserApps.get(i).linkUrl;
                        final boolean isOtherGame = profileResponse.palsUserApps.get(i).gameId != null && profileResponse.palsUserApps.get(i).gameId.intValue() != Constants.GAME_ID.ordinal();
                        if(getImportFromCustomUrlApp != null && isOtherGame){
                            gamesHelpers[i].getIconView().setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (Constants.GAME_SUB_ID == GameSubId.ABZORBA_ANDROID || Constants.GAME_SUB_ID == GameSubId.ABZORBA_ANDROID_CLASSIC || Constants.GAME_SUB_ID == GameSubId.TANGO || Constants.GAME_SUB_ID == GameSubId.ABZORBA_AMAZON || Constants.GAME_SUB_ID == GameSubId.ABZORBA_AMAZON_PRO) {
                                            // Every occurrence of http:/ in the link becomes
                                            // https:/ before the link is opened; the released-apps
                                            // branch above opens its url unchanged.
                                            final Intent loadIntent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(getImportFromCustomUrlApp.replace("http:/", "https:/")));
                                        try {
                                            final Intent playIntent = loadIntent;
                                            getContext().startActivity(playIntent);
                                        } catch (ActivityNotFoundException e) {
                                            // no activity can open the link
                                        }
                                    }
                                }
                            });
                        }
                    }
                }

                // On one's own profile, installed state comes from this device: the package
                // manager for released apps, or each app's localInstalled flag. For another player
                // it comes from the profile's flag strings or from each app's installed flag.
                PackageManager pm = wContext.getPackageManager();
                if (isOwnProfile()) {
                    if (profileResponse.palsUserApps == null) {
                        // A RuntimeException from the package check is logged to Crashlytics, and
                        // that icon keeps no image.
                        if (CommonApplication.getInstance().getLoginResponse().releasedAppsResponse != null)
                            for (int i = 0; i < CommonApplication.getInstance().getLoginResponse().releasedAppsResponse.size(); i++)
                                try{
                                    CommonApplication.getInstance().isPackageInstalled(CommonApplication.getInstance().getLoginResponse().releasedAppsResponse.get(i).released_game_package, pm);
                                    gamesHelpers[i].setInstalled(CommonApplication.getInstance().isPackageInstalled(CommonApplication.getInstance().getLoginResponse().releasedAppsResponse.get(i).released_game_package, pm));
                                }catch (RuntimeException rt){
                                    Crashlytics.logException(rt);
                                }
                    } else {
                        for (int i = 0; i < profileResponse.palsUserApps.size(); i++)
                            gamesHelpers[i].setInstalled(profileResponse.palsUserApps.get(i).localInstalled);
                    }
                } else {
                    if (profileResponse.palsUserApps == null) {
                        // Only games whose released flag is '1' are marked; the rest keep an icon
                        // with no image. For example, id 3 reads index 2 of both strings, and an
                        // id past a string's end throws StringIndexOutOfBoundsException.
                        for (int i = 0; i < CommonApplication.getInstance().getLoginResponse().releasedAppsResponse.size(); i++) {
                            int id = CommonApplication.getInstance().getLoginResponse().releasedAppsResponse.get(i).released_game_id;
                            // the flag strings hold one character per game, indexed by game id starting at 1
                            if (profileResponse.generalUserLightResponse.games_released_flags.charAt(id - 1) == '1') {
                                gamesHelpers[i].setInstalled(profileResponse.generalUserLightResponse.games_flags.charAt(id - 1) == '1');
                            }
                        }
                    } else {
                        for (int i = 0; i < profileResponse.palsUserApps.size(); i++) {
                            gamesHelpers[i].setInstalled(profileResponse.palsUserApps.get(i).installed);
                        }
                    }
                }
            }

        });
    }

    /**
     * Returns early when the tab is already current. Only the tab labels' selected state changes
     * here; the content panels are switched by the click listener.
     */
    public void setCurrentTab(TABS tab) {
        if (currentTab == tab) return;
        switch (tab) {
            case STATISTICS:
                statisticsTab.setSelected(true);
                reportTab.setSelected(false);
                break;
            case REPORT:
                statisticsTab.setSelected(false);
                reportTab.setSelected(true);
                break;
        }
        currentTab = tab;
    }

    /**
     * Stores the new mute state and redraws; because of updateView's throttle, a call within
     * BUTTONS_CLICK_ENABLE_DELAY of the last update stores the value but leaves the screen as it
     * was.
     */
    public void setBlocked(int blocked) {
        this.blocked = blocked;
        updateView();
    }

    /**
     * Listeners are kept for the dialog's lifetime; there is no removal here.
     */
    public void addListener(UserProfileDialogListener listener) {
        listeners.add(listener);
    }

    /**
     * Takes effect only at the next accepted updateView; nothing on screen changes when it is
     * called.
     */
    public void setAvatarEditLocked(boolean locked){
        avatarEditLocked = locked;
    }

    /**
     * The table's listener takes no profile edits, so in game one's own profile shows no edit
     * buttons.
     */
    public void setInGame(boolean inGame){
        setAvatarEditLocked(inGame);
    }

    /**
     * Reached from the edit avatar click that updateView sets on one's own profile.
     */
    public final void notifyEditAvatar() {
        for(UserProfileDialogListener listener : listeners){
            listener.onEditAvatar();
        }
    }

    /**
     * Pairs a game id with its icon view; as an inner class, each helper also keeps a reference to
     * the dialog.
     */
    public class GamesHelper{
        public int gameId;
        public ImageView iconView;

        public GamesHelper(int gameId, ImageView iconView) {
            this.gameId = gameId;
            this.iconView = iconView;
        }

        public ImageView getIconView() {
            return iconView;
        }

        /**
         * Picks the installed image, or the variant ending in d, for ids 1, 2, 3, 8 and 9. Any
         * other id, including the -1 used for a missing gameId, falls back to the game 3 images.
         */
        public void setInstalled(boolean installed){
            if (installed) {
                switch (gameId) {
                    case 1:
                        iconView.setImageResource(R.drawable.user_profile_app_install_1);
                        break;
                    case 2:
                        iconView.setImageResource(R.drawable.user_profile_app_install_2);
                        break;
                    case 3:
                        iconView.setImageResource(R.drawable.user_profile_app_install_3);
                        break;
                    case 8:
                        iconView.setImageResource(R.drawable.user_profile_app_install_8);
                        break;
                    case 9:
                        iconView.setImageResource(R.drawable.user_profile_app_install_9);
                        break;
                    default:
                        iconView.setImageResource(R.drawable.user_profile_app_install_3);
                        break;
                }
            }else{
                switch (gameId) {
                    case 1:
                        iconView.setImageResource(R.drawable.user_profile_app_install_1d);
                        break;
                    case 2:
                        iconView.setImageResource(R.drawable.user_profile_app_install_2d);
                        break;
                    case 3:
                        iconView.setImageResource(R.drawable.user_profile_app_install_3d);
                        break;
                    case 8:
                        iconView.setImageResource(R.drawable.user_profile_app_install_8d);
                        break;
                    case 9:
                        iconView.setImageResource(R.drawable.user_profile_app_install_9d);
                        break;
                    default:
                        iconView.setImageResource(R.drawable.user_profile_app_install_3d);
                        break;
                }
            }
        }
    }
}
