/*
 * Runs a scratch-card game: a View that redraws itself every frame and an engine that owns the
 * cover bitmap, a low-resolution reveal mask, the cell grid and a pool of paper particles. Touch
 * events arrive on the view, are copied into the engine's queue, and are only applied in update.
 * onDraw calls update at the start of each frame, then draws the back image, the cell texts, the
 * cover and the particles. Each round plays the first queued ScratchResponse; checkRevealed
 * measures cleared mask pixels per cell and, on a win or a fully scratched loss, drops that
 * response and moves to END. A listener must be set before states, touches or responses are
 * handled, and prepareRound creates the cover and mask bitmaps that drawing and touch handling
 * use.
 */
package com.brisaro.common.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.brisaro.common.CommonApplication;
import com.brisaro.common.R;
import com.brisaro.common.platform.responses.ScratchResponse;
import com.brisaro.common.platform.responses.ScratchWinningPointResponse;
import com.brisaro.common.sounds.CommonSoundManager;
import com.brisaro.common.util.Log;
import com.brisaro.common.util.Utilities;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

@SuppressLint("ViewConstructor")
public class ScratchView extends View {

    /**
     * Text colours for cell labels: NOT_SHOWN_YET for cells not yet revealed, SHOWN for revealed
     * or unmatched cells, and the two MATCHED colours, once the round has ended, for cells equal
     * to the won amount or, on a loss, to the almost-won amount.
     */
    public static final int NOT_SHOWN_YET_COLOR = Color.argb(255, 72, 72, 72);
    public static final int SHOWN_COLOR = Color.argb(255, 0, 0, 0);
    public static final int MATCHED_COLOR_WON = Color.argb(255, 0, 255, 0);
    public static final int MATCHED_COLOR_ALMOST_WON = Color.argb(255, 239, 24, 123);

    public Paint paperPiecePaint, textPaint;

    // Engine
    public ScratchThreadEngine engine;

    /**
     * Written through the setters and read in onDraw; volatile so a value set on another thread is
     * seen by the next frame. scaleEnd multiplies the 40-pixel text size of matched cells after
     * the round ends, and zero keeps the plain size.
     */
    public volatile int alphaEnd;
    public volatile float scaleEnd;

