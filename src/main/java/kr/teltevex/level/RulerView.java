/*
 * Draws a bubble level: a round two-axis vial plus a side rail and a top rail, each holding a ball
 * bitmap placed from the tilt angles pushed in through setAngles. onDraw first runs a layout pass
 * whenever needsLayout is set; recalculateLayout and reduceRingSize set it. That pass picks a wide
 * or narrow layout from SmartLevel's screen length and builds the rail paths. Each frame then
 * chooses a snap mode from the angles and drawRuler paints the frame, readouts, balls and optional
 * zero button. Touches toggle a hold flag that freezes setAngles, and a long press stores zero
 * offsets through SmartLevel's static setters.
 */
package kr.teltevex.level;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import common.util.text.builders.StringUtils;

/**
 * The view is its own touch and long-click listener; all geometry fields below are computed in
 * onDraw's layout pass and stay stale until needsLayout is set again.
 */
public final class RulerView extends View implements View.OnTouchListener, View.OnLongClickListener {
   /**
    * Kept for string resources, display metrics and toasts.
    */
   private Context context;
   private float centerX;
   private float centerY;
   /**
    * Tilt angles in degrees as stored by setAngles; drawRuler later folds angleX into -90..90 in
    * place, so other methods see the folded value.
    */
   private float angleX;
   private float angleY;
   private float radius;
   /**
    * Y reading actually shown, rebuilt from angleY on every drawRuler call and mirrored when
    * SmartLevel.mirrorOverflow is set; onLongClick and ballBitmap read it.
    */
   private float displayY;
   /**
    * Outlines of the top rail and side rail, rebuilt only in the layout pass.
    */
   private Path topPath;
   private Path sidePath;
   /**
    * Base spacing in pixels, mmPx * 3 * scale; with 10 px/mm and scale 1 it is 30 px.
    */
   private float unit;
   private Paint paint;
   private float lineWidth;
   private boolean snapVertical = false;
   private boolean snapHorizontal = false;
   private Bitmap zeroBitmap;
   private Bitmap arrowBitmap;
   /**
    * Never reset inside onDraw, so a value raised by an earlier layout pass persists into later
    * ones.
    */
   private float scale = 1.0F;
   /**
    * While true, setAngles drops new angles, which freezes the display.
    */
   private boolean holding = false;
   /**
    * Scratch rectangle reused for every arc so the layout pass allocates nothing.
    */
   private RectF tmpRect;
   private float margin;
   /**
    * Index 0 is the level center ball and 1 the off-level one; 2 and 3 serve the rails the same
    * way. Indexes 0 and 2 decode the same drawable.
    */
   private Bitmap[] ballBitmaps = new Bitmap[]{null, null, null, null};
   /**
    * Width of ballBitmaps[0]; every ball, rail and circle size is derived from it.
    */
   private int ballWidth;
   /**
    * Chosen in onDraw from the physical screen length, not from the device orientation; true until
    * the first layout pass.
    */
   private boolean landscape = true;
   private LevelListener listener;
   /**
    * Bottom margin in pixels; 0 means not yet fetched, and the layout pass then fetches it.
    */
   private int ringSize = 0;
   /**
    * Normalized drawing size: in the narrow layout viewW is the shorter side, in the wide layout
    * the longer.
    */
   private int viewW;
   private int viewH;
   private boolean needsLayout = true;
   /**
    * Pixels per millimetre. It starts from ydpi / 25.4 (254 dpi gives 10 px/mm) and is replaced
    * when SmartLevel knows the screen length.
    */
   private float mmPx;
   private float densityDpi;

   /**
    * Fetches a fresh margin and marks the layout dirty; postInvalidate lets this run from any
    * thread.
    */
   protected void recalculateLayout() {
      this.ringSize = RulerUtils.getBottomMargin(SmartLevel.marginMode, this.context, this.landscape, SmartLevel.tabletMode);
      this.needsLayout = true;
      this.postInvalidate();
   }

   protected void onSnap() {
   }

   protected void onRelease() {
   }

   /**
    * In the wide non-tablet layout the angles are used as given. Otherwise the axes are turned a
    * quarter turn: (10, 20) is stored as angleX 20, angleY -10.
    */
   protected void setAngles(float angleX, float angleY) {
      if (!this.holding) {
         if (!SmartLevel.tabletMode && this.landscape) {
            this.angleX = angleX;
            this.angleY = angleY;
         } else {
            this.angleX = angleY;
            this.angleY = -angleX;
         }
      }
   }

   /**
    * May be null; ballBitmap checks before calling onLevel.
    */
   protected void setListener(LevelListener listener) {
      this.listener = listener;
   }

   /**
    * Integer division, so 100 becomes 33 and 2 becomes 0. A ring size of 0 makes the next layout
    * pass fetch the full margin again.
    */
   protected void reduceRingSize() {
      this.ringSize /= 3;
      this.needsLayout = true;
      this.postInvalidate();
   }

   /**
    * Unit suffixes are dropped only in mode 3, so rise-over-12 readouts carry no trailing inch
    * mark.
    */
   private String format(float angle) {
      return formatValue(angle, SmartLevel.angleUnit != 3);
   }

