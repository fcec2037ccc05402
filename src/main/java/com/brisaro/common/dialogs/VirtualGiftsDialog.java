/*
 * Shows a full-screen gift picker and reports the chosen gift to registered listeners. showDialog
 * stores the server response and shows the dialog, and onCreate groups its gifts by category. It
 * builds one radio button per category, with the main category first, and loads each button's
 * images on a background thread. Checking a category splits its gifts across two horizontal lists;
 * tapping a gift slides in a preview, and confirming fades the dialog out and notifies every
 * listener with the gift and the checkbox state. onStart and onStop create and release the looping
 * background music and the preview sound effect.
 */
package com.brisaro.common.dialogs;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.brisaro.common.CommonApplication;
import com.brisaro.common.R;
import com.brisaro.common.adapters.VirtualGiftsAdapter;
import com.brisaro.common.interfaces.GiftsDialogListener;
import com.brisaro.common.platform.requests.GetGiftsCategoryImageRequest;
import com.brisaro.common.platform.requests.GetVirtualGiftImageRequest;
import com.brisaro.common.platform.responses.VirtualGiftResponse;
import com.brisaro.common.platform.responses.VirtualGiftsResponse;
import com.brisaro.common.util.AsyncDrawableMechanism;
import com.brisaro.common.util.FormatMoney;
import com.brisaro.common.views.HorizonListView;
import com.brisaro.common.views.MyButton;
import com.brisaro.common.views.MyTextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class VirtualGiftsDialog extends Dialog {
    public Context context;
    /**
     * Held in a HashSet, so adding the same listener twice registers it once, and notification
     * order is not defined.
     */
    public Set<GiftsDialogListener> listeners;
    public HorizonListView topListView;
    public HorizonListView bottomListView;
    public Button exitBtn;
    public CheckBox buyGiftForAllPlayersCheckBox;
    public LinearLayout checkBoxes;
    public long userId;
    /**
     * Maps each category id to its gifts, built in onCreate and sorted there by descending gift
     * id.
     */
    public Map<Integer, List<VirtualGiftResponse>> categories;
    public Map<Integer, String> categoryNames;
    public VirtualGiftsAdapter topAdapter;
    public VirtualGiftsAdapter bottomAdapter;
    public Bitmap defaultBitmap;
    public RelativeLayout previewgiftRL;
    public ImageView bigGiftIMG;
    public MyTextView giftCost;
    public ImageView spotlight;
    public MyTextView giftTitle;
    /**
     * Size multiplier for the category buttons, chosen from the screen size class in onCreate;
     * stays 1 for small, normal and unknown sizes.
     */
    public float scale = 1f;
    public RadioGroup radioGroup;
    /**
     * Must be set, through showDialog, before the dialog is first created, because onCreate reads
     * it without a null check.
     */
    public VirtualGiftsResponse response;
    /**
     * The gift last tapped in either list; showPreview and the confirm button both read it.
     */
    public VirtualGiftResponse gift;
    public MyButton confirmBtn;
    public MyButton cancelBtn;

    /**
     * Looping background music, created in onStart only when background sounds are enabled and
     * released in onStop.
     */
    public MediaPlayer mpBackSound;

    // SOUND VARIABLES
    public SoundPool soundPool;
    /**
     * Id returned by SoundPool.load for the preview sound, passed to play in playGiftSound.
     */
    public int soundIDsoundPool;

    public VirtualGiftsDialog(Context context) {
        super(context, R.style.FullScreenDialogTheme);
        this.context = context;
        listeners = new HashSet<GiftsDialogListener>();
        categoryNames = new HashMap<Integer, String>();
        categories = new HashMap<Integer, List<VirtualGiftResponse>>();
    }

    private void emitSendButtonPressed() {
        // Calls onSendGift on each registered listener with the selected gift and whether the
        // buy-for-all checkbox is ticked.
        Iterator<GiftsDialogListener> it = listeners.iterator();
        while (it.hasNext()) {
            GiftsDialogListener l = it.next();
            l.onSendGift(gift, buyGiftForAllPlayersCheckBox.isChecked());
        }

    }

    private void goAway() {
        // Fades the whole layout to transparent over 333 ms, then dismisses; dismissing on cancel
        // as well keeps the dialog from staying open if the fade is interrupted.
        ObjectAnimator o = ObjectAnimator.ofFloat(findViewById(R.id.parentLayout), "alpha", 0.0f);
        o.setDuration(333);

        o.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                dismiss();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                dismiss();
            }
        });
        o.start();
    }

    private void goIn() {
        // Fades the layout back to opaque; after goAway left its alpha at 0, this is what makes
        // the content visible again on the next show.
        ObjectAnimator o = ObjectAnimator.ofFloat(findViewById(R.id.parentLayout), "alpha", 1.0f);
        o.setDuration(333).start();
    }

    private void hidePreview() {
        // Fades the preview out and only then marks it INVISIBLE, so the click handlers that test
        // its visibility see it as visible until the fade ends or is cancelled.
        ObjectAnimator o = ObjectAnimator.ofFloat(previewgiftRL, "alpha", 0.0f);
        o.setDuration(333);
        o.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationCancel(Animator animation) {
                previewgiftRL.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                previewgiftRL.setVisibility(View.INVISIBLE);
            }
        });
        o.start();
    }

    private void playGiftSound() {
        // Plays the preview sound at the music stream's current level as a fraction of its
        // maximum, e.g. level 6 of 15 gives volume 0.4 for both channels.
        if (CommonApplication.isSoundsEnabled()) {
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            float streamVolumeCurrent = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            float streamVolumeMax = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            float volume = streamVolumeCurrent / streamVolumeMax;
            // soundPool exists only if sounds were enabled when onStart ran, and is null again
            // after onStop.
            if (soundPool != null) {
                soundPool.play(soundIDsoundPool, volume, volume, 1, 0, 1f);
            }
        }
    }

    private void showPreview() {
        // Text and image are refreshed on every tap, even when the preview is already showing
        // another gift.
        giftCost.setText(FormatMoney.formatCompact(gift.price));
        giftTitle.setText(gift.name);
        // Requests the large image sized to the view's current height, showing defaultBitmap until
        // it arrives.
        AsyncDrawableMechanism.loadDrawable(context, bigGiftIMG, new GetVirtualGiftImageRequest((int) gift.id, bigGiftIMG.getHeight()), defaultBitmap);
        // The entry animation only runs when the preview is not already visible; tapping another
        // gift while it shows just swaps the content and replays the sound.
        if (previewgiftRL.getVisibility() != View.VISIBLE) {
            previewgiftRL.setVisibility(View.VISIBLE);
            int w = CommonApplication.getInstance().getDisplayMetrics2().widthPixels;
            // Zero-duration animators set the start state at once: preview transparent, gift
            // shifted right, spotlight and title hidden.
            ObjectAnimator.ofFloat(previewgiftRL, "alpha", 0.0f).setDuration(0).start();
            ObjectAnimator.ofFloat(previewgiftRL, "alpha", 1.0f).setDuration(333).start();
            // Integer math gives the start offset; on a 1080 px wide screen, 1080 * 2 / 3 = 720 px
            // to the right.
            ObjectAnimator.ofFloat(bigGiftIMG, "translationX", w * 2 / 3).setDuration(0).start();
            ObjectAnimator.ofFloat(spotlight, "alpha", 0.0f).setDuration(0).start();
            ObjectAnimator.ofFloat(giftTitle, "alpha", 0.0f).setDuration(0).start();

            ObjectAnimator move = ObjectAnimator.ofFloat(bigGiftIMG, "translationX", 0).setDuration(500);
            ObjectAnimator spotlightAlpha = ObjectAnimator.ofFloat(spotlight, "alpha", 1.0f).setDuration(400);
            ObjectAnimator giftTitleAlpha = ObjectAnimator.ofFloat(giftTitle, "alpha", 1.0f).setDuration(400);

            AnimatorSet spotLightSet = new AnimatorSet();
            spotLightSet.playTogether(spotlightAlpha, giftTitleAlpha);

            AnimatorSet giftSet = new AnimatorSet();
            // The gift slides back to its place in 500 ms, and only after that do the spotlight
            // and title fade in together over 400 ms.
            giftSet.playSequentially(move, spotLightSet);

            giftSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    // The sound starts when the whole sequence begins, not when the slide ends.
                    playGiftSound();
                }
            });
            giftSet.start();
        } else {
            previewgiftRL.setVisibility(View.VISIBLE);
            playGiftSound();
        }
    }

    public void addDialogListener(GiftsDialogListener l) {
        listeners.add(l);
    }

    public long getUserId() {
        return userId;
    }

    public boolean isCreated() {
        // True once showDialog has stored a response.
        return response!=null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.gift_dialog_layout);

        // Picks the scale from the screen size class: large gives 1.5 and xlarge gives 2.
        switch (getContext().getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) {
            case Configuration.SCREENLAYOUT_SIZE_LARGE:
                scale = 1.5f;
                break;
            case Configuration.SCREENLAYOUT_SIZE_XLARGE:
                scale = 2f;
                break;
            case Configuration.SCREENLAYOUT_SIZE_SMALL:
                scale = 1f;
                break;
            case Configuration.SCREENLAYOUT_SIZE_NORMAL:
                scale = 1f;
                break;
            default:
                scale = 1f;
                break;
        }
        System.gc();
        // Placeholder bitmap shared by both adapters and by the preview image while real images
        // load.
        defaultBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.default_with_space, new BitmapFactory.Options());

        topAdapter = new VirtualGiftsAdapter(context, defaultBitmap);
        bottomAdapter = new VirtualGiftsAdapter(context, defaultBitmap);
        radioGroup = (RadioGroup) findViewById(R.id.giftCategoryRadioGroup);

        // A tap on the empty area first closes an open preview; only a tap with no preview showing
        // closes the dialog.
        findViewById(R.id.emptySpace1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (previewgiftRL.getVisibility() == View.VISIBLE) {
                    hidePreview();
                } else {
                    goAway();
                }
            }

        });

        exitBtn = (Button) findViewById(R.id.exitButton);
        exitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goAway();
            }
        });

        topListView = (HorizonListView) findViewById(R.id.topItems);
        bottomListView = (HorizonListView) findViewById(R.id.bottomItems);
        buyGiftForAllPlayersCheckBox = (CheckBox) findViewById(R.id.buyGiftForAllPlayersCheckBox);
        checkBoxes = (LinearLayout) findViewById(R.id.checkBoxes);
        bigGiftIMG = (ImageView) findViewById(R.id.bigGiftIMG);
        spotlight = (ImageView) findViewById(R.id.spotlight);
        previewgiftRL = (RelativeLayout) findViewById(R.id.previewgiftRL);

        giftCost = (MyTextView) findViewById(R.id.giftCost);
        giftTitle = (MyTextView) findViewById(R.id.giftTitle);

        confirmBtn = (MyButton) findViewById(R.id.confirm);
        confirmBtn.setTextColor(Color.WHITE);
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fade-out starts before listeners are notified, and gift and the checkbox
                // state are still readable while the dialog fades.
                goAway();
                emitSendButtonPressed();
            }
        });
        
        cancelBtn = (MyButton) findViewById(R.id.cancel);
        cancelBtn.setTextColor(Color.WHITE);
        // Cancel closes only the preview, leaving the dialog open for another choice.
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hidePreview();
            }
        });

        // Groups gifts by category id, creating each list on the first gift of that category, so
        // no stored list is ever empty.
        for (VirtualGiftResponse giftResponse : response.virtualGiftsResponse) {
            categoryNames.put(giftResponse.category_id, giftResponse.category_name);
            List<VirtualGiftResponse> list = categories.get(giftResponse.category_id);
            if (list == null) {
                list = new ArrayList<VirtualGiftResponse>();
                categories.put(giftResponse.category_id, list);
            }
            list.add(giftResponse);
        }
        for (final int i : categories.keySet()) {
            Collections.sort(categories.get(i), new Comparator<VirtualGiftResponse>() {
                @Override
                public int compare(VirtualGiftResponse a, VirtualGiftResponse b) {
                    // Negating the comparison sorts by descending id, e.g. ids 3, 7, 5 become 7,
                    // 5, 3.
                    return -Integer.valueOf(a.id).compareTo(b.id);
                }
            });
        }
        int numCategories = categories.keySet().size();
        final List<Integer> categoriesList = new ArrayList<Integer>(categories.keySet());
        // Removing by Integer value, not by int index, takes the main category out wherever it
        // sits so it can be placed first.
        categoriesList.remove(Integer.valueOf(response.main_category_id));
        categoriesList.add(0, response.main_category_id);
        for (int i = 0; i < numCategories; i++) {
            // Button size in pixels is the dp size times scale times density; e.g. with scale 1.5
            // and density 2, 175 x 100 dp becomes 525 x 300 px.
            int height = (int) (100 * scale * CommonApplication.getInstance().getDisplayMetrics2().density);
            int width = (int) (175 * scale * CommonApplication.getInstance().getDisplayMetrics2().density);
            final LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(width, height);
            lparams.gravity = Gravity.CENTER;
            final RadioButton button = new RadioButton(getContext());
            final int categoryId = categoriesList.get(i);
            // The button id is the category id, which lets the checked-change listener and
            // radioGroup.check work directly with category ids.
            button.setId(categoryId);
            button.setButtonDrawable(android.R.color.transparent);
            button.setLayoutParams(lparams);
            // Each category's images are fetched on its own thread, so buttons appear at once and
            // get their backgrounds later.
            Thread loadImage = new Thread(new Runnable() {
                @Override
                public void run() {

                    try {
                        // The final argument selects the image variant: this request uses 0 for
                        // the normal image and the next uses 1 for the pressed one.
                        GetGiftsCategoryImageRequest normalReq = new GetGiftsCategoryImageRequest(CommonApplication.getInstance().getMainResponse().access_code, categoryId, 0);
                        GetGiftsCategoryImageRequest pressedReq = new GetGiftsCategoryImageRequest(CommonApplication.getInstance().getMainResponse().access_code, categoryId, 1);

                        Bitmap normal = normalReq.call().first;
                        Bitmap pressed = pressedReq.call().first;

                        final BitmapDrawable normalDrawable = new BitmapDrawable(context.getResources(), normal);
                        final BitmapDrawable pressedDrawable = new BitmapDrawable(context.getResources(), pressed);
                        final StateListDrawable drawable = new StateListDrawable();
                        // A checked button shows the pressed image, an unchecked one the normal
                        // image, and the empty state set is the fallback.
                        drawable.addState(new int[] {
                            android.R.attr.state_checked
                        }, pressedDrawable);
                        drawable.addState(new int[] {
                            -android.R.attr.state_checked
                        }, normalDrawable);
                        drawable.addState(new int[] {}, normalDrawable);
                        // The background is set through button.post so the view is changed on the
                        // UI thread, not on this loader thread.
                        button.post(new Runnable() {
                            @Override
                            public void run() {
                                button.setBackgroundDrawable(drawable);
                            }
                        });
                    } catch (OutOfMemoryError e) {
                        e.printStackTrace();
                    }
                }
            });
            loadImage.start();
            radioGroup.addView(button);
        }

        topListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Both lists share the same handling: store the tapped gift and show its preview.
                gift = (VirtualGiftResponse) parent.getItemAtPosition(position);
                showPreview();
            }
        });

        bottomListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                gift = (VirtualGiftResponse) parent.getItemAtPosition(position);
                showPreview();
            }
        });

        topListView.setAdapter(topAdapter);
        bottomListView.setAdapter(bottomAdapter);
        checkBoxes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (buyGiftForAllPlayersCheckBox.isChecked()) {
                    buyGiftForAllPlayersCheckBox.setChecked(false);
                } else {
                    buyGiftForAllPlayersCheckBox.setChecked(true);
                }
            }
        });

        // OnCheckedListener
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Integer division puts the smaller half in the top list; for 5 gifts, indices 0
                // to 1 go on top and 2 to 4 on the bottom, and a single gift ends up only in the
                // bottom list.
                int topItemCount = categories.get(checkedId).size() / 2;
                int itemCount = categories.get(checkedId).size();
                // The adapters receive subList views of the category's list, not copies.
                topAdapter.setGifts(categories.get(checkedId).subList(0, topItemCount));
                bottomAdapter.setGifts(categories.get(checkedId).subList(topItemCount, itemCount));
            }
        });

        // Posted so it runs after layout, when the lists have measured heights to pass to the
        // adapters as item heights.
        radioGroup.post(new Runnable() {
            @Override
            public void run() {
                topAdapter.setItemHeight(topListView.getMeasuredHeight());
                bottomAdapter.setItemHeight(bottomListView.getMeasuredHeight());
                // Checking the main category selects its button, and the same top and bottom split
                // is then applied directly below.
                radioGroup.check(response.main_category_id);
                int topItemCount = categories.get(response.main_category_id).size() / 2;
                int itemCount = categories.get(response.main_category_id).size();
                topAdapter.setGifts(categories.get(response.main_category_id).subList(0, topItemCount));
                bottomAdapter.setGifts(categories.get(response.main_category_id).subList(topItemCount, itemCount));
            }
        });
        // The preview starts hidden so the first gift tap runs the full entry animation.
        previewgiftRL.setVisibility(View.INVISIBLE);
        // Keeps the soft keyboard hidden while the dialog has focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    @Override
    public void onStart() {
        // The buy-for-all checkbox is cleared each time the dialog starts, so an earlier choice
        // does not carry over.
        buyGiftForAllPlayersCheckBox.setChecked(false);
        if (CommonApplication.isBackgroundSoundsEnabled()) {
            // MediaPlayer.create returns null when the player cannot be created, hence the check
            // before use.
            mpBackSound = MediaPlayer.create(getContext(), R.raw.virtual_bar_intro);
            if (mpBackSound != null) {
                mpBackSound.setLooping(true);
                mpBackSound.start();
                // Registered with the application so it can track this player; onStop removes it
                // again.
                CommonApplication.addMediaPlayer(mpBackSound);
            }
        }
        if (CommonApplication.isSoundsEnabled()) {
            // A new pool is built on every start, holding up to 10 streams on the music stream,
            // and the preview sound is loaded into it.
            soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
            soundIDsoundPool = soundPool.load(context, R.raw.virtual_bar_preview_gift, 1);
        }
    }

    @Override
    public void onStop() {
        if (mpBackSound != null) {
            // Deregisters the player before releasing it, matching the registration in onStart.
            CommonApplication.removeMediaPlayer(mpBackSound, false);
            mpBackSound.release();
        }
        if (soundPool != null) {
            soundPool.release();
            soundPool.unload(soundIDsoundPool);
            // Cleared to null so playGiftSound skips playback until the next onStart builds a new
            // pool.
            soundPool = null;
        }
    }

    public void removeDialogListener(GiftsDialogListener l) {
        listeners.remove(l);
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    @Override
    public void show() {
        super.show();
        goIn();
        // Each show starts with the preview fading out, so a preview left open from an earlier
        // session is hidden.
        hidePreview();
    }

    public void showDialog(VirtualGiftsResponse response) {
        // Storing the response before show() matters: the first show triggers onCreate, which
        // builds the categories from it.
        this.response = response;
        show();
    }
}
