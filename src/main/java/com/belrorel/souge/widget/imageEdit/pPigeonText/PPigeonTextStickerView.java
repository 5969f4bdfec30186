/*
 * Renders editable text as a sticker that can be dragged and scaled on top of an image. On each
 * draw the current text, or the hint when the text is empty, is split into lines, measured into
 * mTextRect and drawn from the anchor layout_x/layout_y, scaled around the centre of a padded
 * frame, mHelpBoxRect. On the first draw the anchor can instead be computed from textType, mWidth
 * and mHeight. Any suffix that starts at a grade word, or at digits followed by 名, is drawn in a
 * second paint. Touches read the frame and the two corner handles computed by the previous draw:
 * when unlocked they move, scale or delete the sticker, and when locked a tap only calls the
 * listener's onClick.
 */
package com.belrorel.souge.widget.imageEdit.pPigeonText;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Build;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.belrorel.souge.R;
import com.belrorel.souge.utils.DisplayUtil;
import com.belrorel.souge.utils.EmptyUtils;
import com.belrorel.souge.utils.RectUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * clone() relies on Cloneable and Object.clone, which makes a shallow copy, so the copy shares its
 * paints, rects, bitmaps and line list with this view.
 */
public class PPigeonTextStickerView extends View implements Cloneable {
    private Context mContext;
    /**
     * Used only for double taps; onTouchEvent feeds it every event before its own handling.
     */
    private GestureDetector mGestureDetector;
    /**
     * Draws every line prefix and is the paint all measuring uses; setTextAlign and the colour
     * setters change only this paint.
     */
    public TextPaint mPaint = new TextPaint();
    /**
     * Draws the coloured grade suffix; initView fixes its colour and size, and later setters only
     * update its typeface and letter spacing.
     */
    public TextPaint mGradePaint = new TextPaint();
    public Paint debugPaint = new Paint();
    public Paint mHelpPaint = new Paint();
    /**
     * Rebuilt on each drawText call as the union of the line bounds, then shifted to the start
     * point.
     */
    public Rect mTextRect = new Rect();
    /**
     * Padded frame around the text: the double-tap and touch hit area, the scale pivot, and the
     * anchor for the two handles.
     */
    public RectF mHelpBoxRect = new RectF();

    /**
     * Full-bitmap source rectangles; the handles are drawn stretched into the 60x60 destination
     * rects.
     */
    public Rect mDeleteRect = new Rect();
    public Rect mRotateRect = new Rect();
    public Bitmap mDeleteBitmap;
    public Bitmap mRotateBitmap;

    /**
     * Destination rects for the handles, moved onto the frame's right corners on every draw and
     * hit-tested in onTouchEvent.
     */
    public RectF mDeleteDstRect = new RectF();
    public RectF mRotateDstRect = new RectF();

    public static final int IDLE_MODE = 2;
    public static final int MOVE_MODE = 3;
    public static final int ROTATE_MODE = 4;
    public static final int DELETE_MODE = 5;
    /**
     * Set on ACTION_DOWN and reset to IDLE_MODE on ACTION_UP or ACTION_CANCEL; ACTION_MOVE reads
     * it.
     */
    public int mCurrentMode = IDLE_MODE;

    /**
     * Null or empty means the hint is drawn instead; onDraw puts the hint here for the duration of
     * one draw only.
     */
    public String mText;
    /**
     * Pixel position of the text start in view coordinates; drags add to it, and the first draw
     * may overwrite it by text type.
     */
    public int layout_x = 0;
    public int layout_y = 0;
    /**
     * Set by setLayout_x/setLayout_y so the first onMeasure keeps a caller's position instead of
     * centring it.
     */
    public boolean layout_x_init = false;
    public boolean layout_y_init = false;
    /**
     * 0 selects the 0.3 width fraction in first-draw placement; any other value selects 0.36.
     */
    public int scaleType = 0;

    /**
     * Previous pointer position; each move measures its delta from here and then stores the new
     * point.
     */
    public float last_x = 0;
    public float last_y = 0;
    public float mScale = 1;

    public boolean mScale_init = false;

    /**
     * True until the first onMeasure, which sets the default centre anchor and scale once.
     */
    public boolean isInitLayout = true;
    public boolean isShowHelpBox = false;
    public static final int PADDING = 10;
    public static final int TEXT_TOP_PADDING = 10;
    /**
     * Starts locked, so a tap inside the frame only reports onClick; setLocked(false) enables
     * moving, scaling and the delete handle, and a tap outside while not editing locks again.
     */
    private boolean isLocked = true;

