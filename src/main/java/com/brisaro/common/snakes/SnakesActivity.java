/*
 * Runs a Snakes & Ladders game whose images and sounds come from an external-files folder rather
 * than from packaged resources. onCreate reads the session data and picks a density bucket from
 * the screen height, which fixes imageDir and soundDir. It then checks that folder on a worker
 * thread and either uses it as it is or downloads and unzips an archive; both paths end in
 * setUpGame, which builds the game and winner views and loads the sounds. The game views call back
 * through startGame, showWinner, loadAvatar and the end and close methods. exitGame and onDestroy
 * both release the shared music player and sound manager.
 */
package com.brisaro.common.snakes;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.brisaro.common.CommonApplication;
import com.brisaro.common.R;
import com.brisaro.common.activities.ImmersiveActivity;
import com.brisaro.common.dialogs.GeneralMessageDialog;
import com.brisaro.common.interpolation.Easing.Ease;
import com.brisaro.common.interpolation.Easing.EasingInterpolator;
import com.brisaro.common.platform.Constants;
import com.brisaro.common.platform.requests.GetGeneralUserProfileImageRequest;
import com.brisaro.common.platform.responses.SnakesBuyInsResponse;
import com.brisaro.common.snakes.connection.DownloadZip;
import com.brisaro.common.sounds.CommonSoundManager;
import com.brisaro.common.sounds.CommonSoundResource;
import com.brisaro.common.util.AnalyticsUtils;
import com.brisaro.common.util.Log;
import com.crashlytics.android.Crashlytics;
import com.google.firebase.perf.network.FirebasePerfOkHttpClient;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Activity for the Snakes & Ladders game
 */
public class SnakesActivity extends ImmersiveActivity {

    /**
     * Looked up from activity_snakes in onCreate. startGame hides startScreenPanel and shows
     * gamePanel, while hidePanels hides the game and winner panels.
     */
    public FrameLayout startScreenPanel;
    public FrameLayout gamePanel;
    /**
     * Null until setUpGame's UI-thread block runs, which needs the assets first, so every
     * lifecycle method checks these for null.
     */
    public SnakesGameView gameView;
    public FrameLayout winnerPanelParent;
    public SnakesWinnerView winnerView;
    public SnakesStartView startView;
    /**
     * exitGame posts the delayed finish() through this button, so it relies on onCreate having got
     * past the main-response check.
     */
    public Button exitButton;
    public GeneralMessageDialog exitDialog;

    /**
     * Set by initAssetPaths and ending in '/', so file names are appended directly.
     */
    public String soundDir;
    public String imageDir;

    public SnakesBuyInsResponse buyInResponse;

    /**
     * Circular copy of the current user's avatar. loadAvatar skips a refetch while it is set, and
     * exitGame clears it.
     */
    public Bitmap avatarBitmap;

    /**
     * Taken from the main response in onCreate and passed to gameView.bind. userIdText is compared
     * with the ids passed to loadAvatar.
     */
    public String accessCode, userIdText;

    /**
     * Created lazily by startBackgroundMusic2. exitGame and onDestroy release it and set it to
     * null, so code using it must check for null.
     */
    public MediaPlayer bgMusicPlayer;

    public final OkHttpClient httpClient = new OkHttpClient();

    /**
     * Appears as "b<version>" in both the local asset folder and the zip name, so it must be set
     * before initAssetPaths runs.
     */
    public int assetVersion;

    /**
     * Assigned on the sound-loading thread started by setUpGame, so it stays null until that
     * thread reaches the constructor.
     */
    public CommonSoundManager soundManager;
    public String densityBucket;


    /**
     * Closes the activity when the snakes game has ended
     */
    public void onGameEnded() {
        // Posted to the UI thread so the game can call this from any thread, since exitGame
        // touches views and players.
        runOnUiThread(() -> {
            exitGame();
            CommonApplication.getInstance().showToast("Snakes game has ended.", true);
        });
    }

    /**
     * Closes the activity
     */
    public void onGameClosed() {
        exitGame();
    }

    /**
     * Handles a press of the rebuy button
     */
    public void onRebuyPressed() {
        // Only the game view is restarted here. The panels and winner view are left as they are.
        gameView.restartGame();
        AnalyticsUtils.logEvent(AnalyticsUtils.AnalyticsEvents.SL_Rebuy_Press);
    }

