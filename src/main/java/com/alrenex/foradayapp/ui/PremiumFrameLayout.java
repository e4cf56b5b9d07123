/*
 * Covers its children with a translucent black rounded overlay and a centered star icon for users
 * who are not premium, takes every touch away from those children and opens the upsell activity on
 * tap. Premium status is read once in init into mIsPremiumOrGodUser. onInterceptTouchEvent,
 * onClick and dispatchDraw all branch on that cached flag, so a later change in status shows only
 * in a new instance. init also builds the paints and turns the icon into a bitmap once, and
 * dispatchDraw reuses that bitmap on every frame.
 */
package com.alrenex.foradayapp.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.VectorDrawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.alrenex.eddie_utils.Etils;
import com.alrenex.foradayapp.Analytics;
import com.alrenex.foradayapp.R;
import com.alrenex.foradayapp.activity.PremiumUpsellActivity;
import com.alrenex.foradayapp.util.Lawg;
import com.alrenex.foradayapp.util.Util;

public class PremiumFrameLayout extends FrameLayout implements View.OnClickListener {
  private static final Lawg L = Lawg.newInstance(PremiumFrameLayout.class.getSimpleName());

  private Context mContext;
  private Resources mResources;

  private View mPremiumCover;
  private BitmapDrawable mLockIcon;

  private Paint mBlackCoverPaint;
  private Paint mIconPaint;
  private RectF mCanvasRectF;
  private int cornerRadius = Util.dpToPx(3);
  private Bitmap mPremiumIconBitmap;
  private boolean mIsPremiumOrGodUser;

  public PremiumFrameLayout(Context context) {
    super(context);
    init(context);
  }

  public PremiumFrameLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context);
  }

  public PremiumFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init(context);
  }

  private void init(Context context) {
    mContext = context;
    mResources = mContext.getResources();

    int padding = Util.dpToPx(8);
    // The 8dp padding insets the children, but the overlay is sized from the canvas, so it also
    // covers the padded border.
    setPadding(padding, padding, padding, padding);

    mIsPremiumOrGodUser = Util.isPremiumOrGodUser(mContext);

    // The layout listens to its own clicks. Because onInterceptTouchEvent claims the gesture for
    // non-premium users, their taps reach this listener rather than a child.
    setOnClickListener(this);

    mBlackCoverPaint = new Paint();
    mBlackCoverPaint.setStyle(Paint.Style.FILL);
    mBlackCoverPaint.setColor(mResources.getColor(R.color.black_transp_30));

    mIconPaint = new Paint();
    mIconPaint.setStyle(Paint.Style.FILL);

    // The casts below depend on the resource type: a VectorDrawable from Lollipop on, and a
    // BitmapDrawable below it. Any other type throws ClassCastException here.
    Drawable drawable = mResources.getDrawable(R.drawable.ic_starface);
    Etils.applyColorFilter(drawable, mResources.getColor(R.color.premium_star));
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      mPremiumIconBitmap = getBitmap((VectorDrawable) drawable);
    } else {
      mPremiumIconBitmap = ((BitmapDrawable) drawable).getBitmap();
    }

    mCanvasRectF = new RectF();
  }

  @Override public void onClick(View v) {
    if (!mIsPremiumOrGodUser) {
      Intent upsellIntent = new Intent(mContext, PremiumUpsellActivity.class);
      mContext.startActivity(upsellIntent);

      Analytics.track(mContext, "premium_upsell_from_premium_fl");
    }
  }

  /**
   * Returning true from the first ACTION_DOWN routes the whole gesture to this view's
   * onTouchEvent, so children never see it. Returning false leaves normal dispatch to the
   * children.
   */
  @Override public boolean onInterceptTouchEvent(MotionEvent ev) {
    if (mIsPremiumOrGodUser) {
      return false; // Don't do any work for that touch event if we don't need to intercept it
    }

    return true;
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    int widthSize = MeasureSpec.getSize(widthMeasureSpec);
    int heightSize = MeasureSpec.getSize(heightMeasureSpec);
  }

  @Override
  protected void onLayout(boolean changed, int l, int t, int r, int b) {
    super.onLayout(changed, l,t,r,b);
  }

  @Override
  protected void dispatchDraw(Canvas canvas) {
    // super draws the children first, so the overlay and icon drawn afterward land on top of them.
    // Premium users return right after this, leaving the children uncovered.
    super.dispatchDraw(canvas);

    int width = canvas.getWidth();
    int height = canvas.getHeight();
    {
      if (mIsPremiumOrGodUser) {
        return;
      }

      // Draw black overlay
      mCanvasRectF.set(0,0,width, height);
      canvas.drawRoundRect(mCanvasRectF, cornerRadius, cornerRadius, mBlackCoverPaint);

      // Draw Premium icon
      int iconWidth = mPremiumIconBitmap.getWidth();
      int iconHeight = mPremiumIconBitmap.getHeight();

      // Centers the icon by halving each side with integer division. For example, a width of 201
      // and an icon width of 48 give 100 - 24 = 76.
      int left = (width / 2) - (iconWidth / 2);
      int top = (height / 2) - (iconHeight / 2);
      canvas.drawBitmap(mPremiumIconBitmap, left, top, mIconPaint);
    }
  }

  /**
   * Rasterizes the vector at its intrinsic size into an ARGB_8888 bitmap, with bounds set to the
   * whole bitmap so the drawing fills it. A zero intrinsic size makes createBitmap throw.
   */
  @TargetApi(Build.VERSION_CODES.LOLLIPOP)
  private static Bitmap getBitmap(VectorDrawable vectorDrawable) {
    Bitmap bitmap = Bitmap.createBitmap(vectorDrawable.getIntrinsicWidth(),
        vectorDrawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(bitmap);
    vectorDrawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
    vectorDrawable.draw(canvas);
    return bitmap;
  }

  /**
   * Returns a BitmapDrawable's own bitmap, rasterizes a VectorDrawable through the overload above,
   * and throws IllegalArgumentException for any other drawable type.
   */
  private static Bitmap getBitmap(Context context, int vectorDrawableResourceId) {
    Drawable drawable = ContextCompat.getDrawable(context, vectorDrawableResourceId);
    Bitmap bitmap;

    if (drawable instanceof BitmapDrawable) {
      BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
      bitmap = bitmapDrawable.getBitmap();
    } else if (drawable instanceof VectorDrawable) {
      bitmap = getBitmap((VectorDrawable) drawable);
    } else {
      throw new IllegalArgumentException("unsupported drawable type");
    }
    return bitmap;
  }

}