    /**
     * Only stored, and a change triggers a redraw; line breaking in parseText depends on
     * perLineTextLength alone.
     */
    public boolean mAutoNewLine = false;
    /**
     * Lines produced by parseText and drawn by drawText, one entry per drawn line.
     */
    public List<String> mTextContents = new ArrayList<>(2);
    /**
     * Records whether the last draw showed the hint rather than real text.
     */
    public boolean isTextEmpty;
    public String mTextHint = "请输入文字";

    /**
     * Reused for hit tests so no Point is allocated per touch.
     */
    public Point mPoint = new Point(0, 0);

    /**
     * Container size given by the caller; only first-draw placement for non-ANY text types reads
     * mWidth and mHeight.
     */
    public int mWidth;
    public int mHeight;
    /**
     * Extra pixels added to each line's height and, once per line, to the bottom of the frame.
     */
    public int addLineSpace = 0;
    /**
     * Passed to the paints on API 21+, and also widens the frame by letterSpacing*100 px, so 0.1
     * adds 10 px.
     */
    public float letterSpacing = 0;
    public Paint.Align textAlign = Paint.Align.LEFT;
    public String textColorValue = "000000";
    public String textColorTransparentValue = "ff";
    public String fontTypefacePath;
    public int textStyle = Typeface.NORMAL;
    public int perLineTextLength = 50;//每行多少个字符后自动换行
    /**
     * Chooses the first-draw placement rule: ANY keeps layout_x/layout_y, and the other three
     * compute a new start point.
     */
    public int textType = TEXT_TYPE_ANY;

    public static final float TEXT_SIZE_DEFAULT = 30f;
    public static final int TEXT_TYPE_ANY = 0;
    public static final int TEXT_TYPE_TITLE = 1;
    public static final int TEXT_TYPE_RING_NUM = 2;
    public static final int TEXT_TYPE_CONTENT = 3;

    /**
     * True until the first drawText call, which applies type-based placement and scales mTextRect
     * instead of the frame.
     */
    public boolean isInit = true;
    /**
     * When false, touches get only default View handling, with no gestures, moves or listener
     * calls.
     */
    private boolean selectable = true;
    /**
     * While true, a tap outside the frame keeps the frame shown and does not relock.
     */
    private boolean editing = false;

    public PPigeonTextStickerView(Context context) {
        super(context);
        initView(context);
    }

