/*
 * Draws a bubble level: a round vial with a ball, a horizontal tube across the top and a vertical
 * tube on the left, with angle readouts, a calibrate button and a "holding" notice. setAngles
 * stores the tilt, swapping axes and signs by SmartLevel.sensor30 and the current orientation.
 * onDraw computes the layout once, whenever needsLayout is set, and then paints every frame from
 * the stored angles. Touches on the calibrate area shift SmartLevel's stored roll and pitch
 * levels. Touches anywhere else hold the current reading until the finger lifts. Much of the
 * layout and many of the modes come from static SmartLevel fields that this view reads on each
 * draw.
 */
package kr.teltevex.level;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Registers itself as its own touch listener. It reports level and calibrate-touch events through
 * an optional LevelListener.
 */
public final class LevelView extends View implements View.OnTouchListener {

	private int viewWidth;

	private int viewHeight;

	/**
	 * Base layout spacing in pixels, 3 mm times scale. With pixelsPerMm 10 and scale 1 it is 30
	 * px.
	 */
	private float unitSize;

	private float centerX;

	private float centerY;

	private float radius;

	/**
	 * Width of the first ball bitmap, which also sets the thickness of both tubes and the size of
	 * the center ring.
	 */
	private int ballWidth;

	private boolean landscape;

	/**
	 * Roll after setAngles' axis mapping; onDraw folds it into -90..90 and writes the result back
	 * to this field.
	 */
	private float rollAngle;

	private float pitchAngle;

	private float displayPitch;  // pitch angle as displayed, folded back past +-90 when enabled

	private float strokeWidth;

	private float zeroHeight;

	/**
	 * Starts from the screen's vertical dpi (25.4 mm per inch) and is replaced during layout when
	 * SmartLevel.deviceWidth is above 1.
	 */
	private float pixelsPerMm;

	private float scale = 1.0f;

	/**
	 * Height kept free at the bottom of the view; 0 means it has not been read yet.
	 */
	private int bannerHeight = 0;

	/**
	 * yAligned and xAligned switch the display to a single tube when the device stands on an edge;
	 * both use a dead band so they do not flicker.
	 */
	private boolean yAligned = false;

	private boolean xAligned = false;

	/**
	 * While true, setAngles ignores new readings.
	 */
	private boolean touchHeld = false;

	/**
	 * Set by the constructor and by the two refresh methods; onDraw clears it after recomputing
	 * the geometry.
	 */
	private boolean needsLayout = true;

	private Context context;

	private Paint p;

	private Path rollPath;

	private Path pitchPath;

	private RectF arcRect;

	/**
	 * Index 0 is the center ball when level and 1 when not level; index 2 is the tube ball when
	 * level and 3 when not level (see getBall).
	 */
	private Bitmap[] balls;

	private Bitmap zeroBitmap;

	private Bitmap arrowBitmap;

	private LevelListener listener;

	private int foreColor;

	private int secondaryColor;

	public LevelView(Context _context, AttributeSet atr) {
		super(_context, atr);

		balls = new Bitmap[4];
		p = new Paint(Paint.ANTI_ALIAS_FLAG);
		landscape = true;
		foreColor = Color.BLACK;
		secondaryColor = Color.LTGRAY;
		context = _context;

		// Default density: dots per inch divided by 25.4 mm per inch.
		pixelsPerMm = getResources().getDisplayMetrics().ydpi / 25.4f;

		rollPath = new Path();
		pitchPath = new Path();
		arcRect = new RectF();

		zeroBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.circle_zero);