    /**
     * Applies the downloaded assets to the views and loads the game sounds
     */
    public final void setUpGame() {
        // setUpGame is called from the asset thread or from the download callback, so view
        // creation and background changes are posted to the UI thread.
        runOnUiThread(() -> {
            gameView = new SnakesGameView(SnakesActivity.this);
            winnerView = new SnakesWinnerView(SnakesActivity.this);

            // Each background is decoded from a file in imageDir, so these calls depend on the
            // extracted folder for the chosen density bucket.
            setBackgroundFromFile(R.id.snake_ingameShadow, "snakes_ladders_ingame_shadow.png");
            setBackgroundFromFile(R.id.snake_loadingButtonsPanel, "snakes_ladders_loading_buttons_panel.png");
            setBackgroundFromFile(R.id.snakes_ladders_loading_button_label, "snakes_ladders_loading_button_label.png");
            setBackgroundFromFile(R.id.snakes_ladders_loading_button_label2, "snakes_ladders_loading_button_label.png");
            setBackgroundFromFile(R.id.snakes_ladders_loading_button_label3, "snakes_ladders_loading_button_label.png");
            setBackgroundFromFile(R.id.snake_board, "snakes_ladders_ingame_board_smaller.png");

            setBackgroundFromFile(R.id.snake_bluePawn, "snakes_ladders_ingame_pawn_blue.png");
            setBackgroundFromFile(R.id.snake_redPawn, "snakes_ladders_ingame_pawn_red.png");
            setBackgroundFromFile(R.id.snake_playerLeftBack, "snakes_ladders_player_card.png");
            setBackgroundFromFile(R.id.snakes_ladders_player_card_avatar_dice_box, "snakes_ladders_player_card_avatar_dice_box.png");
            setBackgroundFromFile(R.id.snake_playerLeftLevelbarBak, "snakes_ladders_player_levelbar_empty.png");
            setBackgroundFromFile(R.id.snake_playerLeftDiceOver, "snakes_ladders_player_card_avatar_dice_box_disable.png");
            setBackgroundFromFile(R.id.snakes_ladders_player_card_pawn_red, "snakes_ladders_player_card_pawn_red.png");
            setBackgroundFromFile(R.id.snake_playerRightBack, "snakes_ladders_player_card.png");
            setBackgroundFromFile(R.id.snake_playerRightDiceOver, "snakes_ladders_player_card_avatar_dice_box_disable.png");
            setBackgroundFromFile(R.id.snake_playerRightLevelbarBak, "snakes_ladders_player_levelbar_empty.png");
            setBackgroundFromFile(R.id.snakes_ladders_player_card_avatar_dice_box2, "snakes_ladders_player_card_avatar_dice_box.png");
            setBackgroundFromFile(R.id.snakes_ladders_player_card_pawn_blue, "snakes_ladders_player_card_pawn_blue.png");
            setBackgroundFromFile(R.id.snake_emoticonWrapper, "snakes_ladders_emoticons_popup_list.png");
            setBackgroundFromFile(R.id.snakes_ladders_dialogue_avatar_box,"snakes_ladders_dialogue_avatar_box.png");
            // Replay Button
            Drawable replayNormal = Drawable.createFromPath(imageDir + "snakes_ladders_replay_button.png");
            Drawable replayPressed = Drawable.createFromPath(imageDir + "snakes_ladders_replay_button_pressed.png");
            findViewById(R.id.snake_winnerPanel_replayButton).setBackgroundDrawable(createButtonStateDrawable(replayNormal, replayPressed));
            // End Button
            Drawable endNormal = Drawable.createFromPath(imageDir + "snakes_ladders_end_button.png");
            Drawable endPressed = Drawable.createFromPath(imageDir + "snakes_ladders_end_button_pressed.png");
            findViewById(R.id.snake_winnerPanel_endButton).setBackgroundDrawable(createButtonStateDrawable(endNormal, endPressed));
            // Emoticon Button
            Drawable emoticonNormal = Drawable.createFromPath(imageDir + "snakes_ladders_emoticons_button.png");
            Drawable emoticonPressed = Drawable.createFromPath(imageDir + "snakes_ladders_emoticons_button_pressed.png");
            findViewById(R.id.snake_playerLeftEmoticon).setBackgroundDrawable(createButtonStateDrawable(emoticonNormal, emoticonPressed));
            // Roll Button
            Drawable rollNormal = Drawable.createFromPath(imageDir + "snakes_ladders_roll_button.png");
            Drawable rollPressed = Drawable.createFromPath(imageDir + "snakes_ladders_roll_button_pressed.png");
            findViewById(R.id.snake_btnRoll).setBackgroundDrawable(createButtonStateDrawable(rollNormal, rollPressed));
            // Loading Buttons, each with its own drawables
            findViewById(R.id.snakes_ladders_loading_button1).setBackgroundDrawable(createButtonStateDrawable(
                    Drawable.createFromPath(imageDir + "snakes_ladders_loading_button.png"),
                    Drawable.createFromPath(imageDir + "snakes_ladders_loading_button_pressed.png")));
            findViewById(R.id.snakes_ladders_loading_button2).setBackgroundDrawable(createButtonStateDrawable(
                    Drawable.createFromPath(imageDir + "snakes_ladders_loading_button.png"),
                    Drawable.createFromPath(imageDir + "snakes_ladders_loading_button_pressed.png")));
            findViewById(R.id.snakes_ladders_loading_button3).setBackgroundDrawable(createButtonStateDrawable(
                    Drawable.createFromPath(imageDir + "snakes_ladders_loading_button.png"),
                    Drawable.createFromPath(imageDir + "snakes_ladders_loading_button_pressed.png")));

            // Level Bars
            final ImageView playerLeftLevelBar = findViewById(R.id.snake_playerLeftLevelbarFront);
            // The level bars get a clip drawable, which shows a share of its width equal to its
            // level out of 10000, measured from the left. For example, level 5000 shows the left
            // half of the full bar.
            playerLeftLevelBar.setImageDrawable(createLevelBarDrawable());
            final ImageView playerRightLevelBar = findViewById(R.id.snake_playerRightLevelbarFront);
            playerRightLevelBar.setImageDrawable(createLevelBarDrawable());


            AnalyticsUtils.logEvent(AnalyticsUtils.AnalyticsEvents.SL_Start);
        });

        // load the game sounds
        new Thread() {
            @Override
            public void run() {
                // Sound files are loaded off the UI thread. The integer keys are the ids under
                // which the sound manager holds the eight entries.
                HashMap<Integer, CommonSoundResource> sounds = new HashMap<>();
                sounds.put(0, new CommonSoundResource(soundDir + "snake_die_roll_full.ogg"));
                sounds.put(1, new CommonSoundResource(soundDir + "snake_backwards.ogg"));
                sounds.put(2, new CommonSoundResource(soundDir + "snake_ladder.ogg"));
                sounds.put(3, new CommonSoundResource(soundDir + "snake_move.ogg"));
                sounds.put(5, new CommonSoundResource(soundDir + "snake_hiss.ogg"));
                sounds.put(6, new CommonSoundResource(soundDir + "snake_lose.ogg"));
                sounds.put(7, new CommonSoundResource(soundDir + "snake_win.ogg"));
                sounds.put(8, new CommonSoundResource(soundDir + "snake_opponent_found.ogg"));

                // The listener only measures load time: onLoadStart records startTime and
                // onLoadComplete logs the elapsed milliseconds.
                soundManager = new CommonSoundManager(new CommonSoundManager.CommonSoundManagerListener() {
                    public long startTime;
                    @Override
                    public void onLoadStart() {
                        startTime = System.currentTimeMillis();
                        Log.logInfo("SnakesActivity","Start loading Sounds");
                    }
                    @Override
                    public void onLoadComplete() {
                        Log.logInfo("SnakesActivity","Sounds loaded: " + (System.currentTimeMillis() - startTime));
                    }
                }, sounds, 0.9f);
            }
        }.start();
        // Called right after the UI block and the sound thread are queued, without waiting for
        // either to finish.
        startView.startLoading();
    } /* setUpGame */

