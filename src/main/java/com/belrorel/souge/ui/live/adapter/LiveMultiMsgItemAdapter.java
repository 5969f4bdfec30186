/*
 * Binds live-room chat messages to rows of a multi-type list, picking a layout by the item's type
 * code and building each row's text from spans. Most types start with a level badge, an ImageSpan
 * laid over the first character of a space prefix. The badge and prefix appear only when the
 * sender has a level label and is not invisible, and getLevelSpan, getEmptyStr and setTextViewBg
 * share one LevelUtils for this. Tapping a nickname or a welcome row opens a user-info dialog
 * through showUserInfo, which reads hostUID, liveId, chatRoomId and hostFollowListener, so those
 * setters should run before users can tap. The anonymous flag, fixed at construction, masks
 * nicknames and blocks the dialog.
 */
package com.belrorel.souge.ui.live.adapter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jaygoo.widget.Utils;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.live.SGTXLiveMsg;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.ui.live.fragment.LiveUserInfoFragment;
import com.belrorel.souge.ui.live.fragment.LiveUserInfoHostFragment;
import com.belrorel.souge.ui.live.utils.GiftImgUtils;
import com.belrorel.souge.ui.live.utils.LevelUtils;
import com.belrorel.souge.utils.DisplayUtil;
import com.belrorel.souge.utils.ToastUtils;

import java.util.List;

/**
 * description： 直播间多个Item的适配器
 */

public class LiveMultiMsgItemAdapter extends BaseMultiItemQuickAdapter<SGTXLiveMsg, BaseViewHolder> {

    private static final int COMMON_FONT_SIZE = 16;
    private static final int BIG_FONT_SIZE = 18;
    /**
     * Text size in dip, applied to every row on each bind; it only ever holds COMMON_FONT_SIZE or
     * BIG_FONT_SIZE.
     */
    private int fontSize = COMMON_FONT_SIZE;
    private String hostUID;
    private long liveId;
    private String chatRoomId;
    /**
     * 主播关注后的接口回调
     */
    private LiveUserInfoHostFragment.IOnFollowListener hostFollowListener;

    // 左侧有等级标签后，会多出一个等级标签空位，  需要全用空格进行占位
    private String emptyStr = "   ";
    /**
     * Prefix used when no badge is drawn, so the message starts with no padding.
     */
    private String emptyStrNull = "";

    /**
     * Each type code maps to its own layout, so views are only recycled among rows of the same
     * type.
     */
    public LiveMultiMsgItemAdapter(List<SGTXLiveMsg> data, boolean anonymous) {
        super(data);
        addItemType(1, R.layout.multi_item_live_msg_text);
        addItemType(2, R.layout.multi_item_live_msg_welcome);
        addItemType(3, R.layout.multi_item_live_msg_quit);
        addItemType(4, R.layout.multi_item_live_msg_browser);
        addItemType(5, R.layout.multi_item_live_msg_like);
        addItemType(6, R.layout.multi_item_live_msg_common);
        addItemType(8, R.layout.multi_item_live_msg_warm);
        addItemType(9, R.layout.multi_item_live_msg_follow);
        addItemType(10, R.layout.multi_item_live_msg_gift);
        addItemType(11, R.layout.multi_item_live_msg_grab_red_packet);
        addItemType(12, R.layout.multi_item_live_msg_share_red_packet);
        addItemType(13, R.layout.multi_item_live_msg_create_red_packet);
        this.anonymous = anonymous;
        levelUtils = new LevelUtils();
    }

    /**
     * Read both when masking names in convert and when blocking the info dialog in showUserInfo.
     */
    private boolean anonymous;
    private LevelUtils levelUtils;