   /**
    * Mode 0 gives degrees, 1 gives percent grade, 2 gives radians, and any other value gives the
    * rise per 12 units of run. The angle is always taken in degrees.
    */
   private String formatValue(float angle, boolean withUnit) {
      int unitMode = SmartLevel.angleUnit;
      if(unitMode == 0) {
         String suffix;
         if(withUnit) {
            suffix = "˚";
         } else {
            suffix = "";
         }

         return RulerUtils.angleFormat.format((double)angle) + suffix;
      } else if(unitMode == 1) {
         // Grade is tan(angle) * 100, so 5° gives about 8.75.
         double percent = Math.tan(Math.toRadians((double)angle)) * 100.0D;
         // Past ±1000 %, about ±84.3°, the text is the infinity sign.
         if(percent < -1000.0D || percent > 1000.0D) {
            return "∞";
         }

         String suffix;
         if(withUnit) {
            suffix = " %";
         } else {
            suffix = "";
         }

         // Inside ±10 the decimal format is used. Beyond it the value is truncated toward zero, so
         // 12.7 shows as "12" and -12.7 as "-12".
         if(!(percent <= -10.0D) && !(percent >= 10.0D)) {
            // values close to zero are shown as 0
            if(percent > -0.4D && percent < 0.4D) {
               percent = 0.0D;
            }

            return RulerUtils.angleFormat.format(percent) + suffix;
         } else {
            return (int)percent + suffix;
         }
      } else if(unitMode == 2) {
         // Degrees are converted before formatting, so 90° prints as about 1.5708.
         double radians = Math.toRadians((double)angle);
         String suffix;
         if(withUnit) {
            suffix = " rad";
         } else {
            suffix = "";
         }

         return RulerUtils.radianFormat.format(radians) + suffix;
      } else {
         // rise per 12 units of run, shown with eighth fractions
         float rise = (float)(Math.tan(Math.toRadians((double)angle)) * 12.0D);
         // Within 1° of ±90 the tangent explodes, so the infinity sign is returned even though
         // rise was already computed.
         if(angle < -89.0F && angle > -91.0F || angle > 89.0F && angle < 91.0F) {
            return "∞";
         }

         StringBuilder builder = new StringBuilder();
         // The sign is dropped here, so -5° and 5° produce the same text.
         float absRise = Math.abs(rise);
         int whole = (int)absRise;
         String text;
         if(whole > 0) {
            text = Integer.toString(whole);
         } else {
            text = "0";
         }

         // The fraction is rounded to the nearest eighth. A rise of 2.55 has fraction 0.55, giving
         // "2½". Fractions up to 0.0625 add nothing, and 0.9375 or more rounds up, so 1.96 shows
         // as "2".
         float fraction = absRise - (float)whole;
         if(fraction > 0.0625F && fraction <= 0.1875F) {
            text = StringUtils.newBuilder(text).append("⅛").toString();
         } else if(fraction > 0.1875F && fraction <= 0.3125F) {
            text = StringUtils.newBuilder(text).append("¼").toString();
         } else if(fraction > 0.3125F && fraction <= 0.4375F) {
            text = StringUtils.newBuilder(text).append("⅜").toString();
         } else if(fraction > 0.4375F && fraction <= 0.5625F) {
            text = StringUtils.newBuilder(text).append("½").toString();
         } else if(fraction > 0.5625F && fraction <= 0.6875F) {
            text = StringUtils.newBuilder(text).append("⅝").toString();
         } else if(fraction > 0.6875F && fraction <= 0.8125F) {
            text = StringUtils.newBuilder(text).append("¾").toString();
         } else if(fraction > 0.8125F && fraction <= 0.9375F) {
            text = StringUtils.newBuilder(text).append("⅞").toString();
         } else if(fraction >= 0.9375F) {
            text = Integer.toString(whole + 1);
         }

         String suffix;
         if(withUnit) {
            suffix = "/12\"";
         } else {
            suffix = "";
         }

         return builder.append(text).append(suffix).toString();
      }
   }

   @Override
   public boolean onTouch(View view, MotionEvent event) {
      // Action 0 is ACTION_DOWN, 1 is ACTION_UP and 3 is ACTION_CANCEL.
      int action = event.getAction();
      float touchX = event.getX();
      float touchY = event.getY();
      // The hit rectangle matches where onDraw draws zeroBitmap at the bottom right, above the
      // margin.
      if(SmartLevel.showZeroButton) {
         float width = (float)this.viewW;
         float unit = this.unit;
         // Inside the zero button area, DOWN and UP return false so the view's own touch handling
         // receives them: it starts the long-press that sets zero and cancels it on an early
         // release. Every other event there is consumed. Holding is never toggled by touches that
         // start on the button; a hold started elsewhere ends there as anywhere else.
         if(!this.holding && touchX > width - unit / 2.0F - (float)this.zeroBitmap.getWidth() && touchX < (float)this.viewW - unit / 2.0F && touchY > (float)this.viewH - this.margin - unit - (float)this.zeroBitmap.getHeight() && touchY < (float)this.viewH - this.margin) {
            return action != 0 && action != 1;
         }
      }

      // A press anywhere outside the button starts holding, and lifting the finger or a cancel
      // ends it.
      if(action == 0) {
         this.holding = true;
      } else if(action == 1 || this.holding && action == 3) {
         this.holding = false;
      }

      // Consuming the event keeps the view's own onTouchEvent from seeing it. A touch long press
      // therefore reaches onLongClick only from inside the zero button rectangle.
      return true;
   }