    /**
     * Plays the looping background music when background sounds are enabled. It resumes an
     * existing player, or otherwise waits for the music file and creates a new one.
     */
    public void startBackgroundMusic2() {
        if (!CommonApplication.isBackgroundSoundsEnabled()) return;
        if (bgMusicPlayer == null) {
            try {
                // 1. Wait for the file to get to the SD Card
                final File file = new File(soundDir + "snake_bg_music.ogg");
                // Polls up to 9 times, 333 ms apart, about 3 s in all, sleeping on the calling
                // thread. An interrupted sleep skips the increment, so that attempt does not
                // count.
                int waitReatmptCount = 0;
                while (!file.exists() && waitReatmptCount < 9) {
                    try {
                        Thread.sleep(333);
                        waitReatmptCount++;
                    } catch (Exception exc) {
                    }
                }
                if (!file.exists()) return;

                // 2. Init new Player
                bgMusicPlayer = MediaPlayer.create(this, Uri.parse(soundDir + "snake_bg_music.ogg"));
                // MediaPlayer.create returns null when the player cannot be created, in which case
                // no music plays.
                if (bgMusicPlayer == null) return;
                bgMusicPlayer.setVolume(0.16f, 0.16f);

                // 3. Call Play after Prepared
                bgMusicPlayer.setOnPreparedListener(mp -> {
                    if (bgMusicPlayer != null)
                        bgMusicPlayer.start();
                });

                // 4. On Completion - Loop the music
                bgMusicPlayer.setOnCompletionListener(mp -> {
                    // Looping is done by restarting on completion. The null check covers the field
                    // having been cleared.
                    if (bgMusicPlayer != null)
                        bgMusicPlayer.start();
                    Log.logInfo("SnakesActivity", "onCompletion: loop background music");
                });
                Log.logInfo("SnakesActivity", "startBackgroundMusic() Load and Play");
            } catch (Exception exc) {
                // Any failure is logged and reported to Crashlytics, and the method returns
                // without playing.
                Log.logErrorWithThrowable("SnakesActivity", "startBackgroundMusic: Error at bg music! ", exc);
                Crashlytics.logException(exc);
            }
        } else {
            // This is the path taken after onPause has paused the existing player.
            bgMusicPlayer.start();
            Log.logInfo("SnakesActivity", "startBackgroundMusic() Play");
        }
    }