    @Override
    protected void convert(BaseViewHolder helper, SGTXLiveMsg item) {
        // Each case clears its TextView with setText("") before appending, because recycled rows
        // would otherwise keep the previous message's text.
        SpannableString spannableString = new SpannableString("");
        switch (helper.getItemViewType()) {
            case 1:
                TextView text = helper.getView(R.id.text);
                text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSize);
                text.setText("");
                // Builds prefix, display name and full-width colon, e.g. a badge holder named
                // "abc" gives "   abc：" of length 7.
                spannableString = new SpannableString(getEmptyStr(item) + getAnonymousName(item.nickName, anonymous) + "：");
                // This is the same condition under which getEmptyStr returns the three-space
                // prefix, so index 0..1 always exists when the badge is set.
                if (getLevelSpan(item.level) != null && !item.liveInvisibility) {
                    spannableString.setSpan(getLevelSpan(item.level), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

                ClickableSpan clickableSpan = new ClickableSpan() {
                    @Override
                    public void onClick(View view) {
                        showUserInfo(item);
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        ds.setColor(Color.parseColor("#60C3F9"));
                        ds.setUnderlineText(false);
                    }
                };
                // The clickable range covers the whole prefix, badge included, so tapping the
                // badge also opens the user info; with the "   abc：" example it spans 0..7.
                spannableString.setSpan(clickableSpan, 0, (getEmptyStr(item) + getAnonymousName(item.nickName, anonymous) + "：").length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                text.append(spannableString);
                text.append(item.msg);
                // Without LinkMovementMethod the ClickableSpan would draw its colour but never
                // receive taps.
                text.setMovementMethod(LinkMovementMethod.getInstance());
                setTextViewBg(text, item);
                break;
            // Welcome rows have no name span, so the whole TextView takes the click instead;
            // setting the listener on every bind replaces the previous row's listener.
            case 2:
                TextView textWelcome = helper.getView(R.id.text);
                textWelcome.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSize);
                spannableString = new SpannableString(getEmptyStr(item));
                if (getLevelSpan(item.level) != null && !item.liveInvisibility) {
                    spannableString.setSpan(getLevelSpan(item.level), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                textWelcome.setText("");
                textWelcome.append(spannableString);
                textWelcome.append(item.msg);
                textWelcome.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // 点击查看用户信息
                        showUserInfo(item);
                    }
                });
                setTextViewBg(textWelcome, item);
                break;

            // These types show only the optional badge and the message, with no click handling.
            case 3:
            case 4:
            case 5:
            case 6:
            case 8:
            case 9:
                TextView textRest = helper.getView(R.id.text);
                textRest.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSize);
                spannableString = new SpannableString(getEmptyStr(item));
                if (getLevelSpan(item.level) != null && !item.liveInvisibility) {
                    spannableString.setSpan(getLevelSpan(item.level), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                textRest.setText("");
                textRest.append(spannableString);
                textRest.append(item.msg);
                setTextViewBg(textRest, item);
                break;

            case 10:
                TextView giftText = helper.getView(R.id.text);
                giftText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSize);
                giftText.setText("");
                spannableString = new SpannableString(getEmptyStr(item) + getAnonymousName(item.nickName, anonymous) + "：");
                if (getLevelSpan(item.level) != null && !item.liveInvisibility) {
                    spannableString.setSpan(getLevelSpan(item.level), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

                ClickableSpan clickableSpanGift = new ClickableSpan() {
                    @Override
                    public void onClick(View view) {
                        showUserInfo(item);
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        ds.setColor(Color.parseColor("#60C3F9"));
                        ds.setUnderlineText(false);
                    }
                };
                spannableString.setSpan(clickableSpanGift, 0, (getEmptyStr(item) + getAnonymousName(item.nickName, anonymous) + "：").length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                // For example, giftCount 3 gives " x3". The ClickableSpan below has an empty
                // onClick and is used here only to colour the count.
                SpannableString spannableGiftCount = new SpannableString(" x" + item.giftCount);
                ClickableSpan clickableSpanGiftCount = new ClickableSpan() {
                    @Override
                    public void updateDrawState(TextPaint ds) {
                        ds.setColor(Color.parseColor("#FCDE3D"));
                        ds.setUnderlineText(false);
                    }

                    @Override
                    public void onClick(View view) {
                    }
                };
                spannableGiftCount.setSpan(clickableSpanGiftCount, 0, (" x" + item.giftCount).length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                giftText.append(spannableString);
                giftText.append(" ");
                giftText.append("送给主播" + item.giftName + " ");
                // Inline gift content from GiftImgUtils, looked up by gift name, is placed between
                // the gift name and the count.
                giftText.append(GiftImgUtils.getGiftContent(mContext, item.giftName));
                giftText.append(spannableGiftCount);
                giftText.setMovementMethod(LinkMovementMethod.getInstance());
                setTextViewBg(giftText, item);
                break;
            case 11:
                TextView grabRedPacketText = helper.getView(R.id.text);
                grabRedPacketText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSize);
                // Unlike other types, the badge sits on its own single space and the padding
                // follows it, so with a badge the text reads badge, three spaces, message; without
                // one it reads one space, then the message.
                spannableString = new SpannableString(" ");
                ImageSpan levelSpan = getLevelSpan(item.level);
                if (levelSpan != null && !item.liveInvisibility) {
                    spannableString.setSpan(levelSpan, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                grabRedPacketText.setText("");
                grabRedPacketText.append(spannableString);
                grabRedPacketText.append(getEmptyStr(item));
                grabRedPacketText.append(item.msg);

                // The icon is appended after the message, so it trails the text.
                SpannableString icon = getSpannableIcon(R.mipmap.ic_live_msg_grab_red_packet);
                grabRedPacketText.append(icon);
                setTextViewBg(grabRedPacketText, item);
                break;

            case 12:
                // 分享红包
                TextView shareRedPacketText = helper.getView(R.id.text);
                shareRedPacketText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSize);
                spannableString = new SpannableString(getEmptyStr(item));
                if (getLevelSpan(item.level) != null && !item.liveInvisibility) {
                    spannableString.setSpan(getLevelSpan(item.level), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                shareRedPacketText.setText("");
                shareRedPacketText.append(spannableString);
                shareRedPacketText.append(item.msg);
                shareRedPacketText.append(" ");
                // The constant goes first in each equals, so a null channel falls through to the
                // last branch; any unmatched channel, null included, gets the qzone icon.
                if ("SHARE_CHANNEL_WEIXIN".equals(item.shareChannelEnum)) {
                    icon = getSpannableIcon(R.mipmap.ic_live_msg_weixin);
                    shareRedPacketText.append(icon);
                } else if ("SHARE_CHANNEL_WEIXIN_FRIEND".equals(item.shareChannelEnum)) {
                    icon = getSpannableIcon(R.mipmap.ic_live_msg_circle);
                    shareRedPacketText.append(icon);
                } else if ("SHARE_CHANNEL_QQ".equals(item.shareChannelEnum)) {
                    icon = getSpannableIcon(R.mipmap.ic_live_msg_qq);
                    shareRedPacketText.append(icon);
                } else {
                    icon = getSpannableIcon(R.mipmap.ic_live_msg_qzone);
                    shareRedPacketText.append(icon);
                }
                setTextViewBg(shareRedPacketText, item);
                break;
            // Plain message with no badge and no setTextViewBg call, so the layout's own
            // background stays.
            case 13:
                // 创建红包
                TextView text2 = helper.getView(R.id.text);
                text2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSize);
                text2.setText(item.msg);
                break;
        }

    }

    /**
     * 设置主播的uid
     *
     * @param hostUID
     */
    public void setHostUID(String hostUID) {
        this.hostUID = hostUID;
    }

    public void setLiveId(long liveId) {
        this.liveId = liveId;
    }

    public void setChatRoomId(String chatRoomId) {
        this.chatRoomId = chatRoomId;
    }

    /**
     * Toggles 16 ↔ 18 dip and calls notifyDataSetChanged so that visible rows rebind with the new
     * size.
     */
    public void setFontSize() {
        if (fontSize == COMMON_FONT_SIZE) {
            fontSize = BIG_FONT_SIZE;
        } else {
            fontSize = COMMON_FONT_SIZE;
        }
        notifyDataSetChanged();
    }

    /**
     * Resets without notifying, so already bound rows keep the old size until they are bound
     * again.
     */
    public void setCommonFontSize() {
        fontSize = COMMON_FONT_SIZE;
    }

    /**
     * 主播关注回调
     *
     * @param hostFollowListener
     */
    public void setHostFollowListener(LiveUserInfoHostFragment.IOnFollowListener hostFollowListener) {
        this.hostFollowListener = hostFollowListener;
    }

    /**
     * 点击用户昵称显示用户详情
     *
     * @param msg
     */
    private void showUserInfo(SGTXLiveMsg msg) {
        if (anonymous) {
            ToastUtils.showShortToast("因主播设置不支持查看个人信息");
            return;
        }
        // The host variant opens only when a user is logged in, that user's uid equals hostUID,
        // and the tapped sender is someone else; this comparison dereferences msg.eUserId, so it
        // must be non-null in that case. Every other case, including the host tapping their own
        // message, uses the plain fragment.
        if (TaskManager.getInstance().isLogin() && TaskManager.getInstance().getUser().uid.equals(hostUID)
                && !msg.eUserId.equals(TaskManager.getInstance().getUser().uid)) {
            //当前登录用户是主播，点击的是其他用户
            LiveUserInfoHostFragment infoFragment = new LiveUserInfoHostFragment();
            // The follow callback is forwarded only to the host dialog; the plain dialog never
            // receives it.
            if (hostFollowListener != null) {
                infoFragment.setFollowListener(hostFollowListener);
            }
            Bundle bundle = new Bundle();
            bundle.putString("uid", hostUID);
            bundle.putString("data", msg.eUserId);
            bundle.putLong("long", liveId);
            bundle.putString("string", chatRoomId);
            infoFragment.setArguments(bundle);
            // mContext is cast to FragmentActivity, so the adapter must be used under a
            // FragmentActivity or the tap throws ClassCastException.
            infoFragment.show(((FragmentActivity) mContext).getSupportFragmentManager().beginTransaction(), "LiveUserInfoHostFragment");
        } else {
            LiveUserInfoFragment infoFragment = new LiveUserInfoFragment();
            Bundle bundle = new Bundle();
            bundle.putString("uid", hostUID);
            bundle.putString("data", msg.eUserId);
            bundle.putLong("long", liveId);
            bundle.putString("string", chatRoomId);
            infoFragment.setArguments(bundle);
            infoFragment.show(((FragmentActivity) mContext).getSupportFragmentManager().beginTransaction(), "LiveUserInfoFragment");
        }
    }

    /**
     * Masks the name only when anonymous is set and the name is not the literal 游客. Names of three
     * characters or fewer keep just the last character, so "abc" becomes "**c"; longer ones keep
     * the first and last, so "abcdef" becomes "a**f". A null or empty name throws in the masked
     * path.
     */
    public static String getAnonymousName(String nickName, boolean anonymous) {
        if (anonymous && !"游客".equals(nickName)) {
            if (nickName.length() <= 3) {
                return "**" + nickName.substring(nickName.length() - 1);
            } else {
                return nickName.substring(0, 1) + "**" + nickName.substring(nickName.length() - 1);
            }
        } else {
            return nickName;
        }
    }

    /**
     * Four placeholder characters are covered by one ImageSpan holding the resource scaled to a 15
     * dp square; if no bitmap results, the literal placeholder text stays visible.
     */
    public SpannableString getSpannableIcon(int res) {
        SpannableString spannableString = new SpannableString("name");
        int imageSize = DisplayUtil.dip2px(mContext, 15);
        Bitmap wxIconBitmap = BitmapFactory.decodeResource(mContext.getResources(), res);
        Bitmap bitmap = Bitmap.createScaledBitmap(wxIconBitmap, imageSize, imageSize, true);
        if (bitmap != null) {
            ImageSpan imageSpan = new ImageSpan(mContext, bitmap);
            spannableString.setSpan(imageSpan, 0, "name".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannableString;
    }


    /**
     * Returns null for level ≤ 0 or when LevelUtils gives a negative index for the zero-based
     * level - 1; otherwise the index is used directly as a drawable resource id. Each call creates
     * a new drawable sized 42×19 dp.
     */
    private ImageSpan getLevelSpan(int level) {
        if (level <= 0) {
            return null;
        }
        int index = levelUtils.getLevelLabelIndex(level - 1);
        if (index < 0) {
            return null;
        }
        Drawable idrawable = mContext.getResources().getDrawable(index);
        idrawable.setBounds(0, 0, Utils.dp2px(mContext, 42), Utils.dp2px(mContext, 19));
        return new ImageSpan(idrawable);
    }

    /**
     * A background is set on every path, which matters because recycled rows would otherwise keep
     * another sender's skin. A level skin is used only if the sender has levelSkin, is not
     * invisible, and getChatSkin returns a positive resource; otherwise the default rounded black
     * drawable is used.
     */
    private void setTextViewBg(TextView textView, SGTXLiveMsg msg) {
        if (msg.levelSkin && !msg.liveInvisibility) {
            int skin = levelUtils.getChatSkin(msg.level);
            if (skin > 0) {
                textView.setBackground(ContextCompat.getDrawable(mContext, skin));
            } else {
                textView.setBackground(ContextCompat.getDrawable(mContext, R.drawable.bg_black_radius_2));
            }
        } else {
            textView.setBackground(ContextCompat.getDrawable(mContext, R.drawable.bg_black_radius_2));
        }
    }

    /**
     * Padding is returned only when a badge will be drawn, which keeps the badge's 0..1 span index
     * valid in convert.
     */
    private String getEmptyStr(SGTXLiveMsg msg) {
        if (msg.liveInvisibility) {
            return emptyStrNull;
        } else {
            if (getLevelSpan(msg.level) == null) {
                return emptyStrNull;
            } else {
                return emptyStr;
            }
        }
    }

}
