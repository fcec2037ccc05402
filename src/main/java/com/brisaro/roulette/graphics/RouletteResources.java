/*
 * Loads the sounds, bitmaps, strings and font that the roulette table draws with, keeps them in
 * static fields shared across the process, and maps round and player states to display text.
 * specificLoad overrides the Resources base and works in a fixed order. It builds the sound
 * manager, picks table and wheel art for a height bucket and decodes every button and panel image.
 * It then keeps those images as decoded or redraws each one into a new bitmap sized from
 * AllPrecomputations rectangles, and finally loads chips, effects, labels and the font.
 * publishProgress is called with an incremented loadStep after most steps. The Bitmap, String,
 * Typeface and sound fields stay null until that run reaches them, so getBettingRoundText and
 * getSoundManager depend on it having run first.
 */
package com.brisaro.roulette.graphics;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;

import com.brisaro.common.CommonApplication;
import com.brisaro.common.graphics.Resources;
import com.brisaro.common.sounds.CommonSoundManager;
import com.brisaro.common.sounds.CommonSoundResource;
import com.brisaro.common.util.Utilities;
import com.brisaro.roulette.engine.structures.BettingRound;
import com.brisaro.roulette.engine.structures.PlayerState;
import com.brisaro.tango.roulette.R;

import java.util.HashMap;
import java.util.Map;

/**
 * All state lives in static fields, so every caller in the process sees the same objects, and each
 * run of specificLoad overwrites them. publishProgress, loadStep and totalResources are not
 * declared here and come from the Resources base.
 */
public class RouletteResources extends Resources 
{
	@SuppressWarnings("unused")
	public static final String TAG = "RouletteResources";
	
	/**
	 * Localized labels, filled near the end of specificLoad from string resources; before then
	 * they are null.
	 */
	public static String WAITING;
	public static String WINNER;
	public static String BETTING;
	public static String SIT;
	public static String ROULETTE_START;
	public static String ROULETTE_END;
	

	/**
	 * Design heights for the three asset sizes, in ascending order. Index i here pairs with index
	 * i in tableIds and wheelIdsEuropean, and the bucket search in specificLoad relies on the
	 * ascending order to land on the smallest bucket at least as tall as the screen.
	 */
	public static float[] heights= {320f,480f,720f};
	
	//--Table and wheel (large images)--//
	public static int[] tableIds= {R.drawable.table_320,R.drawable.table_480,R.drawable.table_720};
	/**
	 * Holds either the decoded table art or, when that art's size does not match the screen, a
	 * redrawn copy that is HEIGHT pixels tall and (int)(HEIGHT × 2.6) wide.
	 */
	public static Bitmap table;
	
	
	
	/**
	 * Wheel art per height bucket, parallel to heights; only the chosen index is ever decoded.
	 */
	public static int[] wheelIdsEuropean= {R.drawable.wheel_320,R.drawable.wheel_480,R.drawable.wheel_720};
	
	
	/**
	 * Square wheel bitmap; after rescaling each side is (int)(HEIGHT × 0.75), which is 360 for
	 * HEIGHT 480.
	 */
	public static Bitmap wheelEuropean;
	/**
	 * Both balls come from the single ball drawable; when no rescaling happens the two fields
	 * point at one shared bitmap of the same size.
	 */
	public static Bitmap ball_big;
	public static Bitmap ball_sm;
	
	
	//--UI buttons--//
	public static int btn_BuyNormal_Id = R.drawable.button_buy;
	/**
	 * Each button keeps a pair of resource ids and a pair of Bitmap fields, normal and pressed; in
	 * this class the ids are read only by specificLoad.
	 */
	public static int btn_BuyPressed_Id = R.drawable.button_buy_pressed;
	public static Bitmap btn_BuyNormal;
	public static Bitmap btn_BuyPressed;
	
	public static int btn_ChatNormal_Id = R.drawable.button_chat;
	public static int btn_ChatPressed_Id = R.drawable.button_chat_pressed;
	public static Bitmap btn_ChatNormal;
	public static Bitmap btn_ChatPressed;
	
	
	public static int btn_StrategyNormal_Id = R.drawable.button_strategy;
	public static int btn_StrategyPressed_Id = R.drawable.button_strategy_pressed;
	public static Bitmap btn_StrategyNormal;
	public static Bitmap btn_StrategyPressed;
	
	public static int btn_FrenchBetsNormal_Id = R.drawable.button_frenchbets;
	public static int btn_FrenchBetsPressed_Id = R.drawable.button_frenchbets_pressed;
	public static Bitmap btn_FrenchBetsNormal;
	public static Bitmap btn_FrenchBetsPressed;
	
	public static int btn_ClearNormal_Id = R.drawable.button_clear;
	public static int btn_ClearPressed_Id = R.drawable.button_clear_pressed;
	public static Bitmap btn_ClearNormal;
	public static Bitmap btn_ClearPressed;
	
	public static int btn_UndoNormal_Id = R.drawable.button_undo;
	public static int btn_UndoPressed_Id = R.drawable.button_undo_pressed;
	public static Bitmap btn_UndoNormal;
	public static Bitmap btn_UndoPressed;
	
	public static int btn_RebetNormal_Id = R.drawable.button_rebet;
	public static int btn_RebetPressed_Id = R.drawable.button_rebet_pressed;
	public static Bitmap btn_RebetNormal;
	public static Bitmap btn_RebetPressed;
	
	public static int btn_SpinNormal_Id = R.drawable.button_spin;
	public static int btn_SpinPressed_Id = R.drawable.button_spin_pressed;
	public static Bitmap btn_SpinNormal;
	public static Bitmap btn_SpinPressed;
	
	public static int btn_ExitNormal_Id = R.drawable.button_exit;
	public static int btn_ExitPressed_Id = R.drawable.button_exit_pressed;
	public static Bitmap btn_ExitNormal;
	public static Bitmap btn_ExitPressed;
	
	public static int btn_ChipsOffNormal_Id = R.drawable.button_chips_off;
	/**
	 * The pressed slot of the chips-off pair is filled from the chips_off_disable drawable, not
	 * from a pressed image.
	 */
	public static int btn_ChipsOffPressed_Id = R.drawable.button_chips_off_disable;
	public static Bitmap btn_ChipsOffNormal;
	public static Bitmap btn_ChipsOffPressed;

	
	