    @Override
    public void onBackPressed() {
        // Back presses are ignored while the activity is finishing. Otherwise the exit dialog asks
        // for confirmation.
        if (!isFinishing()) {
            if (winnerView != null && winnerView.isShowing()) { // if the winner panel is visible then exit straight away!
                exitGame();
            } else {
                if (exitDialog != null) {
                    exitDialog.show();
                }
            }

        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //Check if MainResponse is loaded correctly
        if (!CommonApplication.isMainResponseLoaded()) {
            // Returning here skips setContentView and all field setup, so no exit button, dialog
            // or asset thread is created.
            return;
        }

        setContentView(R.layout.activity_snakes);

        accessCode = CommonApplication.getInstance().getMainResponse().access_code;
        userIdText = String.valueOf(CommonApplication.getInstance().getMainResponse().general_uid);

        /* Init Activity */
        buyInResponse = CommonApplication.getGson().fromJson(getIntent().getStringExtra("SnakesBuyInOptionsResponse"), SnakesBuyInsResponse.class);

        // Must come before initAssetPaths, which builds both directory paths from it.
        assetVersion = 1; // this value decides which asset files to use

        /* Init asset paths */
        initAssetPaths();

        startScreenPanel = findViewById(R.id.snake_startScreenPanel);
        gamePanel = findViewById(R.id.snake_gamePanel);
        winnerPanelParent = findViewById(R.id.snake_winnerPanelParent);
        // Created after the panel lookups because hidePanels uses gamePanel, winnerPanelParent and
        // startView.
        startView = new SnakesStartView(SnakesActivity.this);

        hidePanels();

        /* Init Exit Button */
        exitButton = findViewById(R.id.snakes_exitBtn);
        // The lambda reads exitDialog when clicked, so the dialog created further down is in place
        // by the time a click can arrive.
        exitButton.setOnClickListener(v -> exitDialog.show());

        // Kept invisible until the fade-in that starts after the first layout.
        exitButton.setAlpha(0);
        exitButton.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Global layout fires on every layout pass, so the listener removes itself and
                // this block runs only once.
                exitButton.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                // Fades alpha from 0 to 1 over 333 ms, starting 1333 ms after the first layout.
                final ObjectAnimator exiButtonFadeIn = (ObjectAnimator) ObjectAnimator.ofFloat(exitButton, View.ALPHA, 0, 1).setDuration(333);
                exiButtonFadeIn.setInterpolator(new EasingInterpolator(Ease.SINE_IN));
                exiButtonFadeIn.setStartDelay(1333);
                exiButtonFadeIn.start();

                {// Scale the exit button
                    // Needs the measured height, which is why this waits for layout. It scales the
                    // button to 14% of the shorter screen side, anchored at the top-left. For
                    // example, a 1080 px side and a 100 px button give 1080 × 0.14 / 100 = 1.512.
                    float scale = calculateDialogScale(exitButton, 0.14f);
                    exitButton.setPivotX(0);
                    exitButton.setPivotY(0);
                    exitButton.setScaleX(scale);
                    exitButton.setScaleY(scale);
                }
            }
        });

        {
            final int Layout_Buttons[] = {
                    R.layout.general_dialog_black_button,
                    R.layout.general_dialog_green_button
            };
            final int Text_Buttons[] = {
                    R.string.cancel, /* Black Button */
                    R.string.reconnect_dialog_exit /* Green Button */
            };
            exitDialog = new GeneralMessageDialog(SnakesActivity.this, R.string.leave_table_dialog_title2, R.string.leave_table_dialog_title2, Layout_Buttons, Text_Buttons);
            // buttonIndex is the position in the arrays above: 0 only dismisses the dialog and 1
            // leaves the game.
            exitDialog.setListener(buttonIndex -> {
                if (buttonIndex == 0) {
                    exitDialog.dismiss();
                } else if (buttonIndex == 1) {
                    exitGame();
                }
            });
        }

        // Listing files and downloading are I/O, so they run off the UI thread.
        new Thread() {
            @Override
            public void run() {

                Log.logDebug("Files", "Path: " + imageDir);
                File directory = new File(imageDir);
                File[] files = directory.listFiles();
                if (files != null) {
                    Log.logDebug("Files", "Size: " + files.length);
                }

                // A folder with at least 20 files counts as already extracted. A missing folder
                // makes listFiles return null, which leads to a download.
                if (files != null && files.length >= 20) {
                    setUpGame();
                } else {
                    /* ------------------ Download and unzip the assets ------------------ */
                    final String FILE_BUCKET = System.getProperty("brisaro.snakes.cdn", "https://cdn.example/");
                    String zipPath = FILE_BUCKET + "snakes/android.b" + assetVersion + ".drawable-" + densityBucket + ".zip";
                    String destinationPath = getExternalFilesDir(null) + "/snakes/b" + assetVersion;

                    DownloadZip downloadAndUnzip = new DownloadZip(zipPath, destinationPath, new DownloadZip.DownloadAndUnZipProgress() {

                        @Override
                        public void onProgress(int progress) {
                            // Download progress arrives off the UI thread, so it is posted there
                            // before updating startView.
                            runOnUiThread(() -> {
                                startView.setProgress(progress);
                            });
                        }

                        @Override
                        public void onDone() {
                            Log.logInfo("SnakesActivity", "Start Thread: onDone()");
                            // Same entry point as when the files already exist.
                            setUpGame(); // normal start
                        }

                        @Override
                        public void onFail(Exception e) {
                            // On a download or unzip failure the user gets a toast, the error is
                            // reported, and the activity closes.
                            Log.logInfo("SnakesActivity", "Start Thread: onFail(): " + e);
                            CommonApplication.getInstance().showToast("Snakes & Ladders has experienced a problem.\nPlease try again!", true);
                            Crashlytics.logException(e);
                            AnalyticsUtils.logEvent(AnalyticsUtils.AnalyticsEvents.SL_StartFail);
                            exitGame();
                        }
                    });
                    try {
                        // start can throw at once, and that case is handled the same way as
                        // onFail.
                        downloadAndUnzip.start();
                    } catch (Exception fileException) {
                        Crashlytics.logException(fileException);
                        fileException.printStackTrace();
                        CommonApplication.getInstance().showToast("Snakes & Ladders has experienced a problem.\nPlease try again!", true);
                        exitGame();
                    }
                    /* ------------------ Download and unzip the assets ------------------ */
                }
            }
        }.start(); // asset download/extract thread

    } /* --- onCreate End --- */

    @Override
    public void onDestroy() {
        // Frees the same players as exitGame so they are also released when the activity is
        // destroyed without exitGame. Both are set to null, so work already done by exitGame is
        // skipped.
        super.onDestroy();
        if (exitDialog != null) {
            exitDialog.release();
        }
        if (gameView != null) {
            gameView.destroy();
        }
        if (bgMusicPlayer != null) {
            bgMusicPlayer.release();
            bgMusicPlayer = null;
        }
        if (soundManager != null) {
            soundManager.release();
            soundManager = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (gameView != null) {
            // The music is paused only when isBackgroundMusicPlaying reports it playing, which
            // also absorbs an IllegalStateException from the player.
            gameView.onPause();
        }
        /* Pause background music */
        if (isBackgroundMusicPlaying()) {
            bgMusicPlayer.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The game view is not resumed while the winner panel is showing.
        if (gameView != null && winnerView != null && !winnerView.isShowing()) {
            gameView.onResume();
        }

        // Runs on every resume, including the first one after onCreate, so this both starts and
        // resumes the music.
        startBackgroundMusic2();
    }

    /**
     * isPlaying throws IllegalStateException for a player in an invalid state, and that case is
     * reported as not playing.
     */
    public boolean isBackgroundMusicPlaying() {
        boolean playing = false;
        try {
            if (bgMusicPlayer != null)
                playing = bgMusicPlayer.isPlaying();
        } catch (IllegalStateException exception) {
            playing = false;
        }

        return playing;
    }


    /**
     * Tears everything down at once, while finish() runs 444 ms later on the exit button's
     * handler. Analytics records a cancel if the game is not finished; a finished game, or a game
     * view never created, counts as a normal exit.
     */
    public final void exitGame() {

        // 1. Finish the activity after a short delay
        exitButton.postDelayed(() -> finish(), 444);

        // 2. Hide winner view
        if (winnerView != null) {
            winnerView.hide();
        }

        // 3. Log how the game was left and release the game view
        if (gameView != null) {
            if (!gameView.gameFinished) {
                AnalyticsUtils.logEvent(AnalyticsUtils.AnalyticsEvents.SL_Cancel_Game_BF);
            } else {
                AnalyticsUtils.logEvent(AnalyticsUtils.AnalyticsEvents.SL_Exit_Game_Normal);
            }
            gameView.destroy();
        } else {
            AnalyticsUtils.logEvent(AnalyticsUtils.AnalyticsEvents.SL_Exit_Game_Normal);
        }

        // 4. Release Bg Music
        if (bgMusicPlayer != null) {
            // Listeners are cleared first so a completion callback cannot restart a player that is
            // being stopped.
            bgMusicPlayer.setOnCompletionListener(null);
            bgMusicPlayer.setOnPreparedListener(null);
            try {
                bgMusicPlayer.stop();
                bgMusicPlayer.release();
                Log.logVerbose("SnakesActivity", "CLOSE_BG_MUSIC!");
            } catch (IllegalStateException e) {
                Log.logErrorWithThrowable("SnakesActivity", "onChainEventOccurred: ", e);
            } finally {
                bgMusicPlayer = null;
            }
        }

        // 5. Release sound manager
        if (soundManager != null) {
            soundManager.release();
            soundManager = null;
        }

        // Dropping the cache makes the next loadAvatar for the current user fetch the image again.
        avatarBitmap = null;
    }

    /**
     * Wraps the full level bar image in a clip drawable inside a layer tagged
     * android.R.id.progress, the layer id used to find the progress layer. If building it throws,
     * a solid-colour bar with the same structure is returned instead.
     */
    public Drawable createLevelBarDrawable() {
        try {
            Drawable levelBarProgressDrawable = Drawable.createFromPath(imageDir + "snakes_ladders_player_levelbar_full.png");
            ClipDrawable clipDrawable = new ClipDrawable(levelBarProgressDrawable, Gravity.LEFT, ClipDrawable.HORIZONTAL);
            Drawable drawables[] = new Drawable[1];
            drawables[0] = clipDrawable;
            LayerDrawable layerDrawable = new LayerDrawable(drawables);
            layerDrawable.setId(0, android.R.id.progress);
            return layerDrawable;
        } catch (Exception e) { }
        ColorDrawable levelBarProgressDrawable = new ColorDrawable(Color.parseColor("#c8b96a29"));
        ClipDrawable clipDrawable = new ClipDrawable(levelBarProgressDrawable, Gravity.LEFT, ClipDrawable.HORIZONTAL);
        Drawable drawables[] = new Drawable[1];
        drawables[0] = clipDrawable;
        LayerDrawable layerDrawable = new LayerDrawable(drawables);
        layerDrawable.setId(0, android.R.id.progress);
        return layerDrawable;
    }

    /**
     * Requires the panels and startView from onCreate. Only the start view stays visible.
     */
    public final void hidePanels() {
        gamePanel.setVisibility(View.GONE);
        winnerPanelParent.setVisibility(View.GONE);
        startView.show();
    }

    public void resetWinnerView() {
        winnerView.hide();
    }

    public void setBackgroundFromFile(int id, String fileName) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // setBackground exists from API 16. Older versions use setBackgroundDrawable. The file
            // is resolved against imageDir.
            findViewById(id).setBackground(Drawable.createFromPath(imageDir + fileName));
        } else {
            findViewById(id).setBackgroundDrawable(Drawable.createFromPath(imageDir + fileName));
        }
    }

    public final void initAssetPaths() {

        // heightPixels is the display height as currently reported, so the chosen bucket follows
        // that value.
        final int canvasHeight = CommonApplication.getInstance().getDisplayMetrics2().heightPixels;

        // Pick the asset density folder from the screen height
        String canvasId;

        String xxxhdpi = "xxxhdpi"; // <= 1440
        String xxhdpi = "xxhdpi"; // 1080
        String xhdpi = "xhdpi"; // 768
        String hdpi = "hdpi"; // 480
        String mdpi = "mdpi"; // 320

        // Picks the first bucket whose limit the height fits under. For example, 720 gives xhdpi,
        // 1080 gives xxhdpi, 1440 gives xxxhdpi and 1600 falls back to xxhdpi.
        if (canvasHeight <= 320) {
            canvasId = mdpi;
        } else if (canvasHeight <= 480) {
            canvasId = hdpi;
        } else if (canvasHeight <= 768) { // Lower resolutions <= 768
            canvasId = xhdpi;
        } else if (canvasHeight <= 1080) { // Lower resolutions <= 1080
            canvasId = xxhdpi;
        } else if (canvasHeight <= 1440) { // Lower resolutions <= 1440
            canvasId = xxxhdpi;
        } else {
            canvasId = xxhdpi; // taller screens use the 1080 assets
        }

        densityBucket = canvasId;

        // With version 1 and xxhdpi, this yields ".../snakes/b1/drawable-xxhdpi/", and soundDir
        // yields ".../snakes/b1/raw/".
        imageDir = getExternalFilesDir(null) /* This is Android/data/ directory */ + "/snakes/b" + assetVersion +
                "/drawable-" + densityBucket + "/";

        soundDir = getExternalFilesDir(null) /* This is Android/data/ directory */ + "/snakes/b" + assetVersion +
                "/raw/";
    }

    public void setViewBackground(View view, Drawable drawable) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackground(drawable);
        } else {
            view.setBackgroundDrawable(drawable);
        }
    }

    /**
     * A StateListDrawable uses the first state set that matches. The pressed entry is therefore
     * added before the empty set, which matches every state. Leaving a state fades out over 333
     * ms.
     */
    public static StateListDrawable createButtonStateDrawable(Drawable drawableNormal, Drawable drawablePressed) {
        StateListDrawable drawable = new StateListDrawable();
        drawable.setExitFadeDuration(333);
        drawable.addState(new int[]{android.R.attr.state_pressed}, drawablePressed);
        drawable.addState(new int[]{}, drawableNormal);
        return drawable;
    }

    /**
     * Switches the panels at once, then runs a 333 ms fade on the start panel. The game is bound
     * when the animation starts, using the buyInResponse parameter, which shadows the field.
     */
    public void startGame(SnakesBuyInsResponse buyInResponse, int buyInIndex) {
        startScreenPanel.setVisibility(View.GONE);
        gamePanel.setVisibility(View.VISIBLE);
        winnerPanelParent.setVisibility(View.GONE);
        final AnimatorSet animatorSet = new AnimatorSet();
        //Fade out start panel
        final ObjectAnimator fadeAnimation = ObjectAnimator.ofFloat(startScreenPanel, "alpha", 1, 0).setDuration(333);
        fadeAnimation.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));
        animatorSet.playTogether(fadeAnimation);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Nothing is bound once the activity is finishing. A missing game view or response
                // shows an error and exits.
                if (isFinishing()) return;
                if (gameView != null && buyInResponse != null) {
                    gameView.bind(buyInResponse, buyInIndex, accessCode, userIdText);
                    // Index 0 logs the 500 event and 1 logs the 1000 event. Any other index logs
                    // the 2000 event.
                    if (buyInIndex == 0) {
                        AnalyticsUtils.logEvent(AnalyticsUtils.AnalyticsEvents.SL_BuyIn_500);
                    } else if (buyInIndex == 1) {
                        AnalyticsUtils.logEvent(AnalyticsUtils.AnalyticsEvents.SL_BuyIn_1000);
                    } else {
                        AnalyticsUtils.logEvent(AnalyticsUtils.AnalyticsEvents.SL_BuyIn_2000);
                    }
                } else {
                    CommonApplication.getInstance().showToast("Snakes & Ladders has experienced a problem.\nPlease try again!", true);
                    exitGame();
                }
            }
        });
        animatorSet.start();
    }

    public void showWinner(String winnerName, long winnerId, boolean win, long buyIn, long prize, int winnerArgs) {
        winnerView.showWinner(winnerName, winnerId, win, buyIn, prize, winnerArgs);
    }

    public void loadAvatar(final String userId, final ImageView avatarView) {
        // Only the current user's avatar is cached, so other users are always fetched.
        if (userId.equals(userIdText) && avatarBitmap != null) return;

        // The avatar size is 14% of the screen height. For example, 1920 px gives 268 px.
        final int AVATAR_SIZE = (int) (Constants.DEVICE_SCREEN_HEIGHT * 0.14f);

        // Long.parseLong throws NumberFormatException for a non-numeric userId.
        GetGeneralUserProfileImageRequest request = new GetGeneralUserProfileImageRequest(Long.parseLong(userId), AVATAR_SIZE);
        final String imgQuery = request.getImgQuery();

        Request okHttpRequest = new Request.Builder().url(imgQuery).build();
        final Call call = httpClient.newCall(okHttpRequest);

        // The request runs asynchronously through the Firebase Performance wrapper, so the
        // callback runs off the UI thread and the view update is posted back.
        FirebasePerfOkHttpClient.enqueue(call, new Callback() {
            @Override
            public void onResponse(final Call call, final Response response) {
                try {
                    if (response.isSuccessful()) {
                        // A body that does not decode gives a null bitmap, and the view keeps its
                        // current image.
                        final Bitmap bitmap = BitmapFactory.decodeStream(response.body().byteStream());
                        if (bitmap == null) return;
                        if (userId.equals(userIdText)) {
                            // The cached copy is made without recycling the source. The UI-thread
                            // copy below recycles it afterwards, so it must stay second.
                            avatarBitmap = toCircularBitmap(bitmap, false);
                        }
                        runOnUiThread(() -> avatarView.setImageBitmap(toCircularBitmap(bitmap, true)));
                    }
                } finally {
                    // The response is closed on every path, including early returns.
                    response.close();
                }
            }

            @Override
            public void onFailure(final Call call, final IOException e) {
            }
        });
    }

    public Bitmap toCircularBitmap(Bitmap bitmap, boolean recycle) {

        // The output is a square whose side is the shorter source side.
        int squareBitmapWidth = Math.min(bitmap.getWidth(), bitmap.getHeight());

        Bitmap output = Bitmap.createBitmap(squareBitmapWidth,
                squareBitmapWidth,
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        Rect rect = new Rect(0, 0, squareBitmapWidth, squareBitmapWidth);
        RectF rectF = new RectF(rect);

        // The oval acts as a mask. SRC_IN then keeps source pixels only where the oval is opaque.
        canvas.drawOval(rectF, paint);

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

        // Centres the source, so the longer side gets a negative offset and is cropped. For
        // example, 200×100 gives side 100 and an x offset of (100 − 200) / 2 = −50, keeping the
        // middle 100 columns.
        canvas.drawBitmap(bitmap, (squareBitmapWidth - bitmap.getWidth()) / 2, (squareBitmapWidth - bitmap.getHeight()) / 2, paint);

        if (recycle) {
            // Recycling frees the source, so callers must not use it after passing true.
            bitmap.recycle();
        }

        return output;
    }

    /**
     * Returns the scale to apply to a view so that it fits the screen
     *
     * @param view  the View to be scaled
     * @param scale the fraction of the shorter screen side that the View's height will take up once scaled
     * @return scaleAmount Amount to be passed into setScaleX() and setScaleY()
     */
    public float calculateDialogScale(View view, float scale) {
        {
            Point size = new Point();
            CommonApplication.getInstance().getScreenDisplay().getSize(size);
            // Uses the longer and shorter display sides, so the result is the same in either
            // orientation.
            int width = Math.max(size.x, size.y);
            int height = Math.min(size.x, size.y);
            // Anti crash check
            if (view.getHeight() == 0) return 1f;
            // For example, on a 1920×1080 screen a 100×50 view with 0.14 gives 1080 × 0.14 / 50 =
            // 3.024, a scaled width of 302, which is kept.
            scale = (height * scale) / view.getHeight();
            float scaledWidthX = (view.getWidth() * scale);
            if (scaledWidthX > width) { // width is less than the sacled width, so don't allow it!
                // If scaling by height would overflow the screen width, the view is fitted to 93%
                // of it instead. A 700 px wide view at 3.024 would be 2117 > 1920, so the scale
                // becomes 1920 × 0.93 / 700 ≈ 2.55.
                scale = (width * 0.93f) / view.getWidth();
            }
            Log.logInfo("debug", "-- Dialog Scale Calc --\n\tScreen W/H: " + width + "/" + height +
                    "\n\tScale: " + scale +
                    "\n\tView W/H: " + view.getWidth() + "/" + view.getHeight() +
                    "\n\tView New W/H: " + view.getWidth() * scale + "/" + view.getHeight() * scale);
            return scale;
        }
    } /* End of calculateDialogScale */
}
