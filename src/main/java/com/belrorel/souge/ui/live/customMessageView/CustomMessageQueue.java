/*
 * Holds pending messages grouped by id, and the LinkedHashMap keeps the groups in first-arrival
 * order. removeTop takes from the oldest group, so all queued messages with one id come out before
 * those of the next id. A group's key is dropped once its list is empty.
 */
package com.belrorel.souge.ui.live.customMessageView;

import com.belrorel.souge.ui.live.message.CustomBelrorelMessage;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CustomMessageQueue {

    /**
     * A key whose group was removed and is then added again moves to the end of the order.
     */
    Map<String, List<CustomBelrorelMessage>> queue = new LinkedHashMap<String, List<CustomBelrorelMessage>>();

    public List<CustomBelrorelMessage> getList(String message){
        return queue.get(message);
    }

    public synchronized CustomBelrorelMessage removeTop(){
        CustomBelrorelMessage message = null;
        if(queue.size() > 0){
            List<CustomBelrorelMessage> customModels = getTopList();
            if(customModels == null)return null;
            if(customModels.size() > 0)
                message = customModels.remove(0);

            // Removing the emptied group lets the next removeTop read the following key; for
            // example, a group holding one message loses its key as soon as that message is taken.
            if(customModels.size() == 0) {
                queue.remove(message.id);
            }
        }

        return  message;
    }

    private List<CustomBelrorelMessage> getTopList(){
        Iterator<String> keys = queue.keySet().iterator();
        if(keys.hasNext()){
            String key = keys.next();
            return queue.get(key);
        }
        return null;
    }

    public synchronized void add(CustomBelrorelMessage message){
        // Grouping follows the id: messages b1, a1, b2 arriving in that order come out as b1, b2,
        // a1.
        List<CustomBelrorelMessage> customModels = getList(message.id);
        if(customModels == null){
            customModels = new ArrayList<CustomBelrorelMessage>();
            customModels.add(message);
            queue.put(message.id,customModels);
        } else {
            customModels.add(message);
        }
    }

    public boolean isEmpty(){
        return  queue.isEmpty();
    }

    public void clearData(){
        queue.clear();
    }




}
