/*
 * Runs a roulette table's scene on its own Looper thread. Other threads post messages to the
 * handler created in run, which builds or replaces the scene, forwards gifts, game actions, chat
 * and bet messages to it, and relays results back to the UI handler. Each new scene gets click
 * listeners that turn taps on seats and buttons into UI-handler messages. Listeners get
 * onHandlerReady once the handler exists and onThreadExited after the loop ends, so any added
 * after that point miss the first call. Either release or message 8193 stops the loop.
 */
package com.brisaro.roulette;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Pair;
import android.view.MotionEvent;

import com.brisaro.common.CommonApplication;
import com.brisaro.roulette.engine.structures.BettingRound;
import com.brisaro.roulette.engine.structures.GameRouletteType;
import com.brisaro.roulette.engine.structures.GameStateKnownByPlayer;
import com.brisaro.roulette.graphics.ClickListener;
import com.brisaro.roulette.graphics.GiftWrapper;
import com.brisaro.roulette.graphics.PlayStrategyDetails;
import com.brisaro.roulette.graphics.RouletteScene;
import com.brisaro.roulette.graphics.RouletteView;
import com.brisaro.roulette.graphics.Seat;
import com.brisaro.roulette.graphics.SendGiftButton;
import com.brisaro.roulette.graphics.TouchNode;
import com.brisaro.roulette.messages.OpenDialogMessage;
import com.brisaro.roulette.messages.OpenInGamePlayerDialog;
import com.brisaro.roulette.server.communication.client2server.UpdateMessage;
import com.brisaro.roulette.server.communication.server2client.ChatMessage;
import com.brisaro.roulette.server.communication.server2client.GameAction;
import com.brisaro.roulette.server.communication.server2client.GameStateAndConfiguration;
import com.brisaro.roulette.views.FrenchBetsWheelView;
import com.brisaro.tango.roulette.R;
import com.crashlytics.android.Crashlytics;

import java.util.HashSet;
import java.util.Set;

public class RouletteThread extends Thread {

  public interface RouletteSurfaceThreadListener
  {
    public void onHandlerReady();
    public void onThreadExited();
  }

  public Set<RouletteSurfaceThreadListener> listeners;
  public Handler uiHandler;
  public Handler messageHandler;
  public RouletteScene scene;
  public GameRouletteType gameType;
  public RouletteView view;
  /**
   * Volatile because it is set on this thread and read by release from another.
   */
  volatile public Looper looper;

  public RouletteThread(Handler handler, GameRouletteType gameType, RouletteView view) {
    uiHandler = handler;
    listeners = new HashSet<RouletteSurfaceThreadListener>();
    this.gameType = gameType;
    this.view = view;
  }