	//Backgrounds
	public static int controlsUp_Id=R.drawable.controls_up;
	public static int controlsDown_Id=R.drawable.controls_down;
	public static int timerBack_Id=R.drawable.timer_back;
	public static int winning_number_panel_Id=R.drawable.winning_number_panel;
	public static int no_more_bets_Id=R.drawable.no_more_bets_panel;
	/**
	 * This one drawable id feeds both ball_big and ball_sm.
	 */
	public static int ball_id = R.drawable.ball;
	public static Bitmap controls_Up;
	public static Bitmap controls_Down;
	public static Bitmap timerBack;
	public static Bitmap winning_number_panel;
	public static Bitmap no_more_bets;
	
	//commons
	public static int chip_selected_effect_Id = R.drawable.chip_selected_effect;
	/**
	 * A single bitmap shared by all chip slots, not an array like the chips below.
	 */
	public static Bitmap chip_selected_effect;
	public static Bitmap sparkle;
	public static Bitmap sendGift;
	/**
	 * Three parallel arrays of six, indexed by chip slot: chips at table size, chips at control
	 * size and their disabled variants.
	 */
	public static Bitmap chips[];
	public static Bitmap buttonChips[];
	public static Bitmap buttonDisabledChips[];
	/**
	 * Built in specificLoad from the integer-keyed sound map; null until then, and getSoundManager
	 * hands it out as it is.
	 */
	public static CommonSoundManager soundManager;

	/**
	 * Loaded from an asset file as the last load of specificLoad.
	 */
	public static Typeface nomorebetsFont;
	/**
	 * Returns the matching static label for BETTING, ROULETTE_START and ROULETTE_END, and the
	 * empty string for any other round or a null round. Before specificLoad has filled the labels,
	 * the three matched cases return null instead.
	 */
	public static String getBettingRoundText(BettingRound state)
	{
		String letter = "";
		// The guard is needed because a switch on a null enum throws NullPointerException; with
		// it, a null state keeps the empty default.
		if(state!=null)
		switch(state)
		{
		// The case label is the enum constant, while the assigned BETTING is this class's static
		// String field of the same name.
		case BETTING:
			letter = BETTING;
			break;
		case ROULETTE_START:
			letter =  ROULETTE_START;
			break;
		case ROULETTE_END:
			letter =  ROULETTE_END;
			break;
		}
		return letter;
	}
	/**
	 * A WAITING player gives null. Every other state, and a null state, gives winning, or the
	 * empty string when winning is null. For example, WAITING with winning "x" returns null, while
	 * a null state with winning "x" returns "x".
	 */
	public static String getPlayerStateText(PlayerState state, String winning)
	{
		String letter = "";
		// The switch is skipped for a null state, for the same NullPointerException reason as in
		// getBettingRoundText.
		if(state!=null)
		switch(state)
		{
		case WAITING:
			return null;
		}
		if(winning != null)
			letter = winning;
		return letter;
	}
	
