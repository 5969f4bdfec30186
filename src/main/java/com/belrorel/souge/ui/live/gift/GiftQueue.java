/*
 * Holds gift messages waiting to be shown, grouped per sender nickname in a LinkedHashMap, so
 * senders keep the order in which they first appeared. add appends to the sender's list, creating
 * that list at the end of the map when it is absent. removeTop takes from the first sender's list
 * and drops that sender once the list empties. Each sender's messages are therefore all shown
 * before the next sender's: adding A1, B1, A2 yields A1, A2, B1. add, removeTop and clearData are
 * synchronized on the queue object.
 */
package com.belrorel.souge.ui.live.gift;

import com.belrorel.souge.ui.live.message.CustomBelrorelMessage;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Desc:待展示队列
 */
public class GiftQueue {
    //key:用户昵称， value:该用户待展示的消息列表，按加入顺序排列。
    Map<String, List<CustomBelrorelMessage>> queue = new LinkedHashMap<>();

    public List<CustomBelrorelMessage> getList(String id) {
        return queue.get(id);
    }

    /**
     * 删除并返回，队列头位置的消息数据CustomBelrorelMessage
     *
     * @return 队列头位置的消息数据CustomBelrorelMessage，返回空，代表没有了。
     */
    public synchronized CustomBelrorelMessage removeTop() {
        CustomBelrorelMessage customBelrorelMessage = null;
        if (queue.size() > 0) {//如果消息队列不为空，找到第一个key而且,找不到返回null
            List<CustomBelrorelMessage> customBelrorelMessages = getTopList();
            if (customBelrorelMessages == null) {
                return null;
            }

            if (customBelrorelMessages.size() > 0) {
                customBelrorelMessage = customBelrorelMessages.remove(0);
            }

            if (customBelrorelMessages.size() == 0) {//如果list为空，删除缓存里的key
                // Removes by the message's nickName; because add files each message under its own
                // nickName, this is the key of the list just emptied.
                queue.remove(customBelrorelMessage.nickName);
            }
        }
        return customBelrorelMessage;
    }

    private List<CustomBelrorelMessage> getTopList() {
        for (String id : queue.keySet()) {
            return queue.get(id);
        }
        return null;
    }


    /**
     * 添加消息数据CustomBelrorelMessage到队列尾部
     */
    public synchronized void add(CustomBelrorelMessage customBelrorelMessage) {
        List<CustomBelrorelMessage> customBelrorelMessages = getList(customBelrorelMessage.nickName);
        if (customBelrorelMessages == null) {
            customBelrorelMessages = new ArrayList<>();
            customBelrorelMessages.add(customBelrorelMessage);
            queue.put(customBelrorelMessage.nickName, customBelrorelMessages);
        } else {
            customBelrorelMessages.add(customBelrorelMessage);
        }
    }

    public boolean isEmpty() {
        return queue.isEmpty();
    }

    public synchronized void clearData() {
        queue.clear();
    }
}