  @Override
  public void run() {
    Looper.prepare();

    looper = Looper.myLooper();

    // The no-argument Handler binds to this thread's Looper, so it must be created after
    // Looper.prepare and before Looper.loop.
    messageHandler = new Handler() {
      @Override
      public void handleMessage(Message msg) {
        switch (msg.what) {
          case 8193: // release the scene and stop the loop
            if (scene != null)
              scene.cleanUpSceneToBecomeReadyForGC();

            // Quitting ends Looper.loop, after which run notifies the exit listeners.
            Looper.myLooper().quit();
            break;
          case 8194: // build a new scene and wire its controls

            if (scene != null)
              scene.cleanUpSceneToBecomeReadyForGC();

            // The old scene, already cleaned up, is still handed to the new one's constructor.
            scene = new RouletteScene((GameStateAndConfiguration) msg.obj, uiHandler, scene, gameType, view);

            // The listeners read the scene field at tap time, not the scene built here, while each
            // one captures its own seat or button.
            for (final Seat seat : scene.getSeats())
              seat.setOnClickListener(new ClickListener() {

                @Override
                public void onClick(MotionEvent event) {
                  switch (seat.getState()) {
                    case EMPTY:
                      // An empty seat opens the sit-down dialog with ten times the small and big
                      // bets; for example, bets of 5 and 10 give 50 and 100.
                      Message.obtain(uiHandler, 8209,
                              new OpenDialogMessage(seat.seatNo, scene.getGameConfiguration().smallBet * 10L, scene.getGameConfiguration().bigBet * 10L)).sendToTarget();
                      break;
                    case INVISIBLE:
                      break;
                    default:
                      // Occupied seats open the dialog for the player id stored at that seat in
                      // the last game state.
                      Message.obtain(uiHandler, 8210, new OpenInGamePlayerDialog(scene.lastGameState.seats[seat.seatNo])).sendToTarget();
                      break;
                  }
                }
              });

            for (final SendGiftButton sendBtn : scene.getSendGiftButtons())
              sendBtn.setOnClickListener(new ClickListener() {

                @Override
                public void onClick(MotionEvent event) {
                  long playerId = scene.lastGameState.seats[sendBtn.which];
                  // No message is sent for a seat whose id is 0.
                  if (playerId != 0)
                    Message.obtain(uiHandler, 8222, playerId).sendToTarget();
                }
              });

            scene.getStrategiesButton().setOnClickListener(new ClickListener() {

              @Override
              public void onClick(MotionEvent event) {
                uiHandler.sendEmptyMessage(8227);
              }
            });

            scene.getFrenchBetsButton().setOnClickListener(new ClickListener() {

              @Override
              public void onClick(MotionEvent event) {
                if (scene.lastGameState.getBettingRound() == BettingRound.BETTING)
                  uiHandler.sendEmptyMessage(8232);
              }
            });

            scene.getSitOutButton().setOnClickListener(new ClickListener() {

              @Override
              public void onClick(MotionEvent event) {
                uiHandler.sendEmptyMessage(8202);
              }
            });

            scene.getChatBubble().setOnClickListener(new ClickListener() {

              @Override
              public void onClick(MotionEvent event) {
                // Players who are not seated get a toast instead of the chat screen.
                if (scene.getIsPlayerSeated())
                  uiHandler.sendEmptyMessage(8208);
                else
                  CommonApplication.getInstance().showToast(CommonApplication.getInstance().getString(R.string.you_need_to_be_seated_to_chat), false);

              }
            });

            scene.getBuyButton().setOnClickListener(new ClickListener() {

              @Override
              public void onClick(MotionEvent event) {
                uiHandler.sendEmptyMessage(8242);
              }
            });

            scene.getHistoryPanel().setOnClickListener(new ClickListener() {

              @Override
              public void onClick(MotionEvent event) {
                if (CommonApplication.getInstance().getMainResponse().gold_member == 0)
                  uiHandler.sendEmptyMessage(8223);
              }
            });

            scene.getSpinButton().setOnClickListener(new ClickListener() {

              @Override
              public void onClick(MotionEvent event) {
                if (scene != null) {
                  // Taps are ignored when there is no scene, round or spin array, outside the
                  // BETTING round, or once this player's seat is already marked as spun.
                  if (scene.getBettingRound() == null || scene.getSpin() == null || scene.getBettingRound() != BettingRound.BETTING || scene.getSpin()[scene.getPlayerSeat()])
                    return;
                } else
                  return;

                if (uiHandler != null) {
                  uiHandler.sendEmptyMessage(8224);
                }
                // Marking the seat stops a second tap in the same round from sending another spin
                // request.
                scene.getSpin()[scene.getPlayerSeat()] = true;
              }
            });

            break;
          case 8195: // gift
            // Messages for the scene are dropped while no scene exists or obj is null.
            if (scene != null && msg.obj != null)
              scene.handleGift((GiftWrapper) msg.obj);
            break;
          case 8196: // game action
            if (scene != null && msg.obj != null)
              scene.handleGameAction(((GameAction) msg.obj));
            break;
          case 8197: // chat message
            if (scene != null && msg.obj != null)
              scene.handleChatMessage((ChatMessage) msg.obj);
            break;
          case 8228: // play strategy
            if (scene != null && msg.obj != null)
              scene.handlePlayStrategy((PlayStrategyDetails) msg.obj);
            break;
          case 8233: // play french bets
            if (scene != null && msg.obj != null)
              scene.handlePlayFrenchBets((FrenchBetsWheelView.FrenchBetMessage) msg.obj);
            break;
          case 8234: // drag french bets
            if (scene != null && msg.obj != null)
              scene.handleDragFrenchBets((FrenchBetsWheelView.FrenchBetMessage) msg.obj);
            break;
          case 8198: // forward the scene's pending update to the UI handler
            if (scene != null) {
              // Only a non-null pending update is relayed, under the same message code.
              UpdateMessage updateMessage = scene.getUpdateMessage();
              if (updateMessage != null)
                Message.obtain(uiHandler, 8198, updateMessage).sendToTarget();
            }
            break;
          case 8217: // show chat messages along with the seated players
            long playerIds[] = null;
            if (scene != null) {
              GameStateKnownByPlayer gameState = scene.lastGameState;
              if (gameState != null)
                playerIds = gameState.seats;
            }
            // Pairs the integer from the request with the seat player ids, which are null when
            // there is no scene or game state yet.
            Message.obtain(uiHandler, 8218, new Pair<Integer, long[]>((Integer) msg.obj, playerIds)).sendToTarget();
            break;
        }
      }
    };

    for (RouletteSurfaceThreadListener l : listeners)
      l.onHandlerReady();

    try {
      // An exception escaping a message ends the loop; it is logged to Crashlytics when available,
      // and the exit listeners still run.
      Looper.loop();
    } catch (Exception e) {
      if (Crashlytics.getInstance() != null)
        Crashlytics.logException(e);
    }

    // Copied to a local because release may null the field from another thread; if release ran
    // first, no exit callbacks fire.
    Set<RouletteSurfaceThreadListener> exitListeners = listeners;
    if (exitListeners != null)
      for (RouletteSurfaceThreadListener l : exitListeners)
        l.onThreadExited();
  }

  /**
   * Drops references and quits the Looper if run has set one; after this, getMessageHandler
   * returns null.
   */
  public void release() {
    messageHandler = null;
    uiHandler = null;
    scene = null;
    view = null;
    if (looper != null) {
      looper.quit();
      looper = null;
    }
    listeners = null;
  }

  public void addListener(RouletteSurfaceThreadListener listener) {
    listeners.add(listener);
  }

  public boolean dispatchTouch(MotionEvent event) {
    // Reads the scene once, so a scene swapped in on the looper thread cannot change mid-dispatch.
    // The first touchable node that consumes the event stops the search, so node order sets
    // priority.
    RouletteScene s = scene;
    if (s != null && s.getTouchNodes() != null)
      for (TouchNode t : s.getTouchNodes())
        if (t != null && t.isTouchable() && t.onTouch(event))
          return true;
    return false;
  }

  public Handler getMessageHandler() {
    // Null until run has created the handler, and again after release.
    return messageHandler;
  }
}