   /**
    * Each stored offset becomes the current reading plus the old offset. In a snap mode only that
    * axis is stored; otherwise both are stored, but only when each reading is within ±60°. A toast
    * reports the result, and the return is always true.
    */
   @Override
   public boolean onLongClick(View view) {
      String message;
      if(this.snapVertical) {
         if(!SmartLevel.tabletMode && this.landscape) {
            // This layout pairs displayY with the Y offset. The other layout stores it, negated,
            // as the X offset, matching the quarter turn done in setAngles.
            SmartLevel.setZeroOffsetY(this.displayY + SmartLevel.zeroOffsetY);
            message = new StringBuilder().append(this.context.getString(R.string.ok_roll_zero)).append(" (Y=").append(RulerUtils.angleFormat.format((double)SmartLevel.zeroOffsetY)).append("˚)").toString();
         } else {
            SmartLevel.setZeroOffsetX(-this.displayY + SmartLevel.zeroOffsetX);
            message = new StringBuilder().append(this.context.getString(R.string.ok_roll_zero)).append(" (Y=").append(RulerUtils.angleFormat.format((double)SmartLevel.zeroOffsetX)).append("˚)").toString();
         }
      } else if(this.snapHorizontal) {
         // The horizontal reading follows the same swap: outside the wide non-tablet layout angleX
         // feeds the Y offset.
         if(SmartLevel.tabletMode || !this.landscape) {
            SmartLevel.setZeroOffsetY(this.angleX + SmartLevel.zeroOffsetY);
            message = new StringBuilder().append(this.context.getString(R.string.ok_roll_zero)).append(" (X=").append(RulerUtils.angleFormat.format((double)SmartLevel.zeroOffsetY)).append("˚)").toString();
         } else {
            SmartLevel.setZeroOffsetX(this.angleX + SmartLevel.zeroOffsetX);
            message = new StringBuilder().append(this.context.getString(R.string.ok_roll_zero)).append(" (X=").append(RulerUtils.angleFormat.format((double)SmartLevel.zeroOffsetX)).append("˚)").toString();
         }
      } else if(this.displayY < 60.0F && this.displayY > -60.0F && this.angleX < 60.0F && this.angleX > -60.0F) {
         float offsetX;
         // Each branch routes the readings into the offsets the way setAngles swapped them, so
         // zeroing undoes the orientation mapping.
         if(!SmartLevel.tabletMode && this.landscape) {
            SmartLevel.setZeroOffsetY(this.displayY + SmartLevel.zeroOffsetY);
            offsetX = this.angleX;
         } else {
            SmartLevel.setZeroOffsetY(this.angleX + SmartLevel.zeroOffsetY);
            offsetX = -this.displayY;
         }

         SmartLevel.setZeroOffsetX(offsetX + SmartLevel.zeroOffsetX);
         this.displayY = SmartLevel.zeroOffsetY;
         this.angleX = SmartLevel.zeroOffsetX;
         this.postInvalidate();
         StringBuilder builder = new StringBuilder();
         builder.append(this.context.getString(R.string.ok_roll_zero));
         builder.append(" (X=");
         builder.append(RulerUtils.angleFormat.format((double)SmartLevel.zeroOffsetX));
         builder.append("˚, Y=");
         message = builder.append(RulerUtils.angleFormat.format((double)SmartLevel.zeroOffsetY)).append("˚)").toString();
      } else {
         // Too steep to zero: no offset changes and a different message is shown.
         RulerUtils.showToast(this.context, this.context.getString(R.string.nolie_msg), 0);
         return true;
      }

      RulerUtils.showToast(this.context, message, 0);
      return true;
   }