		balls[0] = BitmapFactory.decodeResource(getResources(), (SmartLevel.ballColor == 0) ? R.drawable.ball_red : R.drawable.ball_green);
		balls[1] = BitmapFactory.decodeResource(getResources(), R.drawable.ball_center);
		balls[2] = BitmapFactory.decodeResource(getResources(), (SmartLevel.ballColor != 0) ? R.drawable.ball_green : R.drawable.ball_red);
		balls[3] = BitmapFactory.decodeResource(getResources(), R.drawable.ball_side);
		arrowBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ball_arrow);

		// Every tube and ring size below depends on this width, so it must be read after the
		// bitmaps are decoded.
		ballWidth = balls[0].getWidth();

		setOnTouchListener(this);
		setFocusable(true);
		setFocusableInTouchMode(true);
	}

	/* Formats an angle in the selected unit (degrees, percent, radians
	   or rise per 12). spoken appends the unit label. */
	private static String formatValue(float angle, boolean spoken) {
		String ret = "";
		switch (SmartLevel.tiltUnit) {      // degree & percent & radian & slope
			case 0: {  // Degree
				return AppUtils.oneDecimalFormat.format(angle) + ((spoken) ? "\u02da" : "");  // degree symbol
			}
			case 1: {  // Percent
				double tempRet = Math.tan(Math.toRadians(angle)) * 100;
				// The tangent grows without bound near ±90, so beyond ±1000 percent an infinity
				// sign is shown. From 10 up the value is rounded to an integer, while below that
				// one decimal is kept. 45 degrees gives 100, and 2 degrees gives about 3.49.
				if (tempRet < -1000 || tempRet > 1000)
					return "\u221e";
				else if (tempRet <= -10 || tempRet >= 10)
					ret = String.valueOf(Math.round(tempRet));
				else {
					if (tempRet > -0.4 && tempRet < 0.4)   // Make it 0
						tempRet = 0.0;
					ret = AppUtils.oneDecimalFormat.format(tempRet); // Show on -10 < tempRet < 10
				}
				ret += ((spoken) ? " %" : "");                 // percents
				break;
			}
			case 2: {  // Radian
				ret = AppUtils.threeDecimalFormat.format(Math.toRadians(angle)) + ((spoken) ? " rad" : "");    // radians
				break;
			}
			default: {  // Rise per 12
				float slope = (float) (Math.tan(Math.toRadians(angle)) * 12.0);
				// Within one degree of ±90 the tangent is too large to show, so an infinity sign
				// is used instead.
				if (((angle < -89) && (angle > -91)) || ((angle > 89) && (angle < 91)))
					ret = "\u221e";
				else {
					StringBuilder sb = new StringBuilder();
					String intpart0 = "0";
					// The sign is dropped, so tilts in either direction read the same.
					float abs = Math.abs(slope);
					int intPart = (int) abs;
					if (intPart > 0)
						intpart0 = Integer.toString(intPart);

					// The fraction is rounded to the nearest eighth, and each threshold sits
					// halfway between two eighths. At 10 degrees the slope is about 2.116, so the
					// fraction 0.116 gives "2⅛".
					float frac = abs - intPart;
					if ((frac > 0.0625f) && (frac <= 0.1875f))
						sb.append(intpart0).append("\u215b");
						// fractional part rounded to eighths, shown as vulgar fraction symbols
					else if ((frac > 0.1875f) && (frac <= 0.3125f))
						sb.append(intpart0).append("\u00bc");
					else if ((frac > 0.3125f) && (frac <= 0.4375f))
						sb.append(intpart0).append("\u215c");
					else if ((frac > 0.4375f) && (frac <= 0.5625f))
						sb.append(intpart0).append("\u00bd");
					else if ((frac > 0.5625f) && (frac <= 0.6875f))
						sb.append(intpart0).append("\u215d");
					else if ((frac > 0.6875f) && (frac <= 0.8125f))
						sb.append(intpart0).append("\u00be");
					else if ((frac > 0.8125f) && (frac <= 0.9375f))
						sb.append(intpart0).append("\u215e");
					else {
						// A fraction of 0.9375 or more rounds up to the next whole number, and one
						// of 0.0625 or less shows the whole number alone. At 45 degrees a slope of
						// 11.99… therefore shows "12".
						if (frac >= 0.9375f)
							intpart0 = Integer.toString(intPart + 1);
						sb.append(intpart0);
					}
					sb.append((spoken) ? "/12\"" : "");    // add units in spoken mode
					ret = sb.toString();
				}
				break;
			}
		}

		return ret;
	}

	/* Unit labels are left out for the rise-per-12 mode. */
	private static String formatAngle(float angle) {
		return formatValue(angle, SmartLevel.tiltUnit != 3);
	}

	@Override
	public final void onDraw(Canvas c) {
		if (needsLayout) {
			viewWidth = getWidth();
			viewHeight = getHeight();
			landscape = viewWidth > viewHeight;
			// One device pixel density minus half, but never below 1. A density of 3 gives 2.5.
			strokeWidth = Math.max(1.0f, (context.getResources().getDisplayMetrics().density - 0.5f));

			int actionBarHeight = AppUtils.getActionBarHeight(context, landscape);

			// Takes the long side in pixels, adding the action bar height in portrait, and divides
			// it by deviceWidth. For example, 2000 px over 150 gives about 13.3.
			if (SmartLevel.deviceWidth > 1.f)
				pixelsPerMm = (Math.max(viewWidth, viewHeight) + (landscape ? 0 : actionBarHeight)) / SmartLevel.deviceWidth;

			// bannerHeight is read here only while it is zero; after that only refreshBannerHeight
			// and refreshBannerHeightCompact change it.
			if (bannerHeight == 0) {
				bannerHeight = AppUtils.getBannerHeight(context, SmartLevel.adMode, landscape);
			}
			// Ranges: above 150 up to 170 gives 1.35, and above 170 gives 1.7. With sensor30, a
			// negative deviceWidth also gives 1.7. Otherwise scale keeps its previous value, which
			// starts at 1.
			if (SmartLevel.deviceWidth > 150.0f && SmartLevel.deviceWidth <= 170.0f)    // larger screens get a larger scale
				scale = 1.35f;
			else if (SmartLevel.deviceWidth > 170.0f)
				scale = 1.7f;
			else if (SmartLevel.sensor30 && (SmartLevel.deviceWidth > 150.0f || SmartLevel.deviceWidth < 0.0f))
				scale = 1.7f;

			unitSize = pixelsPerMm * 3f * scale;
			zeroHeight = bannerHeight;

			// The foreground and secondary colors change only here and are not restored if the
			// background changes back.
			if (SmartLevel.backColor == Color.BLACK) {
				foreColor = Color.WHITE;
				secondaryColor = Color.DKGRAY;
			}
			else if (SmartLevel.backColor == -9737365)
				secondaryColor = -6381922;

			if (landscape) {
				// The vial fills the height left below the top tube and above the banner. With
				// height 1000, banner 100, ball 60 and unit 30, the radius is 375 and centerY is
				// 495, leaving one unit above the banner.
				radius = (viewHeight - zeroHeight - ballWidth - 3 * unitSize) / 2f;
				centerX = viewWidth / 2f;
				centerY = 2 * unitSize + ballWidth + radius;
			}
			else {
				// In portrait the width sets the size and the left tube takes the place of the top
				// one. The radius is capped at 3.7 ball widths, and the X label placement later
				// checks for exactly this cap.
				radius = (viewWidth - ballWidth - 3 * unitSize) / 2f;
				centerX = 2 * unitSize + ballWidth + radius;
				centerY = (viewHeight - zeroHeight) / 2f + 1.7f * unitSize;
				if (radius > ballWidth * 3.7f)  // maximum radius limit
					radius = ballWidth * 3.7f;
			}

			// The top tube is a capsule one ball high spanning centerX ± radius; its ball moves
			// with rollAngle. It sits one unit from the top in landscape and two units in
			// portrait.
			pitchPath.reset();
			int aunit = landscape ? 1 : 2;
			arcRect.set(centerX - radius - 1, aunit * unitSize, centerX - radius + ballWidth - 1
					, aunit * unitSize + ballWidth);
			pitchPath.addArc(arcRect, 90, 180); // left semicircle
			pitchPath.lineTo(centerX + radius - ballWidth / 2 + 1, aunit * unitSize); // to right top corner
			arcRect.set(centerX + radius - ballWidth + 1, aunit * unitSize, centerX + radius + 1
					, aunit * unitSize + ballWidth);
			pitchPath.addArc(arcRect, 270, 180); // right semicircle
			pitchPath.lineTo(centerX - radius + ballWidth / 2 - 1, aunit * unitSize + ballWidth); // to left bottom corner

			// The left tube is a vertical capsule spanning centerY ± radius; its ball moves with
			// displayPitch.
			rollPath.reset();
			aunit = landscape ? 2 : 1;
			arcRect.set(aunit * unitSize - 1, centerY - radius, aunit * unitSize + ballWidth + 1
					, centerY - radius + ballWidth);
			rollPath.addArc(arcRect, 180, 180); // top semicircle
			rollPath.lineTo(aunit * unitSize + ballWidth + 1, centerY + radius - ballWidth / 2); // to right bottom corner
			arcRect.set(aunit * unitSize - 1, centerY + radius - ballWidth, aunit * unitSize + ballWidth + 1
					, centerY + radius);
			rollPath.addArc(arcRect, 0, 180); // bottom semicircle
			rollPath.lineTo(aunit * unitSize - 1, centerY - radius + ballWidth / 2); // to left top corner

			p.setStyle(Paint.Style.FILL);

			needsLayout = false;
		}

		// between 17 and 50 degrees the aligned state is kept unchanged
		if (!(Math.abs(-rollAngle - 90) >= 17 && Math.abs(-rollAngle - 90) <= 50))
			yAligned = Math.abs(-rollAngle - 90) < 17;

		// xAligned turns on when pitch is within 17 degrees of 90. The bands 40..73 and 107..140
		// keep the previous state, so 100 turns it on, 60 leaves it unchanged and 30 turns it off.
		if (!(pitchAngle >= 90.f - 50 && pitchAngle <= 90.f - 17)
				&& !(pitchAngle >= 90.f + 17 && pitchAngle <= 90.f + 50))
			xAligned = pitchAngle > 90.f - 17 && pitchAngle < 90.f + 17;

		c.drawColor(SmartLevel.backColor);

		// The shapes are filled first and then stroked, so the outlines sit on top of the fill.
		p.setColor(secondaryColor);

		c.drawPath(rollPath, p);
		c.drawPath(pitchPath, p);
		c.drawCircle(centerX, centerY, radius, p);

		// outlines in the foreground color
		p.setColor(foreColor);
		p.setStyle(Paint.Style.STROKE);
		p.setStrokeWidth(strokeWidth);

		c.drawPath(rollPath, p); // draw tubes
		c.drawPath(pitchPath, p);
		c.drawCircle(centerX, centerY, radius, p); // draw whole circle

		p.setStrokeWidth(Math.max(1.f, strokeWidth - 0.5f));

		// A large vial gets two inner rings plus a center ring the size of a ball, and a smaller
		// vial gets one middle ring plus the center ring.
		if (radius > ballWidth * 2.5f) {
			c.drawCircle(centerX, centerY, 2f * radius / 3f + ballWidth / 6, p);
			c.drawCircle(centerX, centerY, radius / 3f + ballWidth / 3, p);
			c.drawCircle(centerX, centerY, ballWidth / 1.90f, p);
		} else {
			c.drawCircle(centerX, centerY, radius / 2f + ballWidth / 4, p);
			c.drawCircle(centerX, centerY, ballWidth / 1.95f, p);
		}

		p.setStyle(Paint.Style.FILL);
		p.setStrokeWidth(Math.max(1.f, strokeWidth - 1));

		// Crosshair lines run from the edge of each tube across to the far rim of the vial.
		c.drawLine(centerX, ballWidth + unitSize * (landscape ? 1 : 2), centerX, centerY + radius, p); //vertical
		c.drawLine(ballWidth + unitSize * (landscape ? 2 : 1), centerY, centerX + radius, centerY, p); //horizontal

		// A width of 0 draws hairlines. Two marks on each side of a ball-width gap, at 2 and 5
		// stroke widths, show where a level ball sits in each tube.
		p.setStrokeWidth(0);

		//vertical
		c.drawLine(centerX - ballWidth / 2 - 2f * strokeWidth, unitSize * (landscape ? 1 : 2), centerX - ballWidth / 2 - 2f * strokeWidth
				, unitSize * (landscape ? 1 : 2) + ballWidth, p);
		c.drawLine(centerX - ballWidth / 2 - 5f * strokeWidth, unitSize * (landscape ? 1 : 2), centerX - ballWidth / 2 - 5f * strokeWidth
				, unitSize * (landscape ? 1 : 2) + ballWidth, p);
		c.drawLine(centerX + ballWidth / 2 + 2f * strokeWidth, unitSize * (landscape ? 1 : 2), centerX + ballWidth / 2 + 2f * strokeWidth
				, unitSize * (landscape ? 1 : 2) + ballWidth, p);
		c.drawLine(centerX + ballWidth / 2 + 5f * strokeWidth, unitSize * (landscape ? 1 : 2), centerX + ballWidth / 2 + 5f * strokeWidth
				, unitSize * (landscape ? 1 : 2) + ballWidth, p);

		//horizontal
		c.drawLine(unitSize * (landscape ? 2 : 1), centerY - ballWidth / 2 - 2f * strokeWidth, unitSize * (landscape ? 2 : 1) + ballWidth
				, centerY - ballWidth / 2 - 2f * strokeWidth, p);
		c.drawLine(unitSize * (landscape ? 2 : 1), centerY - ballWidth / 2 - 5f * strokeWidth, unitSize * (landscape ? 2 : 1) + ballWidth
				, centerY - ballWidth / 2 - 5f * strokeWidth, p);
		c.drawLine(unitSize * (landscape ? 2 : 1), centerY + ballWidth / 2 + 2f * strokeWidth, unitSize * (landscape ? 2 : 1) + ballWidth
				, centerY + ballWidth / 2 + 2f * strokeWidth, p);
		c.drawLine(unitSize * (landscape ? 2 : 1), centerY + ballWidth / 2 + 5f * strokeWidth, unitSize * (landscape ? 2 : 1) + ballWidth
				, centerY + ballWidth / 2 + 5f * strokeWidth, p);

		p.setColor(SmartLevel.textColor);
		p.setTextSize(4f * pixelsPerMm * scale);

		// X,Y
		if (landscape) {
			c.drawText("X", centerX + radius + pixelsPerMm * scale, centerY
					+ (p.measureText("X") / 2f), p);
			c.drawText("Y", centerX - p.measureText("Y") / 2f, centerY
					+ radius + 2 * unitSize / 3f, p);
		} else {
			// The X label goes outside the vial only when the portrait radius was capped;
			// otherwise it is pulled inward so it stays on screen.
			c.drawText("X", centerX + radius + pixelsPerMm * scale
					* (radius == ballWidth * 3.7f ? 1 : -1.5f), centerY
					+ p.measureText("X") / 2f, p);
			c.drawText("Y", centerX - p.measureText("Y") / 2f, centerY
					+ radius + p.measureText("M") + pixelsPerMm * scale, p);
		}

		// Folds roll into -90..90, so -120 becomes -60 and 150 becomes 30. The touch handler then
		// sees the folded value.
		if (rollAngle < -90) {
			rollAngle = -180 - rollAngle;
		} else if (rollAngle > 90) {
			rollAngle = 180 - rollAngle;
		}

		p.setTextSize(SmartLevel.textSize * pixelsPerMm * 3f / 5.f * scale);

		float emWidth = p.measureText("M");
		displayPitch = pitchAngle;
		// With folding on, a pitch past ±90 is mirrored about twice pitchLevel. With pitchLevel 0, a
		// pitch of 120 shows as 60 and -120 as -60; outside ±270 no fold is applied.
		if (SmartLevel.orientFlag) {
			if (pitchAngle >= -270 && pitchAngle <= -90)
				displayPitch = SmartLevel.pitchLevel * 2 - (pitchAngle + 180);
			if (pitchAngle <= 270 && pitchAngle >= 90)
				displayPitch = SmartLevel.pitchLevel * 2 + (180 - pitchAngle);
		}

		// ballTop stays 0 only in the xAligned branch, where no ball that reads it is drawn.
		float ballLeft;
		float ballTop = 0;

		// Edge-on with roll near -90: only the Y readout is shown, rotated along the left tube,
		// and only the left tube ball is drawn.
		if (yAligned) {    // roll (X) ~ -90
			c.save();
			c.rotate(-90, unitSize + ballWidth + emWidth / 2,
					centerY - emWidth / 2);

			c.drawText("Y = " + formatAngle(displayPitch), unitSize
					+ ballWidth + 1.5f * pixelsPerMm * scale, centerY
					+ (landscape ? emWidth : pixelsPerMm * scale), p);
			c.restore();

			// Balls move by radius times the sine of the angle, so 90 degrees reaches the rim. A
			// pitch of 30 puts the ball center half a radius above centerY.
			ballLeft = unitSize;
			ballTop = (float) (centerY - ballWidth / 2 - radius * Math.sin(Math
					.toRadians(displayPitch)));
		} else if (xAligned) {  // pitch (Y) ~ 90

			// Pitch near 90: only the X readout is shown under the top tube, and only the top tube
			// ball is drawn.
			c.drawText("X = " + formatAngle(rollAngle),
					centerX + 1.5f * pixelsPerMm * scale, (unitSize
							* (landscape ? 1 : 2) + ballWidth + emWidth)
							+ 0.5f * pixelsPerMm * scale, p);

			ballLeft = (float) (centerX - ballWidth / 2 + radius
					* Math.sin(Math.toRadians(rollAngle)));
		} else {
			// In landscape both readouts sit to the right of the vial. In portrait they are
			// stacked between the top tube and the top of the vial.
			if (landscape) {
				c.drawText("X = " + formatAngle(rollAngle), centerX + radius
						+ 3.5f * pixelsPerMm * scale, centerY - radius
						+ emWidth, p);
				c.drawText("Y = " + formatAngle(displayPitch), centerX + radius
						+ 3.5f * pixelsPerMm * scale, centerY - radius
						+ pixelsPerMm + 2 * emWidth, p);
			} else {
				c.drawText("X = " + formatAngle(rollAngle), centerX - radius,
						(unitSize * 2 + ballWidth + centerY - radius) / 2f
								- 0.5f * pixelsPerMm + 5, p);
				c.drawText("Y = " + formatAngle(displayPitch), centerX - radius,
						(unitSize * 2 + ballWidth + centerY - radius) / 2f
								+ emWidth + 5 + 0.5f * pixelsPerMm, p);
			}

			ballLeft = (float) (centerX - ballWidth / 2 + radius
					* Math.sin(Math.toRadians(rollAngle)));
			ballTop = (float) (centerY - ballWidth / 2 - radius
					* Math.sin(Math.toRadians(displayPitch)));

			// Slope is treated as the combined tilt, sqrt(pitch² + roll²), in the current unit
			// with no label. It is shown only for percent and rise per 12, and only once either
			// angle reaches 1 degree.
			if (SmartLevel.tiltUnit == 1 || SmartLevel.tiltUnit == 3)  // draw slope text with angle
				if (!(displayPitch < 1 && displayPitch > -1 && rollAngle < 1 && rollAngle > -1)) {
					float slope = (float) Math.sqrt(displayPitch * displayPitch + rollAngle * rollAngle);
					String text = formatValue(slope, false);
					// Rotation is clockwise from up, toward the ball. Roll 3 and pitch 3 give atan
					// 45, so 90 - 45 = 45 (up-right). Roll -3 and pitch 3 give 270 + 45 = 315
					// (up-left). A roll of exactly 0 makes atan return ±90.
					int angle = (int) Math.toDegrees(Math.atan(displayPitch / rollAngle));
					if (rollAngle >= 0)
						angle = 90 - angle;
					else
						angle = 270 - angle;

					float rollShift = (float) (radius * Math.sin(Math.toRadians(rollAngle)));
					float pitchShift = (float) (radius * Math.sin(Math.toRadians(displayPitch)));
					// The arrow starts at the ball's distance from the center plus half a ball,
					// just outside the ball.
					float arrowStart = (float) Math.sqrt(pitchShift * pitchShift + rollShift * rollShift);
					arrowStart += (float) ballWidth / 2;

					p.setTextSize(SmartLevel.textSize * pixelsPerMm * 3f / 6.5f * scale);

					// Save and restore keep the rotation from affecting anything drawn later.
					c.save();
					c.rotate(angle, centerX, centerY);
					c.drawBitmap(arrowBitmap, centerX - (arrowBitmap.getWidth() / 3),
							centerY - arrowStart - arrowBitmap.getHeight(), p);
					c.drawText(text + ((SmartLevel.tiltUnit == 1) ? " %" : ""), centerX - p.measureText(text) / 2,
							centerY - arrowStart - arrowBitmap.getHeight() / 0.9f, p);
					c.restore();
				}
		}

		// Each ball is drawn only when its axis is not edge-on. getBall also fires the level
		// alarm, so that alarm can fire on every frame.
		if (!yAligned && !xAligned)
			c.drawBitmap(getBall(0), ballLeft, ballTop, p);

		if (!yAligned)
			c.drawBitmap(getBall(2), ballLeft, unitSize * (landscape ? 1 : 2), p);

		if (!xAligned)
			c.drawBitmap(getBall(1), unitSize * (landscape ? 2 : 1), ballTop, p);

		if (SmartLevel.calibrateText) {
			p.setTextSize(1.6f * pixelsPerMm * scale);
			p.setColor(Color.GRAY);

			c.drawBitmap(zeroBitmap, viewWidth - unitSize / 2f
					- zeroBitmap.getWidth(), viewHeight - zeroHeight - unitSize
					- zeroBitmap.getHeight() - 0.5f * pixelsPerMm, p);

			// A label wider than the button plus half a unit is placed flush with the right edge;
			// otherwise it is centered under the button.
			c.drawText(context.getString(R.string.roll_zero), viewWidth
					- (p.measureText(context.getString(R.string.roll_zero)) > zeroBitmap.getWidth()
					+ unitSize / 2f ? p.measureText(context.getString(R.string.roll_zero)) : unitSize / 2f
					+ (zeroBitmap.getWidth() + p.measureText(context.getString(R.string.roll_zero))) / 2f)
					, viewHeight - zeroHeight - unitSize + pixelsPerMm, p);
		}

		// Integer division makes 500 ms slots, and the text is drawn only in even slots. It
		// therefore blinks only as long as redraws keep coming.
		if (touchHeld && System.currentTimeMillis() / 500 % 2 == 0) {  // Blink every second
			p.setTextSize(5f * pixelsPerMm * scale);
			p.setColor(Color.RED);
			c.drawText(context.getString(R.string.holding), (viewWidth - p.measureText(context.getString(R.string.holding))) / 2, viewHeight/2.1f, p);
		}
	}

	/**
	 * Returns the level or not-level bitmap for index 0 (center), 1 (left tube, displayPitch) or 2
	 * (top tube, rollAngle), using a ±1 degree window. Other indexes return null.
	 */
	private Bitmap getBall(int index) {
		switch (index) {
			case 0: {   // Center
				if (displayPitch < 1 && displayPitch > -1 && rollAngle < 1 && rollAngle > -1) {
					// The alarm fires only for the view that is actually showing: the center ball
					// when neither edge is aligned, and each tube only in its aligned mode.
					if (SmartLevel.alarmSound && !yAligned && !xAligned && listener != null) listener.onLevel();
					return balls[0];
				}
				return balls[1];
			}
			case 1: {  // Vertical tube
				if (displayPitch < 1 && displayPitch > -1) {
					if (SmartLevel.alarmSound && yAligned && listener != null) listener.onLevel();
					return balls[2];
				}
				return balls[3];
			}
			case 2: { // Horizontal tube
				if (rollAngle < 1 && rollAngle > -1) {
					if (SmartLevel.alarmSound && xAligned && listener != null) listener.onLevel();
					return balls[2];
				}
				return balls[3];
			}
		}

		return null;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		int action = event.getAction();

		float x = event.getX();
		float y = event.getY();

		// The hit area reaches farther than the drawn button: one unit from the edge instead of
		// half, and 1.5 units above it. A hold started elsewhere ends there as anywhere else.
		if (SmartLevel.calibrateText && !touchHeld) {
			if (x > viewWidth - unitSize - zeroBitmap.getWidth()
					&& y > viewHeight - zeroHeight - unitSize * 1.5f // Top
					- zeroBitmap.getHeight() - 0.5f * pixelsPerMm
					&& y < viewHeight - zeroHeight - 0.5f * pixelsPerMm // Bottom
			) {

				// Only the press recalibrates; moves and releases in the area are consumed without
				// any effect.
				if (action == MotionEvent.ACTION_DOWN) {
					if (SmartLevel.effectRuler)
						if (listener != null) listener.onZeroTouch(0);
					String msg;
					// The current reading is added to a stored level. sensor30 and landscape
					// decide which level takes which angle and with what sign. With neither
					// special case, xAligned and rollAngle 2 with rollLevel 0 give rollLevel 2.
					if (yAligned) {
						if (SmartLevel.sensor30 && !landscape) {
							SmartLevel.setRollLevel(-displayPitch + SmartLevel.rollLevel);
							msg = context.getString(R.string.roll_zero_ok) + " (Y="
									+ AppUtils.oneDecimalFormat.format(SmartLevel.rollLevel) + "\u02da)";
						} else if (!SmartLevel.sensor30 && landscape) {
							SmartLevel.setRollLevel(displayPitch + SmartLevel.rollLevel);
							msg = context.getString(R.string.roll_zero_ok) + " (Y="
									+ AppUtils.oneDecimalFormat.format(SmartLevel.rollLevel) + "\u02da)";
						} else {
							SmartLevel.setPitchLevel(-displayPitch + SmartLevel.pitchLevel);
							msg = context.getString(R.string.roll_zero_ok) + " (Y="
									+ AppUtils.oneDecimalFormat.format(SmartLevel.pitchLevel) + "\u02da)";
						}
					} else if (xAligned) {
						if (SmartLevel.sensor30 && !landscape) {
							SmartLevel.setPitchLevel(-rollAngle + SmartLevel.pitchLevel);
							msg = context.getString(R.string.roll_zero_ok) + " (X="
									+ AppUtils.oneDecimalFormat.format(SmartLevel.pitchLevel) + "\u02da)";
						} else if (!SmartLevel.sensor30 && landscape) {
							SmartLevel.setPitchLevel(rollAngle + SmartLevel.pitchLevel);
							msg = context.getString(R.string.roll_zero_ok) + " (X="
									+ AppUtils.oneDecimalFormat.format(SmartLevel.pitchLevel) + "\u02da)";
						} else {
							SmartLevel.setRollLevel(rollAngle + SmartLevel.rollLevel);
							msg = context.getString(R.string.roll_zero_ok) + " (X="
									+ AppUtils.oneDecimalFormat.format(SmartLevel.rollLevel) + "\u02da)";
						}
					} else if (displayPitch < 60 && displayPitch > -60 && rollAngle < 60 && rollAngle > -60) {
						if (SmartLevel.sensor30 && !landscape) {
							SmartLevel.setRollLevel(-displayPitch + SmartLevel.rollLevel);
							SmartLevel.setPitchLevel(-rollAngle + SmartLevel.pitchLevel);
						} else if (!SmartLevel.sensor30 && landscape) {
							SmartLevel.setRollLevel(displayPitch + SmartLevel.rollLevel);
							SmartLevel.setPitchLevel(rollAngle + SmartLevel.pitchLevel);
						} else {
							SmartLevel.setRollLevel(rollAngle + SmartLevel.rollLevel);
							SmartLevel.setPitchLevel(-displayPitch + SmartLevel.pitchLevel);
						}
						// onDraw recomputes displayPitch from pitchAngle, while rollAngle keeps
						// this value until setAngles next runs.
						displayPitch = SmartLevel.rollLevel;
						rollAngle = SmartLevel.pitchLevel;
						postInvalidate();
						msg = context.getString(R.string.roll_zero_ok) + " (X="
								+ AppUtils.oneDecimalFormat.format(SmartLevel.pitchLevel) + "\u02da, Y=" + AppUtils.oneDecimalFormat.format(SmartLevel.rollLevel) + "\u02da)";
					} else
						msg = context.getString(R.string.nolie_msg);

					AppUtils.showMessage(context, msg, this);
				}

				return true;
			}
		}

		// A press anywhere starts a hold, and a release or cancel ends it.
		if (action == MotionEvent.ACTION_DOWN) {
			touchHeld = true;
		}
		else if (action == MotionEvent.ACTION_UP
				|| (touchHeld && action == MotionEvent.ACTION_CANCEL)) {
			touchHeld = false;
		}

		return true;
	}

	/**
	 * Re-decodes balls 0 and 2 from SmartLevel.ballColor; balls 1 and 3 and ballWidth are left as
	 * they are.
	 */
	protected final void reloadBalls() {
		balls[0] = BitmapFactory.decodeResource(getResources(), (SmartLevel.ballColor == 0) ? R.drawable.ball_red : R.drawable.ball_green);
		balls[2] = BitmapFactory.decodeResource(getResources(), (SmartLevel.ballColor != 0) ? R.drawable.ball_green : R.drawable.ball_red);
	}

	/**
	 * Re-reads the banner height and marks the layout dirty, so the next onDraw recomputes all
	 * geometry.
	 */
	protected final void refreshBannerHeight() {
		bannerHeight = AppUtils.getBannerHeight(context, SmartLevel.adMode, landscape);
		needsLayout = true;
		postInvalidate();
	}

	protected final void refreshBannerHeightCompact() {
		// Reserves one third of the banner height.
		bannerHeight = AppUtils.getBannerHeight(context, SmartLevel.adMode, landscape) / 3;
		needsLayout = true;
		postInvalidate();
	}

	/**
	 * Maps raw angles onto this view's axes, using the orientation from the last layout, which is
	 * landscape until the first draw. Non-sensor30 portrait with roll 10 and pitch 5 gives
	 * rollAngle 5 and pitchAngle -10. It does not request a redraw itself.
	 */
	protected final void setAngles(float roll, float pitch) {
		if (touchHeld) return;   // readings are frozen while the screen is held

		if (SmartLevel.sensor30) {
			if (!landscape) {
				rollAngle = -roll;
				pitchAngle = -pitch;
			}
			else {
				rollAngle = pitch;
				pitchAngle = -roll;
			}
		}
		else {
			if (landscape) {
				rollAngle = roll;
				pitchAngle = pitch;
			}
			else {
				rollAngle = pitch;
				pitchAngle = -roll;
			}
		}
	}

	/**
	 * The listener may be null; every use checks for null first.
	 */
	protected final void setListener(LevelListener _listener) {
		listener = _listener;
	}
}