	public enum LuckyImage
	{
		CONSOLE,
		BOTTOM_GLASS,
		GLOW_1,
		GLOW_2,
		GLOW_3,
		GLOW_4,
		GLOW_5,
		GLOW_6,
		GLOW_7,
		GLOW_8,
		GLOW_9,
		GLOW_10,
		TITLE,
		CENTER_GLASS;
	}
	@Override
	public void specificLoad() 
	{
		// The step total is read from the splash_screen_max integer resource rather than counted
		// here, so it stays unchanged when publishProgress calls are added or removed below.
		totalResources = CommonApplication.getInstance().getResources().getInteger(R.integer.splash_screen_max);
		// The application instance serves as the Context for the resource decodes and for the
		// sparkle and gift loads below.
		Context context = CommonApplication.getInstance();
		
		// First progress step, published before any loading starts.
		publishProgress(++loadStep);

		// The map holds 59 sounds. Keys are handed to CommonSoundManager as they stand, and each
		// key appears once; a repeated put would replace the earlier sound without warning.
		Map<Integer, CommonSoundResource> sndRes = new HashMap<Integer, CommonSoundResource>();
		sndRes.put(65538, new CommonSoundResource(R.raw.chat_message));
		
		sndRes.put(65541, new CommonSoundResource(R.raw.chips_on_table));	
		sndRes.put(65546, new CommonSoundResource(R.raw.no_more_bets));
		sndRes.put(65547, new CommonSoundResource(R.raw.place_your_bets));
		sndRes.put(65548, new CommonSoundResource(R.raw.glass_glink));
			
		sndRes.put(65549,new CommonSoundResource(R.raw.red_wins));
		sndRes.put(65550,new CommonSoundResource(R.raw.black_wins));
			
		sndRes.put(65551,new CommonSoundResource(R.raw.double_zero));

		sndRes.put(65593,new CommonSoundResource(R.raw.chip_add_1));
		sndRes.put(65594,new CommonSoundResource(R.raw.chip_add_2));
		
		// Keys 65552 to 65588 run in steps of one through the 37 number clips from zero to
		// thirty-six, so a spoken number's key is 65552 plus the number; for 17 that is 65569, the
		// seventeen clip.
		sndRes.put(65552,new CommonSoundResource(R.raw.zero));
		sndRes.put(65553,new CommonSoundResource(R.raw.one));
		sndRes.put(65554,new CommonSoundResource(R.raw.two));
		sndRes.put(65555,new CommonSoundResource(R.raw.three));
		sndRes.put(65556,new CommonSoundResource(R.raw.four));
		sndRes.put(65557,new CommonSoundResource(R.raw.five));
		sndRes.put(65558,new CommonSoundResource(R.raw.six));
		sndRes.put(65559,new CommonSoundResource(R.raw.seven));
		sndRes.put(65560,new CommonSoundResource(R.raw.eight));
		sndRes.put(65561,new CommonSoundResource(R.raw.nine));
		sndRes.put(65562,new CommonSoundResource(R.raw.ten));
		sndRes.put(65563,new CommonSoundResource(R.raw.eleven));
		sndRes.put(65564,new CommonSoundResource(R.raw.twelve));
		sndRes.put(65565,new CommonSoundResource(R.raw.thirteen));
		sndRes.put(65566,new CommonSoundResource(R.raw.fourteen));
		sndRes.put(65567,new CommonSoundResource(R.raw.fifteen));
		sndRes.put(65568,new CommonSoundResource(R.raw.sixteen));
		sndRes.put(65569,new CommonSoundResource(R.raw.seventeen));
		sndRes.put(65570,new CommonSoundResource(R.raw.eigthteen));
		sndRes.put(65571,new CommonSoundResource(R.raw.nineteen));
		sndRes.put(65572,new CommonSoundResource(R.raw.twenty));
		sndRes.put(65573,new CommonSoundResource(R.raw.twentyone));
		sndRes.put(65574,new CommonSoundResource(R.raw.twentytwo));
		sndRes.put(65575,new CommonSoundResource(R.raw.twentythree));
		sndRes.put(65576,new CommonSoundResource(R.raw.twentyfour));
		sndRes.put(65577,new CommonSoundResource(R.raw.twentyfive));
		sndRes.put(65578,new CommonSoundResource(R.raw.twentysix));
		sndRes.put(65579,new CommonSoundResource(R.raw.twentyseven));
		sndRes.put(65580,new CommonSoundResource(R.raw.twentyeight));
		sndRes.put(65581,new CommonSoundResource(R.raw.twentynine));
		sndRes.put(65582,new CommonSoundResource(R.raw.thirty));
		sndRes.put(65583,new CommonSoundResource(R.raw.thirtyone));
		sndRes.put(65584,new CommonSoundResource(R.raw.thirtytwo));
		sndRes.put(65585,new CommonSoundResource(R.raw.thirtythree));
		sndRes.put(65586,new CommonSoundResource(R.raw.thirtyfour));
		sndRes.put(65587,new CommonSoundResource(R.raw.thirtyfive));
		sndRes.put(65588,new CommonSoundResource(R.raw.thirtysix));
		
		sndRes.put(65589,new CommonSoundResource(R.raw.win_regular));
		sndRes.put(65590,new CommonSoundResource(R.raw.win_special));
		
		sndRes.put(65591,new CommonSoundResource(R.raw.betting_a_chip));
		sndRes.put(65592,new CommonSoundResource(R.raw.tick_tock_loop));
		
		
		sndRes.put(65596, new CommonSoundResource(R.raw.roll));
		// The seven ball clips sit on consecutive keys 65597 to 65603.
		sndRes.put(65597, new CommonSoundResource(R.raw.ball_sound_1));
		sndRes.put(65598, new CommonSoundResource(R.raw.ball_sound_2));
		sndRes.put(65599, new CommonSoundResource(R.raw.ball_sound_3));
		sndRes.put(65600, new CommonSoundResource(R.raw.ball_sound_4));
		sndRes.put(65601, new CommonSoundResource(R.raw.ball_sound_5));
		sndRes.put(65602, new CommonSoundResource(R.raw.ball_sound_6));
		sndRes.put(65603, new CommonSoundResource(R.raw.ball_sound_7));
		// All sounds are registered before any bitmap work, and the whole set counts as one
		// progress step.
		soundManager = new CommonSoundManager(sndRes);
		publishProgress(++loadStep);

		//heights
		int idx=0;
		// The loop scans from the largest bucket down and keeps overwriting idx, so it ends on the
		// smallest bucket not shorter than the screen. For HEIGHT 400, 720 matches (idx 2), then
		// 480 matches (idx 1), and 320 does not, which leaves idx 1 and the 480 art. HEIGHT 200
		// ends on idx 0.
		for(int i=heights.length-1;i>=0;i--)
		{
			if(AllPrecomputations.HEIGHT<=heights[i])
				idx=i;
		}
		// A screen taller than every bucket matches none and leaves idx at 0; this clamps it to
		// the largest art instead, so HEIGHT 1080 gives idx 2.
		if(AllPrecomputations.HEIGHT>heights[heights.length-1])
			idx=heights.length-1;
	

		//load big bitmaps
		Bitmap staticTable = BitmapFactory.decodeResource(context.getResources(),tableIds[idx]);
		publishProgress(++loadStep);
		// Only the table and wheel vary by height bucket; every other image below is decoded from
		// a single drawable and left to the scaling step to size.
		Bitmap staticWheelEuropean = BitmapFactory.decodeResource(context.getResources(),wheelIdsEuropean[idx]);
		publishProgress(++loadStep);
		
		
		//--LOAD Buttons--//
		
		Bitmap staticBtn_StrategyNormal = BitmapFactory.decodeResource(context.getResources(),btn_StrategyNormal_Id);
		publishProgress(++loadStep);
		Bitmap staticBtn_StrategyPressed = BitmapFactory.decodeResource(context.getResources(),btn_StrategyPressed_Id);
		publishProgress(++loadStep);
		Bitmap staticBtn_FrenchBetsNormal = BitmapFactory.decodeResource(context.getResources(),btn_FrenchBetsNormal_Id);
		publishProgress(++loadStep);
		Bitmap staticBtn_FrenchBetsPressed = BitmapFactory.decodeResource(context.getResources(),btn_FrenchBetsPressed_Id);
		publishProgress(++loadStep);
		Bitmap staticBtn_ClearNormal = BitmapFactory.decodeResource(context.getResources(),btn_ClearNormal_Id);
		publishProgress(++loadStep);
		Bitmap staticBtn_ClearPressed = BitmapFactory.decodeResource(context.getResources(),btn_ClearPressed_Id);
		publishProgress(++loadStep);
		Bitmap staticBtn_BuyNormal = BitmapFactory.decodeResource(context.getResources(),btn_BuyNormal_Id);
		publishProgress(++loadStep);
		Bitmap staticBtn_BuyPressed = BitmapFactory.decodeResource(context.getResources(),btn_BuyPressed_Id);
		publishProgress(++loadStep);
		Bitmap staticBtn_ChatNormal = BitmapFactory.decodeResource(context.getResources(),btn_ChatNormal_Id);
		publishProgress(++loadStep);
		Bitmap staticBtn_ChatPressed = BitmapFactory.decodeResource(context.getResources(),btn_ChatPressed_Id);
		publishProgress(++loadStep);
		

		Bitmap staticBtn_UndoNormal = BitmapFactory.decodeResource(context.getResources(),btn_UndoNormal_Id);
		publishProgress(++loadStep);
		Bitmap staticBtn_UndoPressed = BitmapFactory.decodeResource(context.getResources(),btn_UndoPressed_Id);
		publishProgress(++loadStep);
		
		Bitmap staticBtn_RebetNormal = BitmapFactory.decodeResource(context.getResources(),btn_RebetNormal_Id);
		publishProgress(++loadStep);
		Bitmap staticBtn_RebetPressed = BitmapFactory.decodeResource(context.getResources(),btn_RebetPressed_Id);
		publishProgress(++loadStep);

		Bitmap staticBtn_SpinNormal = BitmapFactory.decodeResource(context.getResources(),btn_SpinNormal_Id);
		publishProgress(++loadStep);
		Bitmap staticBtn_SpinPressed = BitmapFactory.decodeResource(context.getResources(),btn_SpinPressed_Id);
		publishProgress(++loadStep);
		
		Bitmap staticBtn_ExitNormal = BitmapFactory.decodeResource(context.getResources(),btn_ExitNormal_Id);
		publishProgress(++loadStep);
		Bitmap staticBtn_ExitPressed = BitmapFactory.decodeResource(context.getResources(),btn_ExitPressed_Id);
		publishProgress(++loadStep);
		
		//--Other UI Elements--//

		Bitmap staticControls_Down = BitmapFactory.decodeResource(context.getResources(),controlsDown_Id);
		publishProgress(++loadStep);
		Bitmap staticControls_Up = BitmapFactory.decodeResource(context.getResources(),controlsUp_Id);
		publishProgress(++loadStep);
		Bitmap staticTimerBack = BitmapFactory.decodeResource(context.getResources(),timerBack_Id);
		publishProgress(++loadStep);
		Bitmap staticWinningNumberPanel = BitmapFactory.decodeResource(context.getResources(),winning_number_panel_Id);
		publishProgress(++loadStep);
		Bitmap staticNoMoreBets = BitmapFactory.decodeResource(context.getResources(),no_more_bets_Id);
		publishProgress(++loadStep);
		Bitmap staticBtn_ChipsOffNormal = BitmapFactory.decodeResource(context.getResources(),btn_ChipsOffNormal_Id);
		publishProgress(++loadStep);
		Bitmap staticBtn_ChipsOffPressed = BitmapFactory.decodeResource(context.getResources(),btn_ChipsOffPressed_Id);
		publishProgress(++loadStep);
		// This single ball decode is the source for both ball sizes.
		Bitmap staticBall = BitmapFactory.decodeResource(context.getResources(),ball_id);
		publishProgress(++loadStep);
		
		
		//scaling check
		int widthFile = (int)AllPrecomputations.HEIGHT*2;
		// The compound *= multiplies in float and narrows back to int, giving about 2.6 × HEIGHT;
		// for HEIGHT 480 that is 960 × 1.3 = 1248.
		widthFile *= 1.3f;
		// Only the table is measured. If its art is already exactly HEIGHT tall and the expected
		// width, every decoded image is used as it is, and the other images are not measured at
		// all. Otherwise each image is redrawn to its layout size.
		if(widthFile==staticTable.getWidth()&&AllPrecomputations.HEIGHT==staticTable.getHeight())
		{
			//scaling ok
			table = staticTable;
			wheelEuropean = staticWheelEuropean;
			
			//--UI Elements--//
			btn_BuyNormal = staticBtn_BuyNormal;
			btn_BuyPressed = staticBtn_BuyPressed;
			
			btn_ChatNormal = staticBtn_ChatNormal;
			btn_ChatPressed = staticBtn_ChatPressed;
			
			btn_StrategyNormal = staticBtn_StrategyNormal;
			btn_StrategyPressed = staticBtn_StrategyPressed;
			
			btn_FrenchBetsNormal = staticBtn_FrenchBetsNormal;
			btn_FrenchBetsPressed = staticBtn_FrenchBetsPressed;
			
			btn_ClearNormal = staticBtn_ClearNormal;
			btn_ClearPressed = staticBtn_ClearPressed;
			
			btn_UndoNormal = staticBtn_UndoNormal;
			btn_UndoPressed = staticBtn_UndoPressed;
			
			btn_RebetNormal = staticBtn_RebetNormal;
			btn_RebetPressed = staticBtn_RebetPressed;
			
			btn_SpinNormal = staticBtn_SpinNormal;
			btn_SpinPressed = staticBtn_SpinPressed;
			
			btn_ExitNormal = staticBtn_ExitNormal;
			btn_ExitPressed = staticBtn_ExitPressed;
			
			btn_ChipsOffNormal = staticBtn_ChipsOffNormal;
			btn_ChipsOffPressed = staticBtn_ChipsOffPressed;
			
			controls_Up = staticControls_Up;
			controls_Down = staticControls_Down;	
			
			timerBack = staticTimerBack;
			winning_number_panel = staticWinningNumberPanel;
			no_more_bets = staticNoMoreBets;
			
			ball_big = staticBall;
			// Without rescaling, the big and small ball are the same decoded bitmap, so they draw
			// at the same size.
			ball_sm = staticBall;
		}
		else
		{ 
			//scaling... 
			
			//---TABLE---//
			int width=(int)(AllPrecomputations.HEIGHT*2.6f);
			// Each image below follows one pattern: allocate an ARGB_8888 bitmap at the target
			// size, wrap it in a Canvas, and draw the whole decoded source (null source rect)
			// stretched into a rect at 0,0 of that size. This branch publishes 29 more progress
			// steps than the other one, so loadStep ends higher here.
			table = Bitmap.createBitmap(width, AllPrecomputations.HEIGHT, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(table);
			Paint paint = new Paint();
			// Bitmap filtering smooths the stretch; without it, scaled pixels turn blocky.
			paint.setFilterBitmap(true);
			paint.setDither(true);
			canvas.drawBitmap(staticTable, null, new Rect(0, 0, (int)(AllPrecomputations.HEIGHT*2.6f), AllPrecomputations.HEIGHT), paint);
			publishProgress(++loadStep);
		
			
			//---WHEEL---//
			
			wheelEuropean = Bitmap.createBitmap((int)(AllPrecomputations.HEIGHT*0.75f), (int)(AllPrecomputations.HEIGHT*0.75f), Bitmap.Config.ARGB_8888);
			canvas = new Canvas(wheelEuropean);
			paint = new Paint();
			paint.setFilterBitmap(true);
			paint.setDither(true);
			canvas.drawBitmap(staticWheelEuropean, null, new Rect(0, 0, (int)(AllPrecomputations.HEIGHT*0.75f), (int)(AllPrecomputations.HEIGHT*0.75f)), paint);
			publishProgress(++loadStep);
			
			//--BUTTONS--//

			

			
			//---btn-strategy---//
			
			btn_StrategyNormal = Bitmap.createBitmap((int)(AllPrecomputations.BUTTON_STRATEGIES_POSITION.width()), (int)(AllPrecomputations.BUTTON_STRATEGIES_POSITION.height()), Bitmap.Config.ARGB_8888);
			canvas = new Canvas(btn_StrategyNormal);
			paint = new Paint();
			paint.setFilterBitmap(true);
			paint.setDither(true);
			canvas.drawBitmap(staticBtn_StrategyNormal, null, new Rect(0, 0, (int)(AllPrecomputations.BUTTON_STRATEGIES_POSITION.width()),(int)(AllPrecomputations.BUTTON_STRATEGIES_POSITION.height())), paint);
			publishProgress(++loadStep);
			
			// The normal and pressed images share one rect, so both states have the same size.
			btn_StrategyPressed = Bitmap.createBitmap((int)(AllPrecomputations.BUTTON_STRATEGIES_POSITION.width()), (int)(AllPrecomputations.BUTTON_STRATEGIES_POSITION.height()), Bitmap.Config.ARGB_8888);
			canvas = new Canvas(btn_StrategyPressed);
			paint = new Paint();
			paint.setFilterBitmap(true);
			paint.setDither(true);
			canvas.drawBitmap(staticBtn_StrategyPressed, null, new Rect(0, 0, (int)(AllPrecomputations.BUTTON_STRATEGIES_POSITION.width()),(int)(AllPrecomputations.BUTTON_STRATEGIES_POSITION.height())), paint);
			publishProgress(++loadStep);
			
			//---btn-frenchbets---//
			
			btn_FrenchBetsNormal = Bitmap.createBitmap((int)(AllPrecomputations.BUTTON_FRENCHBETS_POSITION.width()), (int)(AllPrecomputations.BUTTON_FRENCHBETS_POSITION.height()), Bitmap.Config.ARGB_8888);
			canvas = new Canvas(btn_FrenchBetsNormal);
			paint = new Paint();
			paint.setFilterBitmap(true);
			paint.setDither(true);
			canvas.drawBitmap(staticBtn_FrenchBetsNormal, null, new Rect(0, 0, (int)(AllPrecomputations.BUTTON_FRENCHBETS_POSITION.width()),(int)(AllPrecomputations.BUTTON_FRENCHBETS_POSITION.height())), paint);
			publishProgress(++loadStep);
			
			btn_FrenchBetsPressed = Bitmap.createBitmap((int)(AllPrecomputations.BUTTON_FRENCHBETS_POSITION.width()), (int)(AllPrecomputations.BUTTON_FRENCHBETS_POSITION.height()), Bitmap.Config.ARGB_8888);
			canvas = new Canvas(btn_FrenchBetsPressed);
			paint = new Paint();
			paint.setFilterBitmap(true);
			paint.setDither(true);
			canvas.drawBitmap(staticBtn_FrenchBetsPressed, null, new Rect(0, 0, (int)(AllPrecomputations.BUTTON_FRENCHBETS_POSITION.width()),(int)(AllPrecomputations.BUTTON_FRENCHBETS_POSITION.height())), paint);
			publishProgress(++loadStep);
			
			
			//---btn-clear---//
			
			btn_ClearNormal = Bitmap.createBitmap((int)(AllPrecomputations.BUTTON_CLEAR_POSITION.width()), (int)(AllPrecomputations.BUTTON_CLEAR_POSITION.height()), Bitmap.Config.ARGB_8888);
			canvas = new Canvas(btn_ClearNormal);
			paint = new Paint();
			paint.setFilterBitmap(true);
			paint.setDither(true);
			canvas.drawBitmap(staticBtn_ClearNormal, null, new Rect(0, 0, (int)(AllPrecomputations.BUTTON_CLEAR_POSITION.width()),(int)(AllPrecomputations.BUTTON_CLEAR_POSITION.height())), paint);
			publishProgress(++loadStep);
			
			btn_ClearPressed = Bitmap.createBitmap((int)(AllPrecomputations.BUTTON_CLEAR_POSITION.width()), (int)(AllPrecomputations.BUTTON_CLEAR_POSITION.height()), Bitmap.Config.ARGB_8888);
			canvas = new Canvas(btn_ClearPressed);
			paint = new Paint();
			paint.setFilterBitmap(true);
			paint.setDither(true);
			canvas.drawBitmap(staticBtn_ClearPressed, null, new Rect(0, 0, (int)(AllPrecomputations.BUTTON_CLEAR_POSITION.width()),(int)(AllPrecomputations.BUTTON_CLEAR_POSITION.height())), paint);
			publishProgress(++loadStep);
			
			//---btn-buy---//
			
			btn_BuyNormal = Bitmap.createBitmap((int)(AllPrecomputations.BUY_BUTTON_RECT.width()), (int)(AllPrecomputations.BUY_BUTTON_RECT.height()), Bitmap.Config.ARGB_8888);
			canvas = new Canvas(btn_BuyNormal);
			paint = new Paint();
			paint.setFilterBitmap(true);
			paint.setDither(true);
			canvas.drawBitmap(staticBtn_BuyNormal, null, new Rect(0, 0, (int)(AllPrecomputations.BUY_BUTTON_RECT.width()),(int)(AllPrecomputations.BUY_BUTTON_RECT.height())), paint);
			publishProgress(++loadStep);
			
			btn_BuyPressed = Bitmap.createBitmap((int)(AllPrecomputations.BUY_BUTTON_RECT.width()), (int)(AllPrecomputations.BUY_BUTTON_RECT.height()), Bitmap.Config.ARGB_8888);
			canvas = new Canvas(btn_BuyPressed);
			paint = new Paint();
			paint.setFilterBitmap(true);
			paint.setDither(true);
			canvas.drawBitmap(staticBtn_BuyPressed, null, new Rect(0, 0, (int)(AllPrecomputations.BUY_BUTTON_RECT.width()),(int)(AllPrecomputations.BUY_BUTTON_RECT.height())), paint);
			publishProgress(++loadStep);
			
			//---btn-chat---//
			btn_ChatNormal = Bitmap.createBitmap((int)(AllPrecomputations.CHAT_BUTTON_RECT.width()), (int)(AllPrecomputations.CHAT_BUTTON_RECT.height()), Bitmap.Config.ARGB_8888);
			canvas = new Canvas(btn_ChatNormal);
			paint = new Paint();
			paint.setFilterBitmap(true);
			paint.setDither(true);
			canvas.drawBitmap(staticBtn_ChatNormal, null, new Rect(0, 0, (int)(AllPrecomputations.CHAT_BUTTON_RECT.width()),(int)(AllPrecomputations.CHAT_BUTTON_RECT.height())), paint);
			publishProgress(++loadStep);
			
			btn_ChatPressed = Bitmap.createBitmap((int)(AllPrecomputations.CHAT_BUTTON_RECT.width()), (int)(AllPrecomputations.CHAT_BUTTON_RECT.height()), Bitmap.Config.ARGB_8888);
			canvas = new Canvas(btn_ChatPressed);
			paint = new Paint();
			paint.setFilterBitmap(true);
			paint.setDither(true);
			canvas.drawBitmap(staticBtn_ChatPressed, null, new Rect(0, 0, (int)(AllPrecomputations.CHAT_BUTTON_RECT.width()),(int)(AllPrecomputations.CHAT_BUTTON_RECT.height())), paint);
			publishProgress(++loadStep);
			
			
			
			
			//---btn-undo---//
			
			btn_UndoNormal = Bitmap.createBitmap((int)(AllPrecomputations.BUTTON_UNDO_POSITION.width()), (int)(AllPrecomputations.BUTTON_UNDO_POSITION.height()), Bitmap.Config.ARGB_8888);
			canvas = new Canvas(btn_UndoNormal);
			paint = new Paint();
			paint.setFilterBitmap(true);
			paint.setDither(true);
			canvas.drawBitmap(staticBtn_UndoNormal, null, new Rect(0, 0, (int)(AllPrecomputations.BUTTON_UNDO_POSITION.width()),(int)(AllPrecomputations.BUTTON_UNDO_POSITION.height())), paint);
			publishProgress(++loadStep);
			
			btn_UndoPressed = Bitmap.createBitmap((int)(AllPrecomputations.BUTTON_UNDO_POSITION.width()), (int)(AllPrecomputations.BUTTON_UNDO_POSITION.height()), Bitmap.Config.ARGB_8888);
			canvas = new Canvas(btn_UndoPressed);
			paint = new Paint();
			paint.setFilterBitmap(true);
			paint.setDither(true);
			canvas.drawBitmap(staticBtn_UndoPressed, null, new Rect(0, 0, (int)(AllPrecomputations.BUTTON_UNDO_POSITION.width()),(int)(AllPrecomputations.BUTTON_UNDO_POSITION.height())), paint);
			publishProgress(++loadStep);
			
			//---btn-rebet---//
			
			btn_RebetNormal = Bitmap.createBitmap((int)(AllPrecomputations.BUTTON_REPLAY_POSITION.width()), (int)(AllPrecomputations.BUTTON_REPLAY_POSITION.height()), Bitmap.Config.ARGB_8888);
			canvas = new Canvas(btn_RebetNormal);
			paint = new Paint();
			paint.setFilterBitmap(true);
			paint.setDither(true);
			canvas.drawBitmap(staticBtn_RebetNormal, null, new Rect(0, 0, (int)(AllPrecomputations.BUTTON_REPLAY_POSITION.width()),(int)(AllPrecomputations.BUTTON_REPLAY_POSITION.height())), paint);
			publishProgress(++loadStep);
			
			btn_RebetPressed = Bitmap.createBitmap((int)(AllPrecomputations.BUTTON_REPLAY_POSITION.width()), (int)(AllPrecomputations.BUTTON_REPLAY_POSITION.height()), Bitmap.Config.ARGB_8888);
			canvas = new Canvas(btn_RebetPressed);
			paint = new Paint();
			paint.setFilterBitmap(true);
			paint.setDither(true);
			canvas.drawBitmap(staticBtn_RebetPressed, null, new Rect(0, 0, (int)(AllPrecomputations.BUTTON_REPLAY_POSITION.width()),(int)(AllPrecomputations.BUTTON_REPLAY_POSITION.height())), paint);
			publishProgress(++loadStep);
			
			//---btn-spin---//
			
			btn_SpinNormal = Bitmap.createBitmap((int)(AllPrecomputations.BUTTON_SPIN_POSITION.width()), (int)(AllPrecomputations.BUTTON_SPIN_POSITION.height()), Bitmap.Config.ARGB_8888);
			canvas = new Canvas(btn_SpinNormal);
			paint = new Paint();
			paint.setFilterBitmap(true);
			paint.setDither(true);
			canvas.drawBitmap(staticBtn_SpinNormal, null, new Rect(0, 0, (int)(AllPrecomputations.BUTTON_SPIN_POSITION.width()),(int)(AllPrecomputations.BUTTON_SPIN_POSITION.height())), paint);
			publishProgress(++loadStep);
			
			btn_SpinPressed = Bitmap.createBitmap((int)(AllPrecomputations.BUTTON_SPIN_POSITION.width()), (int)(AllPrecomputations.BUTTON_SPIN_POSITION.height()), Bitmap.Config.ARGB_8888);
			canvas = new Canvas(btn_SpinPressed);
			paint = new Paint();
			paint.setFilterBitmap(true);
			paint.setDither(true);
			canvas.drawBitmap(staticBtn_SpinPressed, null, new Rect(0, 0, (int)(AllPrecomputations.BUTTON_SPIN_POSITION.width()),(int)(AllPrecomputations.BUTTON_SPIN_POSITION.height())), paint);
			publishProgress(++loadStep);
			
			//---btn-exit---//
			
			btn_ExitNormal = Bitmap.createBitmap((int)(AllPrecomputations.SIT_OUT_BUTTON_RECT.width()), (int)(AllPrecomputations.SIT_OUT_BUTTON_RECT.height()), Bitmap.Config.ARGB_8888);
			canvas = new Canvas(btn_ExitNormal);
			paint = new Paint();
			paint.setFilterBitmap(true);
			paint.setDither(true);
			canvas.drawBitmap(staticBtn_ExitNormal, null, new Rect(0, 0, (int)(AllPrecomputations.SIT_OUT_BUTTON_RECT.width()),(int)(AllPrecomputations.SIT_OUT_BUTTON_RECT.height())), paint);
			publishProgress(++loadStep);
			
			btn_ExitPressed = Bitmap.createBitmap((int)(AllPrecomputations.SIT_OUT_BUTTON_RECT.width()), (int)(AllPrecomputations.SIT_OUT_BUTTON_RECT.height()), Bitmap.Config.ARGB_8888);
			canvas = new Canvas(btn_ExitPressed);
			paint = new Paint();
			paint.setFilterBitmap(true);
			paint.setDither(true);
			canvas.drawBitmap(staticBtn_ExitPressed, null, new Rect(0, 0, (int)(AllPrecomputations.SIT_OUT_BUTTON_RECT.width()),(int)(AllPrecomputations.SIT_OUT_BUTTON_RECT.height())), paint);
			publishProgress(++loadStep);
			
			
			// The chips-off normal and pressed images share BUTTON_CHIPSOFF_POSITION; the pressed
			// one is the disable art decoded earlier.
			btn_ChipsOffNormal = Bitmap.createBitmap((int)(AllPrecomputations.BUTTON_CHIPSOFF_POSITION.width()), (int)(AllPrecomputations.BUTTON_CHIPSOFF_POSITION.height()), Bitmap.Config.ARGB_8888);
			canvas = new Canvas(btn_ChipsOffNormal);
			paint = new Paint();
			paint.setFilterBitmap(true);
			paint.setDither(true);
			canvas.drawBitmap(staticBtn_ChipsOffNormal, null, new Rect(0, 0, (int)(AllPrecomputations.BUTTON_CHIPSOFF_POSITION.width()),(int)(AllPrecomputations.BUTTON_CHIPSOFF_POSITION.height())), paint);
			publishProgress(++loadStep);
			
			btn_ChipsOffPressed = Bitmap.createBitmap((int)(AllPrecomputations.BUTTON_CHIPSOFF_POSITION.width()), (int)(AllPrecomputations.BUTTON_CHIPSOFF_POSITION.height()), Bitmap.Config.ARGB_8888);
			canvas = new Canvas(btn_ChipsOffPressed);
			paint = new Paint();
			paint.setFilterBitmap(true);
			paint.setDither(true);
			canvas.drawBitmap(staticBtn_ChipsOffPressed, null, new Rect(0, 0, (int)(AllPrecomputations.BUTTON_CHIPSOFF_POSITION.width()),(int)(AllPrecomputations.BUTTON_CHIPSOFF_POSITION.height())), paint);
			publishProgress(++loadStep);
			
			//--Other UI Elements--//
			
			//---controls-up---//
			controls_Up = Bitmap.createBitmap((int)(AllPrecomputations.CONTROLS_BACKGROUND_UP.width()), (int)(AllPrecomputations.CONTROLS_BACKGROUND_UP.height()), Bitmap.Config.ARGB_8888);
			canvas = new Canvas(controls_Up);
			paint = new Paint();
			paint.setFilterBitmap(true);
			paint.setDither(true);
			canvas.drawBitmap(staticControls_Up, null, new Rect(0, 0, (int)(AllPrecomputations.CONTROLS_BACKGROUND_UP.width()),(int)(AllPrecomputations.CONTROLS_BACKGROUND_UP.height())), paint);
			publishProgress(++loadStep);
			
			//---controls-down---//
			controls_Down = Bitmap.createBitmap((int)(AllPrecomputations.CONTROLS_BACKGROUND_DOWN.width()), (int)(AllPrecomputations.CONTROLS_BACKGROUND_DOWN.height()), Bitmap.Config.ARGB_8888);
			canvas = new Canvas(controls_Down);
			paint = new Paint();
			paint.setFilterBitmap(true);
			paint.setDither(true);
			canvas.drawBitmap(staticControls_Down, null, new Rect(0, 0, (int)(AllPrecomputations.CONTROLS_BACKGROUND_DOWN.width()),(int)(AllPrecomputations.CONTROLS_BACKGROUND_DOWN.height())), paint);
			publishProgress(++loadStep);
			
			//---timerBack---//
			timerBack = Bitmap.createBitmap((int)(AllPrecomputations.TIME_LEFT_RECT.width()), (int)(AllPrecomputations.TIME_LEFT_RECT.height()), Bitmap.Config.ARGB_8888);
			canvas = new Canvas(timerBack);
			paint = new Paint();
			paint.setFilterBitmap(true);
			paint.setDither(true);
			canvas.drawBitmap(staticTimerBack, null, new Rect(0, 0, (int)(AllPrecomputations.TIME_LEFT_RECT.width()),(int)(AllPrecomputations.TIME_LEFT_RECT.height())), paint);
			publishProgress(++loadStep);
			
			//winningPanel
			winning_number_panel = Bitmap.createBitmap((int)(AllPrecomputations.WINNING_NUMBER_PANEL_OUTER_RECT.width()), (int)(AllPrecomputations.WINNING_NUMBER_PANEL_OUTER_RECT.height()), Bitmap.Config.ARGB_8888);
			canvas = new Canvas(winning_number_panel);
			paint = new Paint();
			paint.setFilterBitmap(true);
			paint.setDither(true);
			canvas.drawBitmap(staticWinningNumberPanel, null, new Rect(0, 0, (int)(AllPrecomputations.WINNING_NUMBER_PANEL_OUTER_RECT.width()),(int)(AllPrecomputations.WINNING_NUMBER_PANEL_OUTER_RECT.height())), paint);
			publishProgress(++loadStep);
			
			//noMoreBets
			no_more_bets = Bitmap.createBitmap((int)(AllPrecomputations.NO_MORE_BETS_RECT.width()), (int)(AllPrecomputations.NO_MORE_BETS_RECT.height()), Bitmap.Config.ARGB_8888);
			canvas = new Canvas(no_more_bets);
			paint = new Paint();
			paint.setFilterBitmap(true);
			paint.setDither(true);
			canvas.drawBitmap(staticNoMoreBets, null, new Rect(0, 0, (int)(AllPrecomputations.NO_MORE_BETS_RECT.width()),(int)(AllPrecomputations.NO_MORE_BETS_RECT.height())), paint);
			publishProgress(++loadStep);
			
			
			//ball
			ball_big = Bitmap.createBitmap((int)(AllPrecomputations.WINNING_NUMBER_PANEL_BALL_BITMAP_RECT.width()), (int)(AllPrecomputations.WINNING_NUMBER_PANEL_BALL_BITMAP_RECT.width()), Bitmap.Config.ARGB_8888);
			canvas = new Canvas(ball_big);
			paint = new Paint();
			paint.setFilterBitmap(true);
			paint.setDither(true);
			canvas.drawBitmap(staticBall, null, new Rect(0, 0, (int)(AllPrecomputations.WINNING_NUMBER_PANEL_BALL_BITMAP_RECT.width()),(int)(AllPrecomputations.WINNING_NUMBER_PANEL_BALL_BITMAP_RECT.width())), paint);
			publishProgress(++loadStep);
			
			//small ball
			ball_sm = Bitmap.createBitmap((int)(AllPrecomputations.WINNING_NUMBER_PANEL_BALL_BITMAP_RECT.width()*0.7f), (int)(AllPrecomputations.WINNING_NUMBER_PANEL_BALL_BITMAP_RECT.width()*0.7f), Bitmap.Config.ARGB_8888);
			canvas = new Canvas(ball_sm);
			paint = new Paint();
			paint.setFilterBitmap(true);
			paint.setDither(true);
			canvas.drawBitmap(staticBall, null, new Rect(0, 0, (int)(AllPrecomputations.WINNING_NUMBER_PANEL_BALL_BITMAP_RECT.width()*0.7f),(int)(AllPrecomputations.WINNING_NUMBER_PANEL_BALL_BITMAP_RECT.width()*0.7f)), paint);
			publishProgress(++loadStep);
		}
			
		//Load chips
		publishProgress(++loadStep);

		
		// Each array has six slots, and the loop below fills every slot of all three.
		chips = new Bitmap[6];
		buttonChips = new Bitmap[6];
		buttonDisabledChips = new Bitmap[6];
		for(int i=0;i<chips.length;i++)
		{
			// Slot 5 keeps these default black ids because the switch has no case 5, so slots 3
			// and 5 show the same chip art.
			int chip_rdr = R.drawable.chip_black;
			int chip_rdrD = R.drawable.chip_black_disable;
			switch(i)
			{
			case 0:
				chip_rdr = R.drawable.chip_blue;
				chip_rdrD = R.drawable.chip_blue_disable;
				break;
			case 1:
				chip_rdr = R.drawable.chip_green;
				chip_rdrD = R.drawable.chip_green_disable;
				break;
			case 2:				
				chip_rdr = R.drawable.chip_red;
				chip_rdrD = R.drawable.chip_red_disable;
				break;
			case 3:
				chip_rdr = R.drawable.chip_black;
				chip_rdrD = R.drawable.chip_black_disable;
				break;
			case 4:
				chip_rdr = R.drawable.chip_yellow;
				chip_rdrD = R.drawable.chip_yellow_disable;
				break;
			}
			// Table chips use CHIP_BET_SIZE_REL and control chips use CHIP_CONTROL_SIZE_REL. Each
			// slot costs four progress steps, 24 in all.
			chips[i] = Utilities.loadBitmapScaledToHeight(AllPrecomputations.HEIGHT, CommonApplication.getInstance(), chip_rdr, AllPrecomputations.CHIP_BET_SIZE_REL);
			publishProgress(++loadStep);
			buttonChips[i] = Utilities.loadBitmapScaledToHeight(AllPrecomputations.HEIGHT, CommonApplication.getInstance(), chip_rdr, AllPrecomputations.CHIP_CONTROL_SIZE_REL);
			publishProgress(++loadStep);
			// Disabled chips use the *_disable drawable at control size, so they match buttonChips
			// slot by slot.
			buttonDisabledChips[i] = Utilities.loadBitmapScaledToHeight(AllPrecomputations.HEIGHT, CommonApplication.getInstance(), chip_rdrD, AllPrecomputations.CHIP_CONTROL_SIZE_REL);
			publishProgress(++loadStep);
			
			// This is reloaded on each of the six passes at 1.3 times the control chip factor, so
			// the field keeps the bitmap from the last pass.
			chip_selected_effect = Utilities.loadBitmapScaledToHeight(AllPrecomputations.HEIGHT, CommonApplication.getInstance(), chip_selected_effect_Id, AllPrecomputations.CHIP_CONTROL_SIZE_REL*1.3f);
			publishProgress(++loadStep);
		}
		
		// The last argument is a relative size, like the chip factors: 0.0625 is 1/16, and
		// 0.078125 for the gift below is 5/64.
		sparkle = Utilities.loadBitmapScaledToHeight(AllPrecomputations.HEIGHT, context, R.drawable.blue_sparkle, 0.0625f);
		publishProgress(++loadStep);
		
		sendGift = Utilities.loadBitmapScaledToHeight(AllPrecomputations.HEIGHT, context, R.drawable.gift, 0.078125f);
		publishProgress(++loadStep);
		
		//texts
		RouletteResources.WAITING = CommonApplication.getInstance().getString(R.string.waiting);
		// Labels are read only after every bitmap; until here the String fields are null, and
		// getBettingRoundText hands those nulls back for its three matched rounds.
		RouletteResources.WINNER = CommonApplication.getInstance().getString(R.string.winner);
		RouletteResources.BETTING = CommonApplication.getInstance().getString(R.string.betting);
		RouletteResources.ROULETTE_START = CommonApplication.getInstance().getString(R.string.roulette_start);
		RouletteResources.ROULETTE_END = CommonApplication.getInstance().getString(R.string.roulette_end);
		//btn labels
		RouletteResources.SIT = CommonApplication.getInstance().getString(R.string.sit_all_caps);
		
		// Typeface.createFromAsset reads the font from the app's assets. A missing file makes it
		// throw rather than return null, which ends the load before the last progress step.
		nomorebetsFont = Typeface.createFromAsset(CommonApplication.getInstance().getAssets(), "BPdotsUnicaseSquare.otf");
		
		// Final progress step, published only after every field above is set.
		publishProgress(++loadStep);
	}
	/**
	 * Returns the shared manager, or null if specificLoad has not yet run.
	 */
	public static CommonSoundManager getSoundManager() {
		return soundManager;
	}
}