   /**
    * Bitmaps are decoded once here and reused by every draw. The view registers itself for touches
    * and long clicks and becomes focusable even in touch mode.
    */
   public RulerView(Context context, AttributeSet attrs) {
      super(context, attrs);
      this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
      // 25.4 mm per inch turns vertical dots per inch into pixels per millimetre.
      this.mmPx = this.getContext().getResources().getDisplayMetrics().ydpi / 25.4F;
      this.densityDpi = this.getContext().getResources().getDisplayMetrics().densityDpi;
      this.context = context;
      this.sidePath = new Path();
      this.topPath = new Path();
      this.tmpRect = new RectF();
      this.zeroBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.circle_zero);
      this.ballBitmaps[0] = BitmapFactory.decodeResource(this.getResources(), R.drawable.ball_center0);
      this.ballBitmaps[1] = BitmapFactory.decodeResource(this.getResources(), R.drawable.ball_center1);
      this.ballBitmaps[2] = BitmapFactory.decodeResource(this.getResources(), R.drawable.ball_center0);
      this.ballBitmaps[3] = BitmapFactory.decodeResource(this.getResources(), R.drawable.ball_side1);
      this.arrowBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.ball_arrow);
      // All ball drawables are placed using this one width.
      this.ballWidth = this.ballBitmaps[0].getWidth();
      this.setOnTouchListener(this);
      this.setOnLongClickListener(this);
      this.setFocusable(true);
      this.setFocusableInTouchMode(true);
   }

   /**
    * Argument 0 selects the center ball, 1 the side rail ball (displayY) and 2 the top rail ball
    * (angleX). A reading counts as level inside ±1°. It is called during drawing, so onLevel fires
    * on every frame while level, not once.
    */
   private Bitmap ballBitmap(int which) {
      switch(which) {
      case 0:
         if(this.displayY < 1.0F && this.displayY > -1.0F && this.angleX < 1.0F && this.angleX > -1.0F) {
            // The center ball alerts only when no snap mode is active, so a single alert source
            // applies per mode.
            if(SmartLevel.alertOnLevel && !this.snapVertical && !this.snapHorizontal && this.listener != null) {
               this.listener.onLevel();
            }

            return this.ballBitmaps[0];
         }

         return this.ballBitmaps[1];
      case 1:
         if(this.displayY < 1.0F && this.displayY > -1.0F) {
            // The side ball is drawn outside snap modes too, but alerts only in vertical snap.
            if(SmartLevel.alertOnLevel && this.snapVertical && this.listener != null) {
               this.listener.onLevel();
            }

            return this.ballBitmaps[2];
         }

         return this.ballBitmaps[3];
      case 2:
         if(this.angleX < 1.0F && this.angleX > -1.0F) {
            // The top ball alerts only in horizontal snap.
            if(SmartLevel.alertOnLevel && this.snapHorizontal && this.listener != null) {
               this.listener.onLevel();
            }

            return this.ballBitmaps[2];
         } else {
            return this.ballBitmaps[3];
         }
      default:
         return null;
      }
   }

   @Override
   public void onDraw(Canvas canvas) {
      if(this.needsLayout) {
         boolean wide;
         // The layout is wide above 170 mm. Tablets also count as wide above 150 mm or when the
         // length is unknown and negative.
         if(SmartLevel.screenLengthMm > 170.0F || SmartLevel.tabletMode && (SmartLevel.screenLengthMm > 150.0F || SmartLevel.screenLengthMm < 0.0F)) {
            wide = true;
         } else {
            wide = false;
         }

         // Width and height are sorted, not read as given, so a 1080x1920 view yields viewW 1080
         // and viewH 1920 in either orientation.
         if(!wide) {
            this.viewW = Math.min(this.getWidth(), this.getHeight());
            this.viewH = Math.max(this.getWidth(), this.getHeight());
            this.landscape = false;
         } else {
            this.viewW = Math.max(this.getWidth(), this.getHeight());
            this.viewH = Math.min(this.getWidth(), this.getHeight());
            this.landscape = true;
         }

         // Line width follows density minus a half, with a floor of 1 px: density 3 gives 2.5 px.
         this.lineWidth = Math.max(1.0F, this.context.getResources().getDisplayMetrics().density - 0.5F);
         int barSize = RulerUtils.getBarHeight(this.context, this.landscape);
         int sdkInt = Build.VERSION.SDK_INT;

         // A known length overrides the dpi estimate. In the narrow layout the bar height is added
         // back to the long side, so 1800 px plus 120 px over 150 mm gives 12.8 px/mm.
         if(SmartLevel.screenLengthMm > 1.0F) {
            int extra = barSize;
            if(this.landscape) {
               extra = 0;
            }

            this.mmPx = (float)(Math.max(this.viewW, this.viewH) + extra) / SmartLevel.screenLengthMm;
         }

         if(this.ringSize == 0) {
            this.ringSize = RulerUtils.getBottomMargin(SmartLevel.marginMode, this.context, this.landscape, SmartLevel.tabletMode);
         }

         // This differs from the wide test: tablets with length 0 or below also need viewW at
         // least 1280 and density at most 160 dpi.
         if(SmartLevel.screenLengthMm > 170.0F || SmartLevel.tabletMode && (SmartLevel.screenLengthMm > 150.0F || SmartLevel.screenLengthMm <= 0.0F && this.viewW >= 1280 && this.densityDpi <= 160.0F)) {
            this.scale = 1.7F;
         } else if(Build.MODEL.equals("Nexus 7")) {
            this.scale = 1.5F;
         }

         this.unit = this.mmPx * 3.0F * this.scale;
         this.margin = (float)this.ringSize;
         // The circle must fit below the top rail and above the margin. With viewH 1000, margin
         // 100, ballWidth 60 and unit 30, radius is (1000-100-60-90)/2 = 375. centerY is 60+60+375
         // = 495, so the circle ends 130 px from the bottom.
         if(this.landscape) {
            this.radius = ((float)this.viewH - this.margin - (float)this.ballWidth - this.unit * 3.0F) / 2.0F;
            this.centerX = (float)(this.viewW / 2);
            this.centerY = this.unit * 2.0F + (float)this.ballWidth + this.radius;
         } else {
            // In the narrow layout the circle fills the width right of the side rail, and is
            // centered vertically in the space above the margin, pushed down by 1.5 units.
            this.radius = ((float)this.viewW - (float)this.ballWidth - this.unit * 3.0F) / 2.0F;
            this.centerX = this.unit * 2.0F + (float)this.ballWidth + this.radius;
            this.centerY = ((float)this.viewH - this.margin) / 2.0F + this.unit * 1.5F;
         }

         // The top rail is a capsule: two half-circle caps one ball wide, joined by straight
         // lines. It runs from y = unit to unit + ballWidth and spans the circle's width, widened
         // by 1 px per end.
         this.topPath.reset();
         this.tmpRect.set(this.centerX - this.radius - 1.0F, this.unit, this.centerX - this.radius + (float)this.ballWidth - 1.0F, (float)this.ballWidth + this.unit);
         this.topPath.addArc(this.tmpRect, 90.0F, 180.0F);
         this.topPath.lineTo(this.centerX + this.radius - (float)(this.ballWidth / 2) + 1.0F, this.unit);
         this.tmpRect.set(this.centerX + this.radius - (float)this.ballWidth + 1.0F, this.unit, this.centerX + this.radius + 1.0F, (float)this.ballWidth + this.unit);
         this.topPath.addArc(this.tmpRect, 270.0F, 180.0F);
         this.topPath.lineTo(this.centerX - this.radius + (float)(this.ballWidth / 2) - 1.0F, this.unit + (float)this.ballWidth);
         // The side rail is the same capsule stood upright, spanning centerY ± radius at sideX.
         this.sidePath.reset();
         float sideX;
         if(this.landscape) {
            this.tmpRect.set(this.unit * 2.0F - 1.0F, this.centerY - this.radius, this.unit * 2.0F + (float)this.ballWidth + 1.0F, this.centerY - this.radius + (float)this.ballWidth);
            this.sidePath.addArc(this.tmpRect, 180.0F, 180.0F);
            this.sidePath.lineTo(this.unit * 2.0F + (float)this.ballWidth + 1.0F, this.centerY + this.radius - (float)(this.ballWidth / 2));
            this.tmpRect.set(this.unit * 2.0F - 1.0F, this.centerY + this.radius - (float)this.ballWidth, this.unit * 2.0F + (float)this.ballWidth + 1.0F, this.centerY + this.radius);
            this.sidePath.addArc(this.tmpRect, 0.0F, 180.0F);
            sideX = this.unit * 2.0F;
         } else {
            this.tmpRect.set(this.unit - 1.0F, this.centerY - this.radius, this.unit + (float)this.ballWidth + 1.0F, this.centerY - this.radius + (float)this.ballWidth);
            this.sidePath.addArc(this.tmpRect, 180.0F, 180.0F);
            this.sidePath.lineTo(this.unit + (float)this.ballWidth + 1.0F, this.centerY + this.radius - (float)(this.ballWidth / 2));
            this.tmpRect.set(this.unit - 1.0F, this.centerY + this.radius - (float)this.ballWidth, this.unit + (float)this.ballWidth + 1.0F, this.centerY + this.radius);
            this.sidePath.addArc(this.tmpRect, 0.0F, 180.0F);
            sideX = this.unit;
         }

         this.sidePath.lineTo(sideX - 1.0F, this.centerY - this.radius + (float)(this.ballWidth / 2));
         this.paint.setStyle(Paint.Style.FILL);
         // Cleared only after both paths exist; further frames skip this block until a layout
         // change sets it again.
         this.needsLayout = false;
      }

      // between 17 and 50 degrees the previous state is kept
      if(!(Math.abs(-this.angleX - 90.0F) >= 17.0F && Math.abs(-this.angleX - 90.0F) <= 50.0F)) {
         // Vertical snap turns on when angleX is within 17° of -90, i.e. between -107 and -73. It
         // turns off only once it is more than 50° away, e.g. -30.
         this.snapVertical = Math.abs(-this.angleX - 90.0F) < 17.0F;
      }

      // inside the 40..73 and 107..140 bands the previous state is kept
      if(!(this.angleY >= 40.0F && this.angleY <= 73.0F) && !(this.angleY >= 107.0F && this.angleY <= 140.0F)) {
         // Horizontal snap turns on for angleY strictly between 73 and 107. It turns off below 40
         // or above 140; between those bands the old state holds.
         this.snapHorizontal = this.angleY > 73.0F && this.angleY < 107.0F;
      }

      canvas.drawColor(SmartLevel.backColor);
      this.paint.setColor(SmartLevel.foreColor);
      this.drawRuler(canvas);
      // The text shows in alternate 500 ms windows of wall-clock time, so it blinks as long as the
      // view keeps being redrawn.
      if(this.holding && System.currentTimeMillis() / 500L % 2L == 0L) {
         this.paint.setTextSize(this.mmPx * 5.0F * this.scale);
         this.paint.setColor(-65536);
         canvas.drawText(this.context.getString(R.string.holding), ((float)this.viewW - this.paint.measureText(this.context.getString(R.string.holding))) / 2.0F, (float)this.viewH / 2.1F, this.paint);
      }

   }

   /**
    * Paints the static frame first, then readouts and balls on top, so balls overlap the rails and
    * circle. It also derives displayY, which onLongClick and ballBitmap rely on.
    */
   private void drawRuler(Canvas canvas) {
      // Each shape is drawn twice, first filled and then stroked with the outline color; style is
      // restored to FILL before labels are drawn.
      this.paint.setColor(-3355444);
      canvas.drawPath(this.sidePath, this.paint);
      canvas.drawPath(this.topPath, this.paint);
      canvas.drawCircle(this.centerX, this.centerY, this.radius, this.paint);
      this.paint.setColor(-16777216);
      this.paint.setStyle(Paint.Style.STROKE);
      this.paint.setStrokeWidth(this.lineWidth);
      canvas.drawPath(this.sidePath, this.paint);
      canvas.drawPath(this.topPath, this.paint);
      canvas.drawCircle(this.centerX, this.centerY, this.radius, this.paint);
      this.paint.setStrokeWidth(Math.max(1.0F, this.lineWidth - 0.5F));
      // Three inner rings at roughly two thirds, one third and ball size, each enlarged by a
      // fraction of the ball width so the ball fits inside the ring it reaches.
      canvas.drawCircle(this.centerX, this.centerY, this.radius * 2.0F / 3.0F + (float)(this.ballWidth / 6), this.paint);
      canvas.drawCircle(this.centerX, this.centerY, this.radius / 3.0F + (float)(this.ballWidth / 3), this.paint);
      canvas.drawCircle(this.centerX, this.centerY, (float)this.ballWidth / 1.9F, this.paint);
      this.paint.setStyle(Paint.Style.FILL);
      this.paint.setStrokeWidth(Math.max(1.0F, this.lineWidth - 1.0F));
      float sideX;
      if(this.landscape) {
         sideX = this.unit * 2.0F;
      } else {
         sideX = this.unit;
      }

      // Crosshair: the horizontal line starts past the side rail, the vertical one below the top
      // rail.
      canvas.drawLine(sideX + (float)this.ballWidth, this.centerY, this.centerX + this.radius, this.centerY, this.paint);
      canvas.drawLine(this.centerX, this.unit + (float)this.ballWidth, this.centerX, this.centerY + this.radius, this.paint);
      this.paint.setStrokeWidth(0.0F);
      if(this.landscape) {
         // Two pairs of ticks straddle the ball-sized gap at the side rail's middle, 2 and 5 line
         // widths beyond it, marking where a centered ball sits.
         canvas.drawLine(this.unit * 2.0F, this.centerY - (float)(this.ballWidth / 2) - this.lineWidth * 2.0F, (float)this.ballWidth + this.unit * 2.0F, this.centerY - (float)(this.ballWidth / 2) - this.lineWidth * 2.0F, this.paint);
         canvas.drawLine(this.unit * 2.0F, this.centerY - (float)(this.ballWidth / 2) - this.lineWidth * 5.0F, (float)this.ballWidth + this.unit * 2.0F, this.centerY - (float)(this.ballWidth / 2) - this.lineWidth * 5.0F, this.paint);
         canvas.drawLine(this.unit * 2.0F, this.centerY + (float)(this.ballWidth / 2) + this.lineWidth * 2.0F, (float)this.ballWidth + this.unit * 2.0F, this.centerY + (float)(this.ballWidth / 2) + this.lineWidth * 2.0F, this.paint);
         canvas.drawLine(this.unit * 2.0F, this.centerY + (float)(this.ballWidth / 2) + this.lineWidth * 5.0F, (float)this.ballWidth + this.unit * 2.0F, this.centerY + (float)(this.ballWidth / 2) + this.lineWidth * 5.0F, this.paint);
      } else {
         canvas.drawLine(this.unit, this.centerY - (float)(this.ballWidth / 2) - this.lineWidth * 2.0F, (float)this.ballWidth + this.unit, this.centerY - (float)(this.ballWidth / 2) - this.lineWidth * 2.0F, this.paint);
         canvas.drawLine(this.unit, this.centerY - (float)(this.ballWidth / 2) - this.lineWidth * 5.0F, (float)this.ballWidth + this.unit, this.centerY - (float)(this.ballWidth / 2) - this.lineWidth * 5.0F, this.paint);
         canvas.drawLine(this.unit, this.centerY + (float)(this.ballWidth / 2) + this.lineWidth * 2.0F, (float)this.ballWidth + this.unit, this.centerY + (float)(this.ballWidth / 2) + this.lineWidth * 2.0F, this.paint);
         canvas.drawLine(this.unit, this.centerY + (float)(this.ballWidth / 2) + this.lineWidth * 5.0F, (float)this.ballWidth + this.unit, this.centerY + (float)(this.ballWidth / 2) + this.lineWidth * 5.0F, this.paint);
      }

      // The same ticks, upright, across the top rail at centerX.
      canvas.drawLine(this.centerX - (float)(this.ballWidth / 2) - this.lineWidth * 2.0F, this.unit, this.centerX - (float)(this.ballWidth / 2) - this.lineWidth * 2.0F, (float)this.ballWidth + this.unit, this.paint);
      canvas.drawLine(this.centerX - (float)(this.ballWidth / 2) - this.lineWidth * 5.0F, this.unit, this.centerX - (float)(this.ballWidth / 2) - this.lineWidth * 5.0F, (float)this.ballWidth + this.unit, this.paint);
      canvas.drawLine(this.centerX + (float)(this.ballWidth / 2) + this.lineWidth * 2.0F, this.unit, this.centerX + (float)(this.ballWidth / 2) + this.lineWidth * 2.0F, (float)this.ballWidth + this.unit, this.paint);
      canvas.drawLine(this.centerX + (float)(this.ballWidth / 2) + this.lineWidth * 5.0F, this.unit, this.centerX + (float)(this.ballWidth / 2) + this.lineWidth * 5.0F, (float)this.ballWidth + this.unit, this.paint);
      this.paint.setColor(SmartLevel.foreColor);
      this.paint.setTextSize(this.mmPx * 4.0F * this.scale);
      float xLabelX;
      float xLabelY;
      float xWidth;
      float yLabelX;
      float yLabelY;
      if(this.landscape) {
         // The X label sits just outside the circle in the wide layout and just inside its edge in
         // the narrow one.
         xLabelX = this.centerX + this.radius + this.mmPx * 1.5F;
         xLabelY = this.centerY;
         xWidth = this.paint.measureText("X");
         yLabelX = this.centerX - this.paint.measureText("Y") / 2.0F;
         yLabelY = this.centerY + this.radius + this.unit * 2.0F / 3.0F;
      } else {
         xLabelX = this.centerX + this.radius - this.mmPx * 1.5F;
         xLabelY = this.centerY;
         xWidth = this.paint.measureText("X");
         yLabelX = this.centerX - this.paint.measureText("Y") / 2.0F;
         yLabelY = this.centerY + this.radius + this.paint.measureText("M");
      }

      canvas.drawText("X", xLabelX, xLabelY + xWidth / 2.0F, this.paint);
      canvas.drawText("Y", yLabelX, yLabelY, this.paint);
      // Folds the tilt back into -90..90 in place: 120 becomes 60, and -150 becomes -30.
      if(this.angleX < -90.0F) {
         this.angleX = -180.0F - this.angleX;
      } else if(this.angleX > 90.0F) {
         this.angleX = 180.0F - this.angleX;
      }

      this.paint.setTextSize(SmartLevel.textScale * this.mmPx * 3.0F / 5.0F * this.scale);
      float letterSize = this.paint.measureText("M");
      // With mirrorOverflow set, angles past ±90 reflect back and are shifted by twice the X
      // offset. With a zero offset, 120 becomes 60 and -120 becomes -60.
      this.displayY = this.angleY;
      if(SmartLevel.mirrorOverflow) {
         if(this.angleY >= -270.0F && this.angleY <= -90.0F) {
            this.displayY = -(this.angleY + 180.0F) + SmartLevel.zeroOffsetX * 2.0F;
         }

         if(this.angleY <= 270.0F && this.angleY >= 90.0F) {
            this.displayY = 180.0F - this.angleY + SmartLevel.zeroOffsetX * 2.0F;
         }
      }

      float ballX;
      float ballY;
      // In vertical snap only the side rail matters, so the Y readout is drawn rotated a quarter
      // turn beside that rail.
      if(this.snapVertical) {
         canvas.save();
         canvas.rotate(-90.0F, this.unit + (float)this.ballWidth + letterSize / 2.0F, this.centerY - letterSize / 2.0F);
         canvas.drawText("Y = " + this.format(this.displayY), this.unit + (float)this.ballWidth + this.mmPx, this.centerY + (this.landscape?letterSize:0.0F), this.paint);
         canvas.restore();
         ballX = this.unit;
         // The ball moves radius * sin(displayY) up from center. 30° lifts it half a radius, and
         // 90° reaches the circle's edge.
         ballY = (float)((double)(this.centerY - (float)(this.ballWidth / 2)) - (double)this.radius * Math.sin(Math.toRadians((double)this.displayY)));
      } else if(this.snapHorizontal) {
         // In horizontal snap only the X readout appears, under the top rail, and only the top
         // ball is drawn.
         canvas.drawText(StringUtils.newBuilder("X = ").append(this.format(this.angleX)).toString(), this.centerX + this.mmPx, this.unit + (float)this.ballWidth + letterSize, this.paint);
         ballX = (float)((double)(this.centerX - (float)(this.ballWidth / 2)) + (double)this.radius * Math.sin(Math.toRadians((double)this.angleX)));
         ballY = 0.0F;
      } else {
         if(this.landscape) {
            canvas.drawText(StringUtils.newBuilder("X = ").append(this.format(this.angleX)).toString(), this.centerX + this.radius, this.centerY - this.radius + letterSize, this.paint);
            canvas.drawText("Y = " + this.format(this.displayY), this.centerX + this.radius, this.centerY - this.radius + letterSize * 2.0F + this.mmPx, this.paint);
         } else {
            canvas.drawText(StringUtils.newBuilder("X = ").append(this.format(this.angleX)).toString(), this.centerX - this.radius, (this.unit + (float)this.ballWidth + this.centerY - this.radius) / 2.0F - this.mmPx * 0.5F, this.paint);
            canvas.drawText("Y = " + this.format(this.displayY), this.centerX - this.radius, (this.unit + (float)this.ballWidth + this.centerY - this.radius) / 2.0F + this.mmPx * 0.5F + letterSize, this.paint);
         }

         // The same sine mapping as the side ball: 90° puts the ball's center on the circle's
         // edge.
         ballX = (float)((double)(this.centerX - (float)(this.ballWidth / 2)) + (double)this.radius * Math.sin(Math.toRadians((double)this.angleX)));
         ballY = (float)((double)(this.centerY - (float)(this.ballWidth / 2)) - (double)this.radius * Math.sin(Math.toRadians((double)this.displayY)));
         if(SmartLevel.angleUnit == 1 || SmartLevel.angleUnit == 3) {
            // arrow showing the direction and size of the combined tilt
            if(!(this.displayY < 1.0F && this.displayY > -1.0F && this.angleX < 1.0F && this.angleX > -1.0F)) {
               // Combined tilt is the root of the sum of squares, so readings 3 and 4 give 5.
               float tilt = (float)Math.sqrt((double)(this.displayY * this.displayY + this.angleX * this.angleX));
               String tiltText = this.formatValue(tilt, false);
               // The angle is truncated to whole degrees. When angleX is 0 the float division
               // gives ±Infinity and atan gives ±90; both zero cannot occur here because of the
               // ±1° check.
               int direction = (int)Math.toDegrees(Math.atan((double)(this.displayY / this.angleX)));
               int rotation;
               // Canvas rotation is clockwise from straight up. angleX 4 with displayY 4 gives
               // direction 45 and rotation 45. angleX -4 with displayY 4 gives -45 and rotation
               // 315.
               if(this.angleX >= 0.0F) {
                  rotation = 90 - direction;
               } else {
                  rotation = 270 - direction;
               }

               float offsetX = (float)((double)this.radius * Math.sin(Math.toRadians((double)this.angleX)));
               float offsetY = (float)((double)this.radius * Math.sin(Math.toRadians((double)this.displayY)));
               // The arrow starts half a ball beyond the ball's distance from center, so it never
               // covers the ball.
               float distance = (float)this.ballWidth / 2.0F + (float)Math.sqrt((double)(offsetY * offsetY + offsetX * offsetX));
               this.paint.setTextSize(SmartLevel.textScale * this.mmPx * 3.0F / 6.5F * this.scale);
               this.paint.measureText("M");
               canvas.save();
               canvas.rotate((float)rotation, this.centerX, this.centerY);
               canvas.drawBitmap(this.arrowBitmap, this.centerX - (float)(this.arrowBitmap.getWidth() / 3), this.centerY - distance - (float)this.arrowBitmap.getHeight(), this.paint);
               // Only grade mode gets a suffix here; formatValue was called without one.
               canvas.drawText(tiltText + (SmartLevel.angleUnit == 1?" %":""), this.centerX - this.paint.measureText(tiltText) / 2.0F, this.centerY - distance - (float)this.arrowBitmap.getHeight() / 0.9F, this.paint);
               canvas.restore();
            }
         }
      }

      // Balls are drawn per mode: the center ball only without snap, the side ball unless in
      // horizontal snap, the top ball unless in vertical snap.
      if(!this.snapVertical && !this.snapHorizontal) {
         canvas.drawBitmap(this.ballBitmap(0), ballX, ballY, this.paint);
      }

      if(!this.snapHorizontal) {
         float railX;
         if(this.landscape) {
            railX = this.unit * 2.0F;
         } else {
            railX = this.unit;
         }

         // The side ball shares ballY with the center ball, so both move together vertically.
         canvas.drawBitmap(this.ballBitmap(1), railX, ballY, this.paint);
      }

      if(!this.snapVertical) {
         // The top ball shares ballX with the center ball and sits at y = unit, inside the top
         // rail.
         canvas.drawBitmap(this.ballBitmap(2), ballX, this.unit, this.paint);
      }

      if(SmartLevel.showZeroButton) {
         this.paint.setTextSize(this.mmPx * 1.6F * this.scale);
         this.paint.setColor(-7829368);
         // This position must stay in step with the hit test in onTouch, which uses the same
         // rectangle.
         canvas.drawBitmap(this.zeroBitmap, (float)this.viewW - this.unit / 2.0F - (float)this.zeroBitmap.getWidth(), (float)this.viewH - this.margin - this.unit - (float)this.zeroBitmap.getHeight(), this.paint);
         String label = this.context.getString(R.string.set_roll_zero);
         float textRight;
         float textOffset;
         // If the label is wider than the button plus half a unit, it is right-aligned to the view
         // edge. Otherwise it is centered under the button.
         if(this.paint.measureText(this.context.getString(R.string.set_roll_zero)) > this.unit / 2.0F + (float)this.zeroBitmap.getWidth()) {
            textRight = (float)this.viewW;
            textOffset = this.paint.measureText(this.context.getString(R.string.set_roll_zero));
         } else {
            textRight = (float)this.viewW - this.unit / 2.0F;
            textOffset = ((float)this.zeroBitmap.getWidth() + this.paint.measureText(this.context.getString(R.string.set_roll_zero))) / 2.0F;
         }

         // The baseline sits one millimetre below the button's bottom edge, inside the space kept
         // above the margin.
         canvas.drawText(label, textRight - textOffset, (float)this.viewH - this.margin - this.unit + this.mmPx, this.paint);
      }

   }
}