    public ScratchView(Context context, ScratchThreadEngine engine) {
        super(context);

        this.engine = engine;

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTypeface(CommonApplication.getInstance().getBoldFont());
        this.setFocusable(true);

        paperPiecePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    public int getAlphaEnd() {
        return alphaEnd;
    }

    public float getScaleEnd() {
        return scaleEnd;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Queued touches are applied and particles advanced here, so this frame draws the bitmaps
        // as those touches left them.
        engine.update(SystemClock.elapsedRealtime());

        try {
            if (canvas != null) {
                canvas.save();

                // 1.- prediseno
                canvas.save();
                // The back image is drawn at its decoded size, so the canvas is scaled to match
                // the scaledWidth by scaledHeight cover and cell grid.
                canvas.scale(ScratchThreadEngine.getScale(engine), ScratchThreadEngine.getScale(engine));
                canvas.drawBitmap(engine.getScratchAreaBack(), 0, 0, null);
                canvas.restore();
                // Cell texts need a loaded response; before the first one arrives only the back
                // image, cover and particles are drawn.
                if (engine.getWinningPoints() != null)
                    for (int i = 0; i < engine.getCellRects().length; i++)
                        for (int j = 0; j < engine.getCellRects()[i].length; j++) {
                            boolean matched = false;
                            // Cells are numbered row by row: in a 3-column grid, row 1 column 2 is
                            // winning point 5, the same numbering checkRevealed uses.
                            final int rectNumber = j + i * engine.getCellRects()[i].length;
                            final ScratchWinningPointResponse winningResponse = engine.getWinningPoints().get(rectNumber);
                            int color = SHOWN_COLOR;
                            // Match colours only appear once the round has ended; a won round
                            // highlights every cell whose amount equals amount_won, a lost round
                            // those equal to amount_almost_won.
                            if (ScratchThreadEngine.getState(engine) == ScratchThreadEngineState.END) {
                                if (engine.getResponse().amount_won > 0) {
                                    if (winningResponse.amount == engine.getResponse().amount_won) {
                                        matched = true;
                                        color = MATCHED_COLOR_WON;
                                    }
                                }else{
                                    if (winningResponse.amount == engine.getResponse().amount_almost_won) {
                                        matched = true;
                                        color = MATCHED_COLOR_ALMOST_WON;
                                    }
                                }
                            } else {
                                color = engine.getRevealed()[i][j] ? SHOWN_COLOR : NOT_SHOWN_YET_COLOR;
                            }
                            // For example, scaleEnd 1.5 gives 60-pixel text for matched cells.
                            if (matched && scaleEnd != 0) {
                                Utilities.drawCenteredTextColor(engine.getScaledHeight(), canvas, textPaint, winningResponse.description, engine.getCellRects()[i][j], color, 40f * scaleEnd, false);
                            } else {
                                Utilities.drawCenteredTextColor(engine.getScaledHeight(), canvas, textPaint, winningResponse.description, engine.getCellRects()[i][j], color, 40, false);
                            }
                        }

                //2.- scratch
                canvas.drawBitmap(engine.getScratchBitmap(), 0, 0, null);

                // 3.- si estoy rascando, mandar los particulos
                canvas.save();
                // Each particle is one point whose size is its stroke width and whose opacity
                // follows its age; update changes this same list earlier in the frame.
                List<PaperPiece> toDraw = engine.getActivePieces();
                for (PaperPiece piece : toDraw) {
                    paperPiecePaint.setColor(piece.color);
                    paperPiecePaint.setAlpha((int) (255 * piece.alpha));
                    paperPiecePaint.setStrokeWidth(piece.strokeWidth);
                    canvas.drawPoint(piece.x, piece.y, paperPiecePaint);
                }

                canvas.restore();

                canvas.restore();
            }

            // Requesting another draw at the end of every frame keeps update running continuously,
            // which drives particles, the touch timeout and reveal checks; the catch block does
            // the same so one failed frame does not stop the loop.
            invalidate();
        } catch (Exception e) {
            Log.logErrorWithThrowable("ScratchView", "draw failed", e);
            invalidate();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The engine decides whether the gesture is consumed; returning false on ACTION_DOWN in
        // READY with no responses means the rest of that gesture is not delivered here.
        return engine.handleTouch(event);
    }

    public void setAlphaEnd(int alphaEnd) {
        this.alphaEnd = alphaEnd;
    }

    public void setScaleEnd(float scaleEnd) {
        this.scaleEnd = scaleEnd;
    }

    /**
     * Holds the game state: view-pixel bitmaps for the cover, a mask whose pixels each stand for
     * roughly one stroke width, per-cell geometry, the response queue and the particle pools.
     */
    public static class ScratchThreadEngine {
        /**
         * Null until the first setState call, which prepareRound makes; while null, addResponses
         * only appends.
         */
        public ScratchThreadEngineState state;
        public int scaledHeight;
        public boolean hasMoved;
        public boolean touchDown;
        /**
         * Size of the reveal mask in pixels; the constructor grows them until each cell gets an
         * odd, whole number of mask pixels.
         */
        public int cellPixelWidth;
        public int cellPixelHeight;
        /**
         * Mask pixels per view pixel, used to scale maskCanvas so strokes given in view
         * coordinates land on the mask.
         */
        public final float scaleX;
        public final float scaleY;
        public final int strokeWidth;
        public final int rowCount;
        public final int columnCount;
        public int scaledWidth;
        public Bitmap scratchArea;
        public float scale;
        public Paint strokePaint;
        public Canvas scratchCanvas;
        public Canvas maskCanvas;
        /**
         * Fraction of a cell's sampled mask pixels that must be cleared before the cell counts as
         * revealed, compared against shares from 0 to 1.
         */
        public float coverThreshold;
        public Bitmap maskBitmap;
        public Bitmap scratchAreaBack;
        public Bitmap scratchBitmap;
        /**
         * Rounds waiting to be played; index 0 is the current one and is removed when its round
         * ends.
         */
        public List<ScratchResponse> responses;
        /**
         * The current round's response; it stays set after its entry is removed, so the ended card
         * still draws its values until the next prepareRound.
         */
        public ScratchResponse scratchResponse;
        /**
         * cellRects are in view pixels for drawing text; cellBounds are in mask pixels, inclusive
         * on all sides, and shrunk to a centre band for reveal checks.
         */
        public RectF[][] cellRects;
        public Rect[][] cellBounds;
        /**
         * Sticky per-cell flags: once true they are not recomputed until prepareRound clears them.
         */
        public boolean revealed[][];
        // Touches
        public Queue<MotionEvent> pendingEvents;
        /**
         * Time of the last move longer than 3 pixels, used by update's 200 ms hold timeout; lastX
         * and lastY are the previous touch point in view pixels.
         */
        public long lastMoveTime;
        public float lastX;
        public float lastY;
        // Particles
        public List<PaperPiece> idlePieces;
        /**
         * Particles move between these two pools instead of being created per move; prepareRound
         * fills the idle pool with 100.
         */
        public List<PaperPiece> activePieces;
        public ScratchThreadEngineListener listener;

        public ScratchThreadEngine(float scale, int rowCount, int columnCount, int stroke, float coverThreshold, CommonSoundManager soundManager) {
            this.rowCount = rowCount;
            this.columnCount = columnCount;
            // Stroke width in view pixels; it also sets the mask resolution below, about one mask
            // pixel per stroke width.
            strokeWidth = (int) (stroke * scale);
            this.coverThreshold = coverThreshold;
            this.scale = scale;
            scratchArea = BitmapFactory.decodeResource(CommonApplication.getInstance().getResources(), R.drawable.scratch_area);
            scratchAreaBack = BitmapFactory.decodeResource(CommonApplication.getInstance().getResources(), R.drawable.scratch_area_back);
            // The cover drawable's decoded size times scale gives the area every bitmap and cell
            // rectangle is laid out in.
            scaledWidth = (int) (scratchArea.getWidth() * scale);
            scaledHeight = (int) (scratchArea.getHeight() * scale);
            strokePaint = new Paint();
            // CLEAR mode makes each stroke erase pixels to fully transparent on both the cover and
            // the mask; anti-aliasing is off so mask pixels are either fully cleared or untouched.
            strokePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            strokePaint.setStyle(Paint.Style.STROKE);
            strokePaint.setStrokeCap(Paint.Cap.ROUND);
            strokePaint.setStrokeJoin(Paint.Join.ROUND);
            strokePaint.setAntiAlias(false);
            strokePaint.setStrokeWidth(strokeWidth);
            cellRects = new RectF[rowCount][columnCount];
            cellBounds = new Rect[rowCount][columnCount];
            // Starting point: one mask pixel per stroke width, e.g. 600 / 40 = 15.
            cellPixelWidth = scaledWidth / strokeWidth;
            cellPixelHeight = scaledHeight / strokeWidth;
            // Grows the mask width until it splits into whole, odd-sized cells and is at least 15
            // * scale; e.g. 16 wide with 3 columns becomes 21 (7 per cell), since 18 gives an even
            // 6.
            while (true) {
                if (cellPixelWidth % columnCount == 0) {
                    int singlePixelWidth = cellPixelWidth / columnCount;
                    if (singlePixelWidth % 2 == 1 && cellPixelWidth >= 15.0F * scale)
                        break;
                }
                cellPixelWidth++;
            }
            // The same search for the mask height and row count.
            while (true) {
                if (cellPixelHeight % rowCount == 0) {
                    int singlePixelHeight = cellPixelHeight / rowCount;
                    if (singlePixelHeight % 2 == 1 && cellPixelHeight >= 15.0F * scale)
                        break;
                }
                cellPixelHeight++;
            }
            // Ratio used to scale maskCanvas; with strokeWidth 40 and 15 mask pixels over 600 view
            // pixels, a 40-pixel stroke becomes one mask pixel wide.
            scaleX = cellPixelWidth / (float) scaledWidth;
            scaleY = cellPixelHeight / (float) scaledHeight;
            for (int i = 0; i < cellRects.length; i++) {
                for (int j = 0; j < cellRects[i].length; j++) {
                    // View-pixel cell rectangles use integer division, so with 3 columns over 601
                    // pixels each cell is 200 wide and the last pixel column belongs to none.
                    cellRects[i][j] = new RectF(scaledWidth / columnCount * j, scaledHeight / rowCount * i, scaledWidth / columnCount * (j + 1), scaledHeight / rowCount * (i + 1));
                    // The matching mask rectangle, with right and bottom made inclusive by the -1.
                    cellBounds[i][j] = new Rect(cellPixelWidth / columnCount * j, cellPixelHeight / rowCount * i, cellPixelWidth / columnCount * (j + 1) - 1, cellPixelHeight / rowCount * (i + 1) - 1);
                    // Width and height as pixel counts, since the bounds are inclusive.
                    int width = cellBounds[i][j].width() + 1;
                    int height = cellBounds[i][j].height() + 1;
                    // Trims a quarter of the width and two fifths of the height from each side; a
                    // 7 by 5 cell loses 1 column and 2 rows per side, leaving 5 by 1, and odd
                    // sizes keep this band centred.
                    cellBounds[i][j].left += width / 4;
                    cellBounds[i][j].right -= width / 4;
                    cellBounds[i][j].top += height * 2 / 5;
                    cellBounds[i][j].bottom -= height * 2 / 5;
                }
            }
            revealed = new boolean[rowCount][columnCount];
            // Touches
            pendingEvents = new LinkedBlockingQueue<>();
            // Paper pieces
            idlePieces = new LinkedList<>();
            activePieces = new LinkedList<>();
            // Responses
            responses = new ArrayList<>();
        }

        public static float getScale(ScratchThreadEngine engine) {
            return engine.scale;
        }

        public static ScratchThreadEngineState getState(ScratchThreadEngine engine) {
            return engine.state;
        }

        public List<PaperPiece> getActivePieces() {
            return activePieces;
        }

        public boolean[][] getRevealed() {
            return revealed;
        }

        public int getScaledHeight() {
            return scaledHeight;
        }

        public Bitmap getScratchAreaBack() {
            return scratchAreaBack;
        }

        /**
         * Null until a response is loaded; onDraw uses this to skip cell texts.
         */
        public List<ScratchWinningPointResponse> getWinningPoints() {
            return scratchResponse == null ? null : scratchResponse.scratchWinningPointsResponse;
        }

        public ScratchResponse getResponse(){return scratchResponse;}

        public RectF[][] getCellRects() {
            return cellRects;
        }

        public int getScaledWidth() {
            return scaledWidth;
        }

        /**
         * Starts a round: sets READY, draws a full cover scaled into a new view-sized bitmap,
         * makes a new mask, clears the revealed flags and refills the particle pool. The round
         * plays the first queued response; with none queued the previous scratchResponse stays in
         * place.
         */
        public void prepareRound() {
            setState(ScratchThreadEngineState.READY, true);
            scratchBitmap = Bitmap.createBitmap(scaledWidth, scaledHeight, Bitmap.Config.ARGB_8888);
            scratchCanvas = new Canvas(scratchBitmap);
            scratchCanvas.save();
            scratchCanvas.scale(scale, scale);
            scratchCanvas.drawBitmap(scratchArea, 0, 0, null);
            scratchCanvas.restore();
            // The mask gets the same strokes as the cover but at mask resolution; opaque white
            // means nothing is scratched yet, and checkRevealed counts pixels whose alpha is 0.
            maskBitmap = Bitmap.createBitmap(cellPixelWidth, cellPixelHeight, Bitmap.Config.ARGB_8888);
            maskCanvas = new Canvas(maskBitmap);
            // This scale stays on maskCanvas, so later strokes can be drawn in view coordinates.
            maskCanvas.scale(scaleX, scaleY);
            maskCanvas.drawColor(Color.WHITE);
            for (int i = 0; i < revealed.length; i++) {
                for (int j = 0; j < revealed[i].length; j++)
                    revealed[i][j] = false;
            }

            // Paper pieces
            idlePieces.clear();
            activePieces.clear();
            // 100 is the cap on particles alive at once, since handleMotion only takes pieces from
            // this pool.
            for (int i = 0; i < 100; i++) {
                idlePieces.add(new PaperPiece());
            }
            if (responses.size() > 0)
                scratchResponse = responses.get(0);
        }

        /**
         * Finishes the current card without further touch: random CLEAR lines streak the visible
         * cover, and clearing the whole mask makes every unrevealed cell read as fully cleared in
         * checkRevealed, which then applies its usual end conditions. Does nothing after END; with
         * no responses it reports onOutOfResponses.
         */
        public void resetCover() {
            if (state != ScratchThreadEngineState.END) {
                if (responses.size() > 0) {
                    // Line endpoints are spread over the whole view-sized cover bitmap.
                    float h = scratchCanvas.getHeight();
                    float w = scratchCanvas.getWidth();
                    float[] leftLines = new float[4 * 14];
                    float[] rightLines = new float[4 * 27];
                    // The last line of each array is left at the origin
                    for (int i = 0; i < leftLines.length / 4 - 1; i++) {
                        leftLines[i * 4] = (float) Math.random() * w;
                        leftLines[i * 4 + 1] = (float) Math.random() * h;
                        leftLines[i * 4 + 2] = (float) Math.random() * w;
                        leftLines[i * 4 + 3] = (float) Math.random() * h;
                    }
                    for (int i = 0; i < rightLines.length / 4 - 1; i++) {
                        rightLines[i * 4] = (float) Math.random() * w;
                        rightLines[i * 4 + 1] = (float) Math.random() * h;
                        rightLines[i * 4 + 2] = (float) Math.random() * w;
                        rightLines[i * 4 + 3] = (float) Math.random() * h;
                    }
                    scratchCanvas.drawLines(leftLines, strokePaint);
                    scratchCanvas.drawLines(rightLines, strokePaint);
                    maskCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                    checkRevealed();
                } else {
                    listener.onOutOfResponses();
                }
            }
        }

        public void setListener(ScratchThreadEngineListener listener) {
            this.listener = listener;
        }

        public Bitmap getScratchBitmap() {
            return scratchBitmap;
        }

        /**
         * Only queues copies; MotionEvent.obtain is needed because the framework reuses the
         * original event after dispatch, and update recycles each copy. Down, move and up are
         * queued except in READY with nothing to play, where the listener hears onOutOfResponses
         * and the event is declined; other actions return false.
         */
        public boolean handleTouch(MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_MOVE:
                case MotionEvent.ACTION_UP: {
                    if (state != ScratchThreadEngineState.READY) {
                        pendingEvents.offer(MotionEvent.obtain(event));
                        return true;
                    } else {
                        if (responses.size() > 0) {
                            pendingEvents.offer(MotionEvent.obtain(event));
                            return true;
                        } else {
                            listener.onOutOfResponses();
                        }
                    }
                    break;
                }
            }
            return false;
        }

        /**
         * Called once per frame with elapsedRealtime milliseconds. Queued touches are applied
         * first so the timeout and reveal check see this frame's moves, then particles advance,
         * then reveal is checked only if a move happened.
         */
        public void update(long elapsedTime) {
            hasMoved = false;
            // Check events
            MotionEvent currentEvent;
            while ((currentEvent = pendingEvents.poll()) != null) {
                handleMotion(elapsedTime, currentEvent.getAction(), currentEvent.getX(), currentEvent.getY());
                currentEvent.recycle();
            }
            // Check touch down timeout
            if (state != ScratchThreadEngineState.END && touchDown && elapsedTime - lastMoveTime > 200) {
                touchDown = false;
                listener.onScratchEnd();
            }
            // Update particles
            Iterator<PaperPiece> iterator = activePieces.iterator();
            while (iterator.hasNext()) {
                PaperPiece next = iterator.next();
                next.advance(elapsedTime);
                // Expired pieces go back to the idle pool and are removed through the iterator,
                // which keeps the loop valid.
                if (next.isExpired()) {
                    idlePieces.add(next);
                    iterator.remove();
                }
            }
            if (hasMoved) {
                if (state != ScratchThreadEngineState.END)
                    checkRevealed();
            }
        }

        /**
         * Applies one queued touch in view coordinates. A move erases the segment from the last
         * point on both the cover and the mask and spawns particles coloured by the cover it
         * scrapes.
         */
        public final void handleMotion(long time, int act, float x, float y) {
            switch (act) {
                case MotionEvent.ACTION_DOWN: {
                    lastX = x;
                    lastY = y;
                    lastMoveTime = time;
                    touchDown = true;
                    listener.onScratchStart();
                    break;
                }
                case MotionEvent.ACTION_MOVE: {
                    if (!touchDown) {
                        touchDown = true;
                        listener.onScratchStart();
                    }
                    hasMoved = true;
                    // Distance from the previous point in view pixels; it also sets how many
                    // particles spawn.
                    float f = (float) Math.sqrt(Math.pow(x - lastX, 2) + Math.pow(y - lastY, 2));
                    if (f > 3) {
                        lastMoveTime = time;
                    }
                    // Spawns floor(f) + 1 pieces, e.g. 6 for a 5.5-pixel move, until the idle pool
                    // runs out.
                    for (int visit = 0; visit <= f && idlePieces.size() > 0; visit++) {
                        PaperPiece nextPiece = idlePieces.remove(0);
                        activePieces.add(nextPiece);
                        // Separate random factors for x and y place each piece somewhere in the
                        // segment's bounding box, not strictly on the segment.
                        float curX = (float) (lastX + (x - lastX) * Math.random());
                        float curY = (float) (lastY + (y - lastY) * Math.random());
                        int xInt = (int) curX;
                        int yInt = (int) curY;
                        int reds = 0;
                        int greens = 0;
                        int blues = 0;
                        // Points outside the cover keep zero channels, which skips initialization
                        // below.
                        if (xInt >= 0 && xInt < scratchBitmap.getWidth() && yInt >= 0 && yInt < scratchBitmap.getHeight()) {
                            int pix = scratchBitmap.getPixel(xInt, yInt);
                            reds = Color.red(pix);
                            greens = Color.green(pix);
                            blues = Color.blue(pix);
                        }
                        // Only pixels with all three channels non-zero seed a piece; cleared cover
                        // pixels are all zero, so already-scratched spots give no particles.
                        // Sampling happens before the line below erases this spot.
                        if (reds != 0 && greens != 0 && blues != 0)
                            nextPiece.initialize(time, curX, curY, scratchBitmap.getPixel(xInt, yInt));
                    }
                    // Both canvases take the same view coordinates; maskCanvas's scale maps them
                    // to mask pixels.
                    scratchCanvas.drawLine(lastX, lastY, x, y, strokePaint);
                    maskCanvas.drawLine(lastX, lastY, x, y, strokePaint);
                    lastX = x;
                    lastY = y;
                    break;
                }
                // Lifting the finger ends the scratch at once instead of waiting for the timeout.
                case MotionEvent.ACTION_UP: {
                    touchDown = false;
                    listener.onScratchEnd();
                    break;
                }
            }
        }

        /**
         * Samples each unrevealed cell's centre band in the mask and marks it revealed once the
         * cleared share reaches coverThreshold, e.g. 2 of 3 pixels is 0.67 against 0.5. A winning
         * card ends when exactly three revealed cells match amount_won; a losing card ends only
         * when every cell is revealed. Ending drops the current response, reports the new count as
         * non-persistent, moves to END and calls onScratchEnd.
         */
        public final void checkRevealed() {
            int revealed1stCol = 0;
            int revealed3Cols = 0;
            for (int i = 0; i < revealed.length; i++) {
                for (int j = 0; j < revealed[i].length; j++) {
                    if (!revealed[i][j]) {
                        Rect cell = cellBounds[i][j];
                        float cleared = 0;
                        float colors = 0;
                        for (int x = cell.left; x <= cell.right; x++) {
                            for (int y = cell.top; y <= cell.bottom; y++) {
                                if (Color.alpha(maskBitmap.getPixel(x, y)) == 0) {
                                    cleared++;
                                }
                                colors++;
                            }
                        }
                        revealed[i][j] = (cleared / colors) >= coverThreshold;
                    }
                    if (revealed[i][j]) {
                        // Same row-major numbering as onDraw.
                        final int rectNumber = j + i * columnCount;
                        final ScratchWinningPointResponse winningResponse = scratchResponse.scratchWinningPointsResponse.get(rectNumber);
                        if (scratchResponse.amount_won > 0) {
                            if (winningResponse.amount == scratchResponse.amount_won) {
                                revealed3Cols++;
                            }
                        } else {
                            revealed1stCol++;
                        }
                    }
                }
            }

            if (scratchResponse.amount_won > 0) {
                if (revealed3Cols == 3) {
                    responses.remove(0);
                    notifyCount(responses.size(), false);
                    setState(ScratchThreadEngineState.END, true);
                    listener.onScratchEnd();
                }
            } else {
                if (revealed1stCol == (rowCount * columnCount)) {
                    responses.remove(0);
                    notifyCount(responses.size(), false);
                    setState(ScratchThreadEngineState.END, true);
                    listener.onScratchEnd();
                }
            }
        }

        /**
         * Listeners hear only real changes, so prepareRound setting READY again stays silent.
         */
        public void setState(ScratchThreadEngineState state, boolean notify) {
            if (notify && this.state != state) {
                listener.onStateChanged(state);
            }
            this.state = state;
        }

        /**
         * Copies the incoming list, then reports the new total as a persistent count before
         * adding. In READY with an empty queue the first new response is loaded at once through
         * prepareRound; otherwise the responses wait for a later round.
         */
        public void addResponses(List<ScratchResponse> responses) {
            List<ScratchResponse> toAdd = new ArrayList<>();
            for (ScratchResponse response : responses) {
                toAdd.add(response);
            }
            notifyCount(this.responses.size() + toAdd.size(), true);
            if (state == ScratchThreadEngineState.READY) {
                if (this.responses.size() == 0) {
                    this.responses.addAll(toAdd);
                    prepareRound();
                } else {
                    this.responses.addAll(toAdd);
                }
            } else {
                this.responses.addAll(toAdd);
            }

        }

        public void notifyCount(int count, boolean persistent) {
            listener.onCountChanged(count, persistent);
        }
    }

    /**
     * A particle of scraped cover: placed at a sampled point with that pixel's colour, it drifts
     * sideways at a fixed speed, falls under constant acceleration and fades out over its
     * lifetime. Instances can only be created inside ScratchView, where the engine pools them.
     */
    public static class PaperPiece {
        public long lastTime;
        public long startTime;
        public float x;
        public float y;
        public int color;
        public long lifetime;
        public float driftX;
        public float velocityY;
        public float alpha;
        public float strokeWidth;

        private PaperPiece() {
        }

        /**
         * Times are elapsedRealtime milliseconds. Lifetime is 100 to 250 ms, sideways drift -15 to
         * 15 px/s, starting fall speed 20 to 40 px/s and point size 1 to 4 px.
         */
        public void initialize(long curTime, float x, float y, int color) {
            this.startTime = curTime;
            this.lastTime = curTime;
            this.x = x;
            this.y = y;
            this.color = color;
            lifetime = (long) (100 + Math.random() * 150);
            driftX = (float) (-15 + Math.random() * 30);
            velocityY = (float) (20 + Math.random() * 20);
            alpha = 1;
            strokeWidth = (float) (1 + Math.random() * 3);
        }

        /**
         * dt is in seconds; gravity adds 1000 px/s each second, so after a 16 ms frame a piece
         * falling at 30 px/s reaches 46 px/s and moves about 0.74 px. Alpha falls linearly with
         * age, e.g. 0.5 at 50 ms of a 100 ms life, and stops at 0.
         */
        public void advance(long elapsedTime) {
            float dt = (elapsedTime - lastTime) / 1000f;
            x += driftX * dt;
            velocityY += 1000 * dt;
            y += velocityY * dt;
            alpha = 1 - Math.min((elapsedTime - startTime) / (float) lifetime, 1f);
            lastTime = elapsedTime;
        }

        /**
         * Uses the last advance time, so a piece expires on the first update at or after its
         * lifetime.
         */
        public boolean isExpired() {
            return lastTime - startTime >= lifetime;
        }
    }

    public enum ScratchThreadEngineState {
        READY, SCRATCHING, END
    }

    // Interfaces
    public interface ScratchThreadEngineListener {
        /**
         * Called from setState only when the state really changes.
         */
        void onStateChanged(ScratchThreadEngineState newState);

        void onScratchStart();

        void onScratchEnd();

        /**
         * persistent is true when responses are added and false when a finished round removes one.
         */
        void onCountChanged(int count, boolean persistent);

        /**
         * Called when a touch or resetCover finds no queued response.
         */
        void onOutOfResponses();
    }
}