    public PPigeonTextStickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PPigeonTextStickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Runs from every constructor after field initialisers, so fontTypefacePath is still null here
     * and both paints get the default family in textStyle.
     */
    private void initView(Context context) {
        mContext = context;
        debugPaint.setColor(Color.parseColor("#66ff0000"));

        mDeleteBitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_p_pigeon_text_close);
        mRotateBitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_p_pigeon_text_scale);
        mDeleteRect.set(0, 0, mDeleteBitmap.getWidth(), mDeleteBitmap.getHeight());
        mRotateRect.set(0, 0, mRotateBitmap.getWidth(), mRotateBitmap.getHeight());
        // Handle size is fixed at 60x60 px whatever the bitmap size is.
        mDeleteDstRect = new RectF(0, 0, 60, 60);
        mRotateDstRect = new RectF(0, 0, 60, 60);
        //大文本

        String color = "#" + textColorTransparentValue + textColorValue;
        // With the defaults the colour string is "#ff000000", which is opaque black.
        mPaint.setColor(Color.parseColor(color));
        mPaint.setTextSize(TEXT_SIZE_DEFAULT);
        mPaint.setAntiAlias(true);
        mPaint.setTextAlign(textAlign);

        // setLetterSpacing exists only from API 21; older devices ignore the spacing in painting
        // but it still widens the frame.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mPaint.setLetterSpacing(letterSpacing);
        }
        if (TextUtils.isEmpty(fontTypefacePath)) {
            Typeface typeface = Typeface.create(Typeface.DEFAULT, textStyle);
            mPaint.setTypeface(typeface);
        } else {
            Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), fontTypefacePath);
            mPaint.setTypeface(typeface);
        }

        //冠亚季殿军
        mGradePaint.setColor(Color.parseColor("#CD2136"));
        mGradePaint.setTextSize(TEXT_SIZE_DEFAULT);
        mGradePaint.setAntiAlias(true);
        mGradePaint.setTextAlign(textAlign);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mGradePaint.setLetterSpacing(letterSpacing);
        }
        if (TextUtils.isEmpty(fontTypefacePath)) {
            Typeface typeface = Typeface.create(Typeface.DEFAULT, textStyle);
            mGradePaint.setTypeface(typeface);
        } else {
            Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), fontTypefacePath);
            mGradePaint.setTypeface(typeface);
        }

        // White 4 px stroke used for the frame outline.
        mHelpPaint.setColor(Color.parseColor("#FFFFFF"));
        mHelpPaint.setStyle(Paint.Style.STROKE);
        mHelpPaint.setAntiAlias(true);
        mHelpPaint.setStrokeWidth(4);

        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                float ex = e.getX();
                float ey = e.getY();

                // Only a double tap inside the frame reaches the listener.
                if (detectInHelpBox(ex, ey)) {
                    if (onClickRectListener != null) {
                        onClickRectListener.onDoubleClick(PPigeonTextStickerView.this);
                    }
                }

                // Returning true for every double tap makes onTouchEvent return immediately for
                // that event, skipping move and handle logic.
                return true;
            }
        });
    }


    /**
     * Only stores the text; it is split into lines during the next onDraw.
     */
    public void setText(String text) {
        mText = text;
        invalidate();
    }

    public void setTextHint(String text) {
        mTextHint = text;
        invalidate();
    }


    /**
     * Sets mPaint directly without updating textColorValue, so a later refreshView or colour-value
     * setter replaces this colour.
     */
    public void setTextColor(int color) {
        mPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 这一步是必须调用的，否则无法获取到测量的宽高
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // On the first measure the anchor defaults to the view centre and the scale to 1, unless
        // setters already marked them.
        if (isInitLayout) {
            isInitLayout = false;
            if (!layout_x_init) {
                layout_x = getMeasuredWidth() / 2;
            }
            if (!layout_y_init) {
                layout_y = getMeasuredHeight() / 2;
            }
            if (!mScale_init) {
                mScale = 1;
            }
            mTextContents.clear();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The hint is swapped in so parseText and drawText have something to render and measure,
        // and the frame still has a size.
        if (TextUtils.isEmpty(mText)) {
            isTextEmpty = true;
            mText = mTextHint;
        } else {
            isTextEmpty = false;
        }

        parseText();


        drawContent(canvas);

        // Restores null so getmText keeps reporting no text while the hint is on screen.
        if (isTextEmpty) {
            mText = null;
        }
    }


    /**
     * Splits on newlines, then cuts each piece into chunks of perLineTextLength characters; with
     * length 4, "abcdefghij" gives "abcd", "efgh", "ij", and a piece of exactly 4 stays one line.
     */
    protected void parseText() {

        // Returning here keeps the previous lines, since the list is cleared only after this
        // check.
        if (TextUtils.isEmpty(mText)) {
            return;
        }

        mTextContents.clear();
        // String.split drops trailing empty strings, so a final newline adds no line, while
        // "a\n\nb" keeps an empty middle line.
        String[] texts = mText.split("\n");
        for (String text : texts) {
            // A value of 0 turns chunking off, leaving only newline breaks.
            if (perLineTextLength != 0) {
                while (text.length() > perLineTextLength) {
                    String line = text.substring(0, perLineTextLength);
                    mTextContents.add(line);
                    text = text.substring(perLineTextLength);

                }
            }
            mTextContents.add(text);
        }
    }

    /**
     * The handles are repositioned before the visibility check, so touch hit tests use corners
     * from the latest draw even while the frame is hidden.
     */
    private void drawContent(Canvas canvas) {
        drawText(canvas);


        // Half of the 60 px handle, 30, centres each handle on a corner: delete on the top-right
        // corner and rotate on the bottom-right.
        int delete_swidth = (int) mDeleteDstRect.width() >> 1;
        mDeleteDstRect.offsetTo((mHelpBoxRect.right - delete_swidth), mHelpBoxRect.top - delete_swidth);
        mRotateDstRect.offsetTo((mHelpBoxRect.right - delete_swidth), mHelpBoxRect.bottom - delete_swidth);

        if (!isShowHelpBox) {
            return;
        }

        // The frame is drawn unscaled, so its size must already include the scale applied in
        // drawText.
        canvas.save();
        canvas.drawRoundRect(mHelpBoxRect, 0, 0, mHelpPaint);
        canvas.restore();

        canvas.drawBitmap(mDeleteBitmap, mDeleteRect, mDeleteDstRect, null);
        canvas.drawBitmap(mRotateBitmap, mRotateRect, mRotateDstRect, null);

    }

    private void drawText(Canvas canvas) {

        drawText(canvas, layout_x, layout_y, mScale, 0);
    }

    /**
     * Measures the lines, decides the start point, builds the frame, then draws each line scaled
     * around the frame centre; drawContent calls it with the stored anchor and mScale.
     */
    public void drawText(Canvas canvas, int startX, int startY, float scale, float expandRect) {

        if (EmptyUtils.isEmpty(mTextContents)) {
            return;
        }

        //测量
        mTextRect.set(0, 0, 0, 0);
        final Rect bounds = new Rect();

        Paint.FontMetricsInt fm = mPaint.getFontMetricsInt();
        // Line height comes from font metrics, not glyph bounds: top -32, bottom 9 and no added
        // space give 41 px per line.
        int lineHeight = Math.abs(fm.top) + Math.abs(fm.bottom) + this.addLineSpace;
        // The longest line is chosen by character count, not pixel width, and later fixes the
        // column for grade suffixes.
        int longestCount = 0;
        int longestPosition = 0;
        for (int i = 0; i < mTextContents.size(); i++) {
            String text = mTextContents.get(i);
            if (longestCount < text.length()) {
                longestCount = text.length();
                longestPosition = i;
            }
            mPaint.getTextBounds(text, 0, text.length(), bounds);
            // Empty lines have no glyph bounds, so they take a full line height and still occupy
            // space.
            if (bounds.height() <= 0) {
                bounds.set(0, 0, 0, lineHeight);
            }
            RectUtil.rectAddV(mTextRect, bounds, 0, lineHeight);
        }


        //根据类型适配显示区域
        if (isInit) {
            RectUtil.scaleRect(mTextRect, scale);

            // Measures the whole mText in one run, not the longest parsed line.
            int textWidth = getTextWidth(mPaint, mText);
            int scaleTextWidth = (int) (textWidth * scale);
            int drawHeight = mTextRect.height();

            if (textType == TEXT_TYPE_TITLE) {
                // Places the scaled text so it ends at the container's right and bottom edges;
                // mWidth 1080 and scaled width 400 give startX 680.
                startX = (int) (mWidth - scaleTextWidth);
                startY = (int) (mHeight - drawHeight);
            }


            if (textType == TEXT_TYPE_RING_NUM) {
                int margin = DisplayUtil.dip2px(mContext, 15);
                if (scaleType == 0) {
                    // Centres the text in a box that is 0.3 of the width, inset from the right;
                    // with mWidth 1000, dip2px(15) giving 45 and textWidth 100, startX is
                    // 1000-150-45-50 = 755.
                    startX = (int) (mWidth - (mWidth * 0.3) / 2 - DisplayUtil.dip2px(mContext, 15)) - textWidth / 2;
                    startY = (int) (mWidth * 0.3 + DisplayUtil.dip2px(mContext, 25));
                } else {
                    startX = (int) (mWidth - (mWidth * 0.36) / 2 - DisplayUtil.dip2px(mContext, 15)) - textWidth / 2;
                    startY = (int) (mWidth * 0.36 + DisplayUtil.dip2px(mContext, 25));
                }

            }

            if (textType == TEXT_TYPE_CONTENT) {
                if (scaleType == 0) {
                    // Places the text to the left of that same right-hand area, 30 dp further in,
                    // and 15 dp from the top.
                    startX = (int) (mWidth - scaleTextWidth - mWidth * 0.3 - DisplayUtil.dip2px(mContext, 30));
                    startY = DisplayUtil.dip2px(mContext, 15);
                } else {
                    startX = (int) (mWidth - scaleTextWidth - mWidth * 0.36 - DisplayUtil.dip2px(mContext, 30));
                    startY = DisplayUtil.dip2px(mContext, 15);
                }

            }

            // Stored so later draws and drags start from the computed position instead of
            // recomputing it.
            layout_x = startX;
            layout_y = startY;

        }


        //进行平移到指定位置
        mTextRect.offset(startX, startY);

        // Width of the measured text, used to shift the frame to where the chosen alignment
        // actually puts the glyphs.
        int borderWidth = mTextRect.right - mTextRect.left;


        int HelpBoxRect_left = mTextRect.left;
        int HelpBoxRect_right = mTextRect.right;
        // Left-aligned text starts at startX, so the frame is padded 10 px on each side plus the
        // letter-spacing allowance on the right.
        if (textAlign == Paint.Align.LEFT) {
            HelpBoxRect_left = mTextRect.left - PADDING;
            HelpBoxRect_right = (int) (mTextRect.right + PADDING + letterSpacing * 100);
        }


        // Centred text spans half its width on each side of startX; a rect 100..300 becomes a
        // frame from -10 to 210.
        if (textAlign == Paint.Align.CENTER) {
            HelpBoxRect_left = (int) (HelpBoxRect_left - (borderWidth / 2) - PADDING - letterSpacing * 100 / 2);
            HelpBoxRect_right = (int) (HelpBoxRect_right - (borderWidth / 2) + PADDING + letterSpacing * 100 / 2);
        }

        // Right-aligned text ends at startX, so the frame shifts left by the full width.
        if (textAlign == Paint.Align.RIGHT) {
            HelpBoxRect_left = (int) (HelpBoxRect_left - borderWidth - PADDING - letterSpacing * 100);
            HelpBoxRect_right = HelpBoxRect_right - borderWidth + PADDING;

        }

        mHelpBoxRect.set(HelpBoxRect_left, mTextRect.top - PADDING,
                HelpBoxRect_right, mTextRect.bottom + PADDING + addLineSpace * mTextContents.size());
        // After the first draw the scale is applied to the frame here, because mTextRect is
        // measured unscaled on those draws.
        if (!isInit) {
            RectUtil.scaleRect(mHelpBoxRect, scale);
        } else {
            isInit = false;
        }


        canvas.save();
        // Scaling around the frame centre makes the text grow and shrink about the frame's middle
        // rather than the view origin.
        canvas.scale(scale, scale, mHelpBoxRect.centerX(), mHelpBoxRect.centerY()); //在缩放功能中设置中点

        // Baseline of the first line: startY plus half a line plus 10 px, so a 41 px line gives
        // startY+30.
        int drawY = startY + (lineHeight >> 1) + TEXT_TOP_PADDING;
        int longestWidth = getTextWidth(mPaint, mTextContents.get(longestPosition));

        //绘制每一行
        for (int i = 0; i < mTextContents.size(); i++) {
            //对冠 亚 季 殿 军 数字名重新绘制，添加颜色
            String[] grade = getGradeText(mTextContents.get(i));
            String content = grade[0];//前面内容
            String gradeContent = grade[1];//冠亚季殿数名后面内容

            // Each prefix is drawn at startX, and mPaint's alignment decides which way it extends.
            canvas.drawText(content, startX, drawY, mPaint);

            if (!TextUtils.isEmpty(gradeContent)) {

                int gradeContentWidth = getTextWidth(mPaint, gradeContent);
                // The coloured suffix is right-aligned to the widest line, not to its own line, so
                // suffixes on different lines end in one column. With longestWidth 300, suffix 60
                // and the prefix's left edge at 100, it starts at 340. The prefix is drawn at
                // startX in mPaint, aligned by textAlign; only the suffix uses mGradePaint.
                int contentWidth = getTextWidth(mPaint, content);
                int contentLeft = textAlign == Paint.Align.CENTER ? startX - contentWidth / 2
                        : textAlign == Paint.Align.RIGHT ? startX - contentWidth : startX;
                int gradeContentStartX = longestWidth - gradeContentWidth + contentLeft;
                canvas.drawText(gradeContent, gradeContentStartX, drawY, mGradePaint);
            }
            // Advances by the metric line height; addLineSpace is already part of it.
            drawY += lineHeight;
        }

        canvas.restore();
    }

    /**
     * 获取指定字符串的宽度
     *
     * @param p
     * @param str
     * @return
     */
    public static int getTextWidth(Paint p, String str) {
        // Sums the ceiling of each character width, so two glyphs of 10.2 px give 22 rather than
        // 20 or 21; null or empty gives 0.
        int iRet = 0;
        if (str != null && str.length() > 0) {
            int len = str.length();
            float[] widths = new float[len];
            p.getTextWidths(str, widths);
            for (int j = 0; j < len; j++) {
                iRet += (int) Math.ceil(widths[j]);
            }
        }
        return iRet;
    }

    /**
     * Coordinates are truncated to int before testing against the frame from the last draw.
     */
    private boolean detectInHelpBox(float x, float y) {
        mPoint.set((int) x, (int) y);
        return mHelpBoxRect.contains(mPoint.x, mPoint.y);
    }

    /**
     * Optional; every call site checks for null first.
     */
    private IOnClickRectListener onClickRectListener;

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        if (!selectable) {
            return super.onTouchEvent(event);
        }

        // A double tap consumed by the detector ends handling here.
        if (mGestureDetector.onTouchEvent(event)) {
            return true;
        }

        // The superclass still sees the event, so the default click and press state keep working.
        boolean handle = super.onTouchEvent(event);

        // getAction keeps the pointer index bits, so secondary-pointer events match no case and
        // return the superclass result.
        int action = event.getAction();
        float x = event.getX();
        float y = event.getY();

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // The delete handle is tested first, then rotate, then the frame, so overlapping
                // areas resolve in that order; both handles react only when unlocked.
                if (mDeleteDstRect.contains(x, y) && !isLocked) {
                    isShowHelpBox = true;
                    mCurrentMode = DELETE_MODE;
                    if (onClickRectListener != null) {
                        // The listener fires on finger down, not on release.
                        onClickRectListener.onDelete(this);
                        Log.e("onTouchEvent", "onDelete");
                    }
                } else if (mRotateDstRect.contains(x, y) && !isLocked) {
                    isShowHelpBox = true;
                    mCurrentMode = ROTATE_MODE;
                    // The start point is the handle centre rather than the touch point, so the
                    // first move's delta is measured from the handle.
                    last_x = mRotateDstRect.centerX();
                    last_y = mRotateDstRect.centerY();
                    handle = true;
                } else if (detectInHelpBox(x, y)) {
                    if (!isLocked) {
                        isShowHelpBox = true;
                        mCurrentMode = MOVE_MODE;
                        last_x = x;
                        last_y = y;
                    } else {
                        if (onClickRectListener != null) {
                            onClickRectListener.onClick(this);
                        }
                    }
                    handle = true;
                } else {
                    // A tap outside the frame hides it and relocks, unless the caller has set
                    // editing.
                    if (!editing) {
                        isShowHelpBox = false;
                        isLocked = true;
                        invalidate();
                    }
                }
                // Delete mode lasts only for this event and returns to idle straight away.
                if (mCurrentMode == DELETE_MODE) {
                    mCurrentMode = IDLE_MODE;
                    invalidate();
                }

                break;
            case MotionEvent.ACTION_MOVE:
                // Adds the pointer delta to the anchor; a move from x=100 to x=112 shifts layout_x
                // by 12.
                if (mCurrentMode == MOVE_MODE && !isLocked) {
                    mCurrentMode = MOVE_MODE;
                    float cur_x = x;
                    float cur_y = y;
                    float distance_x = cur_x - last_x;
                    float distance_y = cur_y - last_y;
                    layout_x = (int) (layout_x + distance_x);
                    layout_y = (int) (layout_y + distance_y);
                    invalidate();
                    last_x = cur_x;
                    last_y = cur_y;
                    return true;
                }
                // Each move turns into a scale change computed from the handle position.
                if (mCurrentMode == ROTATE_MODE) {
                    mCurrentMode = ROTATE_MODE;
                    float cur_x = x;
                    float cur_y = y;
                    updateRotateAndScale(cur_x - last_x, cur_y - last_y);
                    invalidate();
                    last_x = cur_x;
                    last_y = cur_y;
                }
                // Every move returns true, so the view keeps receiving the rest of the gesture.
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Release or cancel always ends the current mode.
                mCurrentMode = IDLE_MODE;
                handle = false;
                break;
        }
        return handle;
    }

    /**
     * 根据拖动距离更新缩放倍数
     *
     * @param dx
     * @param dy
     */
    public void updateRotateAndScale(float dx, float dy) {
        // Scales by the ratio of the moved handle's distance from the frame centre to its old
        // distance; no angle is computed or stored. Centre (0,0), handle (100,0) and dx 20 give
        // 120/100, a factor of 1.2.
        float c_x = mHelpBoxRect.centerX();
        float c_y = mHelpBoxRect.centerY();
        float x = mRotateDstRect.centerX();
        float y = mRotateDstRect.centerY();
        float n_x = x + dx;
        float n_y = y + dy;

        float xa = x - c_x;
        float ya = y - c_y;

        float xb = n_x - c_x;
        float yb = n_y - c_y;

        float srcLen = (float) Math.sqrt(xa * xa + ya * ya);
        float curLen = (float) Math.sqrt(xb * xb + yb * yb);

        float scale = curLen / srcLen;

        //缩放倍数
        mScale *= scale;

        float curSacle = mHelpBoxRect.width() * mScale;
        // Undoes the step if the frame width times the new scale falls below 70 px; a 100 px frame
        // at 0.6 gives 60, so the scale reverts.
        if (curSacle < 70) {
            mScale /= scale;
        }
    }

    /**
     * Re-centres and resets the scale without invalidating, and leaves isInit and the _init flags
     * unchanged.
     */
    public void resetView() {
        layout_x = getMeasuredWidth() / 2;
        layout_y = getMeasuredHeight() / 2;
        mScale = 1;
        mTextContents.clear();
    }

    public float getScale() {
        return mScale;
    }

    public boolean isAutoNewLine() {
        return mAutoNewLine;
    }

    /**
     * Redraws only when the value actually changes.
     */
    public void setAutoNewline(boolean autoNewLine) {
        if (mAutoNewLine != autoNewLine) {
            mAutoNewLine = autoNewLine;
            postInvalidate();
        }
    }

    public String getmText() {
        return mText;
    }

    /**
     * Affects both line height and frame height from the next draw.
     */
    public void setAddLineSpace(int addLineSpace) {
        this.addLineSpace = addLineSpace;
        invalidate();
    }

    public int getAddLineSpace() {
        return addLineSpace;
    }

    /**
     * Keeps both paints in step; the stored value also widens the frame on older APIs.
     */
    public void setLetterSpacing(float letterSpacing) {
        this.letterSpacing = letterSpacing;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mPaint.setLetterSpacing(letterSpacing);
            mGradePaint.setLetterSpacing(letterSpacing);
        }

        invalidate();
    }

    public float getLetterSpacing() {
        return letterSpacing;
    }

    public int getPerLineTextLength() {
        return perLineTextLength;
    }

    /**
     * Only mPaint is realigned, and the frame is shifted to match in drawText.
     */
    public void setTextAlign(Paint.Align align) {
        this.textAlign = align;
        mPaint.setTextAlign(textAlign);
        invalidate();
    }

    public Paint.Align getTextAlign() {
        return textAlign;
    }

    /**
     * The next onDraw splits the text again with the new length.
     */
    public void setPerLineTextLength(int perLineTextLength) {
        this.perLineTextLength = perLineTextLength;
        invalidate();
    }

    public String getTextColorValue() {
        return textColorValue;
    }

    /**
     * Builds "#" + alpha + RGB for Color.parseColor, so "80" and "ff0000" give "#80ff0000",
     * half-transparent red; a value that is not hex makes parseColor throw.
     */
    public void setTextColorValue(String textColorValue) {
        this.textColorValue = textColorValue;

        String color = "#" + textColorTransparentValue + textColorValue;
        mPaint.setColor(Color.parseColor(color));
        invalidate();
    }

    public String getTextColorTransparentValue() {
        return textColorTransparentValue;
    }

    public void setTextColorTransparentValue(String textColorTransparentValue) {
        this.textColorTransparentValue = textColorTransparentValue;

        String color = "#" + textColorTransparentValue + textColorValue;
        mPaint.setColor(Color.parseColor(color));
        invalidate();
    }

    public int getTextStyle() {
        return textStyle;
    }

    /**
     * Replaces any asset font with the default family in this style, though fontTypefacePath keeps
     * its value.
     */
    public void setTextStyle(int textStyle) {
        this.textStyle = textStyle;

        Typeface typeface;
        typeface = Typeface.create(Typeface.DEFAULT, textStyle);

        mPaint.setTypeface(typeface);
        mGradePaint.setTypeface(typeface);
        invalidate();
    }

    public String getFontTypefacePath() {
        return fontTypefacePath;
    }

    /**
     * Falls back to the default family in textStyle if the asset font cannot be created.
     */
    public void setFontTypefacePath(String fontTypefacePath) {
        this.fontTypefacePath = fontTypefacePath;

        Typeface typeface;
        if (TextUtils.isEmpty(fontTypefacePath)) {
            typeface = Typeface.create(Typeface.DEFAULT, textStyle);
        } else {
            try {
                typeface = Typeface.createFromAsset(getContext().getAssets(), fontTypefacePath);
            } catch (Exception e) {
                typeface = Typeface.create(Typeface.DEFAULT, textStyle);
            }
        }

        mPaint.setTypeface(typeface);
        mGradePaint.setTypeface(typeface);
        invalidate();
    }

    /**
     * Reapplies the stored colour, spacing, alignment and font to mPaint only, replacing any
     * colour set through setTextColor.
     */
    public void refreshView() {
        String color = "#" + textColorTransparentValue + textColorValue;
        mPaint.setColor(Color.parseColor(color));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mPaint.setLetterSpacing(letterSpacing);
        }
        mPaint.setTextAlign(textAlign);

        if (TextUtils.isEmpty(fontTypefacePath)) {
            Typeface typeface = Typeface.create(Typeface.DEFAULT, textStyle);
            mPaint.setTypeface(typeface);
        } else {
            Typeface typeface;
            try {
                typeface = Typeface.createFromAsset(getContext().getAssets(), fontTypefacePath);
            } catch (Exception e) {
                typeface = Typeface.create(Typeface.DEFAULT, textStyle);
            }
            mPaint.setTypeface(typeface);
        }

        invalidate();
    }

    /**
     * Callbacks for the delete handle, a single tap on a locked frame, and a double tap in the
     * frame.
     */
    public interface IOnClickRectListener {

        void onDelete(PPigeonTextStickerView view);

        void onClick(PPigeonTextStickerView view);

        void onDoubleClick(PPigeonTextStickerView view);

    }

    public void setOnClickRectListener(IOnClickRectListener onClickRectListener) {
        this.onClickRectListener = onClickRectListener;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    public int getLayout_x() {
        return layout_x;
    }

    /**
     * Marks the position as set so the first onMeasure does not centre it; it does not invalidate.
     */
    public void setLayout_x(int init_l) {
        this.layout_x_init = true;
        this.layout_x = init_l;
    }

    public int getLayout_y() {
        return layout_y;
    }

    public void setLayout_y(int init_t) {
        this.layout_y_init = true;
        this.layout_y = init_t;
    }

    public int getScaleType() {
        return scaleType;
    }

    /**
     * Read only during the first draw's placement, so it must be set before that draw.
     */
    public void setScaleType(int scaleType) {
        this.scaleType = scaleType;
    }

    public int getTextType() {
        return textType;
    }

    /**
     * Like scaleType, this takes effect only while isInit is still true.
     */
    public void setTextType(int textType) {
        this.textType = textType;
    }

    public int getmWidth() {
        return mWidth;
    }

    public void setmWidth(int mWidth) {
        this.mWidth = mWidth;
    }

    public int getmHeight() {
        return mHeight;
    }

    public void setmHeight(int mHeight) {
        this.mHeight = mHeight;
    }

    /**
     * Marks the scale as set so the first onMeasure keeps it instead of resetting it to 1.
     */
    public void setmScale(float mScale) {
        this.mScale_init = true;
        this.mScale = mScale;
        invalidate();
    }

    /**
     * 显示的文字中有冠亚季殿军拆分获取，冠军颜色改变
     *
     * @param text
     * @return 返回string[0]前面不需要改变颜色的，string[1] 冠亚季殿军的，需要颜色改变
     */
    private String[] getGradeText(String text) {
        // Index 0 is the part drawn in mPaint and index 1 is the coloured suffix, or null when
        // nothing matches.
        String[] grade = new String[]{text, null};

        int start = -1;

        // Each found word overwrites the split, so the word checked last that is present wins,
        // split at its first occurrence.
        if (text.indexOf("冠军") != -1) {
            start = text.indexOf("冠军");
            grade[0] = text.substring(0, start);
            grade[1] = text.substring(start);
        }
        if (text.indexOf("亚军") != -1) {
            start = text.indexOf("亚军");
            grade[0] = text.substring(0, start);
            grade[1] = text.substring(start);
        }
        if (text.indexOf("季军") != -1) {
            start = text.indexOf("季军");
            grade[0] = text.substring(0, start);
            grade[1] = text.substring(start);
        }
        if (text.indexOf("殿军") != -1) {
            start = text.indexOf("殿军");
            grade[0] = text.substring(0, start);
            grade[1] = text.substring(start);
        }
        // The digit pattern is tried only when none of the four words appears; "abc12名x" splits
        // into "abc" and "12名x".
        if (start == -1) {
            //匹配数字名
            String pattern = "\\d+[名]";
            Pattern pt = Pattern.compile(pattern);
            Matcher matcher = pt.matcher(text);

            if (matcher.find()) {
                String matcherText = matcher.group();
                // The matched text came from text, so indexOf always finds it, at the match or at
                // an earlier identical run.
                if (text.indexOf(matcherText) != -1) {
                    start = text.indexOf(matcherText);
                    grade[0] = text.substring(0, start);
                    grade[1] = text.substring(start);
                }
            }
        }

        return grade;
    }

    public boolean isSelectable() {
        return selectable;
    }

    /**
     * Takes effect on the next touch; no redraw is triggered.
     */
    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    public boolean isEditing() {
        return editing;
    }

    public void setEditing(boolean editing) {
        this.editing = editing;
    }

    public boolean isLocked() {
        return isLocked;
    }

    /**
     * Does not redraw or change the frame's visibility; the next ACTION_DOWN reads it.
     */
    public void setLocked(boolean locked) {
        isLocked = locked;
    }

}
