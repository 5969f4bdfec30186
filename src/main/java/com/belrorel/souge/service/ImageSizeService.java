/*
 * Measures missing image sizes for auction-pigeon or sell-pigeon lists off the main thread and
 * hands the list back through the default EventBus. A static start method packs the list, a last
 * id and an img_type tag into the intent. onHandleIntent then runs on the IntentService worker
 * thread and uses the tag to pick the matching handler. Each handler loads titleImg for items with
 * imageHeight 0, writes the size onto the item and posts an event with the last id.
 */
package com.belrorel.souge.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.belrorel.souge.bean.aution.AuctionPigeon;
import com.belrorel.souge.bean.event.EventHomeAuctionPigeon;
import com.belrorel.souge.bean.event.EventHomeSellPigeon;
import com.belrorel.souge.bean.shop.GoodsRecord;
import com.belrorel.souge.utils.GlideLoadUtils;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class ImageSizeService extends IntentService {


    public ImageSizeService() {
        // The name passed up only labels the worker thread.
        super("");
    }

    public static void startAuctionPigeonService(Context mContext, ArrayList<AuctionPigeon> datas, int lastAuctionPigeonId) {
        Intent intent = new Intent(mContext, ImageSizeService.class);
        intent.putExtra("data", datas);
        intent.putExtra("type", lastAuctionPigeonId);
        intent.putExtra("img_type", "img_auction_pigeon");
        mContext.startService(intent);
    }


    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        String imgType = intent.getExtras().getString("img_type");
        // The last id travels under the key type and falls back to 0 if absent.
        int lastId = intent.getIntExtra("type", 0);
        if ("img_auction_pigeon".equals(imgType)) {
            handleGirlAuctionItemData((ArrayList<AuctionPigeon>) intent.getExtras().get("data"), lastId);
        }

        if ("img_sell_pigeon".equals(imgType)) {
            handleGirlSellItemData((ArrayList<GoodsRecord>) intent.getExtras().get("data"), lastId);
        }
    }

    private void handleGirlAuctionItemData(ArrayList<AuctionPigeon> datas, int lastId) {


        if (datas.size() == 0) {
            // An empty list produces the plain string finish instead of a typed event, so
            // subscribers listening only for EventHomeAuctionPigeon receive nothing.
            EventBus.getDefault().post("finish");
            return;

        }
        for (AuctionPigeon data : datas) {

            // A nonzero height marks an item as already measured, so running again on the same
            // list only loads images that are still missing.
            if (data.imageHeight != 0) {
                continue;
            } else {
                Bitmap mBitmap = GlideLoadUtils.load(this, data.titleImg);
                // A failed load leaves both sizes at 0, and the item is still posted with them.
                if (mBitmap != null) {
                    data.imageWidth = mBitmap.getWidth();
                    data.imageHeight = mBitmap.getHeight();
                }
            }


        }
        EventHomeAuctionPigeon event = new EventHomeAuctionPigeon(lastId, datas);
        // Subscribers receive the same list objects the loop updated, paired with lastId.
        EventBus.getDefault().post(event);
    }


    public static void startSellPigeonService(Context mContext, ArrayList<GoodsRecord> datas, int lastSellPigeonId) {
        Intent intent = new Intent(mContext, ImageSizeService.class);
        intent.putExtra("data", datas);
        intent.putExtra("type", lastSellPigeonId);
        intent.putExtra("img_type", "img_sell_pigeon");
        mContext.startService(intent);
    }

    private void handleGirlSellItemData(ArrayList<GoodsRecord> datas, int lastId) {
        if (datas.size() == 0) {
            EventBus.getDefault().post("finish");
            return;
        }
        for (GoodsRecord data : datas) {

            if (data.imageHeight != 0) {
                continue;
            } else {
                Bitmap mBitmap = GlideLoadUtils.load(this, data.titleImg);
                if (mBitmap != null) {
                    data.imageWidth = mBitmap.getWidth();
                    data.imageHeight = mBitmap.getHeight();
                }
            }
        }
        EventHomeSellPigeon event = new EventHomeSellPigeon(lastId, datas);
        EventBus.getDefault().post(event);

    }

}
